/*
 * Shows open job cards in the same row layout as the closed listing, with NA shown for any empty
 * field. Tapping the row asks the host activity to fetch that job card with false, and the edit
 * icon asks with true. The call icon opens the dialer or, without a number, shows an alert.
 * isMachinery alone decides whether ctx is cast to FMServiceJobCardListingActivity or
 * ServiceJobCardListing_NewActivity, so the caller must pass the value matching the activity that
 * hosts the list.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * This adapter has no dialog or stored selection, unlike the closed listing. Every action resolves
 * its item from the holder's current adapter position.
 */
public class JobCardOpenListingAdapterNew extends RecyclerView.Adapter<JobCardOpenListingAdapterNew.viewHolder> {


    ArrayList<ServiceJobCardModel> items;

    Context ctx;

    private Utilities utils;
    private DateTimeFormatter formatter;
     /**
      * Chooses both the chassis or serial caption and which listing activity type ctx is cast to
      * in the click handlers.
      */
     boolean isMachinery;

    public class viewHolder extends RecyclerView.ViewHolder {


        AppCompatTextView tvJobCardDate;
        AppCompatTextView tvExpDeliveryDate;
        AppCompatTextView tvChassisNumber;
        AppCompatTextView tvJobCardNumber;
        AppCompatTextView tvRegNumber;
        AppCompatTextView tvCustomerName;
        AppCompatTextView tvLocation;
           ImageView ivEdit;
        ImageView ivCall;
        AppCompatTextView tvModelNumber;
        AppCompatTextView txtChassisNo;
        CardView row;
        public viewHolder(View view) {
            super(view);
            tvJobCardDate = (AppCompatTextView) view.findViewById(R.id.tvJobCardDate);
            tvExpDeliveryDate = (AppCompatTextView) view.findViewById(R.id.tvExpDeliveryDate);
            tvChassisNumber = (AppCompatTextView) view.findViewById(R.id.tvChassisNumber);
            tvJobCardNumber = (AppCompatTextView) view.findViewById(R.id.tvJobCardNumber);
            tvRegNumber = (AppCompatTextView) view.findViewById(R.id.tvRegNumber);
            tvCustomerName = (AppCompatTextView) view.findViewById(R.id.tvCustomerName);
            tvLocation = (AppCompatTextView) view.findViewById(R.id.tvLocation);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
            tvModelNumber = (AppCompatTextView) view.findViewById(R.id.tvModelNumber);
            txtChassisNo = (AppCompatTextView) view.findViewById(R.id.txtChassisNo);
            row  = (CardView) view.findViewById(R.id.row);

        }
    }

