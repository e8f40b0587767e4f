/*
 * Lists locally held leads, one LeadsDO per row, in the same row layout as the prospect search.
 * Rows are inflated once and recycled through a ViewHolder stored as the view's tag. The holder
 * also keeps the lead strip's original background so it can be put back for rows without a known
 * level. The call button closes the host BaseActivity's floating menu and opens the dialer for the
 * lead's mobile number, or shows an alert dialog. The stage label is chosen from npccStatus, then
 * replaced by Trade Plate when isTradePlate is Y.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

public class SearchLocalAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Overwritten on each getView call; the click listeners do not use it and work from the
     * position instead.
     */
    private SearchLocalAdapter.ViewHolder holder;
    private ArrayList<LeadsDO> arrProspects;
    private Context mContext;

    public SearchLocalAdapter(Context mContext, ArrayList<LeadsDO> arrProspects) {
        this.arrProspects = arrProspects;
        this.mContext = mContext;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return arrProspects.size();
    }

    @Override
    public Object getItem(int i) {
        return arrProspects.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search, parent, false);
            holder = new SearchLocalAdapter.ViewHolder();
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMakeSale = (TextView)convertView.findViewById(R.id.tvMakeSale);
            holder.tvLeadGenerated = (TextView) convertView.findViewById(R.id.tvLeadGenerated);
            holder.tvExpectedDelDate = (TextView) convertView.findViewById(R.id.tvExpectedDelDate);
            holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
            holder.ivCall = (RelativeLayout) convertView.findViewById(R.id.ivCall);
            holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
            // Saved once per inflated row, before any colour is applied, so it is the layout's own
            // background and can be restored when the row is reused for a lead with no matching
            // level.
            holder.llLeadDefaultBackground = holder.llLead.getBackground();
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            convertView.setTag(holder);
        } else {
            holder = (SearchLocalAdapter.ViewHolder) convertView.getTag();
        }
        try {


            holder.tvSalesmanName.setText(arrProspects.get(position).customerName);
            holder.tvArea.setText(arrProspects.get(position).village+", "+arrProspects.get(position).city);
            holder.tvLeadGenerated.setText(arrProspects.get(position).leadGendate);
            holder.tvExpectedDelDate.setText(arrProspects.get(position).expDeliverydate);
            holder.tvModelNumber.setText(arrProspects.get(position).modelName);
            holder.tvNumber.setText(arrProspects.get(position).propCode);
            // The listener captures the final position, so a tap reads the lead currently at that
            // index of the list.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty mobile number leads to the "Phone number not listed." dialog
                    // instead of the dialer.
                    if(arrProspects.get(position).mobileNumber != null && !arrProspects.get(position).mobileNumber.equalsIgnoreCase("")){

                        ((BaseActivity) mContext).menuYellow.close(true);
                        ((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);

                        // A failure to start the dialer, such as no app handling ACTION_DIAL, is
                        // caught and shown as an alert dialog.
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrProspects.get(position).mobileNumber));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {
                            ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),"Unable to open the dialer.",mContext.getResources().getString(R.string.OK), "", "");
                        }
                    }else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),"Phone number not listed.",mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });


            // Here the field is the receiver, so a null leadLevel throws, and the catch below then
            // skips the stage text, trade-plate check and image for that row. Levels H+, H, C and
            // W, matched without regard to case, pick red, pink, blue and yellow.
            if(arrProspects.get(position).leadLevel.equalsIgnoreCase("H+")){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
            }
            else if(arrProspects.get(position).leadLevel.equalsIgnoreCase("H")){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
            }
            else if(arrProspects.get(position).leadLevel.equalsIgnoreCase("C")){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
            }
            else if(arrProspects.get(position).leadLevel.equalsIgnoreCase("W")){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
            }
            else{
                // Restores the saved layout background instead of clearing it, so a lead with an
                // unmatched level looks like a freshly inflated row even on a recycled view.
                holder.llLead.setBackgroundDrawable(holder.llLeadDefaultBackground);
            }

            // SL124 and DSL90 both show Invoice generated, and any other status shows NPCC; a null
            // npccStatus throws, as with leadLevel.
            if(arrProspects.get(position).npccStatus.equalsIgnoreCase("SL74")){
                holder.tvMakeSale.setText("Sale Term");
            }
            else if(arrProspects.get(position).npccStatus.equalsIgnoreCase("SL76")){
                holder.tvMakeSale.setText("Ready For Delivery");
            }
            else if(arrProspects.get(position).npccStatus.equalsIgnoreCase("SL81")){
                holder.tvMakeSale.setText("Raise Invoice");
            }
            else if(arrProspects.get(position).npccStatus.equalsIgnoreCase("SL124")){
                holder.tvMakeSale.setText("Invoice generated");
            }
            else if(arrProspects.get(position).npccStatus.equalsIgnoreCase("DSL90")){
                holder.tvMakeSale.setText("Invoice generated");
            }
            else{
                holder.tvMakeSale.setText("NPCC");
            }


            // Runs after the stage label, so a trade-plate lead shows Trade Plate whatever its
            // npccStatus; for example npccStatus SL76 with isTradePlate "y" ends as Trade Plate.
            if(arrProspects.get(position).isTradePlate.equalsIgnoreCase("Y")){
                holder.tvMakeSale.setText("Trade Plate");
            }
            // The pre_loader image shows until the model image arrives; the last argument is
            // 86,400,000 ms, one day.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,arrProspects.get(position).modelImage, R.mipmap.pre_loader, 1000L * 60 * 60 * 24);
        } catch (Exception ex) {
        }
        return convertView;

    }

    public static class ViewHolder {

        TextView tvSalesmanName,tvArea, tvNumber,tvMakeSale,tvLeadGenerated,tvExpectedDelDate,tvModelNumber;
        ImageView ivModelImage;
        RelativeLayout ivCall;
        LinearLayout llLead;
        /**
         * Set only when the row is inflated, then kept with the row through its tag for every
         * later reuse.
         */
        android.graphics.drawable.Drawable llLeadDefaultBackground;
    }
}
