/*
 * Backs a list of service invoice receipts: each row shows the customer, job card, invoice date,
 * chassis or serial number, area, invoice and balance amounts and a model image. Tapping a row
 * opens a receipts screen, and the call icon opens the dialer. The constructor stores the caller's
 * list as both the shown list and the search source. The two fields point to the same list until a
 * filter result is published. Searching matches text against four fields, replaces the shown list
 * and reports the new count to the hosting activity. The isFM flag switches the chassis label and
 * the placeholder image.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.CollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionReceiptsActivity;
import com.velmera.swaraj.cdms.activities.ServiceCollectionsActivity;
import com.velmera.swaraj.cdms.activities.ServiceFMCollectionsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with a search filter; rows are built from whatever list arrInvoices refers to at
 * the time of each call.
 */
public class ServiceCollectionsAdapter extends android.widget.BaseAdapter implements Filterable
{
    /**
     * Rows currently shown. getCount, getItem, getView and both click listeners index into it, and
     * publishResults replaces it with each filter result.
     */
    private ArrayList<ServiceInvoiceReceiptsDO> arrInvoices;

    private Context mContext;

    /**
     * Shared by all calls. getView reassigns it for every row, so it refers only to the row being
     * bound at that moment.
     */
    private ServiceCollectionsAdapter.ViewHolder holder;
    private LayoutInflater inflater;
    ServiceCollectionsAdapter.SearchFilter searchFilter;
    // unfiltered list used as the source for search filtering
    private  ArrayList<ServiceInvoiceReceiptsDO> bufferlist;;
    /**
     * When true, rows show the serial-number label and the machinery placeholder image instead of
     * the chassis label and the default placeholder. Only the three-argument constructor sets it.
     */
    boolean isFM=false;
    public ServiceCollectionsAdapter(Context context, ArrayList<ServiceInvoiceReceiptsDO> arrInvoices) {
        this.arrInvoices = arrInvoices;
        // Same reference as arrInvoices, not a copy. Filtering always reads from this list, so
        // clearing the search restores every row it holds.
        bufferlist=arrInvoices;
        this.mContext = context;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    public ServiceCollectionsAdapter(Context context, ArrayList<ServiceInvoiceReceiptsDO> arrInvoices,boolean isFM) {
        this.arrInvoices = arrInvoices;
        bufferlist=arrInvoices;
        this.mContext = context;
        this.isFM=isFM;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return arrInvoices.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrInvoices.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position serves as the id, so the id of a receipt changes when filtering
        // reorders or removes rows.
        return position;
    }

    @Override

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A new row is inflated and its child views are looked up once. Recycled rows reuse the
        // holder kept in the view's tag.
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.servicecollections_cell, parent, false);
            holder = new ServiceCollectionsAdapter.ViewHolder();
            holder.tvSalesmanName = (TextView) (convertView.findViewById(R.id.tvSalesmanName));
            holder.tvJobCardNumber = (TextView) (convertView.findViewById(R.id.tvJobCardNumber));
            holder.tvJobCardinvoiceDate = (TextView) (convertView.findViewById(R.id.tvJobCardinvoiceDate));
            holder.tvChassisNumber = (TextView) (convertView.findViewById(R.id.tvChassisNumber));
            holder.tvServiceType = (TextView) (convertView.findViewById(R.id.tvServiceType));
            holder.tvInvoiceAmount = (TextView) (convertView.findViewById(R.id.tvInvoiceAmount));
            holder.tvBalanceAmount = (TextView) (convertView.findViewById(R.id.tvBalanceAmount));
            holder.tvModelNumber=(TextView) (convertView.findViewById(R.id.tvModelNumber));
            holder.llLeadbg=(LinearLayout) (convertView.findViewById(R.id.llLeadbg));
            holder.llLead=(LinearLayout)convertView.findViewById(R.id.llLead);
            holder.rlCall=(RelativeLayout)convertView.findViewById(R.id.rlCall);
            holder.ivModelImage=(ImageView)convertView.findViewById(R.id.ivModelImage);
            holder.tvArea=(TextView) (convertView.findViewById(R.id.tvArea));
            holder.ivCall=(ImageView)(convertView.findViewById(R.id.ivCall));
            holder.txtChassis=(TextView)(convertView.findViewById(R.id.txtChassis));
            convertView.setTag(holder);

        }
        else
        {
            holder = (ServiceCollectionsAdapter.ViewHolder) convertView.getTag() ;
        }
        // If a field read below throws, the exception stops the rest of this row's text from
        // being set. The click listeners after the catch are still attached.
        try
        {
            if(arrInvoices.get(position).CustomerName!=null && !arrInvoices.get(position).CustomerName.equalsIgnoreCase(""))
                holder.tvSalesmanName.setText(arrInvoices.get(position).CustomerName );
            else
                holder.tvSalesmanName.setText("N/A");
            // Concatenating with an empty string turns a null field into the text null instead of
            // throwing.
            holder.tvJobCardNumber.setText(""+arrInvoices.get(position).JobCardNo);
            // Only the text before the first space is shown, so a date followed by a time keeps
            // just the date part. Values without a space are shown whole.
            if(arrInvoices.get(position).InvoiceDate!=null && arrInvoices.get(position).InvoiceDate.contains(" "))
                holder.tvJobCardinvoiceDate.setText(""+arrInvoices.get(position).InvoiceDate.split(" ")[0]);
            else
                holder.tvJobCardinvoiceDate.setText(""+arrInvoices.get(position).InvoiceDate);
            // The label beside the chassis value follows isFM, not the data, so every row in one
            // adapter uses the same label.
            holder.txtChassis.setText(isFM?mContext.getResources().getString(R.string.TEXT_SR_NO):mContext.getResources().getString(R.string.text_chassisno));
            holder.tvChassisNumber.setText(""+arrInvoices.get(position).ChasisNo);
            holder.tvServiceType.setText(""+arrInvoices.get(position).ServiceType);
            // District is appended only when Village has text. Otherwise both parts show N/A,
            // whatever District holds.
            if(arrInvoices.get(position).Village!=null && !arrInvoices.get(position).Village.equalsIgnoreCase(""))
                holder.tvArea.setText(arrInvoices.get(position).Village +", "+arrInvoices.get(position).District);
            else
                holder.tvArea.setText("N/A,N/A");
            // Formatted to two decimals, so a parsed 1250.5 shows as 1250.50.
            holder.tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).InvoiceAmount)));
            if(arrInvoices.get(position).BalanceAmount!=null && !arrInvoices.get(position).BalanceAmount.equalsIgnoreCase(""))
            {
                // Positive balances show with two decimals, while zero and negative ones show 0.0.
                // For example, both 0 and -20 display 0.0.
                if(StringUtils.getDouble(arrInvoices.get(position).BalanceAmount)>0)
                holder.tvBalanceAmount.setText(String.format("%.2f",StringUtils.getDouble(arrInvoices.get(position).BalanceAmount)));
                else {
                    holder.tvBalanceAmount.setText("0.0");
                }
                // balance is capped at the invoice amount
                if(StringUtils.getDouble(arrInvoices.get(position).BalanceAmount)>StringUtils.getDouble(arrInvoices.get(position).InvoiceAmount))
                {
                    // Runs after the branch above and overrides it, so a balance of 150 against an
                    // invoice of 100 shows 100.00.
                    holder.tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(arrInvoices.get(position).InvoiceAmount)));
                }

            }
            else
                holder.tvBalanceAmount.setText("");
            holder.tvModelNumber.setText(arrInvoices.get(position).ModelName);
            // The placeholder follows isFM. The last argument is 1000 * 60 * 60 * 24 = 86,400,000,
            // written with an l suffix so it is a long literal.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,arrInvoices.get(position).ModelImage,isFM?R.mipmap.ic_pre_loader_machinery: R.mipmap.pre_loader, 1000 * 60 * 60 * 24l);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // The listener is set again on every bind, so a recycled row always opens the receipt at
        // its current position. Any host other than ServiceCollectionsActivity leads to the FM
        // receipts screen.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(mContext instanceof ServiceCollectionsActivity)
                {
                    intent = new Intent(mContext, CollectionReceiptsActivity.class);
                }
                else {
                     intent = new Intent(mContext, FMCollectionReceiptsActivity.class);

                }
                // The tapped receipt is passed under the key object, and the number 3 is passed
                // under from.
                intent.putExtra("object",(Serializable) arrInvoices.get(position));
                intent.putExtra("from",3);
                mContext.startActivity(intent);
            }
        });
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials only when a phone number has text. A missing number shows an alert
                // instead, which casts the host to BaseActivity.
                if(arrInvoices.get(position).CustomerPhoneNo!=null && !arrInvoices.get(position).CustomerPhoneNo.equalsIgnoreCase(""))
                {
                    try
                    {
                        // ACTION_DIAL opens the dialer with the number filled in and leaves
                        // placing the call to the user.
                        Intent i = new Intent(android.content.Intent.ACTION_DIAL, Uri.parse("tel:" + arrInvoices.get(position).CustomerPhoneNo));
                        mContext.startActivity(i);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else
                {
                    ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.",
                            mContext.getResources().getString(R.string.OK), "", "");

                }
            }
        });

        return convertView;
    }
    @Override
    public Filter getFilter() {

        // Created on first request, then the same instance is returned for every later search.
        if(searchFilter == null){

            searchFilter = new ServiceCollectionsAdapter.SearchFilter();
        }

        return searchFilter;
    }

    /**
     * Runs the search off the list view and applies the result through publishResults.
     */
    private class SearchFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();

            // A null or empty search returns the whole source list itself rather than a filtered
            // copy.
            if(constraint != null && constraint.length() > 0)
            {
                List<ServiceInvoiceReceiptsDO> filterList = new ArrayList<ServiceInvoiceReceiptsDO>();

                // Matching is a case-insensitive substring test on customer name, village, chassis
                // number and model name. For example, searching abc keeps a row whose chassis
                // number is ABC123.
                for(int i = 0; i < bufferlist.size(); i++){

                    ServiceInvoiceReceiptsDO salesInvoiceDO = bufferlist.get(i);

                    if(salesInvoiceDO.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase())||
                            salesInvoiceDO.Village.toLowerCase().contains(constraint.toString().toLowerCase())||salesInvoiceDO.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())
                            ||salesInvoiceDO.ModelName.toLowerCase().contains(constraint.toString().toLowerCase()))
                    {
                        filterList.add(salesInvoiceDO);

                    }
                }

                // Matches keep the order they had in the source list.
                filterResults.count = filterList.size();
                filterResults.values = filterList;

            }
            else{

                filterResults.count = bufferlist.size();
                filterResults.values = bufferlist;
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Results are applied only when the host is one of the two collections activities.
            // With any other host, the shown list stays as it was. The host receives the new row
            // count before the list view refreshes.
            if(mContext instanceof ServiceCollectionsActivity) {
                // The cast holds because both branches of performFiltering store an ArrayList.
                arrInvoices = (ArrayList<ServiceInvoiceReceiptsDO>) results.values;
                ((ServiceCollectionsActivity) mContext).onFilterChange(arrInvoices.size());
                notifyDataSetChanged();
            }else if (mContext instanceof ServiceFMCollectionsActivity)
            {
                arrInvoices = (ArrayList<ServiceInvoiceReceiptsDO>) results.values;
                ((ServiceFMCollectionsActivity) mContext).onFilterChange(arrInvoices.size());
                notifyDataSetChanged();
            }
        }
    }



    /**
     * Caches a row's child views so getView does not look them up again on recycled rows.
     */
    public static class ViewHolder
    {
        public ViewHolder()
        {

        }

        TextView tvNumber;
        TextView tvSalesmanName,tvArea,tvServiceType,tvInvoiceAmount,tvBalanceAmount,tvModelNumber,tvJobCardNumber,tvJobCardinvoiceDate,tvChassisNumber,txtChassis;
        ImageView ivModelImage,ivCall;
        LinearLayout llLead,llLeadbg;
        RelativeLayout rlCall;

    }

}