    /**
     * The caller's list is kept by reference, so changes to it appear at the next bind or count.
     */
    public JobCardOpenListingAdapterNew(Context ctx, ArrayList<ServiceJobCardModel> items, boolean isMachinery) {
        this.items = items;
        this.ctx = ctx;
         this.isMachinery = isMachinery;
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is swapped for the parent's context, which the click handlers cast to the
        // hosting listing activity.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_job_card_listing_row_new, parent, false);
        // The formatter is fetched while holders are created, so it is ready before any bind uses
        // it.
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);

    }

    @Override
    public void onBindViewHolder(viewHolder holder, final int position) {

          // Machinery rows label the identifier as a serial number, and other rows as a chassis
          // number.
          if(isMachinery){
              holder.txtChassisNo.setText(ctx.getString(R.string.TEXT_SR_NO));
        } else {
              holder.txtChassisNo.setText(ctx.getString(R.string.text_chassisnumber));

          }


        // Null or empty dates show NA. Any other date goes through formatDate with
        // LOCAL_DATE_FORMAT.
        holder.tvJobCardDate.setText(TextUtils.isEmpty(items.get(position).getJobCardDate()) ? ctx.getString(R.string.NA) : formatter.formatDate(items.get(position).getJobCardDate(),formatter.LOCAL_DATE_FORMAT));
        holder.tvExpDeliveryDate.setText(TextUtils.isEmpty(items.get(position).getExpectedDeliveryDate()) ? ctx.getString(R.string.NA) : formatter.formatDate(items.get(position).getExpectedDeliveryDate(),formatter.LOCAL_DATE_FORMAT));
        holder.tvChassisNumber.setText(TextUtils.isEmpty(items.get(position).getChasisNo()) ? ctx.getString(R.string.NA) : items.get(position).getChasisNo());
        holder.tvJobCardNumber.setText(TextUtils.isEmpty(items.get(position).getJobCardNo()) ? ctx.getString(R.string.NA) : items.get(position).getJobCardNo());
        holder.tvRegNumber.setText(TextUtils.isEmpty(items.get(position).getTractorRegistrationNo()) ? ctx.getString(R.string.NA) : items.get(position).getTractorRegistrationNo());
        holder.tvCustomerName.setText(TextUtils.isEmpty(items.get(position).getCustomerName()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerName());
        holder.tvModelNumber.setText(TextUtils.isEmpty(items.get(position).getModelName()) ? ctx.getString(R.string.NA) : items.get(position).getModelName());
        // Location text: with both parts, village A and district B give "A, B". Either part alone
        // is shown by itself, and NA is shown when both are empty.
        if(!TextUtils.isEmpty(items.get(position).getVillage())&& !TextUtils.isEmpty(items.get(position).getDistrict())){
        holder.tvLocation.setText(items.get(position).getVillage()+", "+items.get(position).getDistrict());
        } else
        if(!TextUtils.isEmpty(items.get(position).getVillage())){
            holder.tvLocation.setText(items.get(position).getVillage());
        }else  if(!TextUtils.isEmpty(items.get(position).getDistrict())){
            holder.tvLocation.setText(items.get(position).getDistrict());
        }else {
        holder.tvLocation.setText(ctx.getString(R.string.NA));
        }


        // Tapping the row fetches the job card with false. The item comes from getAdapterPosition
        // at click time, and NO_POSITION makes the tap do nothing.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if(isMachinery){
                    ((FMServiceJobCardListingActivity) ctx).getFMServiceJobCardById(items.get(holder.getAdapterPosition()).getJobCardId(), false);
                } else {
                    ((ServiceJobCardListing_NewActivity) ctx).getServicejobCardById(items.get(holder.getAdapterPosition()).getJobCardId(), false);
                }
            }
        });


        // The edit icon makes the same fetch as a row tap but passes true. It uses the same
        // position check.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                  if(isMachinery){
            ((FMServiceJobCardListingActivity) ctx).getFMServiceJobCardById(items.get(holder.getAdapterPosition()).getJobCardId(), true);
        } else {
             ((ServiceJobCardListing_NewActivity) ctx).getServicejobCardById(items.get(holder.getAdapterPosition()).getJobCardId(), true);
        }
            }
        });


        // A non-empty mobile number opens the dialer through an ACTION_DIAL "tel:" URI without
        // dialing. Failures from startActivity are only printed.
        holder.ivCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                if (items.get(holder.getAdapterPosition()).getCustomerMobileNo() != null && !TextUtils.isEmpty(items.get(holder.getAdapterPosition()).getCustomerMobileNo())) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + items.get(holder.getAdapterPosition()).getCustomerMobileNo()));
                        ctx.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With no number, the alert popup is shown by the activity that isMachinery
                    // selects, not by a check on ctx's runtime type.
                    if(isMachinery) {
                        ((FMServiceJobCardListingActivity) ctx).showPopup(ctx, ctx.getString(R.string.ALERT), ctx.getString(R.string.MSG_CUSTOMER_MOBILE_NO), ctx.getString(R.string.OK), "", "");
                    } else {
                        ((ServiceJobCardListing_NewActivity) ctx).showPopup(ctx, ctx.getString(R.string.ALERT), ctx.getString(R.string.MSG_CUSTOMER_MOBILE_NO), ctx.getString(R.string.OK), "", "");
                    }
                }
            }


        });
    }

    @Override
    public int getItemCount() {
        // The count comes from the caller's list at call time.
        return items.size();
    }
}
