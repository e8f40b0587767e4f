/*
 * Builds rows for a list of leads, colouring each one by its lead level. Each row shows the
 * customer, model, location and dates, plus who assigned the lead when it is assigned. Tapping the
 * call area opens the phone dialer with the lead's mobile number. Each row is inflated fresh, and
 * the model image is loaded from a URL through UrlImageViewHelper.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

public class LeadsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LeadsDO> arrTodayFollowups;

    public LeadsAdapter(Context context, ArrayList<LeadsDO> arrFollowups) {
        this.arrTodayFollowups = arrFollowups;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrTodayFollowups.size();
    }

    @Override
    public Object getItem(int position) {
        return arrTodayFollowups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_myleads, null);
        TextView tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
        TextView tvhours = (TextView) view.findViewById(R.id.tvLeadType);
        TextView tvMobileNumber = (TextView) view.findViewById(R.id.tvVehicleNumber);
        TextView tvShowroom = (TextView) view.findViewById(R.id.tvShowroom);
        LinearLayout llLeadType = (LinearLayout) view.findViewById(R.id.llLeadType);
        LinearLayout llLead = (LinearLayout) view.findViewById(R.id.llLead);
        RelativeLayout rlCall = (RelativeLayout) view.findViewById(R.id.rlCall);
        ImageView ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
        TextView tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
        TextView tvDate = (TextView) view.findViewById(R.id.tvDate);
        TextView tvDeliveryDate = (TextView) view.findViewById(R.id.tvDeliveryDate);
        llLead.setVisibility(View.VISIBLE);
        final LeadsDO tractorDo = arrTodayFollowups.get(position);
        // Level matching ignores case: "H+" and "H" give the red Hot style, "W" gives yellow Warm,
        // and "C" gives blue Cold. Any other level leaves the colours and label text as the layout
        // defines them.
        if (tractorDo.leadLevel.equalsIgnoreCase("H+") || tractorDo.leadLevel.equalsIgnoreCase("H")) {
            llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
            llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_red));
            tvhours.setText("Hot");
        } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
            llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
            llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_yellow));
            tvhours.setText("Warm");
        } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
            llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
            llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_blue));
            tvhours.setText("Cold");
        }

        rlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL only fills the dialer with "tel:" followed by the number and
                    // does not place the call. Any failure to start the dialer is ignored.
                    Intent dial = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tractorDo.mobileNumber));
                    context.startActivity(dial);
                } catch (Exception e) {
                }
            }
        });

        // The showroom line is hidden first. It is shown only when isAssigned equals "Y" ignoring
        // case, and then its text is assignedBy.
        tvShowroom.setVisibility(View.GONE);
        if (tractorDo.isAssigned.equalsIgnoreCase("Y")) {
            tvShowroom.setVisibility(View.VISIBLE);
            tvShowroom.setText("" + tractorDo.assignedBy);
        }

        tvDate.setText(tractorDo.leadGendate);
        tvDeliveryDate.setText(tractorDo.expDeliverydate);
        tvLeadLocation.setText(tractorDo.village + ", " + tractorDo.city);
        tvSalesmanName.setText(tractorDo.customerName);
        // The view with id tvVehicleNumber, held here as tvMobileNumber, receives the model name.
        tvMobileNumber.setText(tractorDo.modelName);
        // The last argument evaluates to 86,400,000, the number of milliseconds in 24 hours.
        UrlImageViewHelper.setUrlDrawable(ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, 1000 * 60 * 60 * 24);

        return view;
    }
}
