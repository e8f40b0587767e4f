/*
 * Binds a list of receipts to rows of the listitem_collections_receipts layout. getView inflates a
 * row only when no recycled view is given, caches its widgets in a ViewHolder stored as the view's
 * tag, and then fills the receipt number, date, two amounts and a payment-mode line. Payment-mode
 * names come from SalesManagerDA lookups, one per payment, each time a row is bound. The
 * constructor stores the caller's list by reference, so the caller's changes appear after
 * notifyDataSetChanged.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;

public class SparesReceiptAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private SparesDo sparesDo;
    private ArrayList<ReceiptsDo> arrReceipts;
    /**
     * Set on every getView call and read only within that call; it points at the holder of the row
     * being bound.
     */
    private ViewHolder holder;

    public SparesReceiptAdapter(Context mContext, ArrayList<ReceiptsDo> arrReceipts, SparesDo sparesDo) {
        this.mContext = mContext;
        this.arrReceipts = arrReceipts;
        this.sparesDo = sparesDo;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrReceipts.size();
    }

    @Override
    public Object getItem(int i){
        return arrReceipts.get(i);

    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell receipts apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // A null view means no recycled row is available; otherwise the tag set below already
        // holds the cached widgets.
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_collections_receipts, viewGroup, false);
            holder = new ViewHolder();
            holder.tvReceiptNumber= (TextView) view.findViewById(R.id.tvReceiptNumber);
            holder.tvReceiptDate= (TextView) view.findViewById(R.id.tvReceiptDate);
            holder.tvReceiptAmount= (TextView) view.findViewById(R.id.tvReceiptAmount);
            holder.tvBalPayableAmount= (TextView) view.findViewById(R.id.tvBalPayableAmount);
            holder.tvModeofPayment= (TextView) view.findViewById(R.id.tvModeofPayment);
            holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Any exception here is printed and swallowed, so the fields not yet set keep the values
        // of the receipt the recycled row last showed.
        try {
            holder.tvReceiptNumber.setText(arrReceipts.get(position).ReceiptNo);
            holder.tvReceiptDate.setText(arrReceipts.get(position).ReceiptDate);
            // Amounts show two decimals in the default locale; a parsed value of 1234.5 shows as
            // 1234.50.
            holder.tvReceiptAmount.setText(String.format("%.2f", StringUtils.getDouble(arrReceipts.get(position).ReceiptAmount)));
            holder.tvBalPayableAmount.setText(String.format("%.2f",StringUtils.getDouble(arrReceipts.get(position).BalanceAmount)));

            // Comma-separated list of payment mode names for this receipt
            String paymentType="";
            // While paymentType is still empty, the looked-up name is appended unless null. After
            // that, null or empty names are skipped. If the first name is empty, the next payment
            // takes the first branch again. Cash then Cheque gives "Cash, Cheque", and no payments
            // gives a blank field.
            for (int i = 0; i < arrReceipts.get(position).arrPaymentsDOs.size(); i++) {
                if (paymentType.equalsIgnoreCase("")) {
                    // One database lookup against tbl_paymentmodes for each payment, repeated
                    // every time this row is bound.
                    String firstName = SalesManagerDA.getName(arrReceipts.get(position).arrPaymentsDOs.get(i).PaymentTypeId, "tbl_paymentmodes");
                    if (firstName != null) paymentType += firstName;
                } else {
                    String paymetName = SalesManagerDA.getName(arrReceipts.get(position).arrPaymentsDOs.get(i).PaymentTypeId, "tbl_paymentmodes");
                    if (paymetName != null && !paymetName.equalsIgnoreCase("")) {
                        paymentType += "," + " " + paymetName;
                    }
                }
            }
            // A receipt with no payments sets an empty string, which also clears text left over
            // from a recycled row.
            holder.tvModeofPayment.setText(paymentType);


        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    public static class ViewHolder {
        LinearLayout llLeadbg;
        TextView tvReceiptNumber,tvReceiptDate,tvReceiptAmount,tvBalPayableAmount,tvModeofPayment;
    }
}
