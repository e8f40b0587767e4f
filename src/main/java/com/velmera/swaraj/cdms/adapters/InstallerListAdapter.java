/*
 * Binds installation records to list rows and narrows them by a typed search term. The constructor
 * copies the incoming records into bufferlist, which stays the unfiltered source for every search.
 * arrInstallerDOs is the list that getCount, getItem and getView read, and ModelFilter swaps it
 * for either a filtered copy or bufferlist itself. After each swap, the listener receives the new
 * list and the view refreshes. getView fills recycled rows through a ViewHolder and attaches a
 * dial action to the call icon. It also attaches a row click that opens one of two detail screens,
 * chosen by isMachinery.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsActivity;
import com.velmera.swaraj.cdms.activities.InstallerListDetailsMachineryActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.InstallationListner;
import com.velmera.swaraj.cdms.objects.InstallerDO;

import java.util.ArrayList;

public class InstallerListAdapter extends android.widget.BaseAdapter implements Filterable {
    /**
     * Starts as the caller's own list object. After the first filter pass it is whatever list
     * publishResults assigned.
     */
    private ArrayList<InstallerDO> arrInstallerDOs;
    private Context mContext;
    private ModelFilter modelFilter;
    private InstallationListner installationListner;
    /**
     * Snapshot taken at construction, so records added to the caller's list later are never
     * searched.
     */
    private ArrayList<InstallerDO> bufferlist = new ArrayList<>();
    /**
     * Chooses both the detail screen opened on row click and the placeholder image.
     */
    private Boolean isMachinery = false;

    public InstallerListAdapter(Context mContext, ArrayList<InstallerDO> arrInstallerDOs, InstallationListner installationListner, boolean isMachinery) {
        this.mContext = mContext;
        this.arrInstallerDOs = arrInstallerDOs;
        this.installationListner = installationListner;
        bufferlist.addAll(arrInstallerDOs);
        this.isMachinery = isMachinery;
    }

    @Override
    public int getCount() {
        return arrInstallerDOs.size();
    }

    @Override
    public Object getItem(int position) {
        return arrInstallerDOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it refers to a different record once filtering changes
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up only when a row is first inflated; reused rows get their holder back
        // from the tag.
        if (convertView == null) {
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext)
                    .inflate(R.layout.installer_list_cell, null);
            convertView = relativeLayout;
            holder = new ViewHolder();
            holder.ivModelImage = relativeLayout.findViewById(R.id.ivModelImage);
            holder.tvSalesmanName = relativeLayout.findViewById(R.id.tvSalesmanName);
            holder.tvLeadLocation = relativeLayout.findViewById(R.id.tvLeadLocation);
            holder.tvDate = relativeLayout.findViewById(R.id.tvDate);
            holder.tvChassisNo = relativeLayout.findViewById(R.id.tvChassisNo);
            holder.tvChassisNo.setVisibility(View.VISIBLE);
            holder.tvVehicleNumber = relativeLayout.findViewById(R.id.tvVehicleNumber);
            holder.ivCall = relativeLayout.findViewById(R.id.ivCall);
            // Captured before any status colour is applied, so a reused row can be restored. For
            // example, a row first shown red for "H+" and reused for status "X" gets this drawable
            // back instead of staying red.
            holder.defaultVehicleNumberBackground = holder.tvVehicleNumber.getBackground();
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Declared final so both click listeners below capture this record. The listeners are set
        // again on every bind, so a reused row never opens the record it showed before.
        final InstallerDO installerDO = arrInstallerDOs.get(position);
        holder.tvSalesmanName.setText(installerDO.Customer);
        // Village must be non-null. An empty village shows "N/A" and the district is then not
        // shown; otherwise the text reads village, comma, district, e.g. "A, B".
        if (installerDO.Village.equalsIgnoreCase(""))
            holder.tvLeadLocation.setText("N/A");
        else
            holder.tvLeadLocation.setText(installerDO.Village + ", " + installerDO.District);
        holder.tvDate.setText(installerDO.InstallDate);
        holder.tvChassisNo.setText(installerDO.ChasisNo);
        holder.tvVehicleNumber.setText(installerDO.ModelName);
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty phone shows an alert instead, which requires mContext to be a
                // BaseActivity for the cast.
                if (installerDO.Phone != null && !installerDO.Phone.equalsIgnoreCase(""))
                {
                    try {
                        // ACTION_DIAL opens the dialer with the number filled in without placing
                        // the call. Any failure to start it is only logged.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + installerDO.Phone));
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                            "Phone number not listed.", mContext.getResources().getString(R.string.OK), "", "");
                }
            }
        });

        // Colour the model label by NPCCStatus. Any other status restores the layout's background.
        // NPCCStatus must be non-null.
        if(installerDO.NPCCStatus.equalsIgnoreCase("H+"))
            holder.tvVehicleNumber.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
        else if(installerDO.NPCCStatus.equalsIgnoreCase("H"))
            holder. tvVehicleNumber.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
        else if(installerDO.NPCCStatus.equalsIgnoreCase("W"))
            holder.tvVehicleNumber.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
        else if(installerDO.NPCCStatus.equalsIgnoreCase("C"))
            holder.tvVehicleNumber.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
        else
            holder.tvVehicleNumber.setBackgroundDrawable(holder.defaultVehicleNumberBackground);

        // The record travels as the "InstallationDO" extra, which putExtra accepts only because
        // InstallerDO is Serializable or Parcelable.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMachinery) {
                    Intent intent = new Intent(mContext, InstallerListDetailsActivity.class);
                    intent.putExtra("InstallationDO", installerDO);
                    mContext.startActivity(intent);
                } else {
                    Intent intent = new Intent(mContext, InstallerListDetailsMachineryActivity.class);
                    intent.putExtra("InstallationDO", installerDO);
                    mContext.startActivity(intent);
                }
            }
        });

        // The placeholder follows isMachinery. The last argument is 1000*60*60*24 = 86,400,000
        // milliseconds, i.e. one day.
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, installerDO.ModelImage,
                isMachinery ? R.mipmap.ic_pre_loader_machinery : R.mipmap.pre_loader, 1000 * 60 * 60 * 24);
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused, so all searches share one filter.
        if (modelFilter == null) {
            modelFilter = new ModelFilter();
        }
        return modelFilter;
    }

    /**
     * Scratch reference reassigned on every getView call; it carries no state between rows.
     */
    private ViewHolder holder;

    class ViewHolder {
        ImageView ivModelImage;
        TextView tvSalesmanName, tvLeadLocation, tvDate, tvVehicleNumber, tvChassisNo;
        ImageView ivCall;
        Drawable defaultVehicleNumberBackground;
    }

    private class ModelFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // A null or empty term restores bufferlist itself, not a copy, so the full list comes
            // back.
            if (constraint != null && constraint.length() > 0) {

                ArrayList<InstallerDO> arrSearch = new ArrayList<>();

                // Case-insensitive substring match on model, customer, chassis, village and phone.
                // For example, "ab" matches model "XAB 10". ModelName, Customer, ChasisNo and
                // Village must be non-null; only Phone is null-checked.
                for (InstallerDO binLocations : bufferlist) {
                    if (binLocations.ModelName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            binLocations.Customer.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            binLocations.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            binLocations.Village.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            (binLocations.Phone != null && binLocations.Phone.toLowerCase().contains(constraint.toString().toLowerCase()))) {
                        arrSearch.add(binLocations);
                    }
                }
                result.count = arrSearch.size();
                result.values = arrSearch;
            } else {
                result.count = bufferlist.size();
                result.values = bufferlist;
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // publishResults runs on the UI thread. The listener is told before the refresh so the
            // caller can keep its own copy in step with what is displayed.
            arrInstallerDOs = (ArrayList<InstallerDO>) results.values;
            installationListner.UpdateInstallationArray(arrInstallerDOs);
            notifyDataSetChanged();
        }
    }
}
