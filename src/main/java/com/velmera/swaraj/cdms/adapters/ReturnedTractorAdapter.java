/*
 * Binds TractorModel entries to RecyclerView rows built from layout_returned_tractor_row and
 * filters them by typed text. Two lists work together: bufferlist is the full set the filter
 * searches, and items is what is shown; both start as the list passed in. Each row shows customer
 * and machine details and a status whose colour and label come from the status code and role. Its
 * tap, call and print actions forward to the host when it is ServiceTractorReceivingActivity or
 * ServiceFarmMachineryReceivingActivity. TractorFilter publishes a new items list, reports it to
 * that host through onFilterChange, then refreshes the rows.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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
import com.velmera.swaraj.cdms.activities.ServiceFarmMachineryReceivingActivity;
import com.velmera.swaraj.cdms.activities.ServiceTractorReceivingActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.TractorModel;

import java.util.ArrayList;
import java.util.List;

public class ReturnedTractorAdapter extends RecyclerView.Adapter<ReturnedTractorAdapter.viewHolder> implements Filterable {

    /**
     * Used for resources and host callbacks. It is replaced by the parent's context in
     * onCreateViewHolder, and actions reach a host only when this is one of the two receiving
     * activities.
     */
    Context context;
    TractorFilter tractorFilter;
    /**
     * The rows currently shown, replaced by the filter result in publishResults, so positions
     * passed to onItemClick index this list, not bufferlist.
     */
    List<TractorModel> items;
    /**
     * The source the filter always searches. It is assigned only in the constructor, so an empty
     * query brings back every original entry.
     */
    List<TractorModel> bufferlist;
    /**
     * Selects the farm machinery variant: a serial-number title and the machinery placeholder
     * image instead of the chassis title and tractor placeholder.
     */
    boolean IsFM;
    /**
     * Status codes are compared with getStatusCode(); any code other than 2, 3 or 4 falls into the
     * pending branch.
     */
    int CONST_STATUS_TYPE_PENDING = 1;
    int CONST_STATUS_TYPE_APPROVED = 2;
    int CONST_STATUS_TYPE_REJECTED = 3;
    int CONST_STATUS_TYPE_RESUBMITTED = 4;

    LayoutInflater inflater;

    /**
     * items and bufferlist begin as the same list object as the caller's, not copies.
     */
    public ReturnedTractorAdapter(Context context, List<TractorModel> modelArrayList, boolean isFM) {
        this.context = context;
        this.items = modelArrayList;
        this.bufferlist = modelArrayList;
        this.IsFM = isFM;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwrites the constructor's context with the RecyclerView's, which is what the
        // instanceof checks in the click handlers then test.
        context = parent.getContext();

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_returned_tractor_row, parent, false);
        return new ReturnedTractorAdapter.viewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Counts the filtered list, not the full one.
        return items.size();
    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {

        // model is final so the listeners below can capture it. Listeners are set again on every
        // bind, so a recycled holder always acts on the model and position of its latest bind.
        if (items.get(position) instanceof TractorModel) {
            final TractorModel model = items.get(position);
            if (model != null) {
                holder.txtChassisNo.setText(model.getChassis_no());
                holder.txtPhone.setText(model.getPhone());
                holder.txtName.setText(model.getCustomerName());
                holder.txtLocation.setText(model.getVillage());
                holder.txtModel.setText(model.getModelName());
                // isSaleReturn picks the SALE label, otherwise ADVANCE.
                holder.txtReturnType.setText(model.isSaleReturn() ? context.getResources().getString(R.string.SALE)
                        : context.getResources().getString(R.string.ADVANCE));
                holder.txtChassisTitle.setText(IsFM ? context.getResources().getString(R.string.TEXT_SR_NO) :
                        context.getResources().getString(R.string.text_chassisno));

                // Print is shown only for an approved entry whose role is AMGR, compared ignoring
                // case.
                if (model.getStatusCode() == CONST_STATUS_TYPE_APPROVED && model.getRole().equalsIgnoreCase("AMGR"))
                    holder.llPrint.setVisibility(View.VISIBLE);
                else
                    holder.llPrint.setVisibility(View.GONE);
                // Approved and resubmitted share the green style, and the role then picks the
                // label: AMGR shows approved, any other role shows approval pending. The by-label
                // is APPROVED_BY in both cases.
                if (model.getStatusCode() == CONST_STATUS_TYPE_APPROVED || model.getStatusCode() == CONST_STATUS_TYPE_RESUBMITTED) {
                    holder.txtStatus.setTextColor(context.getResources().getColor(R.color.tab_green));
                    holder.llStatusBy.setVisibility(View.VISIBLE);
                    if (model.getRole().equalsIgnoreCase("AMGR")) {
                        holder.txtStatus.setText(context.getResources().getString(R.string.STATUS_APPROVED));
                        holder.txtStatusBy.setText(context.getResources().getString(R.string.APPROVED_BY));
                    } else {
                        holder.txtStatus.setText(context.getResources().getString(R.string.APPROVAL_PENDING));
                        holder.txtStatusBy.setText(context.getResources().getString(R.string.APPROVED_BY));

                    }
                    // TMGR in any case becomes " (TM)", any other non-empty role becomes " (AM)",
                    // and an empty role adds nothing.
                    String role = "";
                    if (!TextUtils.isEmpty(model.getRole())) {
                        role = " (" + (model.getRole().equalsIgnoreCase("TMGR") ? "TM" : "AM") + ")";
                    }
                    // The name is the trimmed text after the first lowercase "by", or empty when
                    // there is none. Example: "Approved by A B" with role AMGR gives "A B (AM)".
                    holder.txtStatusByName.setText((model.getStatus().contains("by") ? model.getStatus().substring(model.getStatus().indexOf("by") + 2).trim() : "") + role);

                } else if (model.getStatusCode() == CONST_STATUS_TYPE_REJECTED) {
                    // Rejected uses red and the REJECTED_BY label, with the same role suffix and
                    // name extraction as the approved branch.
                    holder.txtStatus.setTextColor(context.getResources().getColor(R.color.tab_red));
                    holder.txtStatus.setText(context.getResources().getString(R.string.text_rejected));
                    holder.llStatusBy.setVisibility(View.VISIBLE);
                    holder.txtStatusBy.setText(context.getResources().getString(R.string.REJECTED_BY));
                    String role = "";
                    if (!TextUtils.isEmpty(model.getRole())) {
                        role = " (" + (model.getRole().equalsIgnoreCase("TMGR") ? "TM" : "AM") + ")";
                    }
                    holder.txtStatusByName.setText((model.getStatus().contains("by") ? model.getStatus().substring(model.getStatus().indexOf("by") + 2).trim() : "") + role);
                } else {
                    // Pending and any unknown code hide the whole status-by line.
                    holder.txtStatus.setTextColor(context.getResources().getColor(R.color.lightblack));
                    holder.txtStatus.setText(context.getResources().getString(R.string.PENDING));
                    holder.llStatusBy.setVisibility(View.GONE);
                }
                // Loads the model image from its URL, with the placeholder chosen by IsFM.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, model.getModelImage()
                        , IsFM ? R.mipmap.ic_pre_loader_machinery : R.mipmap.pre_loader
                        , 86400000l);
            }
            // A tap on the row reports the position from this bind to the host activity; with any
            // other host nothing happens.
            holder.llrootLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (context instanceof ServiceTractorReceivingActivity) {
                                ((ServiceTractorReceivingActivity) context).onItemClick(position);
                            } else if (context instanceof ServiceFarmMachineryReceivingActivity) {
                                ((ServiceFarmMachineryReceivingActivity) context).onItemClick(position);
                            }
                        }
                    }
            );
            holder.rlCall
                    .setOnClickListener
                            (new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // A non-empty phone opens the dialer prefilled with "tel:"
                                    // plus the number, without placing the call, and a failure to
                                    // start it is only printed. An empty phone shows a "Phone
                                    // number not listed." alert through the host activity instead.
                                    if (!TextUtils.isEmpty(model.getPhone())) {
                                        try {
                                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getPhone()));
                                            context.startActivity(callIntent);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        if (context instanceof ServiceTractorReceivingActivity) {
                                            ((ServiceTractorReceivingActivity) context).showCustomDialog(context,
                                                    context.getResources().getString(R.string.ALERT),
                                                    "Phone number not listed.",
                                                    context.getResources().getString(R.string.OK),
                                                    "", "");
                                        } else if (context instanceof ServiceFarmMachineryReceivingActivity) {
                                            ((ServiceFarmMachineryReceivingActivity) context).showCustomDialog(context,
                                                    context.getResources().getString(R.string.ALERT),
                                                    "Phone number not listed.",
                                                    context.getResources().getString(R.string.OK),
                                                    "", "");
                                        }
                                    }
                                }
                            });
            // Hands the whole model to the host's showPrintOptions; the button is visible only
            // under the AMGR-approved rule above.
            holder.llPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context instanceof ServiceTractorReceivingActivity) {
                        ((ServiceTractorReceivingActivity) context).showPrintOptions(model);
                    } else if (context instanceof ServiceFarmMachineryReceivingActivity) {
                        ((ServiceFarmMachineryReceivingActivity) context).showPrintOptions(model);
                    }
                }


            });
        }
    }

    /**
     * Creates the filter on first use and returns the same instance afterwards.
     */
    @Override
    public Filter getFilter() {
        if (tractorFilter == null) {
            tractorFilter = new ReturnedTractorAdapter.TractorFilter();
        }
        return tractorFilter;
    }

    /**
     * Filters by chassis number, phone, model name, customer name or village.
     */
    private class TractorFilter extends Filter {

        /**
         * Runs on a worker thread under the Filter contract and only reads bufferlist. Matching is
         * a case-insensitive substring test, so "ab" matches chassis "XAB12". A null or empty
         * query returns bufferlist itself, not a copy.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() <= 0) {
                results.count = bufferlist.size();
                results.values = bufferlist;
            } else {
                List<TractorModel> objects = new ArrayList<>();
                // Keeps source order; an entry is added once even when several fields match.
                for (int i = 0; i < bufferlist.size(); i++) {
                    TractorModel menu = bufferlist.get(i);
                    if (menu.getChassis_no().toLowerCase().contains(
                            constraint.toString().toLowerCase()) ||
                            menu.getPhone().toLowerCase().contains(
                                    constraint.toString().toLowerCase()) ||
                            menu.getModelName().toLowerCase().contains(
                                    constraint.toString().toLowerCase()) ||
                            menu.getCustomerName().toLowerCase().contains(
                                    constraint.toString().toLowerCase()) ||
                            menu.getVillage().toLowerCase().contains(
                                    constraint.toString().toLowerCase())) {
                        objects.add(menu);

                    }
                }//end of for loop
                results.count = objects.size();
                results.values = objects;

            }// end of main if else condition (constraint part)
            return results;
        }

        /**
         * Runs on the main thread. It swaps items for the result and tells the host so it can
         * update its own view of the list, then redraws every row.
         */
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            items = (ArrayList<TractorModel>) filterResults.values;
            if (context instanceof ServiceTractorReceivingActivity) {
                ((ServiceTractorReceivingActivity) context).onFilterChange(items);
            } else if (context instanceof ServiceFarmMachineryReceivingActivity) {
                ((ServiceFarmMachineryReceivingActivity) context).onFilterChange(items);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Looks up each child view of the row once, when the holder is created, so binding only sets
     * values.
     */
    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtLocation, txtPhone, txtChassisNo, txtStatus, txtStatusBy, txtStatusByName, txtModel, txtReturnType, txtChassisTitle;
        ImageView ivModelImage, ivPrint;
        LinearLayout llStatusBy;
        LinearLayout llPrint;
        RelativeLayout llrootLayout, rlCall;
        ImageView ivCall;


        public viewHolder(View itemView) {
            super(itemView);
            txtName = (TextView) itemView.findViewById(R.id.txtName);
            txtLocation = (TextView) itemView.findViewById(R.id.txtLocation);
            txtPhone = (TextView) itemView.findViewById(R.id.txtPhone);
            txtChassisNo = (TextView) itemView.findViewById(R.id.txtChassisNo);
            txtStatus = (TextView) itemView.findViewById(R.id.txtStatus);
            txtStatusBy = (TextView) itemView.findViewById(R.id.txtStatusBy);
            txtStatusByName = (TextView) itemView.findViewById(R.id.txtStatusByName);
            // The row's click target, which receives its listener in onBindViewHolder.
            llrootLayout = itemView.findViewById(R.id.llrootLayout);
            llPrint = (LinearLayout) itemView.findViewById(R.id.llPrint);
            llStatusBy = (LinearLayout) itemView.findViewById(R.id.llStatusBy);
            txtModel = (TextView) itemView.findViewById(R.id.txtModel);
            txtReturnType = (TextView) itemView.findViewById(R.id.txtReturnType);
            txtChassisTitle = (TextView) itemView.findViewById(R.id.txtChassisTitle);
            ivModelImage = (ImageView) itemView.findViewById(R.id.ivModelImage);
            ivPrint = (ImageView) itemView.findViewById(R.id.ivPrint);
            rlCall = (RelativeLayout) itemView.findViewById(R.id.rlCall);
            ivCall = (ImageView) itemView.findViewById(R.id.ivCall);
        }
    }
}
