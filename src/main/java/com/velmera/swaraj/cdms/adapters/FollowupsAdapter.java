/*
 * Shows a list of follow-up leads (LeadsDO), one row per lead: its temperature band, call-centre
 * status, dates, location and model image. Row taps are wired to dial the customer, open the
 * lead's details, add a follow-up or show a call-centre info popup. getCount, getItem and getView
 * read arrTodayFollowups, while bufferlist holds a copy of the starting leads that every search
 * scans. Searches run either through getFilter, whose result replaces the displayed list and is
 * passed to the FollowupListner, or through filter(String), which refills the displayed list in
 * place; both end with notifyDataSetChanged.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AddFollowUpActivity;
import com.velmera.swaraj.cdms.activities.ViewNotificationActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.FollowupListner;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.Locale;

public class FollowupsAdapter extends BaseAdapter implements Filterable {
    /**
     * Holder of the row being bound right now; getView reassigns it on every call, so it only
     * refers to the row in progress.
     */
    private ViewHolder holder;
    private LayoutInflater inflater;
    private Context context;
    /**
     * List the adapter displays. It starts as the caller's list object and is replaced by the
     * result list each time publishResults runs.
     */
    private ArrayList<LeadsDO> arrTodayFollowups;
    /**
     * Copy of the constructor list's elements. Both search paths read from it, so narrowing the
     * displayed list never loses leads. Later changes to the caller's list do not reach it.
     */
    private ArrayList<LeadsDO> bufferlist = new ArrayList<LeadsDO>();
    /**
     * Created on the first getFilter call and reused after that.
     */
    private FollowUpsFilter followUpsFilter;
    private FollowupListner followupListner;

    public FollowupsAdapter(Context context, ArrayList<LeadsDO> arrTodayFollowups, FollowupListner followupListner) {
        this.arrTodayFollowups = arrTodayFollowups;
        this.context = context;
        this.followupListner = followupListner;
        // Elements are copied here because filter(String) clears arrTodayFollowups, which at this
        // point is the caller's own list object.
        bufferlist.addAll(arrTodayFollowups);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // The id is just the position, so after a search narrows the list the same lead can get a
        // different id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Child views are looked up only when a new row is inflated. Recycled rows carry their
        // ViewHolder in the view tag, which avoids findViewById on every scroll.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_followups, parent, false);
            holder = new ViewHolder();
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvLeadType = (TextView) convertView.findViewById(R.id.tvLeadType);
            holder.tvVehicleNumber = (TextView) convertView.findViewById(R.id.tvVehicleNumber);
            holder.tvShowroom = (TextView) convertView.findViewById(R.id.tvShowroom);
            holder.llLeadType = (LinearLayout) convertView.findViewById(R.id.llLeadType);
            holder.llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);
            holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
            holder.llCallCenter = (LinearLayout) convertView.findViewById(R.id.llCallCenter);
            holder.rlCall = (RelativeLayout) convertView.findViewById(R.id.rlCall);
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
            holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            holder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
            holder.tvFollowUpText = (TextView) convertView.findViewById(R.id.tvFollowUpText);
            holder.tvFollowUpDate = (TextView) convertView.findViewById(R.id.tvFollowUpDate);
            holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
            holder.tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);
            holder.tvAddFollowUp = (TextView) convertView.findViewById(R.id.tvAddFollowUp);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            // Rows are reused for other leads, so these views are set back to visible before
            // binding.
            holder.llLead.setVisibility(View.VISIBLE);
            holder.tvFollowUpText.setVisibility(View.VISIBLE);
            holder.tvFollowUpDate.setVisibility(View.VISIBLE);
            holder.tvAddFollowUp.setVisibility(View.VISIBLE);
            // Final so the click listeners below can capture the lead bound to this row.
            final LeadsDO tractorDo = arrTodayFollowups.get(position);

            // "H+" and "H" both show as Hot, "W" as Warm, "C" as Cold, ignoring case. Any other
            // level leaves the colours and label a recycled row had from its previous lead.
            if (tractorDo.leadLevel.equalsIgnoreCase("H+") || tractorDo.leadLevel.equalsIgnoreCase("H")) {
                holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
                holder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_red));
                holder.tvLeadType.setText("Hot");
            } else if (tractorDo.leadLevel.equalsIgnoreCase("W")) {
                holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
                holder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_yellow));

                holder.tvLeadType.setText("Warm");
            } else if (tractorDo.leadLevel.equalsIgnoreCase("C")) {
                holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
                holder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_blue));
                holder.tvLeadType.setText("Cold");
            }
            // Listeners are set again on every bind so that a reused row's buttons act on the lead
            // now at this position.
            holder.ivCall.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in and does not
                        // place the call. A missing dialer app is logged and reported in a toast.
                        Intent k = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                        context.startActivity(k);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(context, "No app found to place a call.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.llLeadbg.setOnClickListener(new OnClickListener() {
                Intent i;

                @Override
                public void onClick(View v) {

                    // Passing the lead as an extra compiles only if LeadsDO is Serializable or
                    // Parcelable; "from" tells the detail screen which list opened it.
                    i = new Intent(context, ViewNotificationActivity.class);
                    i.putExtra("object", tractorDo);
                    i.putExtra("from", "followups");
                    context.startActivity(i);
                }
            });
            holder.tvAddFollowUp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The add-follow-up screen gets the lead under the key "LeadObject".
                    Intent i = new Intent(context, AddFollowUpActivity.class);
                    i.putExtra("LeadObject", tractorDo);
                    context.startActivity(i);

                }
            });
            // Hidden first so a reused row does not keep an earlier lead's text; shown with
            // assignedBy only when isAssigned equals "Y", ignoring case.
            holder.tvShowroom.setVisibility(View.GONE);
            if (tractorDo.isAssigned.equalsIgnoreCase("Y")) {
                holder.tvShowroom.setVisibility(View.VISIBLE);
                holder.tvShowroom.setText("" + tractorDo.assignedBy);
            }
            holder.tvDate.setText(tractorDo.leadGendate);
            holder.tvDeliveryDate.setText(tractorDo.expDeliverydate);
            // For example, village "Rampur" and city "Agra" display as "Rampur, Agra".
            holder.tvLeadLocation.setText(tractorDo.village + ", " + tractorDo.city);
            holder.tvSalesmanName.setText(tractorDo.customerName);
            holder.tvFollowUpDate.setText(tractorDo.followupDate);
            holder.tvVehicleNumber.setText(tractorDo.modelName);

            // Status icon: "N" no action, "S" or "V" validated, "R" rejected; null or any other
            // value shows the new-enquiry icon.
            if (tractorDo.CCStatus != null) {
                if (tractorDo.CCStatus.equalsIgnoreCase("N")) {
                    holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_no_action_leads);
                } else if (tractorDo.CCStatus.equalsIgnoreCase("S") || tractorDo.CCStatus.equalsIgnoreCase("V")) {
                    holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_validated_leads);
                } else if (tractorDo.CCStatus.equalsIgnoreCase("R")) {
                    holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_rejected_leads);
                } else {
                    holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
                }
            } else {
                holder.ivCallStatus.setImageResource(R.mipmap.ic_call_status_new_enquiry_leads);
            }

            // The info icon appears only when CCIsAddInfoReq is "Y"; null is treated like any
            // other value and hides it.
            if (tractorDo.CCIsAddInfoReq != null) {
                if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                    holder.ivCallInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCallInfo.setVisibility(View.GONE);
                }
            } else {
                holder.ivCallInfo.setVisibility(View.GONE);
            }

            // A null date is cleared explicitly so a reused row does not keep the previous lead's
            // date.
            if (tractorDo.CCDate != null) {
                holder.tvCCDate.setText(tractorDo.CCDate);
            } else {
                holder.tvCCDate.setText("");
            }


            holder.ivCallInfo.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    showInfoDialog(tractorDo);

                }
            });

            // The placeholder shows while the URL loads; the last argument is 1000 * 60 * 60 * 24
            // = 86,400,000 ms, one day, as the cache duration.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, 1000L * 60 * 60 * 24);// caching
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Builds and shows a popup with call-centre text for one lead. A rejected lead ("R") with a
     * reject reason shows that reason; otherwise CCAddInfo is shown if present, and if neither
     * applies the layout's own text stays.
     */
    public void showInfoDialog(LeadsDO ldo) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the popup layout's own background show instead of
        // the dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_callinfo);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps everything else as it is and changes only
        // width to full and height to wrap.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Neither the back button nor a touch outside closes the popup, so only the close icon or
        // OK can dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        if (ldo.CCStatus != null && ldo.CCRejectReason != null && ldo.CCStatus.equalsIgnoreCase("R")) {
            tvAdditionalInfo.setText(ldo.CCRejectReason);
        } else {
            if (ldo.CCAddInfo != null) {
                tvAdditionalInfo.setText(ldo.CCAddInfo);
            }
        }
        ivClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tvOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Holds the child views of one row so getView can bind it without looking them up again;
     * stored as the row's tag.
     */
    public static class ViewHolder {
        TextView tvSalesmanName, tvLeadType, tvVehicleNumber, tvShowroom,
                tvLeadLocation, tvCCDate;
        TextView tvFollowUpText, tvFollowUpDate, tvDate, tvDeliveryDate, tvAddFollowUp;
        LinearLayout llLeadType, llLeadbg, llLead, llCallCenter;
        RelativeLayout rlCall;
        ImageView ivModelImage, ivCallStatus, ivCallInfo, ivCall;
    }

    @Override
    public Filter getFilter() {
        if (followUpsFilter == null) {
            followUpsFilter = new FollowUpsFilter();
        }
        return followUpsFilter;
    }

    /**
     * Standard Filter flow: performFiltering runs on the filter's worker thread and publishResults
     * on the UI thread, so the displayed list is swapped only on the UI thread.
     */
    private class FollowUpsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            if (constraint == null || constraint.length() <= 0) {
                // An empty or null constraint returns a copy of bufferlist. After publishResults
                // the adapter then shows that copy, never the master list object itself.
                result.values = new ArrayList<LeadsDO>(bufferlist);
                result.count = bufferlist.size();
            } else {
                // A lead is kept when any of the four fields contains the constraint, ignoring
                // case. For example, "ram" matches customer "Ramesh" or village "Rampur". Kept
                // leads stay in bufferlist order.
                ArrayList<LeadsDO> bufferedNowPlaying = new ArrayList<LeadsDO>();

                for (LeadsDO item : bufferlist) {
                    /* customer name, mobile number, village or model name */
                    if (item.customerName
                            .toLowerCase(Locale.getDefault())
                            .contains(
                                    constraint.toString().toLowerCase()) || item.mobileNumber
                            .toLowerCase(Locale.getDefault())
                            .contains(
                                    constraint.toString().toLowerCase()) || item.village
                            .toLowerCase(Locale.getDefault())
                            .contains(
                                    constraint.toString().toLowerCase()) || item.modelName
                            .toLowerCase(Locale.getDefault())
                            .contains(
                                    constraint.toString().toLowerCase())) {
                        bufferedNowPlaying.add(item);
                    }
                }
                result.count = bufferedNowPlaying.size();
                result.values = bufferedNowPlaying;

            }

            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {
            // The displayed reference is replaced rather than refilled, so from here on
            // filter(String) clears and refills this result list, not the caller's original.
            arrTodayFollowups = (ArrayList<LeadsDO>) results.values;
            // The listener gets the same list object the adapter now displays.
            followupListner.UpdateModelArray(arrTodayFollowups);
            notifyDataSetChanged();
        }

    }

    /**
     * Searches on the calling thread using the same four-field match as FollowUpsFilter; an empty
     * string restores every lead in bufferlist. str must not be null.
     */
    public void filter(String str) {
        String key = str.toLowerCase();
        // Clearing loses nothing, because matches are rebuilt from bufferlist, a separate list.
        arrTodayFollowups.clear();
        if (key.length() == 0) {

            arrTodayFollowups.addAll(bufferlist);
        } else {
            for (LeadsDO item : bufferlist) {
                if (item.customerName
                        .toLowerCase(Locale.getDefault())
                        .contains(
                                key) || item.mobileNumber
                        .toLowerCase(Locale.getDefault())
                        .contains(
                                key) || item.village
                        .toLowerCase(Locale.getDefault())
                        .contains(
                                key) || item.modelName
                        .toLowerCase(Locale.getDefault())
                        .contains(
                                key)) {
                    arrTodayFollowups.add(item);
                }

            }
        }
        // Unlike publishResults, this path does not tell the FollowupListner; it only redraws the
        // rows.
        notifyDataSetChanged();

    }

}
