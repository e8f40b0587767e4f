/*
 * Binds a list of spare-parts sales invoices into list rows. Each row shows the invoice number,
 * party, location, date, rounded amount, quantity, looked-up type and category names, and a
 * pending or generated status. getView reuses rows through a ViewHolder kept in the view tag, then
 * fills every field from the SparesDo at that position, with name lookups going through
 * SalesManagerDA.getName and a table name. The call icon opens the dialer, or shows an alert
 * through the hosting BaseActivity when no number is set. Tapping a pending row opens
 * Cart_InvoiceActivity in edit mode with that record.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.Cart_InvoiceActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreSpareSalesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<SparesDo> arrSpareSales;
    private Context mContext;

    /**
     * Holder of the row currently being bound; it is reassigned on every getView call rather than
     * kept per row.
     */
    private ViewHolder holder;

    /**
     * Keeps the caller's list reference as given, so getCount and getView always read that same
     * list object.
     */
    public StoreSpareSalesAdapter(Context context, ArrayList<SparesDo> arrSpareSales) {
        this.arrSpareSales = arrSpareSales;
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSpareSales.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSpareSales.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Child views are looked up only when a new row is inflated; recycled rows take the holder
        // back from their tag.
        if (view == null) {
            // Passing the parent with attachToRoot false lets the row get the parent's layout
            // params while the ListView does the attaching.
            view = inflater.inflate(R.layout.listitem_saved, viewGroup, false);
            holder = new ViewHolder();
            holder.ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
            holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
            holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
            holder.tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);

            holder.tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
            holder.tvSalesManLocation = (TextView) view.findViewById(R.id.tvSalesManLocation);
            holder.tvInvoiceType = (TextView) view.findViewById(R.id.tvInvoiceType);
            holder.tvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
            holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
            holder.tvSaleType = (TextView) view.findViewById(R.id.tvSaleType);
            holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
            holder.tvtotalqty = (TextView) view.findViewById(R.id.tvtotalqty);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception while binding, such as a null InvoiceCategoryCode or IsPerforma, is
        // printed and the row is returned only partly filled.
        try {
            holder.tvInvoiceNumber.setText(arrSpareSales.get(position).InvoiceNo);
            // The category code picks the party. "SD" shows the receiving dealer, "W" shows the
            // customer with a village and district location, and any other code blanks both so a
            // recycled row does not keep an old party.
            if (arrSpareSales.get(position).InvoiceCategoryCode.equalsIgnoreCase("SD")) {
                holder.tvCustomerName.setText(arrSpareSales.get(position).ToDealerName);
                holder.tvSalesManLocation.setText(arrSpareSales.get(position).ToDealerLocation);
            } else if (arrSpareSales.get(position).InvoiceCategoryCode.equalsIgnoreCase("W")) {
                holder.tvCustomerName.setText(arrSpareSales.get(position).Customername);
                // Village and district names are joined by a comma, for example village "A" and
                // district "B" give "A,B".
                holder.tvSalesManLocation.setText(SalesManagerDA.getName(arrSpareSales.get(position).VillageId, "tbl_villages") + ","
                        + SalesManagerDA.getName(arrSpareSales.get(position).DistrictId, "tbl_districts"));
            } else {
                holder.tvCustomerName.setText("");
                holder.tvSalesManLocation.setText("");
            }
            holder.tvInvoiceDate.setText(arrSpareSales.get(position).InvoiceDate);
            holder.tvAmount.setText("" + arrSpareSales.get(position).GrandTotal);
            // GrandTotalString is parsed to a double and rounded to zero decimal places by
            // StringUtils. This value replaces the text set on the line above.
            holder.tvAmount.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(arrSpareSales.get(position).GrandTotalString), 0));
            holder.tvtotalqty.setText("" + arrSpareSales.get(position).TotalQty);
            holder.tvCustomerType.setText(arrSpareSales.get(position).CustomerTypeName);
            holder.tvInvoiceType.setText("" + SalesManagerDA.getName(arrSpareSales.get(position).InvoiceTypeId, "tbl_sparesinvoice_types"));
            holder.tvSaleType.setText("" + SalesManagerDA.getName(arrSpareSales.get(position).InvoiceCategoryId, "tbl_invoice_category"));
            // IsPerforma "Y" marks a pending invoice, shown in red with the not-confirmed icon and
            // the print icon hidden. Both branches set the text, colour, icon and print
            // visibility, so a recycled row never keeps the previous status.
            if (arrSpareSales.get(position).IsPerforma.equalsIgnoreCase("Y")) {
                holder.tvStatus.setText("Pending");
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.tab_red));
                holder.ivStatus.setImageResource(R.mipmap.ic_not_comfirmed);
                holder.ivPrint.setVisibility(View.GONE);
            } else {
                holder.tvStatus.setText("Generated");
                holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                holder.ivStatus.setImageResource(R.mipmap.confirmed);
                // recycled rows may still have the print icon hidden from a pending invoice
                holder.ivPrint.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on each bind, so it always reads the record at the position
            // captured here.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A null or empty number shows an alert instead of dialing. The cast means the
                    // adapter's context must be a BaseActivity.
                    if (arrSpareSales.get(position).MobileNum != null
                            && !arrSpareSales.get(position).MobileNum.equalsIgnoreCase("")) {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is involved.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + arrSpareSales.get(position).MobileNum));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.",
                                "", mContext.getResources().getString(R.string.OK), "");
                    }
                }
            });
            // Only pending rows react to a tap. The record, an "edit" marker and the category code
            // are passed as extras.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrSpareSales.get(position).IsPerforma.equalsIgnoreCase("Y")) {
                        Intent cart = new Intent(mContext, Cart_InvoiceActivity.class);
                        // The cast is checked at tap time, outside the surrounding try, so
                        // SparesDo must implement Serializable.
                        cart.putExtra("sparesobject", (Serializable) arrSpareSales.get(position));
                        cart.putExtra("edit", "edit");
                        cart.putExtra("InCat", arrSpareSales.get(position).InvoiceCategoryCode);
                        mContext.startActivity(cart);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row.
     */
    public static class ViewHolder {
        ImageView ivStatus;
        ImageView ivPrint;
        ImageView ivCall;
        TextView tvInvoiceNumber;
        TextView tvCustomerName;
        TextView tvSalesManLocation;
        TextView tvInvoiceType;
        TextView tvCustomerType;
        TextView tvInvoiceDate;
        TextView tvSaleType;
        TextView tvAmount;
        TextView tvStatus;
        TextView tvtotalqty;
    }
}
