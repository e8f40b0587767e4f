/*
 * Supplies list rows from a list of IssuesDo, one row per element in list order, each showing
 * invoice date, number, type and quantity in listitem_issues. Child views are looked up once per
 * inflated row and cached in a ViewHolder stored as the view's tag, so recycled rows skip the
 * lookups.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.IssuesDo;

import java.util.ArrayList;

public class QuickStockIssues extends BaseAdapter {

    private ArrayList<IssuesDo> arrSparesDoDO;

    private Context mContext;

    /**
     * Points at the holder of the row bound last. getView reassigns it on each call, so it carries
     * nothing from one row to the next.
     */
    private ViewHolder holder;

    private LayoutInflater inflater;

    public QuickStockIssues(Context mContext, ArrayList<IssuesDo> arrSparesDoDO) {

        this.arrSparesDoDO = arrSparesDoDO;

        this.mContext = mContext;

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrSparesDoDO.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSparesDoDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null convertView means there is no row to recycle, so a new one is inflated and tagged
        // with its holder.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.listitem_issues, parent, false);

            holder = new ViewHolder();
            holder.tvIssueDate = (TextView) convertView
                    .findViewById(R.id.tvIssueDate);
            holder.tvInvoiceNumber = (TextView) convertView
                    .findViewById(R.id.tvInvoiceNumber);
            holder.tvCustomerType = (TextView) convertView
                    .findViewById(R.id.tvCustomerType);
            holder.tvIssueQty = (TextView) convertView
                    .findViewById(R.id.tvIssueQty);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // An exception at any step is caught and ignored, and any fields after it are left unset
        // for this row.
        try {
            holder.tvIssueDate.setText(arrSparesDoDO.get(position).InvoiceDate);
            holder.tvInvoiceNumber.setText(arrSparesDoDO.get(position).InvoiceNo);
            holder.tvCustomerType.setText(arrSparesDoDO.get(position).InvoiceType);
            holder.tvIssueQty.setText(arrSparesDoDO.get(position).InvoiceQty);
        } catch (Exception e) {

        }
        return convertView;
    }

    /**
     * Static, so it holds no reference to the adapter.
     */
    public static class ViewHolder {
        TextView tvIssueDate, tvInvoiceNumber, tvCustomerType, tvIssueQty;
    }
}
