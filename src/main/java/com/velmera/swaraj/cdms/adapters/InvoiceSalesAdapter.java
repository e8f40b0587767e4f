/*
 * Binds lead or invoice records to rows in one of two modes, set by the from string. In "Pending"
 * mode, a row shows its delivery date and the lead area opens invoice generation with flag
 * "salesterm". In any other mode, a row shows the invoice number, the invoice type and both dates.
 * Tapping a row opens the invoice view, except for proforma rows, whose tap does nothing and which
 * show the edit area instead. Click handlers look up the record by position when tapped. All
 * binding runs inside one try block, so a failure leaves the rest of that row unbound.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

public class InvoiceSalesAdapter extends android.widget.BaseAdapter {
    private ArrayList<LeadsDO> arrInvoices;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Must be non-null; it is compared case-insensitively with "Pending".
     */
    private String mFrom;

    public InvoiceSalesAdapter(Context context, ArrayList<LeadsDO> arrInvoices, String from) {
        this.arrInvoices = arrInvoices;
        this.mContext = context;
        this.mFrom = from;
        this.inflater = (LayoutInflater) context.getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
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

    public static class ViewHolder {
        TextView tvSalesmanName, tvArea, tvDeliveryDate, tvInvoiceDate, tvDeliveryDate1, tvInvoiceType, tvNA, tvInvoice, tvAadhaarNumber;
        ImageView ivModelImage, ivInvoiceEdit;
        LinearLayout llLeadbg, llInvoice, llDeliveryDate, llDelInvDates, llInvoiceDate;
        RelativeLayout rlEdit;
    }

    private ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_invoice_sales, parent, false);
            holder = new ViewHolder();
            holder.tvNA = (TextView) convertView.findViewById(R.id.tvNA);
            holder.tvInvoice = (TextView) convertView.findViewById(R.id.tvInvoice);
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvLeadLocation);
            holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
            holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
            holder.tvDeliveryDate1 = (TextView) convertView.findViewById(R.id.tvDeliveryDate1);
            holder.tvInvoiceType = (TextView) convertView.findViewById(R.id.tvInvoiceType);
            holder.tvAadhaarNumber = (TextView) convertView.findViewById(R.id.tvAadhaarNumber);
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            holder.llInvoice = (LinearLayout) convertView.findViewById(R.id.llInvoice);
            holder.llDeliveryDate = (LinearLayout) convertView.findViewById(R.id.llDeliveryDate);
            holder.llInvoiceDate = (LinearLayout) convertView.findViewById(R.id.llInvoiceDate);
            holder.llDelInvDates = (LinearLayout) convertView.findViewById(R.id.llDelInvDates);
            holder.llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);
            holder.ivInvoiceEdit = (ImageView) convertView.findViewById(R.id.ivInvoiceEdit);
            holder.rlEdit = (RelativeLayout) convertView.findViewById(R.id.rlEdit);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Hidden first so a reused row does not keep the edit area from an earlier proforma
            // record.
            holder.rlEdit.setVisibility(View.GONE);
            if (mFrom.equalsIgnoreCase("Pending")) {
                holder.llInvoice.setVisibility(View.GONE);
                holder.rlEdit.setVisibility(View.GONE);
                holder.tvInvoiceType.setVisibility(View.GONE);
                holder.llDelInvDates.setVisibility(View.GONE);
                holder.llDeliveryDate.setVisibility(View.VISIBLE);
                // Only Pending mode installs this listener, which opens generation with the
                // "salesterm" flag.
                holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
                        intent.putExtra("flag", "salesterm");
                        intent.putExtra("npccId", arrInvoices.get(position).propId);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                holder.llInvoice.setVisibility(View.VISIBLE);
                holder.rlEdit.setVisibility(View.VISIBLE);
                holder.tvInvoiceType.setVisibility(View.VISIBLE);
                holder.llDelInvDates.setVisibility(View.VISIBLE);
                holder.llDeliveryDate.setVisibility(View.GONE);
            }

            // The edit icon opens the same generation screen, but with the "salestermgen" flag.
            holder.ivInvoiceEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, InvoiceGenerationActivity.class);
                    intent.putExtra("flag", "salestermgen");
                    intent.putExtra("npccId", arrInvoices.get(position).propId);
                    mContext.startActivity(intent);
                }
            });

            // Names are shown upper-cased. An empty or null name shows "N/A".
            if (arrInvoices.get(position).customerName != null && !arrInvoices.get(position).customerName.equalsIgnoreCase(""))
                holder.tvSalesmanName.setText(arrInvoices.get(position).customerName.toUpperCase());
            else
                holder.tvSalesmanName.setText("N/A");

            // Village and city must be non-null, or the exception skips the rest of the row. For
            // example, village "X" with city "" shows "X, N/A", while an empty village shows
            // "N/A,N/A" even when a city is set.
            if (!arrInvoices.get(position).village.equalsIgnoreCase("") && !arrInvoices.get(position).city.equalsIgnoreCase(""))
                holder.tvArea.setText(arrInvoices.get(position).village + ", " + arrInvoices.get(position).city);
            else if (!arrInvoices.get(position).village.equalsIgnoreCase(""))
                holder.tvArea.setText(arrInvoices.get(position).village + ", " + "N/A");
            else
                holder.tvArea.setText("N/A" + "," + "N/A");

            // Only the text before the first space is kept, so "d t" shows " : d".
            if (arrInvoices.get(position).deliveryChallanDate != null && arrInvoices.get(position).deliveryChallanDate.contains(" "))
                holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
            else
                holder.tvDeliveryDate.setText(" : " + arrInvoices.get(position).deliveryChallanDate);

            holder.tvNA.setText(arrInvoices.get(position).propCode);

            // Trimmed the same way, without the " : " prefix.
            if (arrInvoices.get(position).invoiceDate != null && arrInvoices.get(position).invoiceDate.contains(" "))
                holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate.split(" ")[0]);
            else
                holder.tvInvoiceDate.setText(arrInvoices.get(position).invoiceDate);

            // The same delivery date again, for the invoice-mode layout.
            if (arrInvoices.get(position).deliveryChallanDate != null && arrInvoices.get(position).deliveryChallanDate.contains(" "))
                holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate.split(" ")[0]);
            else
                holder.tvDeliveryDate1.setText(arrInvoices.get(position).deliveryChallanDate);

            holder.tvInvoice.setText(" : " + arrInvoices.get(position).invoiceCode);

            if (arrInvoices.get(position).aadharNumber != null && !arrInvoices.get(position).aadharNumber.equalsIgnoreCase(""))
                holder.tvAadhaarNumber.setText(" " + arrInvoices.get(position).aadharNumber);
            else
                holder.tvAadhaarNumber.setText(" N/A");
            holder.tvInvoiceType.setText("Invoice");
            // This overrides the visibility set earlier in either mode. The edit area ends visible
            // only when the proforma check below reopens it.
            holder.rlEdit.setVisibility(View.GONE);
            // The default row tap opens the invoice view for this record's propId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, InvoiceViewActivity.class);
                    intent.putExtra("npccId", arrInvoices.get(position).propId);
                    mContext.startActivity(intent);
                }
            });
            // A null isPerforma counts as not proforma. Proforma rows show the edit area and relabel the type.
            if ("Y".equalsIgnoreCase(arrInvoices.get(position).isPerforma)) {
                holder.rlEdit.setVisibility(View.VISIBLE);
                holder.tvInvoiceType.setText("Proforma Invoice");
                // Proforma invoices are not opened on row click
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // Same one-day cache period as elsewhere, but always with the standard placeholder.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrInvoices.get(position).modelImage,
                    R.mipmap.pre_loader, 1000 * 60 * 60 * 24);
        } catch (Exception e) {
            // The exception is only logged, and the partly bound row is still returned.
            e.printStackTrace();
        }
        return convertView;
    }
}
