/*
 * Lists customer complaints, opens the detail screen for a tapped row, dials the customer's
 * number, and narrows the list through a text filter. The shown list (items) and the unfiltered
 * source (AllItems) start as the same list. NameFilter searches AllItems, swaps items for the
 * result, then tells the hosting CustomerComplaintActivity how many rows remain. tabPosition hides
 * the complaint-type pair on tab 0 and is passed on to the detail screen. isMachinery switches
 * both the detail screen that opens and two field titles set when each holder is built.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CustomerComplaintActivity;
import com.velmera.swaraj.cdms.activities.CustomerComplaintDetailActivity;
import com.velmera.swaraj.cdms.activities.FMCustomerComplaintDetailActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.CustomerComplaintModel;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class CustomerComplaintAdapter extends RecyclerView.Adapter<CustomerComplaintAdapter.MyViewHolder> implements Filterable {
    /**
     * Context of the RecyclerView's parent, set in onCreateViewHolder and used for resources,
     * dialling and the call-button popup; mContext from the constructor starts the detail screens
     * and builds holder titles.
     */
    private Context ctx;
    private List<?> items;
    /**
     * Kept as the constructor's list and never replaced, so clearing the filter restores the full
     * set.
     */
    private List<?> AllItems;
    private Context mContext;
    private int tabPosition;
    private View view;
    private NameFilter nameFilter;
    private Utilities utilities;
    private DateTimeFormatter formatter;
    /**
     * Read inside MyViewHolder's constructor, so it must be set before any holder is created; the
     * adapter constructor does that.
     */
    private boolean isMachinery = false;

    public CustomerComplaintAdapter(Context context, List<?> items, int tabPos, boolean isMachinery) {
        this.mContext = context;
        this.utilities = Utilities.getInstance(this.mContext);
        this.items = items;
        this.AllItems = items;
        this.tabPosition = tabPos;
        this.isMachinery = isMachinery;
        formatter = DateTimeFormatter.getInstance(this.mContext);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_customer_complaint_row, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int i) {
        // Rows whose element is not a CustomerComplaintModel are left without new data or
        // listeners.
        if (items.get(i) instanceof CustomerComplaintModel) {
            final CustomerComplaintModel complaintModel = (CustomerComplaintModel) items.get(i);

            holder.tvCustomerComplaint.setText(complaintModel.getComplaintName());
            holder.tvComplaintDepartment.setText(complaintModel.getComplaintDepartment());
            // Tab 0 hides the complaint-type title and value; any other tab shows them, with NA in
            // place of an empty type.
            if(tabPosition==0) {
                holder.titleComplaintType.setVisibility(View.GONE);
                holder.tvComplaintType.setVisibility(View.GONE);
            }else {
                holder.titleComplaintType.setVisibility(View.VISIBLE);
                holder.tvComplaintType.setVisibility(View.VISIBLE);
            }
            holder.tvComplaintType.setText(TextUtils.isEmpty(complaintModel.getComplaintType()) ? ctx.getResources().getString(R.string.NA) : complaintModel.getComplaintType());

            holder.tvTractorModel.setText(complaintModel.getModelName());
            // Reparses the purchase date from the pickup date-time pattern and shows it in the
            // local date pattern.
            holder.tvPurchaseDate.setText(formatter.formatDate(formatter.PICKUP_DATE_TIME_FORMAT,complaintModel.getPurchaseDate(), formatter.LOCAL_DATE_FORMAT));
            holder.tvHoursRun.setText(complaintModel.getHoursRun());

            holder.tvComplaintReceived.setText(complaintModel.getComplaintReceived());


            holder.tvCustomerName.setText(complaintModel.getCustomerName());
            holder.tvLocation.setText(complaintModel.getVillage());
            holder.tvComplaintNo.setText(complaintModel.getComplaintNumber());


            // Location falls back in steps: village A and district B show "A, B", only A shows
            // "A", only B shows "B", and neither shows NA; this overrides the plain village text
            // set just above.
            if (TextUtils.isEmpty(complaintModel.getVillage())) {
                if(!TextUtils.isEmpty(complaintModel.getDistrictName()))
                    holder.tvLocation.setText(complaintModel.getDistrictName());
                else
                    holder.tvLocation.setText(ctx.getString(R.string.NA));
            }
            else {
                if(!TextUtils.isEmpty(complaintModel.getDistrictName()))
                    holder.tvLocation.setText(complaintModel.getVillage()+", "+complaintModel.getDistrictName());
                else
                    holder.tvLocation.setText(complaintModel.getVillage());
            }


            // The tapped model and the tab index go as extras under the Extras names; isMachinery
            // picks the FM detail screen.
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isMachinery) {
                        Intent intent = new Intent(mContext, FMCustomerComplaintDetailActivity.class);
                        intent.putExtra(Extras.SELECTED_ITEM.name(), complaintModel);
                        intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), tabPosition);
                        mContext.startActivity(intent);
                    }else {
                        Intent intent = new Intent(mContext, CustomerComplaintDetailActivity.class);
                        intent.putExtra(Extras.SELECTED_ITEM.name(), complaintModel);
                        intent.putExtra(Extras.SELECTED_ITEM_POSITION.name(), tabPosition);
                        mContext.startActivity(intent);
                    }

                }
            });

            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed; with no number the host is asked to show an alert
                    // instead.
                    if (complaintModel.getMobileNumber() != null && !TextUtils.isEmpty(complaintModel.getMobileNumber())) {

                        try {

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + complaintModel.getMobileNumber()));
                            ctx.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((CustomerComplaintActivity) ctx).showPopup(ctx, ctx.getString(R.string.ALERT), ctx.getString(R.string.MSG_CUSTOMER_MOBILE_NO), ctx.getString(R.string.OK), "", "");

                    }

                }
            });

        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Created once and reused, so repeated filter calls share one NameFilter.
     */
    @Override
    public Filter getFilter() {
        if (nameFilter == null) {
            nameFilter = new NameFilter();
        }
        return nameFilter;
    }

    /**
     * Inner rather than static, so it can read the adapter's isMachinery and mContext while
     * looking up the row's views.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tvCustomerComplaint, tvComplaintDepartment, tvComplaintType, tvTractorModel, tvPurchaseDate, tvHoursRun, tvComplaintReceived, tvCustomerName, tvLocation, tvComplaintNo, titleComplaintType, titleFMModel, titleFMPurchaseDate;
        private LinearLayout row;

        private ImageView ivCall;

        public MyViewHolder(View itemView) {

            super(itemView);
            row = itemView.findViewById(R.id.row);
            tvCustomerComplaint = itemView.findViewById(R.id.tvCustomerComplaint);
            tvComplaintDepartment = itemView.findViewById(R.id.tvComplaintDepartment);
            tvComplaintType = itemView.findViewById(R.id.tvComplaintType);
            tvTractorModel = itemView.findViewById(R.id.tvTractorModel);
            tvPurchaseDate = itemView.findViewById(R.id.tvPurchaseDate);
            tvHoursRun = itemView.findViewById(R.id.tvHoursRun);
            tvComplaintReceived = itemView.findViewById(R.id.tvComplaintReceived);
            tvCustomerName = itemView.findViewById(R.id.tvCustomerName);
            tvLocation = itemView.findViewById(R.id.tvLocation);
            tvComplaintNo = itemView.findViewById(R.id.tvComplaintNo);
            ivCall = itemView.findViewById(R.id.ivCall);
            titleComplaintType = itemView.findViewById(R.id.titleComplaintType);
            titleFMModel = itemView.findViewById(R.id.titleFMModel);
            titleFMPurchaseDate = itemView.findViewById(R.id.titleFMPurchaseDate);

            // Machinery lists replace the model and purchase-date titles with their FM labels;
            // otherwise the layout's own titles stay.
            if (isMachinery) {
                titleFMPurchaseDate.setText(mContext.getResources().getString(R.string.TXT_FM_PURCHASE_DATE));
                titleFMModel.setText(mContext.getResources().getString(R.string.TEXT_FM_MODEL));
            }
        }
    }

    /**
     * Ids are plain positions, so an item's id changes when filtering moves it.
     */
    public long getItemId(int position) {
        return (long) position;
    }

    private class NameFilter extends Filter {
        private NameFilter() {
        }

        // null-safe, case-insensitive match of a complaint field
        private boolean matches(String field, String filterString) {
            return field != null && field.toLowerCase().contains(filterString);
        }

        protected FilterResults performFiltering(CharSequence constraint) {
            String filterString = constraint.toString().toLowerCase();
            FilterResults results = new FilterResults();
            // An empty constraint skips the search and hands back AllItems itself, not a copy.
            if (filterString == null || filterString.length() <= 0) {
                results.count = CustomerComplaintAdapter.this.AllItems.size();
                results.values = CustomerComplaintAdapter.this.AllItems;
            } else {
                List<CustomerComplaintModel> filteredItems = new ArrayList();
                for (int i = 0; i < CustomerComplaintAdapter.this.AllItems.size(); i++) {

                    // A row is kept if any of six fields contains the text anywhere: "c12" matches
                    // complaint number "C1234" and also "XC12". Fields are checked in order and
                    // the first hit stops the test.
                    if (matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getComplaintDepartment(), filterString) ||
                            matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getCustomerName(), filterString) ||
                            matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getMobileNumber(), filterString) ||
                            matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getComplaintType(), filterString) ||
                            matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getColor(), filterString) ||
                            matches(((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i)).getComplaintNumber(), filterString)) {
                        filteredItems.add((CustomerComplaintModel) CustomerComplaintAdapter.this.AllItems.get(i));
                    }
                }
                results.count = filteredItems.size();
                results.values = filteredItems;
            }
            return results;
        }

        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // The list is replaced rather than changed in place, so AllItems stays whole for the
            // next search.
            CustomerComplaintAdapter.this.items = (List) filterResults.values;
            CustomerComplaintAdapter.this.notifyDataSetChanged();

            // Hosts other than CustomerComplaintActivity get no count; the count is the size of
            // the list just shown.
            if (CustomerComplaintAdapter.this.ctx instanceof CustomerComplaintActivity) {
                ((CustomerComplaintActivity) CustomerComplaintAdapter.this.ctx).onFilterChange(CustomerComplaintAdapter.this.items.size());
            }
        }
    }
}
