/*
 * Shows leads in a RecyclerView, each row with the customer name, lead and expected-delivery
 * dates, model name and image, and village and city. The color string given at construction picks
 * the tint of the lead-type strip for all rows. With "all", each row instead takes its tint and a
 * Hot, Warm or Cold label from its own lead level. Tapping the call area opens the dialer with the
 * lead's mobile number, or shows a one-button alert when there is none. Tapping the row opens
 * EndResultReasonActivity with the lead attached to the intent under "LeadsDO".
 */
package com.velmera.swaraj.cdms.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.EndResultReasonActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class EndResultRecyclerAdapter extends RecyclerView.Adapter<EndResultRecyclerAdapter.MyViewHolder> {
    private Context context;
    private View convertView;
    private ArrayList<LeadsDO> arrLeadsDOs;
    /**
     * Matched without case: "H+" or "H" gives red, "C" blue, "W" yellow, and "all" switches to
     * per-row colors; any other value leaves the strip as the layout has it.
     */
    public String color = "";

    public EndResultRecyclerAdapter(Context aC, String aColor, ArrayList<LeadsDO> aLeadsDOs) {
        this.context = aC;
        arrLeadsDOs = aLeadsDOs;
        this.color = aColor;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The row is inflated against the parent but not attached, because RecyclerView attaches
        // it itself; the cast needs the layout's root to be a RelativeLayout.
        convertView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.listitem_myleads,viewGroup,false);
        return new MyViewHolder(convertView);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, final int i) {
        myViewHolder.llLocation.setVisibility(View.VISIBLE);
        final LeadsDO tractorDo = arrLeadsDOs.get(i);
        // "H+" and "H" share the red tint, so the two levels look the same; a lowercase "h" also
        // matches because of equalsIgnoreCase.
        if(color.equalsIgnoreCase("H+") || color.equalsIgnoreCase("H")){
            myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
        }else if(color.equalsIgnoreCase("C")){
            myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
        }else if(color.equalsIgnoreCase("W")){
            myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
        }
        else if(color.equalsIgnoreCase("all")){
            // In "all" mode the label box is shown, and each lead's leadLevel picks the strip
            // color, the label background and the text; for example, leadLevel "w" gives yellow
            // with "Warm".
            myViewHolder.llLead.setVisibility(View.VISIBLE);
            if(arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+") || arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")){
                myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_red));
                myViewHolder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_red));
                myViewHolder.tvLeadType.setText("Hot");
            }else if(arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")){
                myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_yellow));
                myViewHolder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_yellow));
                myViewHolder.tvLeadType.setText("Warm");
            }else if(arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")){
                myViewHolder.llLeadType.setBackgroundColor(context.getResources().getColor(R.color.tab_blue));
                myViewHolder.llLead.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.leadtype_bg_blue));
                myViewHolder.tvLeadType.setText("Cold");
            }
        }

        myViewHolder.rlCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty number skips the dialer and falls through to the alert.
                // ACTION_DIAL only opens the dialer with the number filled in and places no call.
                if(tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")){
                    try{
                        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tractorDo.mobileNumber));
                        context.startActivity(callIntent);
                    }catch (Exception e){

                    }
                }else{
                    // The empty second button text hides the cancel button, so the alert shows
                    // only OK.
                    showCustomDialog(context,context.getResources().getString(R.string.ALERT),"Phone number not listed.",context.getResources().getString(R.string.OK),"");
                }
            }
        });
        myViewHolder.tvShowroom.setVisibility(View.GONE);
        myViewHolder.tvSalesmanName.setText(tractorDo.customerName.toUpperCase());
        // Only dates that contain a space, that is, with a time part, go through convertdate and
        // come out as "dd-MM-yyyy". Dates without a space are shown as received.
        if(tractorDo.leadGendate.contains(" ")){
            myViewHolder.tvDate.setText(convertdate(tractorDo.leadGendate));
        }else{
            myViewHolder.tvDate.setText(tractorDo.leadGendate);
        }
        if(tractorDo.expDeliverydate.contains(" ")){
            myViewHolder.tvDeliveryDate.setText(convertdate(tractorDo.expDeliverydate));
        }else{
            myViewHolder.tvDeliveryDate.setText(tractorDo.expDeliverydate);
        }
        myViewHolder.tvVehicleNumber.setText(tractorDo.modelName);
        myViewHolder.tvLeadLocation.setText(tractorDo.village+", "+tractorDo.city);
        UrlImageViewHelper.setUrlDrawable(myViewHolder.ivModelImage, tractorDo.modelImage, R.mipmap.pre_loader, DateUtils.DAY_IN_MILLIS);
        myViewHolder.llLeadbg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intend = new Intent(context, EndResultReasonActivity.class);
                intend.putExtra("LeadsDO",tractorDo);
                context.startActivity(intend);
            }
        });
    }

    @Override
    public int getItemCount() {
        // If the list is null, size() throws and the count falls back to 0, so the list shows no
        // rows.
        try {
            return arrLeadsDOs.size();
        }catch(Exception e) {
            return 0;
        }
    }

    /**
     * Builds an untitled dialog from R.layout.dialog that spans the screen width and sets its
     * title and message. A button whose text is empty is hidden. Each shown button only dismisses
     * the dialog.
     */
    public void showCustomDialog(Context aC, String aHead, String aDescription, String aButtonYes, String aButtonNo){
        final Dialog custom_dialog = new Dialog(aC);
        custom_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A zero color is fully transparent, so only the layout's own background is seen.
        custom_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        custom_dialog.setContentView(R.layout.dialog);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // The window's current attributes are copied first so that only the width and height
        // change.
        layoutParams.copyFrom(custom_dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        custom_dialog.getWindow().setAttributes(layoutParams);
        // Back and outside touches are both blocked, so the dialog closes only through its
        // buttons.
        custom_dialog.setCancelable(false);
        custom_dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView)custom_dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(aHead);

        TextView tvDesc = (TextView)custom_dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(aDescription);


        TextView btnOk = (TextView)custom_dialog.findViewById(R.id.tvOk);
        TextView btnCancel = (TextView) custom_dialog.findViewById(R.id.tvCancel);

        if(!aButtonYes.equalsIgnoreCase("")){
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(aButtonYes);
        }else{
            btnOk.setVisibility(View.GONE);

        }

        if(!aButtonNo.equalsIgnoreCase("")){
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(aButtonNo);
        }else{
            btnCancel.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                custom_dialog.dismiss();
            }
        });

        custom_dialog.show();

    }

    /**
     * Parses text in the form "MM/dd/yyyy HH:mm:ss a" with the English locale and returns it as
     * "dd-MM-yyyy", using the default locale for output. If parsing fails, it prints the stack
     * trace and returns the empty string set at the start.
     */
    public static String convertdate(String dt){
        String expireDate = "";
        try{
            DateFormat inputFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss a", Locale.ENGLISH);
            DateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = inputFormat.parse(dt);
            expireDate = outputFormat.format(date);

        }catch (Exception e){e.printStackTrace();}
        return expireDate;
    }

    @Override
    public long getItemId(int i) {
        // The position is used as the id, as in getItemView's count order.
        return i;
    }

    /**
     * Looks up each row's child views once, when the row is inflated, so onBindViewHolder can fill
     * them again without further lookups on every bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView tvSalesmanName,tvDate,tvDeliveryDate,tvVehicleNumber,tvLeadType,tvLeadLocation,tvShowroom;
        LinearLayout llLeadType,llLead,llLocation;
        RelativeLayout rlCall;
        ImageView ivModelImage;
        LinearLayout llLeadbg;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSalesmanName = itemView.findViewById(R.id.tvSalesmanName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvDeliveryDate = itemView.findViewById(R.id.tvDeliveryDate);
            tvVehicleNumber = itemView.findViewById(R.id.tvVehicleNumber);
            tvLeadType = itemView.findViewById(R.id.tvLeadType);
            tvLeadLocation = itemView.findViewById(R.id.tvLeadLocation);
            tvShowroom = itemView.findViewById(R.id.tvShowroom);

            llLeadType = itemView.findViewById(R.id.llLeadType);
            llLead = itemView.findViewById(R.id.llLead);
            llLocation = itemView.findViewById(R.id.llLocation);
            rlCall = itemView.findViewById(R.id.rlCall);
            ivModelImage = itemView.findViewById(R.id.ivModelImage);

            llLeadbg = itemView.findViewById(R.id.llLeadbg);
        }
    }
}
