/*
 * Binds the shared cart list to rows and changes it in place. A stepper tap adjusts the item's
 * quantity and asks CartListActivity to re-total. A delete tap stores the item and opens a Yes/No
 * dialog with this adapter as its listener. The Yes answer hands that stored item to
 * CartListActivity. The context must be a CartListActivity, since every handler casts to it.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CartListActivity;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.TractorCartDo;

import java.util.ArrayList;

/**
 * RecyclerView adapter for the tractor cart. Each row has a quantity stepper, whose changes are
 * written into the item and re-totalled by CartListActivity (the cart is sent with these
 * quantities on submit), and a delete button that asks first and then lets CartListActivity
 * remove the item on the server.
 */
public class TractorCartAdapter extends RecyclerView.Adapter<TractorCartAdapter.viewHolder> implements OnButtonYesClickListner {

    /**
     * The dialog passes this tag back, so only the delete question reaches the delete branch in
     * OnButtonYesClick.
     */
    private static final String TAG_DELETE_ITEM = "DeleteCartItem";

    /**
     * Kept by reference with the host, so quantities set here are what CartListActivity totals and
     * submits.
     */
    private ArrayList<TractorCartDo> items;
    private Context ctx;
    /**
     * The item from the last delete tap, held until the Yes answer arrives; it is cleared after
     * hand-off, so a repeated Yes does nothing.
     */
    private TractorCartDo itemToDelete;

    public TractorCartAdapter(Context ctx, ArrayList<TractorCartDo> items) {
        this.ctx = ctx;
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tractor_cart, parent, false);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        TractorCartDo item = items.get(position);
        // Serial numbers start at 1, e.g. position 0 shows "1".
        holder.tvSNo.setText(String.valueOf(position + 1));
        holder.tvModelCode.setText(item.getModelCode());
        holder.tvModelName.setText(item.getModelName());
        holder.tvItemCount.setText(String.valueOf(item.getQuantity()));
        // The stepper keeps the quantity between 1 and 10, as on the variants screen.
        holder.ivDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(holder, -1);
            }
        });
        holder.ivIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeQuantity(holder, 1);
            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at bind, so a recycled or
                // shifted row still maps to the right item; NO_POSITION means the holder has no
                // current item.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                itemToDelete = items.get(pos);
                ((CartListActivity) ctx).showCustomOverrideDialog(ctx, ctx.getString(R.string.text_Alert),
                        ctx.getString(R.string.MSG_CONFIRM_DELETE_CART_ITEM), ctx.getString(R.string.text_Yes),
                        ctx.getString(R.string.text_No), TAG_DELETE_ITEM, TractorCartAdapter.this, null);
            }
        });
    }

    /**
     * Adds step to the stored quantity and applies it only inside 1..10. For example, 10 plus 1
     * gives 11, which is ignored with no text change and no host notification.
     */
    private void changeQuantity(viewHolder holder, int step) {
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        int qty = items.get(pos).getQuantity() + step;
        if (qty >= 1 && qty <= 10) {
            items.get(pos).setQuantity(qty);
            // Only this row's count text is updated; the adapter is not told that the data
            // changed.
            holder.tvItemCount.setText(String.valueOf(qty));
            ((CartListActivity) ctx).notifyQuantity();
        }
    }

    /**
     * Yes on the delete question; the cart is fetched again once the server has removed the item.
     */
    @Override
    public void OnButtonYesClick(String from) {
        // Both checks are needed: another dialog's tag, or a Yes with no pending item, must not
        // delete anything.
        if (TAG_DELETE_ITEM.equals(from) && itemToDelete != null) {
            ((CartListActivity) ctx).deleteCartItem(itemToDelete);
            itemToDelete = null;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the row's views once, so binding only sets their text and click handlers.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView tvSNo, tvModelCode, tvModelName, tvItemCount;
        private ImageView ivDecrease, ivIncrease, ivDelete;

        public viewHolder(@NonNull View itemView) {
            super(itemView);
            tvSNo = itemView.findViewById(R.id.tv_s_no);
            tvModelCode = itemView.findViewById(R.id.tv_model_code);
            tvModelName = itemView.findViewById(R.id.tv_model_name);
            tvItemCount = itemView.findViewById(R.id.tv_item_count);
            ivDecrease = itemView.findViewById(R.id.iv_decrease);
            ivIncrease = itemView.findViewById(R.id.iv_increase);
            ivDelete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
