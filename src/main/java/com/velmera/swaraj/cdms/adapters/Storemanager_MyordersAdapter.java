package com.velmera.swaraj.cdms.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ConfirmedOrderDetailsActivity;
import com.velmera.swaraj.cdms.activities.OrderTarckingActivity;
import com.velmera.swaraj.cdms.activities.Store_MyOrdersActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists spare orders. Built with the four-argument constructor, the rows are plain and the host
 * list handles taps (StoreManager_MyordersActivity, CopyPoActivity). Built with the tab flag (the
 * two My Orders tabs), a row opens ConfirmedOrderDetailsActivity; confirmed rows also offer Track,
 * which opens OrderTarckingActivity, and not-confirmed rows offer Cancel, which deletes the order
 * on the server. The listener receives every response of that delete call.
 */
public class Storemanager_MyordersAdapter extends BaseAdapter implements Filterable, OnButtonYesClickListner {

    private static final String TAG_CANCEL_ORDER = "CancelSpareOrder";

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The rows shown now. The host's list is kept by reference until the first filter runs.
     */
    private ArrayList<OrdersDo> arrOrders;
    /**
     * Every order given to the adapter, so clearing the search brings them all back.
     */
    private ArrayList<OrdersDo> arrAllOrders = new ArrayList<>();
    private DataListener listener;
    private boolean isTab = false;
    private boolean isNotConfirmed = false;
    private OrdersFilter ordersFilter;
    private OrdersDo orderToCancel;

