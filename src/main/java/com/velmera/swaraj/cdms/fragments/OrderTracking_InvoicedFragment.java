/*
 * Shows a list of invoices handed in through the fragment arguments and opens a detail screen when
 * a row is tapped. Each row shows the invoice number, its dates, the transporter, an item count
 * and a quantity. onCreateView reads the list once, then either attaches the inner adapter or
 * hides the list and shows a no-data message. The adapter reads rows through its own reference,
 * while the tap handler reads the fragment's field; both point to the same list.
 */
package com.velmera.swaraj.cdms.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.TrackOrdersDeatilsActivity;
import com.velmera.swaraj.cdms.objects.InvoiceDo;

import java.util.ArrayList;

public class OrderTracking_InvoicedFragment extends Fragment {

    private ListView lvSalesTerm;
    /**
     * Starts empty but is replaced in onCreateView by whatever the arguments hold, which may be
     * null; the row tap handler indexes into it.
     */
    public ArrayList<InvoiceDo> arrConfirmed = new ArrayList<>();
    private TrackingAdapter trackingAdapter;
    private TextView tvNodata;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salesterm, container, false);

        lvSalesTerm = (ListView) view.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        // Expects the arguments bundle to carry a serialized ArrayList of InvoiceDo under the key
        // "List"; a missing key gives null, which takes the no-data branch.
        arrConfirmed = (ArrayList<InvoiceDo>) getArguments().getSerializable("List");
        if (null != arrConfirmed && arrConfirmed.size() > 0) {
            lvSalesTerm.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            trackingAdapter = new TrackingAdapter(getActivity(),arrConfirmed);
            lvSalesTerm.setAdapter(trackingAdapter);
        } else {
            lvSalesTerm.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getActivity().getResources().getString(R.string.text_no_data_under));
        }
        return view;
    }
    class TrackingAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Holds only the holder of the row bound in the latest getView call, and is reassigned on
         * every call before it is used.
         */
        private ViewHolder holder;
        private ArrayList<InvoiceDo> arrSparesDos;
        public TrackingAdapter(Context context, ArrayList<InvoiceDo> arrSparesDos) {
            this.arrSparesDos = arrSparesDos;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public class ViewHolder {
            TextView tvInvoice, tvDeliveryDate, tvDispathedDate, tvTransporter, tvItems, tvQty;
        }
        @Override
        public int getCount() {
            return arrSparesDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesDos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The six text views are looked up only for a freshly inflated row; a recycled row
            // gets its holder back from the tag set here.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.listitem_tracking_invoice, parent, false);
                holder = new ViewHolder();
                holder.tvInvoice = (TextView) convertView.findViewById(R.id.tvInvoice);
                holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
                holder.tvDispathedDate = (TextView) convertView.findViewById(R.id.tvDispathedDate);
                holder.tvTransporter = (TextView) convertView.findViewById(R.id.tvTransporter);
                holder.tvItems = (TextView) convertView.findViewById(R.id.tvItems);
                holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // If reading any field throws, for example when an invoice's own item list is null,
            // the texts set before the failure keep their values and the item and quantity cells
            // are blanked.
            try {
                holder.tvInvoice.setText(arrSparesDos.get(position).InvoiceNo);
                holder.tvDeliveryDate.setText(arrSparesDos.get(position).InvoiceDate);
                holder.tvDispathedDate.setText(arrSparesDos.get(position).DispatchDate);
                holder.tvTransporter.setText(arrSparesDos.get(position).Transporter);
                // Prefixing an empty string turns the number into text; an int passed straight to
                // setText would be read as a string resource id. The item count is the size of
                // this invoice's own list.
                holder.tvItems.setText(""+arrSparesDos.get(position).arrSparesDos.size());
                holder.tvQty.setText(""+arrSparesDos.get(position).Qty);
            }catch (Exception e)
            {
                e.printStackTrace();
                holder.tvItems.setText("");
                holder.tvQty.setText("");
            }
            // Reattached on every bind so a recycled row opens the invoice at its current
            // position, passed under "InvoiceDO" with a fixed title.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent toDetails = new Intent(getActivity(), TrackOrdersDeatilsActivity.class);
                    toDetails.putExtra("InvoiceDO", arrConfirmed.get(position));
                    toDetails.putExtra("Title", "Invoiced Parts");
                    startActivity(toDetails);
                }
            });
            return convertView;
        }
    }
}
