/*
 * Shows the parts of one order, or of one invoice with its dispatch details, on a screen placed
 * inside the base activity's middle area. initialize builds the screen from intent extras: "Title"
 * picks which header panel is visible, "OrderDO" supplies a part list with totals, and "InvoiceDO"
 * supplies invoice fields plus its own part list. TrackingAdapter renders each part as a list row.
 * It also reads the activity's title text to decide whether a row's extra section is hidden, so
 * the title must be set before rows are drawn.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.InvoiceDo;
import com.velmera.swaraj.cdms.objects.SparesDo;

import java.util.ArrayList;

public class TrackOrdersDeatilsActivity extends BaseActivity {

    /**
     * llInvoiceBg and llNormalOrder are alternative header panels; initialize makes exactly one of
     * them visible, based on the title.
     */
    private LinearLayout llTrackOrderDetails, llNormalOrder, llInvoiceBg;
    private TextView tvTotalItems, tvTotalQty, tvInvoice, tvDeliveryDate, tvDispathedDate, tvTransporter, tvItems, tvQty,
            tvDeliveryNumber, tvDeliveryDispatchDate, tvLrNo, tvLrDate;
    private ListView lvTrackOrderDetails;

    private ArrayList<SparesDo> arrSparesDos;
    private InvoiceDo invoiceDo;
    private TrackingAdapter trackingAdapter;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_ordertrackintg));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // The layout is inflated without a parent and only attached to llBaseMiddle at the end of
        // initialize, after every field has been filled.
        llTrackOrderDetails = (LinearLayout) inflater.inflate(R.layout.track_order_details, null);
        tvTotalItems = llTrackOrderDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty = llTrackOrderDetails.findViewById(R.id.tvTotalQty);
        lvTrackOrderDetails = llTrackOrderDetails.findViewById(R.id.lvTrackOrderDetails);
        llInvoiceBg = llTrackOrderDetails.findViewById(R.id.llInvoiceBg);
        llNormalOrder = llTrackOrderDetails.findViewById(R.id.llNormalOrder);
        tvInvoice = llTrackOrderDetails.findViewById(R.id.tvInvoice);
        tvDeliveryDate = llTrackOrderDetails.findViewById(R.id.tvDeliveryDate);
        tvDispathedDate = llTrackOrderDetails.findViewById(R.id.tvDispathedDate);
        tvTransporter = llTrackOrderDetails.findViewById(R.id.tvTransporter);
        tvItems = llTrackOrderDetails.findViewById(R.id.tvItems);
        tvQty = llTrackOrderDetails.findViewById(R.id.tvQty);
        tvDeliveryNumber = llTrackOrderDetails.findViewById(R.id.tvDeliveryNumber);
        tvDeliveryDispatchDate = llTrackOrderDetails.findViewById(R.id.tvDeliveryDispatchDate);
        tvLrNo = llTrackOrderDetails.findViewById(R.id.tvLrNo);
        tvLrDate = llTrackOrderDetails.findViewById(R.id.tvLrDate);

        // A "Title" extra replaces the default title, and the checks below and in TrackingAdapter
        // compare against this replaced text.
        if (getIntent().hasExtra("Title"))
            tvBaseArrowTitle.setText(getIntent().getExtras().getString("Title"));

        // Titles are matched ignoring case, so "invoiced parts" also selects the invoice panel;
        // any other title shows the normal order panel.
        if (tvBaseArrowTitle.getText().toString().equalsIgnoreCase("Invoiced Parts")
                || tvBaseArrowTitle.getText().toString().equalsIgnoreCase("Dispatched Parts")) {
            llNormalOrder.setVisibility(View.GONE);
            llInvoiceBg.setVisibility(View.VISIBLE);
        } else {
            llNormalOrder.setVisibility(View.VISIBLE);
            llInvoiceBg.setVisibility(View.GONE);
        }

        // Totals come from the passed list: three parts with QTY 2, 5 and 1 show 3 items and a
        // total quantity of 8.
        if (getIntent().hasExtra("OrderDO")) {
            arrSparesDos = (ArrayList<SparesDo>) getIntent().getExtras().getSerializable("OrderDO");
            tvTotalItems.setText("" + arrSparesDos.size());
            int sum = 0;
            for (int i = 0; i < arrSparesDos.size(); i++) {
                sum = sum + arrSparesDos.get(i).QTY;
            }
            tvTotalQty.setText("" + sum);
            if (arrSparesDos != null && arrSparesDos.size() > 0) {
                trackingAdapter = new TrackingAdapter(TrackOrdersDeatilsActivity.this, arrSparesDos);
                lvTrackOrderDetails.setAdapter(trackingAdapter);
            }
        }

        // When both extras are present, this block runs second, so a non-empty invoice part list
        // replaces the adapter set from "OrderDO".
        if (getIntent().hasExtra("InvoiceDO")) {
            invoiceDo = (InvoiceDo) getIntent().getExtras().getSerializable("InvoiceDO");

            // Any exception here stops the remaining fields from being filled and is swallowed, so
            // the screen is still added below.
            try {
                tvInvoice.setText(" " + invoiceDo.InvoiceNo);
                tvDeliveryDate.setText(" " + invoiceDo.InvoiceDate);
                tvDispathedDate.setText(" " + invoiceDo.DispatchDate);
                tvTransporter.setText(" " + invoiceDo.Transporter);
                // A null part list is shown as 0 items instead of calling size() on it.
                tvItems.setText("" + (invoiceDo.arrSparesDos == null ? 0 : invoiceDo.arrSparesDos.size()));
                tvQty.setText("" + invoiceDo.Qty);
                tvDeliveryNumber.setText(" " + invoiceDo.DeliveryNo);
                tvDeliveryDispatchDate.setText(" " + invoiceDo.DeliveryDate);
                tvLrNo.setText(" " + invoiceDo.LRNo);
                tvLrDate.setText(" " + invoiceDo.LRDate);

                if (invoiceDo.arrSparesDos != null && invoiceDo.arrSparesDos.size() > 0) {
                    trackingAdapter = new TrackingAdapter(TrackOrdersDeatilsActivity.this, invoiceDo.arrSparesDos);
                    lvTrackOrderDetails.setAdapter(trackingAdapter);
                }
            } catch (Exception exc) {
            }
        }

        llBaseMiddle.addView(llTrackOrderDetails);
    }

    /**
     * Binds a list of SparesDo to rows of listitem_ot_confirmed_details and reuses inflated rows
     * through ViewHolder tags.
     */
    class TrackingAdapter extends BaseAdapter {

        /**
         * holder is an adapter field, not a local, but getView always reassigns it before reading
         * it, either new or from the row's tag.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private ArrayList<SparesDo> arrSparesDos;

        public class ViewHolder {
            TextView tvTotalItems, tvTotalQty, tvReasonforRejection, tvPartDesc;
            LinearLayout llPartDescription, llPartDesc;
        }

        public TrackingAdapter(Context context, ArrayList<SparesDo> arrSparesDos) {
            this.arrSparesDos = arrSparesDos;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSparesDos.size();
        }

        @Override
        public Object getItem(int i) {
            return arrSparesDos.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when the ListView has none to recycle, and its views are
            // looked up once and stored in the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_ot_confirmed_details, parent, false);
                holder = new ViewHolder();
                holder.tvTotalItems = convertView.findViewById(R.id.tvTotalItems);
                holder.tvTotalQty = convertView.findViewById(R.id.tvTotalQty);
                holder.llPartDescription = convertView.findViewById(R.id.llPartDescription);
                holder.llPartDesc = convertView.findViewById(R.id.llPartDesc);
                holder.tvReasonforRejection = convertView.findViewById(R.id.tvReasonforRejection);
                holder.tvPartDesc = convertView.findViewById(R.id.tvPartDesc);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            try {
                // Despite their names, tvTotalItems shows the part number and tvTotalQty shows
                // that part's quantity.
                holder.tvTotalItems.setText("" + arrSparesDos.get(position).PartNo);
                holder.tvTotalQty.setText("" + arrSparesDos.get(position).QTY);
                // The description section is shown only for a non-null, non-empty PartDescription;
                // a blank one hides it.
                if (arrSparesDos.get(position).PartDescription != null
                        && !arrSparesDos.get(position).PartDescription.equalsIgnoreCase(""))
                    holder.llPartDesc.setVisibility(View.VISIBLE);
                else
                    holder.llPartDesc.setVisibility(View.GONE);
                holder.tvPartDesc.setText(arrSparesDos.get(position).PartDescription);
                holder.tvReasonforRejection.setText("" + arrSparesDos.get(position).Reason);

                // For the confirmed, invoiced and dispatched titles, the llPartDescription
                // section, which holds the rejection reason, is hidden.
                if (tvBaseArrowTitle.getText().toString().equalsIgnoreCase("Confirmed Orders") ||
                        tvBaseArrowTitle.getText().toString().equalsIgnoreCase("Invoiced Parts") ||
                        tvBaseArrowTitle.getText().toString().equalsIgnoreCase("Dispatched Parts"))
                    holder.llPartDescription.setVisibility(View.GONE);
            } catch (Exception exc) {
            }
            return convertView;
        }
    }
}
