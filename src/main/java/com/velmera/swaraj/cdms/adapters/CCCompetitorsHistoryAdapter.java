/*
 * A RecyclerView adapter listing customer-connect competitor records, binding each one's customer
 * name, mobile number, owned brands and tractor count into a row. Search goes through the Filter
 * from getFilter. It matches the query against the name or mobile number of every record in the
 * full list and swaps the shown list for the result. Only when the context is
 * CustomerConnectCompetitorsHistoryActivity is that activity told the new count and the list
 * redrawn.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CustomerConnectCompetitorsHistoryActivity;
import com.velmera.swaraj.cdms.models.CustomerConnectCompetitorResponse;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.List;

public class CCCompetitorsHistoryAdapter extends RecyclerView.Adapter<CCCompetitorsHistoryAdapter.MyViewHolder> implements Filterable {
    private Context mContext;
    private Preferences preferences;
    private ArrayList<CustomerConnectCompetitorResponse> arrHistory;
    private ArrayList<CustomerConnectCompetitorResponse> bufferlist;
    private SearchFilter searchFilter;
    public String color="",strFrom="";


    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvCustomerName, tvSelectedBrands, tvContactNumber, tvNoOfTractors;
        LinearLayout llMain;

        public MyViewHolder(View view) {
            super(view);
            llMain = view.findViewById(R.id.llMain);
            tvCustomerName = view.findViewById(R.id.tvCustomerName);
            tvSelectedBrands = view.findViewById(R.id.tvSelectedBrands);
            tvContactNumber = view.findViewById(R.id.tvContactNumber);
            tvNoOfTractors = view.findViewById(R.id.tvNoOfTractors);
        }
    }


    public CCCompetitorsHistoryAdapter(Context mContext, ArrayList<CustomerConnectCompetitorResponse> arrHistory) {
        this.mContext = mContext;
        this.arrHistory = arrHistory;
        // Both fields start as the caller's list; filtering replaces arrHistory but leaves
        // bufferlist on the full list, which is what an empty query brings back.
        bufferlist = arrHistory;
        preferences = new Preferences(mContext);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The cast requires the layout's root view to be a LinearLayout.
        LinearLayout itemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_customer_connect_competitors_history, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        CustomerConnectCompetitorResponse cccompHistoryDO = arrHistory.get(position);
        // trim is called on name and brands, so those getters must not return null; mobile number
        // and tractor count are set as returned.
        holder.tvCustomerName.setText(cccompHistoryDO.getCustomerName().trim());
        holder.tvContactNumber.setText(cccompHistoryDO.getCustomerMobileNumber());
        holder.tvSelectedBrands.setText(cccompHistoryDO.getBrandsOwn().trim());
        holder.tvNoOfTractors.setText(cccompHistoryDO.getNumberOfTractors());
    }

    @Override
    public int getItemCount() {
        // A null list makes size throw, and the catch turns that into zero rows.
        try {
            return arrHistory.size();
        } catch (Exception e) {
            return 0;
        }

    }

    @Override
    public Filter getFilter() {
        // Built on first use and reused afterwards.
        if (searchFilter == null)
            searchFilter = new SearchFilter();

        return searchFilter;
    }

    /**
     * Our Custom Filter Class.
     */
    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                // We perform filtering operation
                List<CustomerConnectCompetitorResponse> filteredRows = new ArrayList<CustomerConnectCompetitorResponse>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    CustomerConnectCompetitorResponse row = bufferlist.get(i);
                    // A row matches when the lower-cased query is a substring of the lower-cased
                    // name or mobile number; for example "98" matches "9876543210" and "abc"
                    // matches "ABC Farms".
                    if (row.getCustomerName().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            row.getCustomerMobileNumber().toLowerCase().contains(constraint.toString().toLowerCase()))
                        filteredRows.add(row);
                }

                results.count = filteredRows.size();
                results.values = filteredRows;

            } else {
                // If constraint(CharSequence that is received) is null or empty we output the original results
                results.count = bufferlist.size();
                // The empty case returns bufferlist itself rather than a copy, so after
                // publishing, arrHistory and bufferlist are the same instance again.
                results.values = bufferlist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Now we have to inform the adapter about the new list filtered
            arrHistory = (ArrayList<CustomerConnectCompetitorResponse>) results.values;

            // arrHistory is replaced for any host, but notifyDataSetChanged runs only inside this
            // branch, so other hosts must trigger the redraw themselves.
            if (mContext instanceof CustomerConnectCompetitorsHistoryActivity) {
                ((CustomerConnectCompetitorsHistoryActivity) mContext).onFilterChange(arrHistory.size());
                notifyDataSetChanged();
            }
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
