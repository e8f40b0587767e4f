/*
 * Shows a job card's service history in a RecyclerView, with one row per history entry showing
 * service type, sub type, date and hours. The constructor takes the list and a context.
 * onCreateViewHolder replaces that context with the parent view's context, which onBindViewHolder
 * then uses to read the fallback text. Any of the four values that is null or empty is shown as
 * the NA string resource.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.JobCardHistoryModel;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;

public class ServiceHistoryAdapter_New extends RecyclerView.Adapter<ServiceHistoryAdapter_New.viewHolder>

{
    Context ctx;
    List<JobCardHistoryModel> items;
    private Utilities utils;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
       // Overwrites the constructor's context with the parent's, so resource lookups during
       // binding use the RecyclerView's context.
       ctx= viewGroup.getContext();
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_service_history_item_row, viewGroup, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(viewHolder holder, int i)
    {
        // TextUtils.isEmpty is true for both null and empty text, so either case shows the NA
        // string.
        holder.tvServiceType.setText(TextUtils.isEmpty(items.get(i).getServiceType()) ? ctx.getResources().getString(R.string.NA) : items.get(i).getServiceType());
        holder.tvSubType.setText(TextUtils.isEmpty(items.get(i).getServiceSubType()) ? ctx.getResources().getString(R.string.NA) : items.get(i).getServiceSubType());
        holder.tvDate.setText(TextUtils.isEmpty(items.get(i).getServiceDate()) ? ctx.getResources().getString(R.string.NA) : items.get(i).getServiceDate());
        holder.tvhours.setText(TextUtils.isEmpty(items.get(i).getServiceHours()) ? ctx.getResources().getString(R.string.NA) : items.get(i).getServiceHours());
    }

    @Override
    public int getItemCount()
    {
        // Counts the caller's list directly, so later changes to that list show only after the
        // caller notifies the adapter.
        return items.size();
    }

    public ServiceHistoryAdapter_New(Context ctx,List<JobCardHistoryModel> items)
    {
        this.items=items;
        this.ctx=ctx;
    }

    /**
     * Looks up the four text views once per inflated row so binding only sets their text.
     */
    public class viewHolder extends RecyclerView.ViewHolder
    {
        AppCompatTextView tvServiceType;
        AppCompatTextView tvSubType;
        AppCompatTextView tvDate;
        AppCompatTextView tvhours;

        public viewHolder(View view)
        {
            super(view);
            tvServiceType = (AppCompatTextView) view.findViewById(R.id.tvServiceType);
            tvSubType = (AppCompatTextView) view.findViewById(R.id.tvSubType);
            tvDate = (AppCompatTextView) view.findViewById(R.id.tvDate);
            tvhours = (AppCompatTextView) view.findViewById(R.id.tvHours);
        }
    }
}
