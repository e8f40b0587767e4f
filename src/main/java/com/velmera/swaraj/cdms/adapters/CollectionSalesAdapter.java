/*
 * Shows a searchable list of sale records (LeadsDO) for collection, each row with customer, area,
 * model image, amounts and a background tinted by lead level, and gates receipt creation on a
 * closure date stored in Preferences. The from code picks the mode: 1 binds delivery challan
 * number, date and sale order amount, anything else binds invoice number, date and amount, and the
 * search matches the same code field. Tapping a row opens CollectionReceiptsActivity unless its
 * sale term date is past the closure month, and the call icon opens the dialer. Searching reads
 * bufferlist, replaces arrInvoices with the matches and reports the new count to
 * CollectionsActivity.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.velmera.swaraj.cdms.activities.CollectionsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CollectionSalesAdapter extends android.widget.BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;
    private SimpleDateFormat sdf;
    private ArrayList<LeadsDO> arrInvoices;
    private int mFrom;
    /**
     * Overwritten on each getView call for the row being bound; the click handler works from
     * copies taken at the end of that call.
     */
    private Date compareClosureDate, compareSaleTermDate;
    /**
     * Source list for every search. It refers to the same list object the constructor received,
     * while arrInvoices is replaced by each filter result, so an empty search brings back this
     * full list.
     */
    private ArrayList<LeadsDO> bufferlist;
    private Preferences preferences;

    /**
     * Created on the first getFilter call and reused after that.
     */
    SearchFilter searchFilter;
    private DateTimeFormatter formatter;

    public CollectionSalesAdapter(Context context, ArrayList<LeadsDO> arrInvoices, int from) {
        this.arrInvoices = arrInvoices;

        // Make a backup before changing the data
        bufferlist = arrInvoices;

        mContext = context;
        mFrom = from;
        preferences = new Preferences(mContext);
        formatter = DateTimeFormatter.getInstance(mContext);

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrInvoices.size();
    }

    @Override
    public Object getItem(int position) {
        return arrInvoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Child views are looked up only when no recycled row is passed in; a recycled row brings
        // its ViewHolder back through its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_collections_salesterm, parent, false);
            holder = new ViewHolder();
            holder.tvSalesTermNumber = (TextView) view.findViewById(R.id.tvSalesTermNumber);
            holder.tvSalesTermDate = (TextView) view.findViewById(R.id.tvSalesTermDate);
            holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
            holder.tvArea = (TextView) view.findViewById(R.id.tvArea);
            holder.tvNumber = (TextView) view.findViewById(R.id.tvNumber);
            holder.tvInvoiceAmount = (TextView) view.findViewById(R.id.tvInvoiceAmount);
            holder.tvBalanceAmount = (TextView) view.findViewById(R.id.tvBalanceAmount);
            holder.tvModelNumber = (TextView) view.findViewById(R.id.tvModelNumber);
            holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
            holder.llLead = (LinearLayout) view.findViewById(R.id.llLead);
            holder.rlCall = (RelativeLayout) view.findViewById(R.id.rlCall);
            holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
            holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
            holder.labelTermDate = (TextView) view.findViewById(R.id.labelTermDate);
            holder.labelTermNo = (TextView) view.findViewById(R.id.labelTermNo);
            holder.tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
            // The chassis number view is made visible once, at inflation, and rows never hide it
            // afterwards.
            holder.tvChassisNo.setVisibility(View.VISIBLE);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is printed and swallowed; views set before the failure keep
        // their new text, the rest keep what the recycled row showed, and both click listeners
        // below are still attached.
        try {
            if (!arrInvoices.get(position).customerName.equalsIgnoreCase("")) {
                holder.tvSalesmanName.setText(arrInvoices.get(position).customerName);
            } else {
                holder.tvSalesmanName.setText("N/A");
            }
            // Only the text before the first space is kept, dropping a time part: a value "D T"
            // shows " : D". Both mode branches below set this view again from their own date
            // field.
            if (arrInvoices.get(position).saleOrderDate.contains(" ")) {
                holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).saleOrderDate.split(" ")[0]);
            } else {
                holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).saleOrderDate);
            }
            // A non-empty village is joined with the city by ", "; an empty village shows
            // "N/A,N/A" whatever the city holds.
            if (!arrInvoices.get(position).village.equalsIgnoreCase("")) {
                holder.tvArea.setText(arrInvoices.get(position).village + ", "
                        + arrInvoices.get(position).city);
            } else {
                holder.tvArea.setText("N/A,N/A");
            }
            holder.tvNumber.setText(arrInvoices.get(position).propCode);
            holder.tvChassisNo.setText(arrInvoices.get(position).chassisAllotted);
            sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // The sale term date is converted by CalendarUtils.dateFormat and parsed as dd-MM-yyyy
            // for the closure check on click.
            String strSaleTermDate = CalendarUtils.dateFormat(arrInvoices.get(position).saleOrderDate);
            compareSaleTermDate = formatter.returnDate(strSaleTermDate, "dd-MM-yyyy");
            Date systemDt = new Date();
            // The closure date is kept in Preferences as epoch milliseconds under CLOSURE_DATE.
            systemDt.setTime(preferences.getLongInPreference(Preferences.CLOSURE_DATE));
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(systemDt.getTime());
            // Moves the closure date to the last day of its month; getActualMaximum gives the
            // month's real length, so a closure on the 10th of a 30-day month becomes the 30th and
            // one in a 31-day month becomes the 31st.
            cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
            String closureDate = sdf.format(cal.getTime());
            // The month-end date is formatted as dd-MM-yyyy and parsed back with
            // formatter.LOCAL_DATE_FORMAT.
            compareClosureDate = formatter.returnDate(closureDate, formatter.LOCAL_DATE_FORMAT);
            // Mode 1 labels the row as a delivery challan and shows the challan code, challan date
            // and sale order amount; any other value labels it as an invoice and shows the invoice
            // code, date and amount.
            if (mFrom == 1) {

                holder.labelTermNo.setText(mContext.getResources().getString(R.string.TXT_CHALLAN_NO));
                holder.labelTermDate.setText(mContext.getResources().getString(R.string.text_deldate));
                holder.tvSalesTermNumber.setText(": " + arrInvoices.get(position).deliveryChallanCode);
                if (arrInvoices.get(position).deliveryChallanDate.contains(" ")) {
                    holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
                } else {
                    holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate);
                }
                holder.tvInvoiceAmount.setText(String.format("%.2f",
                        StringUtils.getDouble(arrInvoices.get(position).saleOrderAmount)));
            } else {
                holder.labelTermNo.setText(mContext.getResources().getString(R.string.text_invoiceno));
                holder.labelTermDate.setText(mContext.getResources().getString(R.string.text_invoicedate));
                holder.tvSalesTermNumber.setText(": " + arrInvoices.get(position).invoiceCode);
                if (arrInvoices.get(position).invoiceDate.contains(" ")) {
                    holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).invoiceDate.split(" ")[0]);
                } else {
                    holder.tvSalesTermDate.setText(" : " + arrInvoices.get(position).invoiceDate);
                }
                holder.tvInvoiceAmount.setText(String.format("%.2f",
                        StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)));
            }
            // An empty or missing balance clears the field. A balance of zero or less
            // shows "0.0", and a balance above the row's total is capped to it, so 1200 against an
            // invoice of 1000 shows "1000.00".
            if (arrInvoices.get(position).balanceAmount != null && !arrInvoices.get(position).balanceAmount.equalsIgnoreCase("")) {
                if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > 0) {
                    holder.tvBalanceAmount.setText(String.format("%.2f",
                            StringUtils.getDouble(arrInvoices.get(position).balanceAmount)));
                } else {
                    holder.tvBalanceAmount.setText("0.0");
                }
                if (mFrom == 1) {
                    if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > StringUtils.getDouble(arrInvoices.get(position).saleOrderAmount)) {
                        holder.tvBalanceAmount.setText(String.format("%.2f",
                                StringUtils.getDouble(arrInvoices.get(position).saleOrderAmount)));
                    }
                } else {
                    if (StringUtils.getDouble(arrInvoices.get(position).balanceAmount) > StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)) {
                        holder.tvBalanceAmount.setText(String.format("%.2f",
                                StringUtils.getDouble(arrInvoices.get(position).invoiceAmount)));
                    }
                }
            } else {
                holder.tvBalanceAmount.setText("");
            }
            holder.tvModelNumber.setText(arrInvoices.get(position).modelName);

            // Loads the model image from its URL with pre_loader shown meanwhile; the last
            // argument is 24 hours in milliseconds, 24 × 60 × 60 × 1000 = 86,400,000.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);

            // H+ and H are red, W yellow, C blue; any other level clears the color.
            if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("H+") || arrInvoices.get(position).leadLevel.equalsIgnoreCase("H")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
            } else if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("W")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
            } else if (arrInvoices.get(position).leadLevel.equalsIgnoreCase("C")) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
            } else {
                holder.llLead.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Keep this row's dates for its click handler
        final Date rowSaleTermDate = compareSaleTermDate;
        final Date rowClosureDate = compareClosureDate;

        // A new listener replaces the old one on each bind, and it reads arrInvoices at click
        // time, so after a search the position points into the filtered list.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isGreaterDate returns true for the row's sale term date against the closure
                // month end, an alert is shown and no screen opens.
                if (formatter.isGreaterDate(rowSaleTermDate, rowClosureDate)) {
                    ((BaseActivity) mContext).showCustomDialog(mContext,
                            mContext.getResources().getString(R.string.ALERT),
                            "Only records whose sale term is equal to or less than Closure Month are eligible for receipt creation.",
                            mContext.getResources().getString(R.string.OK), "", "");
                } else {
                    // The tapped LeadsDO goes under "object" and the mode under "from", so the
                    // receipts screen gets the same challan or invoice mode as this list.
                    Intent intent = new Intent(mContext, CollectionReceiptsActivity.class);
                    intent.putExtra("object", (Serializable) arrInvoices.get(position));
                    intent.putExtra("from", mFrom);
                    mContext.startActivity(intent);
                }
            }
        });

        holder.ivCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A null or empty mobile number shows the "Phone number not listed." alert instead
                // of opening the dialer.
                if (arrInvoices.get(position).mobileNumber != null && !arrInvoices.get(position).mobileNumber.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in but does not
                        // place the call; any exception while starting it is caught and dropped
                        // without notice.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                                .parse("tel:" + arrInvoices.get(position).mobileNumber));
                        mContext.startActivity(callIntent);
                    } catch (Exception e) {
                    }
                } else {
                    ((BaseActivity) mContext).showCustomDialog(mContext,
                            mContext.getResources().getString(R.string.ALERT),
                            "Phone number not listed.",
                            mContext.getResources().getString(R.string.OK), "", "");
                }
            }
        });

        return view;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {

        TextView tvSalesTermNumber;
        TextView tvSalesTermDate;
        TextView tvSalesmanName;
        TextView tvArea;
        TextView tvNumber, tvChassisNo;
        TextView tvInvoiceAmount;
        TextView tvBalanceAmount;
        TextView tvModelNumber, labelTermDate, labelTermNo;
        LinearLayout llLeadbg, llLead;
        RelativeLayout rlCall;
        ImageView ivModelImage;
        ImageView ivCall;


    }

    @Override
    public Filter getFilter() {

        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }

        return searchFilter;
    }

    /**
     * Searches bufferlist on the Filter's background thread and hands the result to publishResults
     * on the UI thread.
     */
    private class SearchFilter extends Filter {
        /**
         * A non-empty constraint keeps each entry whose customer name, village, chassis, model
         * name or, by mode, challan code (mFrom 1) or invoice code contains it, ignoring case;
         * typing "7" keeps every row whose model name contains a 7. A null or empty constraint
         * returns bufferlist itself.
         */
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                // Matches go into a fresh list, so a search never changes bufferlist.
                ArrayList<LeadsDO> tempList = new ArrayList<LeadsDO>();
                for (int i = 0; i < bufferlist.size(); i++) {

                    LeadsDO sDo = bufferlist.get(i);
                    if (sDo.customerName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            sDo.village.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            sDo.chassisAllotted.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            sDo.modelName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            (mFrom == 1 ? sDo.deliveryChallanCode.toLowerCase().contains(constraint.toString().toLowerCase()) :
                                    sDo.invoiceCode.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        tempList.add(sDo);
                    }
                }
                // Count size
                results.count = tempList.size();
                results.values = tempList;
            } else {
                results.count = bufferlist.size();
                results.values = bufferlist;

            }
            return results;
        }

        // Invoked in the UI thread to publish the filtering results in the user interface.
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results are applied only when the context is a CollectionsActivity; in any other
            // context a search leaves the shown list as it was. The activity gets the new row
            // count before the list is redrawn.
            if (mContext instanceof CollectionsActivity) {
                arrInvoices = (ArrayList<LeadsDO>) results.values;
                ((CollectionsActivity) mContext).onFilterChange(arrInvoices.size());
                notifyDataSetChanged();
            }
        }

    }

}
