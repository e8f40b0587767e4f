/*
 * Shows the product lines of one tractor purchase order, each with variant, quantity, status,
 * update date, an optional reason and the variant image. As in the orders list, items holds the
 * rows on screen and allItems is a copy made in the constructor. The variant filter searches that
 * copy on a worker thread, and publishResults replaces items, redraws and passes the new size to
 * the details activity. The adapter sets no click handling on the rows.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrderDetailsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.TractorPurchaseProductDetails;

import java.util.ArrayList;
import java.util.Locale;

/**
 * RecyclerView adapter for the product lines of one tractor purchase order: variant, quantity,
 * status with its date and reason, and the variant image. The filter matches the variant text and
 * reports the filtered count to TractorPurchaseOrderDetailsActivity.
 */
public class TractorPurchaseOrdersDetailsAdapter extends RecyclerView.Adapter<TractorPurchaseOrdersDetailsAdapter.viewHolder> implements Filterable {

    private Context ctx;
    private ArrayList<TractorPurchaseProductDetails> items;
    /**
     * Copied only in the constructor, so each filter pass searches the lines that were present
     * when the adapter was built.
     */
    private ArrayList<TractorPurchaseProductDetails> allItems = new ArrayList<>();
    private VariantFilter variantFilter;

    public TractorPurchaseOrdersDetailsAdapter(Context ctx, ArrayList<TractorPurchaseProductDetails> items) {
        this.ctx = ctx;
        this.items = items;
        this.allItems.addAll(items);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tractor_purchase_product, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        TractorPurchaseProductDetails product = items.get(position);
        holder.tvVariant.setText(product.getVarientDetails());
        // The quantity is shown as the raw text it arrives in, without parsing. Blank or
        // non-numeric values appear as they are.
        holder.tvQuantity.setText(product.getQuantity());
        holder.tvStatus.setText(product.getStatus());
        holder.tvUpdateDate.setText(product.getUpdateDate());
        // The reason line shows only when the server gave one (for example for a rejected line).
        if (TextUtils.isEmpty(product.getReason()) || product.getReason().equalsIgnoreCase("null")) {
            // Both an empty reason and the literal text "null" hide the line.
            holder.tvReason.setVisibility(View.GONE);
        } else {
            // VISIBLE has to be set again here because a recycled holder may still carry GONE from
            // an earlier row.
            holder.tvReason.setVisibility(View.VISIBLE);
            holder.tvReason.setText(product.getReason());
        }
        // 24 * 60 * 60 * 1000 works out to 86,400,000 ms, which is one day of caching for the
        // variant image.
        UrlImageViewHelper.setUrlDrawable(holder.ivVariantImage, product.getImageName(), R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Built once on first request and reused for later searches.
        if (variantFilter == null) {
            variantFilter = new VariantFilter();
        }
        return variantFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvVariant, tvQuantity, tvStatus, tvUpdateDate, tvReason;
        private ImageView ivVariantImage;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvVariant = itemView.findViewById(R.id.tvVariant);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
            tvStatus = itemView.findViewById(R.id.tvStatus);
            tvUpdateDate = itemView.findViewById(R.id.tvUpdateDate);
            tvReason = itemView.findViewById(R.id.tvReason);
            ivVariantImage = itemView.findViewById(R.id.ivVariantImage);
        }
    }

    /**
     * Case-insensitive match on the variant text; an empty text restores every line.
     */
    private class VariantFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<TractorPurchaseProductDetails> filtered = new ArrayList<>();
            // A null constraint is treated like empty text, and so is text that is only spaces,
            // which lists every line.
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (TractorPurchaseProductDetails product : allItems) {
                // A line whose variant text is null is kept only while the search text is empty.
                if (text.length() == 0 || (product.getVarientDetails() != null
                        && product.getVarientDetails().toLowerCase(Locale.getDefault()).contains(text))) {
                    filtered.add(product);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After this swap, items is the filter's own list rather than the list handed to the
            // constructor.
            items = (ArrayList<TractorPurchaseProductDetails>) results.values;
            notifyDataSetChanged();
            // The filtered count goes only to the details activity. Other hosts just see the rows
            // change.
            if (ctx instanceof TractorPurchaseOrderDetailsActivity) {
                ((TractorPurchaseOrderDetailsActivity) ctx).updateCount(items.size());
            }
        }
    }
}
