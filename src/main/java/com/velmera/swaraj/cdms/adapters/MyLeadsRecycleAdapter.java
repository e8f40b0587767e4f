/*
 * Fills RecyclerView rows from a list of lead records. Each row gets a status label, a
 * hot/warm/cold colour band, a location line, dates, a call-centre status icon and a model image.
 * The constructor's colour either applies one band to every row or, when it is "all", lets each
 * record's own lead level pick the band. Tapping parts of a row dials the number or opens a close,
 * follow-up or edit screen, passing the record as an intent extra. Several listeners cast the
 * context to BaseActivity, so the adapter must be built with such an activity. strFrom decides
 * whether the close button shows and whether a row tap can edit.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.EndResultReasonActivity;
import com.velmera.swaraj.cdms.activities.ManagerMyLeadsActivity;
import com.velmera.swaraj.cdms.activities.ManagerNewLeadActivity;
import com.velmera.swaraj.cdms.activities.NewLeadsActivity;
import com.velmera.swaraj.cdms.activities.new_my_leads.NewMyLeadsActivity;
import com.velmera.swaraj.cdms.activities.new_my_leads.SalesmanFollowUpActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;

/**
 * Holds the caller's list object itself rather than a copy, so the caller must call a notify
 * method after changing it.
 */
public class MyLeadsRecycleAdapter extends RecyclerView.Adapter<MyLeadsRecycleAdapter.MyViewHolder> {

    /**
     * Both values must be non-null, since every bind calls equalsIgnoreCase on them. An empty
     * strFrom keeps the close button hidden and the operation label shown. "CloseLeads" disables
     * the row tap.
     */
    public String color, strFrom;

    private Context context;
    /**
     * Overwritten on each onCreateViewHolder, so it only ever refers to the latest inflated row;
     * each holder keeps its own view references.
     */
    private View convertView;
    private ArrayList<LeadsDO> arrLeadsDOs;

