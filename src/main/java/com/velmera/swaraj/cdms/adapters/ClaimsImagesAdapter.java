/*
 * Shows claim photos from a list of URL strings in a RecyclerView, loading each through
 * UrlImageViewHelper. Tapping a photo hands its URL to UpdateViewListener.showUploadedImage. utils
 * and formatter are set up when rows are created and are not used by the binding shown here.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

public class ClaimsImagesAdapter extends RecyclerView.Adapter<ClaimsImagesAdapter.viewHolder> {

    private ArrayList<String> items;
    private Context ctx;
    private Utilities utils;
    private DateTimeFormatter formatter;
    private UpdateViewListener updateViewListener;

    public ClaimsImagesAdapter(Context ctx, UpdateViewListener updateViewListener, ArrayList<String> items) {
        this.items = items;
        this.ctx = ctx;
        this.updateViewListener = updateViewListener;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context replaces the constructor's, and utils and formatter are fetched
        // again for every row created.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_claims_photo_row, parent, false);
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {

        // A null entry fails this check and gets no image or click listener.
        if (items.get(position) instanceof String) {
            // Passes the placeholder resource and a last argument of 24 * 60 * 60 * 1000 =
            // 86,400,000 milliseconds, one day.
            UrlImageViewHelper.setUrlDrawable(holder.ivClaimImage, items.get(position), R.drawable.ic_photo_placeholder, 24 * 60 * 60 * 1000);

            // The listener passes the URL at the position captured when the row was bound.
            holder.ivClaimImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateViewListener.showUploadedImage(items.get(position));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {

       private AppCompatImageView ivClaimImage, ivCancel;

        public viewHolder(final View itemView) {
            super(itemView);
            ivClaimImage = itemView.findViewById(R.id.ivClaimImage);

        }
    }
}
