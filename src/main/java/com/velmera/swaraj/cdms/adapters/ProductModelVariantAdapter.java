/*
 * Drives a RecyclerView of product model variants. Each row shows a serial number (position + 1),
 * the model code, the name and a quantity. Decrease and increase buttons keep the quantity between
 * 1 and 10, and an add-to-cart button passes the item to ProductModelVariantsActivity.hitService.
 * Quantity changes are written into the ProductModelVariantsPojo objects in items, so the list
 * itself carries the chosen quantities.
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
import com.velmera.swaraj.cdms.activities.ProductModelVariantsActivity;
import com.velmera.swaraj.cdms.models.ProductModelVariantsPojo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

public class ProductModelVariantAdapter extends RecyclerView.Adapter<ProductModelVariantAdapter.viewHolder> {

    ArrayList<ProductModelVariantsPojo> items;

    Context ctx;
    private Utilities utils;
    private DateTimeFormatter formatter;


    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        // Replaces the constructor's context with the parent's. Add to cart casts this context to
        // ProductModelVariantsActivity, so the list must be shown inside that activity or the
        // click throws ClassCastException.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_varient, parent, false);
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, final int position) {
        //set data here
        holder.mTvSNo.setText(String.valueOf(position+1));
        // The serial number is position + 1, so the first row shows 1.
        holder.mTvVariants.setText(items.get(position).getModelCode());
        holder.mTvDescription.setText(items.get(position).getModelName());
        holder.tvItemCount.setText(String.valueOf(items.get(position).getQty()));
        // Only this row's text is updated, with no notify call, so the rest of the list is not
        // redrawn.
        holder.ivDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decreases only while the quantity is above 1, so it stops at 1. Example: 2
                // becomes 1, and a further click does nothing.
                if(items.get(holder.getAdapterPosition()).getQty()>1){
                    int qty=items.get(holder.getAdapterPosition()).getQty()-1;
                    items.get(position).setQty(qty);
                    holder.tvItemCount.setText(String.valueOf(items.get(holder.getAdapterPosition()).getQty()));
                }
            }
        });
        holder.ivIncrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Increases only while the quantity is below 10. Example: 9 becomes 10, and a
                // further click is ignored.
                if(items.get(holder.getAdapterPosition()).getQty()<10){
                    int qty=items.get(position).getQty()+1;
                    items.get(position).setQty(qty);
                    holder.tvItemCount.setText(String.valueOf(items.get(position).getQty()));
                }
            }
        });
        // The item is passed with whatever quantity the buttons last set.
        holder.ivAddToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ProductModelVariantsActivity)ctx).hitService(items.get(holder.getAdapterPosition()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the row's views once, when RecyclerView creates the holder, so binding does no
     * lookups.
     */
    public class viewHolder extends RecyclerView.ViewHolder {

        private TextView mTvSNo,mTvVariants,mTvDescription,tvItemCount;
        private ImageView ivDecrease,ivIncrease,ivAddToCart;

        public viewHolder(@NonNull View itemView) {
            super(itemView);

            mTvVariants=itemView.findViewById(R.id.tv_variants);
            mTvDescription=itemView.findViewById(R.id.tv_description);
            tvItemCount=itemView.findViewById(R.id.tv_item_count);
            ivAddToCart=itemView.findViewById(R.id.iv_add_to_cart);
            ivIncrease=itemView.findViewById(R.id.iv_increase);
            ivDecrease=itemView.findViewById(R.id.iv_decrease);
            mTvSNo=itemView.findViewById(R.id.tv_s_no);

        }
    }
    /**
     * Stores the caller's list itself, and the context only until onCreateViewHolder replaces it.
     */
    public ProductModelVariantAdapter(Context ctx, ArrayList<ProductModelVariantsPojo> items) {
        this.items = items;
        this.ctx = ctx;
    }

}
