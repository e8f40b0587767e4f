/*
 * Shows employees as rows, each with a name, a profile image loaded from a URL and a call icon.
 * Every getView call inflates a fresh row. Tapping the call icon opens the dialer with that
 * employee's phone, or shows an alert when no number is listed.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.EmployeeDO;

import java.util.ArrayList;

public class SalesmansAdapter extends android.widget.BaseAdapter {
    private Context context;
    private ArrayList<EmployeeDO> arrSalesManDos;

    public SalesmansAdapter(Context context, ArrayList<EmployeeDO> arrSalesManDos) {
        this.context = context;
        this.arrSalesManDos = arrSalesManDos;
    }

    @Override
    public int getCount() {
        return arrSalesManDos.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSalesManDos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // Inflates a new layout on every call, ignoring the recycled view passed in. The null
        // parent means the root's layout parameters from XML are not applied.
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listitem_salesmenleads, null);

        ImageView ivProfileImage = (ImageView) layout.findViewById(R.id.ivProfileImage);
        TextView tvSalesmanName = (TextView) layout.findViewById(R.id.tvSalesmanName);
        ImageView ivSalesmanCall = (ImageView) layout.findViewById(R.id.ivSalesmanCall);

        tvSalesmanName.setText(arrSalesManDos.get(i).Name);


        // The listener captures the index i and reads the list when tapped, so it uses whatever
        // record sits at that index at click time.
        ivSalesmanCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone shows an alert through a BaseActivity cast, so the context
                // must be a BaseActivity.
                if (arrSalesManDos.get(i).Phone != null && !arrSalesManDos.get(i).Phone.equalsIgnoreCase("")) {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call. Any failure to start it is caught and printed.
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrSalesManDos.get(i).Phone));
                        context.startActivity(callIntent);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.ALERT),
                            "Phone number not listed.", context.getResources().getString(R.string.OK), "", "");
                }
            }
        });

        // cache the profile image for one day
        UrlImageViewHelper.setUrlDrawable(ivProfileImage, arrSalesManDos.get(i).Image,
                R.mipmap.ic_profile, 86400000L);

        return layout;
    }
}
