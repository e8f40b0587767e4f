/*
 * Shows the spare-part rows of a service invoice in a RecyclerView. Each line's tax-inclusive
 * total after discount is computed from the SparesDo fields, and the bill type name is resolved
 * through ServiceManagerDA. Taps on the row and on the bill type label both go to the
 * SpareEditItemListener with the holder's current position, and the boolean tells which of the two
 * was tapped.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.SpareEditItemListener;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;
import java.util.Locale;

public class ServiceInvoicePartsAdapter extends RecyclerView.Adapter<ServiceInvoicePartsAdapter.viewHolder> {

    private List<?> items;
    private Context ctx;
    private Utilities utils;
    private SpareEditItemListener editItemListener;

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_invoice_spares_row, parent, false);
        utils = Utilities.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        if (items.get(position) instanceof SparesDo) {
            SparesDo sd = (SparesDo) items.get(position);
            holder.txtPartNo.setText(sd.Name);
            // unit rate without tax, derived from the tax-inclusive MRP
            double msrp = StringUtils.getDouble(sd.MRP);
            // Example: an MRP of 118 with a TaxPercent of 18 gives 11800 / 118 = 100 per unit.
            double unitRate = (msrp * 100) / (StringUtils.getDouble(sd.TaxPercent) + 100);

            double totalAmount = unitRate * sd.QTY;
            double lDiscAmount = 0;
            // Mode N treats DiscountPercentage as a percent of the pre-tax line total. Mode Y
            // takes DiscountAmount as a flat sum unless it is blank, 0 or 0.00. Any other mode
            // gives no discount.
            if (sd.DiscountMode.equalsIgnoreCase("N")) {
                lDiscAmount = (totalAmount * (StringUtils.getDouble(sd.DiscountPercentage) / 100));
            } else if (sd.DiscountMode.equalsIgnoreCase("Y")) {
                if (!sd.DiscountAmount.equalsIgnoreCase("") && !sd.DiscountAmount.equalsIgnoreCase("0") && !sd.DiscountAmount.equalsIgnoreCase("0.00"))
                    lDiscAmount = StringUtils.getDouble(sd.DiscountAmount);
                else
                    lDiscAmount = 0;
            } else {
                lDiscAmount = 0;
            }
            // The discount comes off before tax is added back. With a unit rate of 100, QTY 2 and
            // a 10 percent mode N discount: 200 - 20 = 180, then 180 plus 18% shows 212.40; a mode
            // Y amount of 15 instead gives 185, which shows 218.30.
            totalAmount -= lDiscAmount;

            totalAmount=totalAmount+(totalAmount*(StringUtils.getDouble(sd.TaxPercent)/100));
            holder.txtPrice.setText(String.format(Locale.US, "%.2f", totalAmount));
            holder.txtQty.setText(String.valueOf(sd.QTY));
            holder.txtBillType.setText(sd.BillTypeName);
            // Either this label or the looked-up name always replaces the BillTypeName text set
            // just above.
            String lBillName = "Select";

            if (sd.BillTypeId != 0)
                lBillName = new ServiceManagerDA().getColName("Name", sd.BillTypeId, "tbl_billtypes");

            holder.txtBillType.setText(lBillName);
        }

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // true for a tap on the whole row, false for a tap on the bill type label.
                editItemListener.SpareItemSelected(holder.getAdapterPosition(),true);
            }
        });
        holder.txtBillType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editItemListener.SpareItemSelected(holder.getAdapterPosition(),false);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtPartNo, txtPrice, txtQty,txtBillType;
        LinearLayout row;

        public viewHolder(View view) {
            super(view);
            txtPartNo= view.findViewById(R.id.txtPartNo);
            txtPrice = view.findViewById(R.id.txtPrice);
            txtQty= view.findViewById(R.id.txtQty);
            txtBillType = view.findViewById(R.id.txtBillType);
            row=view.findViewById(R.id.row);
        }
    }

    public ServiceInvoicePartsAdapter(List<?> items,SpareEditItemListener editItemListener) {
        this.items = items;
        this.editItemListener = editItemListener;
    }
}
