/*
 * Binds a list of receipts to rows that show receipt number, date, amount, balance and payment
 * modes, and opens a receipt details screen when a row is tapped. Each constructor stores either a
 * LeadsDO or a ServiceInvoiceReceiptsDO as the owner of the receipts, plus the caller's from code
 * and, optionally, an isFM flag. The owner, from code and flag are only read when a row is
 * clicked, to pick the details screen and the extras sent to it. Payment mode names are looked up
 * through SalesManagerDA for every payment of a receipt each time its row is bound.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CollectionsReceiptDetailsActivity;
import com.velmera.swaraj.cdms.activities.FMCollectionsReceiptDetailsActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectionReceiptsAdapter extends android.widget.BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Reassigned on every getView call, either to a new holder for a freshly inflated row or to
     * the one tagged on the recycled row, and only read within that same call.
     */
    private ViewHolder holder;
    private ArrayList<ReceiptsDo> arrReceipts;
    private LeadsDO leadsDO;
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    private int mFrom;

    /**
     * When true, a click opens FMCollectionsReceiptDetailsActivity instead of
     * CollectionsReceiptDetailsActivity; it stays false unless one of the five-argument
     * constructors sets it.
     */
    boolean isFM=false;

    /**
     * Lead-owned receipts: serviceInvoiceReceiptsDO stays null, so a click sends leadsDO under the
     * "objleads" key.
     */
    public CollectionReceiptsAdapter(Context context, ArrayList<ReceiptsDo> arrReceipts, int from, LeadsDO leadsDO) {

        mContext = context;
        this.arrReceipts = arrReceipts;
        mFrom = from;
        this.leadsDO = leadsDO;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Service-invoice-owned receipts: leadsDO stays null, so a click takes the else branch and
     * sends this object under the "Servleads" key.
     */
    public CollectionReceiptsAdapter(Context context, ArrayList<ReceiptsDo> arrReceipts, int from, ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO) {

        mContext = context;
        this.arrReceipts = arrReceipts;
        mFrom = from;
        this.serviceInvoiceReceiptsDO = serviceInvoiceReceiptsDO;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CollectionReceiptsAdapter(Context context, ArrayList<ReceiptsDo> arrReceipts, int from, LeadsDO leadsDO,boolean isFM) {

        mContext = context;
        this.arrReceipts = arrReceipts;
        mFrom = from;
        this.leadsDO = leadsDO;
        this.isFM=isFM;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public CollectionReceiptsAdapter(Context context, ArrayList<ReceiptsDo> arrReceipts, int from,
                                     ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO,boolean isFM) {

        mContext = context;
        this.arrReceipts = arrReceipts;
        mFrom = from;
        this.serviceInvoiceReceiptsDO = serviceInvoiceReceiptsDO;
        this.isFM=isFM;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrReceipts.size();
    }

    @Override
    public Object getItem(int position) {
        return arrReceipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows can only be told apart by position.
        return 0;
    }

    @Override
    public View getView(final int pos, View convertView, ViewGroup parent) {
        // Child views are looked up only when no recycled row is passed in; a recycled row brings
        // its ViewHolder back through its tag.
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_collections_receipts,
                    parent, false);
            holder = new ViewHolder();
            holder.tvReceiptNumber = (TextView) view
                    .findViewById(R.id.tvReceiptNumber);
            holder.tvReceiptDate = (TextView) view
                    .findViewById(R.id.tvReceiptDate);
            holder.tvReceiptAmount = (TextView) view
                    .findViewById(R.id.tvReceiptAmount);
            holder.tvBalPayableAmount = (TextView) view
                    .findViewById(R.id.tvBalPayableAmount);
            holder.tvModeofPayment = (TextView) view
                    .findViewById(R.id.tvModeofPayment);
            holder.llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Any exception while binding is printed and swallowed, so text views set before the
        // failure keep their new values and later ones keep what the recycled row showed; the
        // click listener below is attached either way.
        try {
            holder.tvReceiptNumber.setText(arrReceipts.get(pos).ReceiptNo);
            holder.tvReceiptDate.setText(arrReceipts.get(pos).ReceiptDate);
            // Amounts pass through StringUtils.getDouble and print with two decimals, so a value
            // read as 1500 shows "1500.00".
            holder.tvReceiptAmount.setText(String.format("%.2f",
                    StringUtils.getDouble(arrReceipts.get(pos).ReceiptAmount)));
            holder.tvBalPayableAmount.setText(String.format("%.2f",
                    StringUtils.getDouble(arrReceipts.get(pos).BalanceAmount)));
            // Comma-separated list of payment mode names
            String mMode = "";
            for (int i = 0; i < arrReceipts.get(pos).arrPaymentsDOs.size(); i++) {
                // Null or empty names are skipped; until a name has been collected, names are
                // appended with no separator, and after that the rest are joined with ", ". Modes
                // Cash and Cheque give "Cash, Cheque".
                if (mMode.equalsIgnoreCase("")) {
                    String firstPayment = SalesManagerDA
                            .getName(
                                    arrReceipts.get(pos).arrPaymentsDOs
                                            .get(i).PaymentTypeId,
                                    "tbl_paymentmodes");
                    if (firstPayment != null) {
                        mMode = mMode + firstPayment;
                    }
                } else {
                    String payment = SalesManagerDA
                            .getName(
                                    arrReceipts.get(pos).arrPaymentsDOs
                                            .get(i).PaymentTypeId,
                                    "tbl_paymentmodes");
                    if (payment != null && !payment.equalsIgnoreCase("")) {
                        mMode = mMode + ", " + payment;
                    }
                }
            }
            holder.tvModeofPayment.setText(mMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new listener replaces the old one on each bind, so a recycled row opens the receipt at
        // its current pos, not the one it was first inflated for.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent;

                if(isFM){
                    intent = new Intent(mContext,FMCollectionsReceiptDetailsActivity.class);
                }else {
                    intent = new Intent(mContext, CollectionsReceiptDetailsActivity.class);
                }
                // The owner decides the extras key: a non-null lead goes under "objleads",
                // otherwise the service invoice object goes under "Servleads"; both paths also
                // send the tapped receipt as "objrecep" and mFrom as "from".
                if(leadsDO!=null){
                    intent.putExtra("objleads",leadsDO);
                    intent.putExtra("objrecep",(Serializable) arrReceipts.get(pos));
                    intent.putExtra("from", mFrom);
                    mContext.startActivity(intent);
                }else {
                    intent.putExtra("Servleads",serviceInvoiceReceiptsDO);
                    intent.putExtra("objrecep",(Serializable) arrReceipts.get(pos));
                    intent.putExtra("from", mFrom);
                    mContext.startActivity(intent);
                }

            }
        });

        return view;
    }

    /**
     * Holds a row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {

        TextView tvReceiptNumber;
        TextView tvReceiptDate;
        TextView tvReceiptAmount;
        TextView tvBalPayableAmount;
        TextView tvModeofPayment;
        LinearLayout llLeadbg;

    }

}