    /**
     * The flag is the host's screen mode ("", "copypo", "editcopypo"); the rows look the same in
     * every mode, so it is not kept.
     */
    public Storemanager_MyordersAdapter(Context context, ArrayList<OrdersDo> arrOrders, DataListener listener, String flag) {
        this.mContext = context;
        this.arrOrders = arrOrders;
        this.arrAllOrders.addAll(arrOrders);
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tab constructor: isNotConfirmed is true for the Not Confirmed tab and false for the Confirmed
     * tab of Store_MyOrdersActivity.
     */
    public Storemanager_MyordersAdapter(Context context, ArrayList<OrdersDo> arrOrders, DataListener listener, String flag, boolean isNotConfirmed) {
        this(context, arrOrders, listener, flag);
        this.isTab = true;
        this.isNotConfirmed = isNotConfirmed;
    }

    @Override
    public int getCount() {
        return arrOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return arrOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_storemanager_myorders, parent, false);
            holder = new ViewHolder();
            holder.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
            holder.tvOrderDate = (TextView) convertView.findViewById(R.id.tvOrderDate);
            holder.tvOrderType = (TextView) convertView.findViewById(R.id.tvOrderType);
            holder.tvTotalItems = (TextView) convertView.findViewById(R.id.tvTotalItems);
            holder.tvTotalQty = (TextView) convertView.findViewById(R.id.tvTotalQty);
            holder.tvGrandTotal = (TextView) convertView.findViewById(R.id.tvGrandTotal);
            holder.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.tvTrack = (TextView) convertView.findViewById(R.id.tvTrack);
            holder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final OrdersDo ordersDo = arrOrders.get(position);
        holder.tvOrderNo.setText(ordersDo.PurchaseOrderNo);
        holder.tvOrderDate.setText(ordersDo.OrderDate);
        holder.tvOrderType.setText(ordersDo.OrderTypeName);
        holder.tvTotalItems.setText(ordersDo.TotalItems);
        holder.tvTotalQty.setText(ordersDo.TotalQty);
        holder.tvGrandTotal.setText(ordersDo.GrandTotal);
        // "SU" is a submitted (confirmed) order and "RU" a saved one, as Store_MyOrdersActivity
        // splits them. Other codes are shown as they come.
        if (ordersDo.OrderStatus.equalsIgnoreCase("SU")) {
            holder.tvStatus.setText(mContext.getString(R.string.text_confirmed));
        } else if (ordersDo.OrderStatus.equalsIgnoreCase("RU")) {
            holder.tvStatus.setText(mContext.getString(R.string.text_notconfirmed));
        } else {
            holder.tvStatus.setText(ordersDo.OrderStatus);
        }

        if (isTab) {
            holder.tvTrack.setVisibility(isNotConfirmed ? View.GONE : View.VISIBLE);
            holder.tvCancel.setVisibility(isNotConfirmed ? View.VISIBLE : View.GONE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ConfirmedOrderDetailsActivity.class);
                    intent.putExtra("object", ordersDo);
                    intent.putExtra("From", isNotConfirmed ? "NotConfirmed" : "Confirmed");
                    mContext.startActivity(intent);
                }
            });
            holder.tvTrack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, OrderTarckingActivity.class);
                    intent.putExtra("OrderId", ordersDo.OrderId);
                    mContext.startActivity(intent);
                }
            });
            holder.tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    orderToCancel = ordersDo;
                    ((BaseActivity) mContext).showCustomOverrideDialog(mContext,
                            mContext.getString(R.string.text_Alert),
                            mContext.getString(R.string.MSG_CONFIRM_CANCEL_ORDER, ordersDo.PurchaseOrderNo),
                            mContext.getString(R.string.text_Yes), mContext.getString(R.string.text_No),
                            TAG_CANCEL_ORDER, Storemanager_MyordersAdapter.this, null);
                }
            });
        } else {
            holder.tvTrack.setVisibility(View.GONE);
            holder.tvCancel.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Yes on the cancel question sends the delete request for the order picked last.
     */
    @Override
    public void OnButtonYesClick(String from) {
        if (!TAG_CANCEL_ORDER.equals(from) || orderToCancel == null) {
            return;
        }
        final OrdersDo cancelled = orderToCancel;
        Preferences preferences = new Preferences(mContext);
        CommonBL commonBL = new CommonBL(mContext, new DataListener() {
            @Override
            public void dataRetreived(final Response response) {
                // Responses arrive on the download thread; the rows change on the UI thread.
                if (response.method == ServiceMethods.WS_DELETE_SPAREORDER && !response.isError) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            removeOrder(cancelled);
                        }
                    });
                }
                if (listener != null) {
                    listener.dataRetreived(response);
                }
            }
        });
        // The same id order as StoreManagerOrderDetailsActivity's cancel.
        if (commonBL.deleteSpareOrder(cancelled.OrderId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
            ((BaseActivity) mContext).showloader(mContext.getString(R.string.LOADER_MSG_CANCELLING_ORDER));
        } else {
            ((BaseActivity) mContext).showNoInternetDialog();
        }
    }

    /**
     * Drops a cancelled order from the rows, from the full list and from the host's not-confirmed
     * list, then reports the new row count to the host tab.
     */
    private void removeOrder(OrdersDo ordersDo) {
        arrOrders.remove(ordersDo);
        arrAllOrders.remove(ordersDo);
        notifyDataSetChanged();
        if (mContext instanceof Store_MyOrdersActivity) {
            ((Store_MyOrdersActivity) mContext).arrNotConfirmed.remove(ordersDo);
            ((Store_MyOrdersActivity) mContext).onFilterChange(arrOrders, isNotConfirmed);
        }
    }

    @Override
    public Filter getFilter() {
        if (ordersFilter == null) {
            ordersFilter = new OrdersFilter();
        }
        return ordersFilter;
    }

    public static class ViewHolder {
        TextView tvOrderNo, tvOrderDate, tvOrderType, tvTotalItems, tvTotalQty, tvGrandTotal, tvStatus, tvTrack, tvCancel;
    }

    /**
     * Case-insensitive match on the order number or the order type name; an empty text restores
     * every order.
     */
    private class OrdersFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            ArrayList<OrdersDo> filtered = new ArrayList<>();
            String text = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
            for (OrdersDo ordersDo : arrAllOrders) {
                if (text.length() == 0
                        || ordersDo.PurchaseOrderNo.toLowerCase(Locale.getDefault()).contains(text)
                        || ordersDo.OrderTypeName.toLowerCase(Locale.getDefault()).contains(text)) {
                    filtered.add(ordersDo);
                }
            }
            results.values = filtered;
            results.count = filtered.size();
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            arrOrders = (ArrayList<OrdersDo>) results.values;
            notifyDataSetChanged();
            // The My Orders tabs show the filtered count in their header.
            if (isTab && mContext instanceof Store_MyOrdersActivity) {
                ((Store_MyOrdersActivity) mContext).onFilterChange(arrOrders, isNotConfirmed);
            }
        }
    }
}
