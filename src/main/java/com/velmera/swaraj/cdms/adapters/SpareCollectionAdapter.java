/*
 * Shows spare-parts invoices as RecyclerView rows with a status, a call action and a link to
 * collection receipts, and filters them by a typed query. The constructor points items and
 * bufferlist at the same list. onBindViewHolder reads items, while the filter always searches
 * bufferlist and publishResults swaps items for the matched list, so each new query starts from
 * the full set. The context captured in onCreateViewHolder drives colours, dialling, dialogs and
 * activity launches, and also decides whether filter results are applied.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SpareCollectionActivity;
import com.velmera.swaraj.cdms.activities.SpareCollectionReceiptsActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SpareCollectionAdapter extends RecyclerView.Adapter<SpareCollectionAdapter.viewHolder> implements Filterable {
    /**
     * Set only in onCreateViewHolder, so it is null until the first row is created; until then
     * publishResults fails its instanceof check and ignores the results.
     */
    Context ctx;
    ArrayList<SparesDo> items;
    /**
     * Unfiltered source list for SearchFilter; it is not reassigned after construction.
     */
    ArrayList<SparesDo> bufferlist;
    SearchFilter searchFilter;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.spare_collection_invoice_row, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int position) {
        // Any exception while binding is printed, and the rest of the row is left unbound.
        try {
            // The print icon is hidden on every row.
            holder.ivPrint.setVisibility(View.GONE);

            holder.tvInvoiceNumber.setText(items.get(position).InvoiceNo);
            holder.tvCustomerName.setText(items.get(position).Customername);

            holder.tvSalesManLocation.setText(items.get(position).Village + "," + items.get(position).Distt);
            // For invoices whose category code is SD in any case, the customer name and location
            // are overwritten with the to-dealer values, and a null or empty ToDealerLocation
            // shows N/A.
            if ("SD".equalsIgnoreCase(items.get(position).InvoiceCategoryCode)) {
                holder.tvCustomerName.setText(items.get(position).ToDealerName);
                holder.tvSalesManLocation.setText(TextUtils.isEmpty(items.get(position).ToDealerLocation) ? "N/A" : items.get(position).ToDealerLocation);

            }
            holder.tvInvoiceDate.setText(items.get(position).InvoiceDate);
            holder.tvAmount.setText("" + items.get(position).GrandTotal);
            // Replaces the text just set from GrandTotal: GrandTotalString is parsed with
            // StringUtils.getDouble, passed to roundDoubleValue with 0, and the result is shown.
            holder.tvAmount.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(items.get(position).GrandTotalString), 0));
            holder.tvBalanceAmount.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(items.get(position).BalanceAmount), 0));
            holder.tvCustomerType.setText(items.get(position).CustomerTypeName);

            // Invoice type and sale type text come from SalesManagerDA.getName, given the row's id
            // and a table name; the empty-string prefix turns the result into text.
            holder.tvInvoiceType.setText("" + SalesManagerDA.getName(items.get(position).InvoiceTypeId, "tbl_sparesinvoice_types"));
            holder.tvSaleType.setText("" + SalesManagerDA.getName(items.get(position).InvoiceCategoryId, "tbl_invoice_category"));

            // IsPerforma equal to Y in any case marks the invoice Pending with a red label and the
            // not-confirmed icon; any other value, including null, shows Generated in green.
            if ("Y".equalsIgnoreCase(items.get(position).IsPerforma)) {
                holder.tvStatus.setText("Pending");
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.tab_red));
                holder.ivStatus.setImageResource(R.mipmap.ic_not_comfirmed);
            } else {
                holder.tvStatus.setText("Generated");
                holder.tvStatus.setTextColor(ctx.getResources().getColor(R.color.green));
                holder.ivStatus.setImageResource(R.mipmap.confirmed);
            }
            // Click listeners are set on every bind because holders are recycled; the dialled
            // number and the receipts object are read through holder.getAdapterPosition() at click
            // time.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no number, an alert saying the phone number is not listed is shown
                    // through showCustomDialog, which requires ctx to be a BaseActivity for the
                    // cast.
                    if (items.get(position).MobileNum != null && !items.get(position).MobileNum.equalsIgnoreCase("")) {
                        try {
                            // ACTION_DIAL opens the dialler with the number filled in rather than
                            // placing the call; a failure to start it is only printed.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items.get(holder.getAdapterPosition()).MobileNum));
                            ctx.startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((BaseActivity) ctx).showCustomDialog(ctx, ctx.getResources().getString(R.string.ALERT), "Phone number not listed.", "", ctx.getString(R.string.OK), "");
                    }
                }
            });
            holder.rvAssignReview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(ctx, SpareCollectionReceiptsActivity.class);
                    i.putExtra("object", items.get(holder.getAdapterPosition()));
                    ctx.startActivity(i);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        ImageView ivStatus, ivPrint, ivCall;
        TextView tvInvoiceNumber, tvCustomerName, tvSalesManLocation, tvInvoiceType, tvCustomerType, tvInvoiceDate, tvSaleType, tvBalanceAmount, tvAmount, tvtotalqty, tvStatus;
        RelativeLayout rvAssignReview;

        public viewHolder(View view) {
            super(view);
            ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
            ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
            tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
            tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
            tvSalesManLocation = (TextView) view.findViewById(R.id.tvSalesManLocation);
            tvInvoiceType = (TextView) view.findViewById(R.id.tvInvoiceType);
            tvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
            tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
            tvSaleType = (TextView) view.findViewById(R.id.tvSaleType);
            tvBalanceAmount = (TextView) view.findViewById(R.id.tvBalanceAmount);
            tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            rvAssignReview = (RelativeLayout) view.findViewById(R.id.rvAssignReview);
        }
    }

    public SpareCollectionAdapter(ArrayList<SparesDo> items) {
        this.items = items;
        this.bufferlist = items;
    }

    @Override
    public Filter getFilter() {

        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }

        return searchFilter;
    }

    private class SearchFilter extends Filter {

        /**
         * Lower-cases the field and checks that it contains the already lower-cased query; a null
         * field never matches. Example: query ram matches Customername Ramesh or Village Rampur.
         */
        private boolean matches(String field, String query) {
            return field != null && field.toLowerCase().contains(query);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns bufferlist itself, restoring the full list.
            if (constraint != null && constraint.length() > 0) {
                List<SparesDo> filterList = new ArrayList<>();
                for (int i = 0; i < bufferlist.size(); i++) {

                    SparesDo sd = bufferlist.get(i);

                    // Case-insensitive substring match on customer name, village, invoice number
                    // or district; a null field does not match.
                    String query = constraint.toString().toLowerCase();
                    if (matches(sd.Customername, query) ||
                            matches(sd.Village, query) ||
                                    matches(sd.InvoiceNo, query) ||
                            matches(sd.Distt, query)
                    ) {
                        filterList.add(sd);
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

            // Runs on the UI thread after performFiltering; results are applied only when ctx is a
            // SpareCollectionActivity, which is told the new count before the list is redrawn.
            if (ctx instanceof SpareCollectionActivity) {
                items = (ArrayList<SparesDo>) results.values;
                ((SpareCollectionActivity) ctx).onFilterChange(items.size());
                notifyDataSetChanged();
            }
        }
    }

}
