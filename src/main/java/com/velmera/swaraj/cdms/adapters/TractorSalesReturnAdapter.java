/*
 * Lists sale-return search results, one row per sold tractor or farm machine, showing customer,
 * village, phone, model, identifying number and image. The isFM flag, fixed at construction, picks
 * both the label for the number and the placeholder image. A tap passes the row position back to
 * whichever of the two search activities hosts the adapter, so that activity has to index the same
 * list it handed in.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMSaleReturnSearchActivity;
import com.velmera.swaraj.cdms.activities.TractorSaleReturnSearchActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.TractorModel;

import java.util.List;

/**
 * Search results of the sales-return screens: the sold tractors (or farm machinery when isFM is
 * true) that can be returned, with customer, village, phone, model and chassis (serial) number. A
 * tapped row is handed to the host's onItemClick, which opens the return submission.
 */
public class TractorSalesReturnAdapter extends RecyclerView.Adapter<TractorSalesReturnAdapter.ViewHolder> {

    private final Context context;
    /**
     * Kept by reference and never copied, so the host's changes to this list show after it
     * notifies the adapter. A null list is allowed and gives no rows.
     */
    private final List<TractorModel> items;
    private final boolean isFM;

    public TractorSalesReturnAdapter(Context context, List<TractorModel> items, boolean isFM) {
        this.context = context;
        this.items = items;
        this.isFM = isFM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_sale_return_search_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        TractorModel model = items.get(position);
        holder.txtName.setText(model.getCustomerName());
        holder.txtLocation.setText(model.getVillage());
        holder.txtPhone.setText(model.getPhone());
        holder.txtModel.setText(model.getModelName());
        holder.txtChassisNo.setText(model.getChassis_no());
        // Farm machinery is identified by a serial number, tractors by a chassis number.
        holder.txtChassisTitle.setText(context.getResources().getString(isFM ? R.string.TEXT_SR_NO : R.string.text_chassisno));
        // 86400000L ms is one day of caching. The machinery placeholder is used when isFM is set,
        // the tractor one otherwise.
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, model.getModelImage(),
                isFM ? R.mipmap.ic_pre_loader_machinery : R.mipmap.pre_loader, 86400000L);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so that the position matches the current list. Taps on rows
                // that are being removed or are not yet laid out are dropped.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION)
                    return;
                // Only these two hosts receive the tap. Under any other host, a tap does nothing.
                if (context instanceof TractorSaleReturnSearchActivity)
                    ((TractorSaleReturnSearchActivity) context).onItemClick(pos);
                else if (context instanceof FMSaleReturnSearchActivity)
                    ((FMSaleReturnSearchActivity) context).onItemClick(pos);
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtName, txtLocation, txtPhone, txtModel, txtChassisNo, txtChassisTitle;
        final ImageView ivModelImage;

        /**
         * Each view is looked up once when the holder is made, then reused every time the holder
         * is rebound.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtPhone = (TextView) itemView.findViewById(R.id.txtPhone);
            txtModel = (TextView) itemView.findViewById(R.id.txtModel);
            txtChassisNo = (TextView) itemView.findViewById(R.id.txtChassisNo);
            txtChassisTitle = (TextView) itemView.findViewById(R.id.txtChassisTitle);
            ivModelImage = (ImageView) itemView.findViewById(R.id.ivModelImage);
        }
    }
}
