/*
 * Binds stock-transfer records into list rows showing number, receiving party name, code,
 * location, GSTIN, date, rounded amount, quantity and type. The flag given at construction stays
 * fixed for the adapter's life and changes behaviour in two places. "STB" hides the GSTIN row and
 * makes a print tap send TransferId, while any other flag sends InvoiceId, both to the
 * PrintClickListner. Rows are reused through a ViewHolder kept in the view tag. The call icon
 * dials ToMobile or shows an alert, and tapping a row opens SparesStockTransferDetailsActivity
 * with the record and flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SparesStockTransferDetailsActivity;
import com.velmera.swaraj.cdms.listners.PrintClickListner;
import com.velmera.swaraj.cdms.objects.StoreStockTransferDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreStockTransferAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList<StoreStockTransferDo> arrSpareSales;
    private Context mContext;

    private ViewHolder holder;
    private PrintClickListner printClickListner;
    /**
     * Must be non-null, since getView and the print handler call equalsIgnoreCase on it.
     */
    private String flag = "";

    /**
     * The listener is only called when the print area is tapped, and it must be non-null by then.
     */
    public StoreStockTransferAdapter(Context context, ArrayList<StoreStockTransferDo> arrSpareSales, String flag, PrintClickListner printClickListner) {
        this.arrSpareSales = arrSpareSales;
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.flag = flag;
        this.printClickListner = printClickListner;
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_store_stocktransfer, viewGroup, false);
            holder = new ViewHolder();
            holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
            holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
            holder.tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);

            holder.tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
            holder.tvSalesManLocation = (TextView) view.findViewById(R.id.tvSalesManLocation);
            holder.tvInvoiceType = (TextView) view.findViewById(R.id.tvInvoiceType);
            holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
            holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
            holder.tvtotalqty = (TextView) view.findViewById(R.id.tvtotalqty);
            holder.tvGstinNo = (TextView) view.findViewById(R.id.tvGstinNo);
            holder.tvDelearCode = (TextView) view.findViewById(R.id.tvDelearCode);
            holder.llGSTINNumber = (LinearLayout) view.findViewById(R.id.llGSTINNumber);
            holder.llPrint = (LinearLayout) view.findViewById(R.id.llPrint);
            // Hidden once, when the row is inflated. Because the flag never changes within one
            // adapter, every recycled row already has the right visibility.
            if (flag.equalsIgnoreCase("STB")) {
                holder.llGSTINNumber.setVisibility(View.GONE);
            }
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A field that throws while binding, such as a null record, is printed and the partly
        // bound row is still returned.
        try {
            holder.tvInvoiceNumber.setText(arrSpareSales.get(position).InvoiceNo);
            holder.tvCustomerName.setText(arrSpareSales.get(position).ToName);
            holder.tvSalesManLocation.setText(arrSpareSales.get(position).ToLocation);
            holder.tvInvoiceDate.setText(arrSpareSales.get(position).InvoiceDate);
            // InvoiceAmount is parsed to a double and rounded to zero decimal places for display.
            holder.tvAmount.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(arrSpareSales.get(position).InvoiceAmount), 0));
            holder.tvtotalqty.setText("" + arrSpareSales.get(position).InvoiceQty);
            holder.tvInvoiceType.setText(arrSpareSales.get(position).InvoiceType);
            holder.tvGstinNo.setText(arrSpareSales.get(position).GSTINNo);
            holder.tvDelearCode.setText(arrSpareSales.get(position).ToCode);

            // A null or empty ToMobile shows an alert through the host, which must be a
            // BaseActivity; otherwise the dialer opens with the number filled in.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (arrSpareSales.get(position).ToMobile != null
                            && !arrSpareSales.get(position).ToMobile.equalsIgnoreCase("")) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri
                                    .parse("tel:" + arrSpareSales.get(position).ToMobile));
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

            // Printing is delegated to the listener. The flag goes along with the id so the
            // receiver can tell whether it got a TransferId ("STB") or an InvoiceId.
            holder.llPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag.equalsIgnoreCase("STB")) {
                        printClickListner.takePrint(arrSpareSales.get(position).TransferId, flag);
                    } else {
                        printClickListner.takePrint(arrSpareSales.get(position).InvoiceId, flag);
                    }
                }
            });

            // Every row opens the details screen, unlike pending-only handling elsewhere. The
            // record goes under "object" and the flag under "flag".
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent cart = new Intent(mContext, SparesStockTransferDetailsActivity.class);
                    // The cast runs when the row is tapped, outside the surrounding try, so
                    // StoreStockTransferDo must implement Serializable.
                    cart.putExtra("object", (Serializable) arrSpareSales.get(position));
                    cart.putExtra("flag", flag);
                    mContext.startActivity(cart);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Caches the row's child views, including the GSTIN and print containers, so lookups happen
     * once per inflated row.
     */
    public static class ViewHolder {
        ImageView ivPrint;
        ImageView ivCall;
        TextView tvInvoiceNumber;
        TextView tvCustomerName;
        TextView tvSalesManLocation;
        TextView tvInvoiceType;
        TextView tvInvoiceDate;
        TextView tvAmount;
        TextView tvtotalqty;
        TextView tvGstinNo;
        TextView tvDelearCode;
        LinearLayout llGSTINNumber;
        LinearLayout llPrint;
    }
}
