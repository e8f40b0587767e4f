/*
 * Shows the dealer's tractor purchase orders as rows of order id, SAP order number, date, number
 * of product lines and total tractors, and opens the details screen for a tapped row. Two lists
 * back the adapter: items is what is on screen, and allItems is a copy made once in the
 * constructor that every filter pass searches. The filter builds a new list on a worker thread,
 * and publishResults swaps that list into items, redraws the rows and passes the new size to the
 * orders activity. Row taps read items at click time, so they follow whichever filter result is
 * current.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrderDetailsActivity;
import com.velmera.swaraj.cdms.activities.TractorPurchaseOrdersActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.TractorPurchaseOrdersDo;
import com.velmera.swaraj.cdms.objects.TractorPurchaseProductDetails;

import java.util.ArrayList;
import java.util.Locale;

/**
 * RecyclerView adapter for the dealer's tractor purchase orders. Tapping an order opens
 * TractorPurchaseOrderDetailsActivity with its product lines. The filter matches the order id or
 * the SAP order number and reports the filtered count to TractorPurchaseOrdersActivity.
 */
public class TractorPurchaseOrdersAdapter extends RecyclerView.Adapter<TractorPurchaseOrdersAdapter.viewHolder> implements Filterable {

    private Context ctx;
    /**
     * Starts as the caller's own list, but the first filter pass replaces it with the filter's new
     * list, so later changes to the caller's list no longer reach the rows.
     */
    private ArrayList<TractorPurchaseOrdersDo> items;
    /**
     * Filled only in the constructor. Every filter pass starts from these orders, which is why
     * clearing the search text brings each one back.
     */
    private ArrayList<TractorPurchaseOrdersDo> allItems = new ArrayList<>();
    private OrdersFilter ordersFilter;

    public TractorPurchaseOrdersAdapter(Context ctx, ArrayList<TractorPurchaseOrdersDo> items) {
        this.ctx = ctx;
        this.items = items;
        this.allItems.addAll(items);
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tractor_purchase_order, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        TractorPurchaseOrdersDo order = items.get(position);
        holder.tvOrderId.setText(order.getOrderId());
        holder.tvSapOrderNo.setText(order.getSAPOrderNo());
        holder.tvOrderDate.setText(order.getOrderDate());
        // An order without products has no list at all, so it counts as 0 lines and 0 tractors.
        int lines = 0, qty = 0;
        if (order.getArrProductDetails() != null) {
            lines = order.getArrProductDetails().size();
            // Tractors are summed over the lines. For example, quantities "2", " 3 " and "x" give
            // 3 lines and 2 + 3 + 0 = 5 tractors.
            for (TractorPurchaseProductDetails product : order.getArrProductDetails()) {
                qty += parseInt(product.getQuantity());
            }
        }
        holder.tvVariants.setText(String.valueOf(lines));
        holder.tvQuantity.setText(String.valueOf(qty));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens because a filter pass can rebind rows.
                // NO_POSITION means the row is being removed or is not laid out yet, so the tap is
                // ignored.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                ArrayList<TractorPurchaseProductDetails> products = items.get(pos).getArrProductDetails();
                Intent intent = new Intent(ctx, TractorPurchaseOrderDetailsActivity.class);
                // A missing product list is sent as an empty list, so the details screen always
                // finds a list under the SELECTED_ITEM key.
                intent.putExtra(Extras.SELECTED_ITEM.name(), products != null ? products : new ArrayList<TractorPurchaseProductDetails>());
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Quantities come as text; anything that is not a whole number counts as 0.
     */
    private int parseInt(String value) {
        try {
            // Trimming lets padded text such as " 7 " parse to 7. A null value throws inside the
            // try and also gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first use and then reused, so every caller drives the same filter.
        if (ordersFilter == null) {
            ordersFilter = new OrdersFilter();
        }
        return ordersFilter;
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvOrderId, tvSapOrderNo, tvOrderDate, tvVariants, tvQuantity;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvOrderId = itemView.findViewById(R.id.tvOrderId);
            tvSapOrderNo = itemView.findViewById(R.id.tvSapOrderNo);
            tvOrderDate = itemView.findViewById(R.id.tvOrderDate);
            tvVariants = itemView.findViewById(R.id.tvVariants);
            tvQuantity = itemView.findViewById(R.id.tvQuantity);
        }
    }

    /**
     * Case-insensitive match on the order id or the SAP order number; an empty text restores every
     * order.
     */
    private class OrdersFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<TractorPurchaseOrdersDo> filtered = new ArrayList<>();
            // The text is trimmed and lower-cased once, and each field is lower-cased in contains.
            // So " SO12 " matches an SAP number "so1234" as well as "SO1234".
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (TractorPurchaseOrdersDo order : allItems) {
                if (text.length() == 0 || contains(order.getOrderId(), text) || contains(order.getSAPOrderNo(), text)) {
                    filtered.add(order);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        private boolean contains(String value, String text) {
            // A null field never matches, so an order lacking an id can still be found by its SAP
            // number.
            return value != null && value.toLowerCase(Locale.getDefault()).contains(text);
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // publishResults runs on the main thread, so the list swap and the redraw happen
            // together, in step with RecyclerView.
            items = (ArrayList<TractorPurchaseOrdersDo>) results.values;
            notifyDataSetChanged();
            // The count is passed only when the host is the orders activity. Any other host still
            // gets the filtered rows.
            if (ctx instanceof TractorPurchaseOrdersActivity) {
                ((TractorPurchaseOrdersActivity) ctx).updateCount(items.size());
            }
        }
    }
}
