/*
 * Shows a list of sales leads in a RecyclerView, one row per LeadsDO, and lets the user search
 * them. Rows are drawn in onBindViewHolder from the currently displayed list (arrLeadsDOs), while
 * bufferlist keeps the full list given to the constructor, so every search starts from all leads.
 * Searching can run synchronously through filter or through the Filter returned by getFilter, and
 * only the second passes its result on to the MyLeadsListner. The Context must be a BaseActivity,
 * because the row click handlers cast it to reach its menu, loader, floating menu and dialog.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.EndResultReasonActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.MyLeadsListner;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.Locale;

public class MyLeadsNewAdapter extends RecyclerView.Adapter<MyLeadsNewAdapter.MyViewHolder> implements Filterable {

    /**
     * Adapter-wide lead level. "H+", "H", "C" or "W" paints every row's strip in one colour, while
     * "all" colours each row by its own leadLevel and shows its type badge. Any other value leaves
     * the strip as the layout draws it.
     */
    public String color = "";
    /**
     * Any non-empty value puts every row in close-lead mode: the close button appears and the
     * status label is hidden.
     */
    public String strFrom = "";
    private Context context;
    /**
     * Holds only the most recently inflated row. Rows are reached through their holders instead.
     */
    private View convertView;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private MYLeadsFilter modelFilter;
    /**
     * The list the rows are drawn from. It is replaced whenever a search runs, so it can differ
     * from bufferlist.
     */
    private ArrayList<LeadsDO> arrLeadsDOs = new ArrayList<>();
    /**
     * The unfiltered source that every search reads from.
     */
    private ArrayList<LeadsDO> bufferlist = new ArrayList<>();
    /**
     * Receives the new list after a search through getFilter. A search through filter does not
     * notify it.
     */
    private MyLeadsListner modelListner;

    public MyLeadsNewAdapter(Context context, String color, ArrayList<LeadsDO> arrLeadsDOs, String strFrom, MyLeadsListner myLeadsListner) {
        this.context = context;
        this.arrLeadsDOs = arrLeadsDOs;
        this.color = color;
        // Both fields start as the same list object. Changes the caller makes to that list before
        // any search therefore appear in both.
        this.bufferlist = this.arrLeadsDOs;
        this.strFrom = strFrom;
        this.modelListner = myLeadsListner;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating without a parent skips the root's XML layout_ parameters. The cast requires
        // listitem_myleads to have a RelativeLayout root.
        convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_myleads, null);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.llLocation.setVisibility(View.VISIBLE);
        final LeadsDO tractorDo = arrLeadsDOs.get(position);

        // Maps npccStatus codes to a label. SL124 and DSL90 both read "Invoice generated", SL81
        // splits on isTradePlate, and every other code, NPCC included, falls back to "NPCC".
        if (tractorDo.npccStatus.equalsIgnoreCase("SL74"))
            holder.tvOperation.setText("Sale Term");
        else if (tractorDo.npccStatus.equalsIgnoreCase("SL76"))
            holder.tvOperation.setText("Ready For Delivery");
        else if (tractorDo.npccStatus.equalsIgnoreCase("SL81")) {
            if (tractorDo.isTradePlate.equalsIgnoreCase("Y"))
                holder.tvOperation.setText("Trade Plate");
            else
                holder.tvOperation.setText("Delivery Challan");
        } else if (tractorDo.npccStatus.equalsIgnoreCase("SL124"))
            holder.tvOperation.setText("Invoice generated");
        else if (tractorDo.npccStatus.equalsIgnoreCase("DSL90"))
            holder.tvOperation.setText("Invoice generated");
        else
            holder.tvOperation.setText("NPCC");


        // For a single-level adapter only the strip colour changes, and llLead and tvLeadType keep
        // their layout state. Under "all", a leadLevel outside H+, H, W and C leaves the strip and
        // badge as the reused view last showed them.
        if (color.equalsIgnoreCase("H+"))
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
        else if (color.equalsIgnoreCase("H"))
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_pink));
        else if (color.equalsIgnoreCase("C"))
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
        else if (color.equalsIgnoreCase("W"))
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
        else if (color.equalsIgnoreCase("all")) {
            holder.llLead.setVisibility(View.VISIBLE);
            if (tractorDo.leadLevel.equalsIgnoreCase("H+")) {
                holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
                holder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_red));
                holder.tvLeadType.setText("Hot+");
            } else if (tractorDo.leadLevel.equalsIgnoreCase("H")) {
                holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_pink));
                holder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_pink));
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
        }

        // Taps are ignored while the BaseActivity's menuYellow is open. ACTION_DIAL opens the
        // dialer with the number filled in and does not place the call. Any failure to start it is
        // swallowed.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!((BaseActivity) context).menuYellow.isOpened()) {
                    if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                            context.startActivity(callIntent);
                        } catch (Exception e) {

                        }
                    } else {
                        // The cancel label is empty, so the alert shows only the OK button.
                        showCustomDialog(context, context.getResources().getString(R.string.ALERT), "Phone number not listed.", context.getResources().getString(R.string.OK), "");
                    }
                }
            }
        });

        // Hands the whole lead to EndResultReasonActivity under the "LeadsDO" key. The button is
        // visible only in close-lead mode, which is set further down.
        holder.tvCloseLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(context, EndResultReasonActivity.class);
                mIntent.putExtra("LeadsDO", tractorDo);
                context.startActivity(mIntent);
            }
        });

        // Editing opens NewLeadsActivity only when the stored code is NPCC itself, in any case.
        // Codes that merely display as NPCC through the fallback above still get the
        // edit-not-possible alert.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tractorDo.npccStatus.equalsIgnoreCase("NPCC")) {
                    ((BaseActivity) context).showloader("Fetching Data ...");
                    Intent mIntent = new Intent(context, NewLeadsActivity.class);
                    mIntent.putExtra("object", tractorDo);
                    context.startActivity(mIntent);
                    ((BaseActivity) context).llFloatingMenu.setVisibility(View.GONE);
                } else {
                    ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.ALERT), context.getResources().getString(R.string.text_editnotpossible), context.getResources().getString(R.string.OK), "", "");
                }
            }
        });

        holder.tvShowroom.setText(tractorDo.assignedBy);
        holder.tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
        // A value containing a space goes through BaseActivity.convertdate. Anything else is shown
        // exactly as stored. The same rule applies to the delivery date below.
        if (tractorDo.leadGendate.contains(" ")) {
            holder.tvDate.setText(BaseActivity.convertdate(tractorDo.leadGendate));
        } else {
            holder.tvDate.setText(tractorDo.leadGendate);
        }
        if (tractorDo.expDeliverydate.contains(" ")) {
            holder.tvDeliveryDate.setText(BaseActivity.convertdate(tractorDo.expDeliverydate));
        } else {
            holder.tvDeliveryDate.setText(tractorDo.expDeliverydate);
        }

        // Holders are reused, so both visibilities are reset on every bind before close-lead mode
        // overrides them.
        holder.ivCall.setVisibility(View.VISIBLE);
        holder.tvCloseLead.setVisibility(View.GONE);
        if (!strFrom.equalsIgnoreCase("")) {
            holder.ivCall.setVisibility(View.VISIBLE);
            holder.tvCloseLead.setVisibility(View.VISIBLE);
            holder.tvOperation.setVisibility(View.GONE);
        }

        // The showroom line stays hidden unless assignedBy has text, so a null or empty value
        // leaves no blank line.
        holder.tvShowroom.setVisibility(View.GONE);
        if (tractorDo.assignedBy != null && !tractorDo.assignedBy.equalsIgnoreCase("")) {
            holder.tvShowroom.setVisibility(View.VISIBLE);
            holder.tvShowroom.setText(tractorDo.assignedBy);
        }

        holder.tvVehicleNumber.setText(tractorDo.modelName);
        // Both parts present gives "village, city". A missing part is shown as "N/A", so both
        // empty gives "N/A, N/A".
        if (!tractorDo.village.equalsIgnoreCase("") && !tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText(tractorDo.village + ", " + tractorDo.city);
        } else if (tractorDo.village.equalsIgnoreCase("") && !tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText("N/A" + ", " + tractorDo.city);
        } else if (!tractorDo.village.equalsIgnoreCase("") && tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText(tractorDo.village + ", " + "N/A");
        } else {
            holder.tvLeadLocation.setText("N/A, N/A");
        }
        // Loads modelImage into the row's image view. pre_loader and one day in milliseconds are
        // passed as the remaining arguments.
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, DateUtils.DAY_IN_MILLIS);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions. A search that removes rows shifts them, so an id does not identify a
        // lead.
        return position;
    }

    @Override
    public Filter getFilter() {
        if (modelFilter == null)
            modelFilter = new MYLeadsFilter();
        return modelFilter;
    }

    public void filter(String charText) {
        // Both the query and the fields are lower-cased with the default locale. Example: "ram"
        // keeps a lead whose customer name is "Ramesh" or whose village is "Rampur", and "98"
        // keeps any lead whose mobile number contains those digits.
        charText = charText.toLowerCase();
        // a fresh list keeps bufferlist intact when both refer to the same list
        arrLeadsDOs = new ArrayList<>();
        if (charText.length() == 0) {
            // An empty query shows every lead again, as a copy rather than as bufferlist itself.
            arrLeadsDOs.addAll(bufferlist);
        } else {
            for (LeadsDO delayDO : bufferlist) {
                if (delayDO.customerName.toLowerCase(Locale.getDefault()).contains(charText)
                        || delayDO.mobileNumber.toLowerCase(Locale.getDefault()).contains(charText)
                        || delayDO.village.toLowerCase(Locale.getDefault()).contains(charText)
                        || delayDO.modelName.toLowerCase(Locale.getDefault()).contains(charText)) {
                    arrLeadsDOs.add(delayDO);
                }
            }
        }
        // The list is swapped and redrawn on the calling thread, and modelListner is not told.
        notifyDataSetChanged();
    }

    private class MYLeadsFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Filter runs performFiltering on a worker thread and publishResults on the main
            // thread. This method only reads bufferlist, and the displayed list is swapped later.
            if (charSequence != null && charSequence.length() > 0) {
                ArrayList<LeadsDO> arrLsadsDOs = new ArrayList<>();
                for (int i = 0; i < bufferlist.size(); i++) {
                    LeadsDO delayDO = bufferlist.get(i);
                    // Uses the same case-insensitive substring test on the same four fields as
                    // filter.
                    if (delayDO.customerName.toLowerCase().contains(charSequence.toString().toLowerCase())
                            || delayDO.mobileNumber.toLowerCase().contains(charSequence.toString().toLowerCase())
                            || delayDO.village.toLowerCase().contains(charSequence.toString().toLowerCase())
                            || delayDO.modelName.toLowerCase().contains(charSequence.toString().toLowerCase()))
                        arrLsadsDOs.add(delayDO);
                }
                results.count = arrLsadsDOs.size();
                results.values = arrLsadsDOs;
            } else {
                results.count = bufferlist.size();
                // A null or empty query returns bufferlist itself, not a copy, so afterwards
                // arrLeadsDOs and bufferlist are again one object.
                results.values = bufferlist;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result replaces the displayed list, and the listener receives that same list
            // object before the rows are redrawn.
            arrLeadsDOs = (ArrayList<LeadsDO>) results.values;
            modelListner.UpdateMyLeads(arrLeadsDOs);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // A null arrLeadsDOs throws inside the try, and the catch reports it as zero rows.
        int size = 0;
        try {
            size = arrLeadsDOs.size();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * Builds an untitled, full-width alert from R.layout.dialog. Each button appears only when its
     * label is non-empty, and a tap on it just dismisses the dialog. Back presses and outside
     * touches cannot cancel it, so at least one label must be non-empty for the user to close it.
     */
    public void showCustomDialog(final Context ctx, String title, String desc, String ok, String cancel) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the window's current attributes, so only the width and height change: full
        // width, and tall enough for the content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);


        tvTitle.setText(title);
        tvDesc.setText(desc);

        if (!ok.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(ok);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Looks up each row view once per inflated row, and every bind reuses these references. Each
     * id must exist in listitem_myleads, or its field is null.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSalesmanName, tvDate, tvDeliveryDate, tvVehicleNumber, tvLeadType, tvLeadLocation,tvShowroom,tvOperation;
        LinearLayout llLeadType, llLead, llLocation;
        ImageView ivModelImage, ivCall;
        TextView tvCloseLead;
        LinearLayout llLeadbg;

        public MyViewHolder(View view) {
            super(view);
            tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
            tvDate = (TextView) view.findViewById(R.id.tvDate);
            tvDeliveryDate = (TextView) view.findViewById(R.id.tvDeliveryDate);
            tvVehicleNumber = (TextView) view.findViewById(R.id.tvVehicleNumber);
            tvLeadType = (TextView) view.findViewById(R.id.tvLeadType);
            tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
            tvShowroom = (TextView) view.findViewById(R.id.tvShowroom);

            llLeadType = (LinearLayout) view.findViewById(R.id.llLeadType);
            llLead = (LinearLayout) view.findViewById(R.id.llLead);
            llLocation = (LinearLayout) view.findViewById(R.id.llLocation);

            ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
            tvCloseLead = (TextView) view.findViewById(R.id.tvCloseLead);
            llLeadbg = (LinearLayout) view.findViewById(R.id.llLeadbg);
            tvOperation = (TextView) view.findViewById(R.id.tvOperation);
        }
    }

}