    public MyLeadsRecycleAdapter(Context context, String color, ArrayList<LeadsDO> arrLeadsDOs,
                                 String from) {
        this.context = context;
        this.arrLeadsDOs = arrLeadsDOs;
        this.color = color;
        this.strFrom = from;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout root's XML layout params. The cast needs
        // the layout's root to be a RelativeLayout, or it throws ClassCastException.
        convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_myleads, null);
        return new MyViewHolder(convertView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // Holders are reused, so the location block is made visible again on every bind.
        holder.llLocation.setVisibility(View.VISIBLE);
        final LeadsDO tractorDo = arrLeadsDOs.get(position);

        // npccStatus must be non-null. SL81 splits on isTradePlate, and SL124 and DSL90 share one
        // label. Any other value, including an empty one, shows "NPCC".
        if (tractorDo.npccStatus.equalsIgnoreCase("SL74")) {
            holder.tvOperation.setText("Sale Term");
        } else if (tractorDo.npccStatus.equalsIgnoreCase("SL76")) {
            holder.tvOperation.setText("Ready For Delivery");
        } else if (tractorDo.npccStatus.equalsIgnoreCase("SL81")) {
            if (tractorDo.isTradePlate.equalsIgnoreCase("Y")) {
                holder.tvOperation.setText("Trade Plate");
            } else {
                holder.tvOperation.setText("Delivery Challan");
            }
        } else if (tractorDo.npccStatus.equalsIgnoreCase("SL124")) {
            holder.tvOperation.setText("Invoice generated");
        } else if (tractorDo.npccStatus.equalsIgnoreCase("DSL90")) {
            holder.tvOperation.setText("Invoice generated");
        } else {
            holder.tvOperation.setText("NPCC");
        }

        //HOT, WARM and COLD
        if (color.equalsIgnoreCase("H+") || color.equalsIgnoreCase("H")) {
            // "H+" and "H" both give red. A colour outside H+, H, C, W and "all" leaves the band
            // as the reused holder last had it.
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
        } else if (color.equalsIgnoreCase("C")) {
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
        } else if (color.equalsIgnoreCase("W")) {
            holder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
        } else if (color.equalsIgnoreCase("all")) {
            // In "all" mode, leadLevel must be non-null. A level other than H+, H, W or C sets
            // neither the band nor the text.
            holder.llLead.setVisibility(View.GONE);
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
        }

        // Taps are ignored while the host activity's menuYellow is open. ACTION_DIAL only opens
        // the dialer with the number filled in and places no call.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!((BaseActivity) context).menuYellow.isOpened()) {

                    if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                        try {

                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // With an empty cancel text, only the OK button shows in the alert.
                        showCustomDialog(context, context.getResources().getString(R.string.ALERT), "Phone number not listed.", context.getResources().getString(R.string.OK), "");
                    }
                }
            }
        });

        // Both close buttons open the same screen under the extra key "LeadsDO", while follow-up
        // uses "LeadObject". The receiving activities must read the matching key.
        holder.tvCloseLead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EndResultReasonActivity.class);
                intent.putExtra("LeadsDO", tractorDo);
                context.startActivity(intent);
            }
        });

        holder.tvFollowUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SalesmanFollowUpActivity.class);
                intent.putExtra("LeadObject", tractorDo);
                context.startActivity(intent);
            }
        });

        holder.tvCloseLead2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EndResultReasonActivity.class);
                intent.putExtra("LeadsDO", tractorDo);
                context.startActivity(intent);
            }
        });

        // Nothing happens when strFrom is "CloseLeads". Editing is allowed only while npccStatus
        // is empty; otherwise an alert explains it. A host other than NewMyLeadsActivity or
        // ManagerMyLeadsActivity still gets the loader and the hidden menu, but no new screen
        // opens.
        holder.llLeadbg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!strFrom.equalsIgnoreCase("CloseLeads")) {
                    if (tractorDo.npccStatus.equalsIgnoreCase("")) {

                        ((BaseActivity) context).showloader("Fetching Data ...");

                        if (context instanceof NewMyLeadsActivity) {
                            Intent intent = new Intent(context, NewLeadsActivity.class);
                            intent.putExtra("object", tractorDo);
                            context.startActivity(intent);
                        } else if (context instanceof ManagerMyLeadsActivity) {
                            Intent intent = new Intent(context, ManagerNewLeadActivity.class);
                            intent.putExtra("object", tractorDo);
                            context.startActivity(intent);
                        }

                        ((BaseActivity) context).llFloatingMenu.setVisibility(View.GONE);
                    } else {
                        ((BaseActivity) context).showCustomDialog(context, context.getResources().getString(R.string.ALERT),
                                context.getResources().getString(R.string.text_editnotpossible), context.getResources().getString(R.string.OK), "", "");
                    }
                }
            }
        });

        holder.tvShowroom.setText(tractorDo.assignedBy);

        holder.tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
        holder.tvNumber.setText(tractorDo.npccId.toUpperCase());
        holder.tvGeneratedBy.setText(tractorDo.assignedByUser);

        // Dates containing a space go through BaseActivity.convertdate; other values are shown as
        // they are. Both date fields must be non-null.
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

        // Defaults are reset on every bind because holders are reused. strFrom is fixed for the
        // adapter's life, so every row takes the same branch.
        holder.ivCall.setVisibility(View.VISIBLE);
        holder.tvCloseLead.setVisibility(View.GONE);
        if (!strFrom.equalsIgnoreCase("")) {
            holder.ivCall.setVisibility(View.VISIBLE);
            holder.tvCloseLead.setVisibility(View.VISIBLE);

            holder.tvOperation.setVisibility(View.GONE);
        }

        // Hidden unless assignedBy holds text, so a reused row never keeps an earlier showroom.
        holder.tvShowroom.setVisibility(View.GONE);
        if (tractorDo.assignedBy != null && !tractorDo.assignedBy.equalsIgnoreCase("")) {
            holder.tvShowroom.setVisibility(View.VISIBLE);
            holder.tvShowroom.setText(tractorDo.assignedBy);
        }
        // Every "-" becomes a line break, so "A-B-C" shows as three lines. The "-" is a literal in
        // the regex.
        if (tractorDo.modelName.contains("-")) {
            String vehicleName = tractorDo.modelName.replaceAll("-", "\n");
            holder.tvVehicleNumber.setText(vehicleName);
        } else {
            holder.tvVehicleNumber.setText(tractorDo.modelName);
        }

        // village and city must be non-null. A missing part is shown as "N/A", so both empty
        // gives "N/A, N/A".
        if (!tractorDo.village.equalsIgnoreCase("") && !tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText(tractorDo.village + ", " + tractorDo.city);
        } else if (tractorDo.village.equalsIgnoreCase("") && !tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText("N/A" + ", " + tractorDo.city);
        } else if (!tractorDo.village.equalsIgnoreCase("") && tractorDo.city.equalsIgnoreCase("")) {
            holder.tvLeadLocation.setText(tractorDo.village + ", " + "N/A");
        } else {
            holder.tvLeadLocation.setText("N/A" + ", " + "N/A");
        }


        // A null or unrecognised CCStatus shows the new-enquiry icon, and "S" and "V" share the
        // validated icon.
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

        // The info icon shows only when CCIsAddInfoReq is "Y" in any case, which is the only way
        // showInfoDialog is reached.
        if (tractorDo.CCIsAddInfoReq != null) {
            if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                holder.ivCallInfo.setVisibility(View.VISIBLE);
            } else {
                holder.ivCallInfo.setVisibility(View.GONE);
            }
        } else {
            holder.ivCallInfo.setVisibility(View.GONE);
        }

        // A null date sets empty text so a reused row does not keep an old value.
        if (tractorDo.CCDate != null) {
            holder.tvCCDate.setText(tractorDo.CCDate);
        } else {
            holder.tvCCDate.setText("");
        }

        holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoDialog(tractorDo);
            }
        });

        // Model image is cached for one day
        UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, 86400000L);


    }

    @Override
    public int getItemCount() {
        // A null list throws inside the try, so the count is 0 instead of a crash.
        try {
            return arrLeadsDOs.size();
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The id equals the position, so a row's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up each child view once when the row is created; onBindViewHolder reads these
     * package-private fields directly.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvSalesmanName, tvNumber, tvDate,
                tvDeliveryDate, tvVehicleNumber, tvLeadType, tvLeadLocation, tvShowroom, tvCCDate;
        LinearLayout llLeadType, llLead, llLocation, llCallCenter;
        ImageView ivModelImage, ivCall, ivCallStatus, ivCallInfo;
        TextView tvCloseLead, tvCloseLead2;
        LinearLayout llLeadbg;
        TextView tvOperation, tvFollowUp, tvGeneratedBy;

        public MyViewHolder(View convertView) {
            super(convertView);
            tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
            tvVehicleNumber = (TextView) convertView.findViewById(R.id.tvVehicleNumber);
            tvLeadType = (TextView) convertView.findViewById(R.id.tvLeadType);
            tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
            tvShowroom = (TextView) convertView.findViewById(R.id.tvShowroom);
            tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);

            llLeadType = (LinearLayout) convertView.findViewById(R.id.llLeadType);
            llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
            llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);
            llCallCenter = (LinearLayout) convertView.findViewById(R.id.llCallCenter);

            ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
            ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);

            tvCloseLead = (TextView) convertView.findViewById(R.id.tvCloseLead);
            tvCloseLead2 = (TextView) convertView.findViewById(R.id.tvCloseLead2);
            llLeadbg = (LinearLayout) convertView.findViewById(R.id.llLeadbg);
            tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
            tvFollowUp = (TextView) convertView.findViewById(R.id.tvFollowUp);
            tvGeneratedBy = (TextView) convertView.findViewById(R.id.tvGeneratedBy);

        }

    }

    /**
     * Builds a full-width dialog from R.layout.dialog that neither the back key nor an outside
     * touch can close. An empty strOk or strCancel hides that button, and both buttons only
     * dismiss. Passing both as empty would leave no way to close it.
     */
    public void showCustomDialog(Context mContext, String title, String message,
                                 String strOk, String strCancel) {
        final Dialog dialog = new Dialog(mContext);
        // requestWindowFeature must run before setContentView, or Android throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the window's current attributes first so that only the width and height change.
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView txtTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView txtMessage = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView btnOK = (TextView) dialog.findViewById(R.id.tvOk);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        txtTitle.setText(title);
        txtMessage.setText(message);

        if (!strOk.equalsIgnoreCase("")) {
            btnOK.setVisibility(View.VISIBLE);
            btnOK.setText(strOk);
        } else {
            btnOK.setVisibility(View.GONE);
        }

        if (!strCancel.equalsIgnoreCase("")) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(strCancel);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows CCRejectReason when CCStatus is "R" and CCAddInfo otherwise. CCStatus must be non-null
     * here, even though binding tolerates null. The close icon and OK both only dismiss, because
     * back and outside touches are disabled.
     */
    public void showInfoDialog(final LeadsDO ldo) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_callinfo);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvAdditionalInfo = (TextView) dialog.findViewById(R.id.tvAdditionalInfo);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        if (ldo.CCStatus.equalsIgnoreCase("R")) {
            tvAdditionalInfo.setText(ldo.CCRejectReason);
        } else {
            tvAdditionalInfo.setText(ldo.CCAddInfo);
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
