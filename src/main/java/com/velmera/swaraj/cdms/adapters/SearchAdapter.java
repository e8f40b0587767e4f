/*
 * Shows prospect search results in a list, one ProspectDO per row, with customer name, area,
 * dates, model, code, a coloured lead-level strip, a stage label and a model image. getView
 * inflates the row once and reuses recycled rows through a ViewHolder stored as the view's tag.
 * The call button reads the phone number at the row's position, closes the host activity's
 * floating menu and opens the dialer. It shows an alert dialog when the number is missing or the
 * dialer cannot start. The context passed in must be a BaseActivity, because the click handler
 * casts it to reach that menu and the dialog helper.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.velmera.swaraj.cdms.objects.ProspectDO;

import java.util.ArrayList;

public class SearchAdapter extends android.widget.BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Overwritten on each getView call with the current row's holder; only meaningful during that
     * call.
     */
    private SearchAdapter.ViewHolder holder;
    private ArrayList<ProspectDO> arrProspects;
    private Context mContext;

    public SearchAdapter(Context mContext, ArrayList<ProspectDO> arrProspects) {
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

        // With no recycled view the layout is inflated and its children looked up once; a recycled
        // view brings its holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_search, parent, false);
            holder = new SearchAdapter.ViewHolder();
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvMakeSale = (TextView)convertView.findViewById(R.id.tvMakeSale);
            holder.tvLeadGenerated = (TextView) convertView.findViewById(R.id.tvLeadGenerated);
            holder.tvExpectedDelDate = (TextView) convertView.findViewById(R.id.tvExpectedDelDate);
            holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
            holder.ivCall = (RelativeLayout) convertView.findViewById(R.id.ivCall);
            holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            convertView.setTag(holder);
        } else {
            holder = (SearchAdapter.ViewHolder) convertView.getTag();
        }
        try {


            holder.tvSalesmanName.setText(arrProspects.get(position).CustomerName);
            // Village and city are joined with a comma and a space; a null part appears as the
            // text null.
            holder.tvArea.setText(arrProspects.get(position).Village+", "+arrProspects.get(position).City);
            holder.tvLeadGenerated.setText(arrProspects.get(position).ProspectDate);
            holder.tvExpectedDelDate.setText(arrProspects.get(position).ExpDeliveryDate);
            holder.tvModelNumber.setText(arrProspects.get(position).ModelName);
            holder.tvNumber.setText(arrProspects.get(position).PropCode);
            // The listener captures the final position rather than the holder, so each tap reads
            // whatever element is at that index of the list when tapped.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both null and an empty string count as no number, which leads to the "not
                    // listed" dialog.
                    if(arrProspects.get(position).PhNum != null && !arrProspects.get(position).PhNum.equalsIgnoreCase("")){

                        ((BaseActivity) mContext).menuYellow.close(true);
                        ((BaseActivity) mContext).llFloatingMenu.setVisibility(View.GONE);

                        // The menu is closed and hidden before the dialer starts; if starting it
                        // throws, for example when no app handles ACTION_DIAL, the alert dialog
                        // below is shown instead.
                        try {
                            // ACTION_DIAL with a tel: URI opens the dialer with the number filled
                            // in but does not place the call.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrProspects.get(position).PhNum));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {
                            ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),"Unable to open the dialer.",mContext.getResources().getString(R.string.OK), "", "");
                        }
                    }else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),"Phone number not listed.",mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });


            // Calling equalsIgnoreCase on the constant keeps this null-safe: a null Status falls
            // through to transparent. Every branch sets a colour so a recycled row never keeps the
            // previous prospect's strip; for example Status "h+" matches the first test and gives
            // tab_red.
            if("H+".equalsIgnoreCase(arrProspects.get(position).Status)){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
            }
            else if("H".equalsIgnoreCase(arrProspects.get(position).Status)){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
            }
            else if("C".equalsIgnoreCase(arrProspects.get(position).Status)){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
            }
            else if("W".equalsIgnoreCase(arrProspects.get(position).Status)){
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
            }
            else{
                holder.llLead.setBackgroundColor(Color.TRANSPARENT);
            }

            // Stage codes map to labels, and any other code, including null, shows NPCC; for
            // example CurrentStage "SL81" gives Raise Invoice.
            if("SL74".equalsIgnoreCase(arrProspects.get(position).CurrentStage)){
                holder.tvMakeSale.setText("Sale Term");
            }
            else if("SL76".equalsIgnoreCase(arrProspects.get(position).CurrentStage)){
                holder.tvMakeSale.setText("Ready For Delivery");
            }
            else if("SL81".equalsIgnoreCase(arrProspects.get(position).CurrentStage)){
                holder.tvMakeSale.setText("Raise Invoice");
            }
            else if("SL124".equalsIgnoreCase(arrProspects.get(position).CurrentStage)){
                holder.tvMakeSale.setText("Invoice generated");
            }
            else{
                holder.tvMakeSale.setText("NPCC");
            }
            // The pre_loader image shows until the model image arrives; 1000L * 60 * 60 * 24 works
            // out to 86,400,000 ms, one day.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,arrProspects.get(position).ModelImage, R.mipmap.pre_loader, 1000L * 60 * 60 * 24);
        } catch (Exception ex) {
        }
        return convertView;

    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public static class ViewHolder {

        TextView tvSalesmanName,tvArea, tvNumber,tvMakeSale,tvLeadGenerated,tvExpectedDelDate,tvModelNumber;
        ImageView ivModelImage;
        RelativeLayout ivCall;
        LinearLayout llLead;
    }
}
