/*
 * Shows the photos picked for a warranty claim as bitmaps in a RecyclerView, each with a cancel
 * icon that removes it. The items list belongs to the caller, so a removal shrinks it for the
 * caller too. After each removal the UpdateViewListener is told the new count and the removed
 * index.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

public class WarrantyClaimsPhotoAdapter extends RecyclerView.Adapter<WarrantyClaimsPhotoAdapter.viewHolder> {

    Context ctx;
    /**
     * The caller's list, held by reference; removeFile changes it in place.
     */
    ArrayList<Bitmap> items;
    private final UpdateViewListener updateViewListener;
    private Utilities utils;
    private DateTimeFormatter formatter;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ctx is replaced by the parent's context each time a holder is created.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_warranty_claims_photo_row, parent, false);

        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, final int position) {

        holder.ivPhoto.setImageBitmap(items.get(position));
        holder.ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than taken from the bound position,
                // because earlier removals shift later items. NO_POSITION means the holder is no
                // longer tied to an item, and the click is ignored.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    removeFile(adapterPosition);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView ivPhoto;
        AppCompatImageView ivCancel;

        public viewHolder(View view) {
            super(view);

            ivPhoto = (AppCompatImageView) view.findViewById(R.id.ivPhoto);
            ivCancel = (AppCompatImageView) view.findViewById(R.id.ivCancel);

        }
    }

    public WarrantyClaimsPhotoAdapter(Context ctx, UpdateViewListener updateViewListener, ArrayList<Bitmap> items) {
        this.items = items;
        this.ctx = ctx;
        this.updateViewListener = updateViewListener;
    }


    /**
     * Removes the bitmap at position, which must be in range or ArrayList throws, then refreshes
     * every row and notifies the listener. For example, with three photos, removing index 1 calls
     * updateView(2) and then updateData(1).
     */
    public void removeFile(int position) {
        items.remove(position);
        // A full refresh is used rather than a removal notice, so all rows rebind with their new
        // positions.
        notifyDataSetChanged();
        updateViewListener.updateView(items.size());
        updateViewListener.updateData(position);
    }

    @Override
    public long getItemId(int position){
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView reuses a holder only for the same
        // position.
        return position;
    }

}
