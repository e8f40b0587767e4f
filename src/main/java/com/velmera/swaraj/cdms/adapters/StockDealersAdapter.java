/*
 * Lists dealers for stock entry, one row per DealersDO with name, district, code and GSTIN, plus a
 * call icon. Tapping the row opens AddSparesActivity with the dealer's id, name, code, district
 * and village and the adapter's flag; tapping the icon opens the phone dialer with the dealer's
 * contact number. Both listeners are set again on every bind so they follow the item a recycled
 * row currently shows. Rows reuse a ViewHolder stored as the view tag.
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
import com.velmera.swaraj.cdms.activities.AddSparesActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.objects.DealersDO;

import java.util.ArrayList;

public class StockDealersAdapter extends BaseAdapter {
    private ArrayList<DealersDO> arrDealers;
    private Context mContext;
    private LayoutInflater inflater;
    private ViewHolder holder;
    /**
     * Forwarded to AddSparesActivity under the key flag each time a row is tapped.
     */
    private String flag;

    public StockDealersAdapter(Context context, ArrayList<DealersDO> arrDealers,String flag) {
        this.arrDealers = arrDealers;
        mContext = context;
        this.flag = flag;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrDealers.size();
    }

    @Override
    public Object getItem(int i) {
        return arrDealers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_stock_dealer, viewGroup, false);
            holder = new ViewHolder();
            holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            holder.tvDealerName = (TextView) convertView.findViewById(R.id.tvDealerName);
            holder.tvDealerLocation = (TextView) convertView.findViewById(R.id.tvDealerLocation);
            holder.tvDealerCode = (TextView) convertView.findViewById(R.id.tvDealerCode);
            holder.tvGstinNo = (TextView) convertView.findViewById(R.id.tvGstinNo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.tvDealerName.setText(arrDealers.get(position).Name);
            holder.tvDealerLocation.setText(arrDealers.get(position).DistrictName);
            holder.tvDealerCode.setText(arrDealers.get(position).Code);
            // Concatenating with an empty string makes text of any field type; a null GST number
            // shows as the word null.
            holder.tvGstinNo.setText(""+arrDealers.get(position).GSTNumber);

            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null or empty number shows an alert instead of dialing; the cast requires
                    // the adapter's context to be a BaseActivity.
                    if (arrDealers.get(position).ContactNumber == null || arrDealers.get(position).ContactNumber.equalsIgnoreCase("")) {
                        ((BaseActivity) (mContext)).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.", "", mContext.getResources().getString(R.string.OK), "");
                    } else {
                        try {
                            // ACTION_DIAL opens the dialer prefilled with the number and leaves
                            // placing the call to the user, so no call permission is needed; any
                            // failure to start it, such as no dialer app being present, is
                            // silently ignored.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrDealers.get(position).ContactNumber));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {
                        }
                    }
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras are read from the item at the captured position at tap time, so
                    // changes made to that item after binding are included.
                    Intent intent = new Intent(mContext, AddSparesActivity.class);
                    intent.putExtra("DealerId", arrDealers.get(position).Id);
                    intent.putExtra("DealerName", arrDealers.get(position).Name);
                    intent.putExtra("DealerCode", arrDealers.get(position).Code);
                    intent.putExtra("DistrictName", arrDealers.get(position).DistrictName);
                    intent.putExtra("VillageName", arrDealers.get(position).VillageName);
                    intent.putExtra("flag", flag);
                    mContext.startActivity(intent);
                }
            });
        } catch (Exception e) {
            // A binding exception is only printed, leaving the remaining fields of a recycled row
            // as they were.
            e.printStackTrace();
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView ivCall;
        TextView tvDealerName,tvDealerLocation,tvDealerCode,tvGstinNo;
    }
}
