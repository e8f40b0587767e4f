/*
 * Shows job cards as rows of a shared card layout and attaches per-row actions. Each text field
 * falls back to the NA string when empty, and the location combines village and district. The edit
 * icon opens a dialog with open and close radio buttons, the invoice label starts an invoice
 * screen, and the call icon opens the dialer. openEditPopup stores the tapped index in position
 * and the dialog in myDialog. onCheckedChanged later reads both to dismiss the dialog and ask the
 * host listing activity to fetch that job card, so the popup must be opened before any radio
 * callback arrives.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.FMServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.FMServiceJobCardListingActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardListing_NewActivity;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * The adapter is also the checked-change listener for both radio buttons in the edit dialog and
 * tells them apart by view id in onCheckedChanged.
 */
public class JobCardCloseListingAdapterNew extends RecyclerView.Adapter<JobCardCloseListingAdapterNew.viewHolder> implements CompoundButton.OnCheckedChangeListener {


    ArrayList<ServiceJobCardModel> items;

    Context ctx;
    /**
     * Index of the row whose edit dialog was opened last. openEditPopup writes it and
     * onCheckedChanged reads it. It starts at 0 and is a different variable from the position
     * parameter of onBindViewHolder.
     */
    private int position = 0;
    private Utilities utils;
    private DateTimeFormatter formatter;
    /**
     * When true, rows get the serial-number label and the invoice action opens
     * FMServiceInvoiceActivity instead of ServiceInvoiceActivity.
     */
    boolean isMachinery;
    /**
     * Holds only the most recent edit dialog, because each openEditPopup call replaces it.
     */
    private Dialog myDialog;


    public class viewHolder extends RecyclerView.ViewHolder {

        CardView row;
        private AppCompatTextView tvJobCardDate;
        private AppCompatTextView tvExpDeliveryDate;
        private AppCompatTextView tvChassisNumber;
        private AppCompatTextView tvJobCardNumber;
        private AppCompatTextView tvRegNumber;
        private AppCompatTextView tvCustomerName;
        private AppCompatTextView tvLocation;
         private AppCompatTextView tvInvoice;
          private ImageView ivCall;
          private AppCompatTextView tvModelNumber;
          private ImageView ivEdit;
          private AppCompatTextView txtChassisNo;

        public viewHolder(View view) {
            super(view);

            row = (CardView) view.findViewById(R.id.row);
            tvJobCardDate = (AppCompatTextView) view.findViewById(R.id.tvJobCardDate);
            tvExpDeliveryDate = (AppCompatTextView) view.findViewById(R.id.tvExpDeliveryDate);
            tvChassisNumber = (AppCompatTextView) view.findViewById(R.id.tvChassisNumber);
            tvJobCardNumber = (AppCompatTextView) view.findViewById(R.id.tvJobCardNumber);
            tvRegNumber = (AppCompatTextView) view.findViewById(R.id.tvRegNumber);
            tvCustomerName = (AppCompatTextView) view.findViewById(R.id.tvCustomerName);
            tvLocation = (AppCompatTextView) view.findViewById(R.id.tvLocation);
            tvInvoice = (AppCompatTextView) view.findViewById(R.id.tvInvoice);
            ivCall = (ImageView) view.findViewById(R.id.ivCall);
            tvModelNumber = (AppCompatTextView) view.findViewById(R.id.tvModelNumber);
            ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
            txtChassisNo = (AppCompatTextView) view.findViewById(R.id.txtChassisNo);

        }
    }


    /**
     * The list reference is stored as given, so getItemCount and every bind read the caller's
     * current list contents.
     */
    public JobCardCloseListingAdapterNew(Context ctx, ArrayList<ServiceJobCardModel> items, boolean isMachinery) {
        this.items = items;
        this.ctx = ctx;
          this.isMachinery = isMachinery;
    }

    @Override
    public JobCardCloseListingAdapterNew.viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The stored context is replaced by the parent's context. Later code starts activities
        // with it and casts it to the hosting listing activity.
        ctx = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_service_job_card_listing_row_new, parent, false);
        // Both helpers are obtained when a holder is created. RecyclerView always creates a holder
        // before binding it, so formatter is set before onBindViewHolder uses it.
        utils = Utilities.getInstance(ctx);
        formatter = DateTimeFormatter.getInstance(ctx);
        return new viewHolder(view);
    }

    @Override
    public void onBindViewHolder(JobCardCloseListingAdapterNew.viewHolder holder, final int position) {

                    // The caption above the identifier reads serial number for machinery and
                    // chassis number otherwise.
                    if(isMachinery){
            holder.txtChassisNo.setText(ctx.getString(R.string.TEXT_SR_NO));
        } else {
            holder.txtChassisNo.setText(ctx.getString(R.string.text_chassisnumber));

        }




         // TextUtils.isEmpty treats null and "" alike, so a missing date shows NA instead of being
         // passed to formatDate.
         holder.tvJobCardDate.setText(TextUtils.isEmpty(items.get(position).getJobCardDate()) ? ctx.getString(R.string.NA) : formatter.formatDate(items.get(position).getJobCardDate(),formatter.LOCAL_DATE_FORMAT));
        holder.tvExpDeliveryDate.setText(TextUtils.isEmpty(items.get(position).getExpectedDeliveryDate()) ? ctx.getString(R.string.NA) : formatter.formatDate(items.get(position).getExpectedDeliveryDate(),formatter.LOCAL_DATE_FORMAT));
        holder.tvChassisNumber.setText(TextUtils.isEmpty(items.get(position).getChasisNo()) ? ctx.getString(R.string.NA) : items.get(position).getChasisNo());
        holder.tvJobCardNumber.setText(TextUtils.isEmpty(items.get(position).getJobCardNo()) ? ctx.getString(R.string.NA) : items.get(position).getJobCardNo());
        holder.tvRegNumber.setText(TextUtils.isEmpty(items.get(position).getTractorRegistrationNo()) ? ctx.getString(R.string.NA) : items.get(position).getTractorRegistrationNo());
        holder.tvCustomerName.setText(TextUtils.isEmpty(items.get(position).getCustomerName()) ? ctx.getString(R.string.NA) : items.get(position).getCustomerName());
        holder.tvModelNumber.setText(TextUtils.isEmpty(items.get(position).getModelName()) ? ctx.getString(R.string.NA) : items.get(position).getModelName());
        // Location text: with both parts, village A and district B give "A, B". With only one
        // part, that part is shown alone. With neither, NA is shown.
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
        // The index is read from getAdapterPosition at click time rather than captured at bind
        // time, so it still points at the right item after rows move. NO_POSITION, returned while
        // the holder is detached or an update is pending, makes the click do nothing.
        holder.ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                openEditPopup(holder.getAdapterPosition());
            }
        });
        // General check-up job cards get the create-BOS label, and all others get the
        // create-invoice label.
        if(items.get(position).isGeneralCheckUpJobType()) {
            holder.tvInvoice.setText(holder.tvInvoice.getResources().getString(R.string.TXT_CREATE_BOS));
        } else {
            holder.tvInvoice.setText(holder.tvInvoice.getResources().getString(R.string.TXT_CREATE_INVOICE));
        }
        // Visibility is set on every bind because recycled row views keep whatever state an
        // earlier bind left.
        holder.tvInvoice.setVisibility(View.VISIBLE);
        holder.tvInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // The intent carries no extras. FLAG_ACTIVITY_CLEAR_TOP makes Android finish
                // activities above an existing instance of the target in the task instead of
                // stacking another copy.
                if(isMachinery) {
                    intent = new Intent(ctx, FMServiceInvoiceActivity.class);
                } else {
                    intent = new Intent(ctx, ServiceInvoiceActivity.class);
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ctx.startActivity(intent);

            }
        });


        // A non-empty mobile number opens the dialer prefilled through an ACTION_DIAL "tel:" URI
        // without placing the call. Exceptions from startActivity, such as no app handling the
        // intent, are only printed. Without a number, an alert popup is shown instead.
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
                    // The popup host is chosen by the runtime type of ctx, not by isMachinery. Any
                    // context that is not an FMServiceJobCardListingActivity is cast to
                    // ServiceJobCardListing_NewActivity.
                    if ((Activity) ctx instanceof FMServiceJobCardListingActivity) {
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
        return items.size();
    }



    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Callbacks with isChecked false are ignored, so only the button being selected acts. Open
        // passes true and close passes false to the fetch call, which always uses the job card at
        // the stored position.
        switch (buttonView.getId()) {
            case R.id.rdOpen: {
                if (isChecked) {
                    // The dialog is dismissed before the fetch is requested, so it is gone before
                    // the host activity reacts.
                    myDialog.dismiss();
                    if ((Activity) ctx instanceof FMServiceJobCardListingActivity) {
                        ((FMServiceJobCardListingActivity) ctx).getFMServiceJobCardById(items.get(position).getJobCardId(), true);
                    } else {
                        ((ServiceJobCardListing_NewActivity) ctx).getServicejobCardById(items.get(position).getJobCardId(), true);
                    }
                }
            }
            break;
            case R.id.rdClose: {
                if (isChecked) {
                    myDialog.dismiss();
                    if ((Activity) ctx instanceof FMServiceJobCardListingActivity) {
                        ((FMServiceJobCardListingActivity) ctx).getFMServiceJobCardById(items.get(position).getJobCardId(), false);
                    } else {
                        ((ServiceJobCardListing_NewActivity) ctx).getServicejobCardById(items.get(position).getJobCardId(), false);
                    }
                }
            }
            break;
        }
    }
    /**
     * Records the row index for onCheckedChanged and shows a full-width dialog. Because it is
     * neither cancelable nor closed by touching outside, only the cross icon or a radio selection
     * dismisses it.
     */
    public void openEditPopup(int position) {
        this.position = position;
        myDialog = new Dialog(ctx);
        myDialog.setContentView(R.layout.layout_edit_as_open_close_popup);
        // The dialog's existing window attributes are copied first, so only width and height
        // change and the other attributes stay as they were.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(myDialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        myDialog.getWindow().setAttributes(layoutParams);
        myDialog.setCancelable(false);
        myDialog.setCanceledOnTouchOutside(false);
        ImageView imgCross = (ImageView) myDialog.findViewById(R.id.imgCross);
        RecyclerView rvServices = (RecyclerView) myDialog.findViewById(R.id.rvServices);
        AppCompatTextView tvNodata = (AppCompatTextView) myDialog.findViewById(R.id.tvNodata);
        RadioButton rdOpen = myDialog.findViewById(R.id.rdOpen);
        RadioButton rdClose = myDialog.findViewById(R.id.rdClose);
        // Both buttons share this adapter as listener, and onCheckedChanged separates them by
        // R.id.rdOpen and R.id.rdClose.
        rdOpen.setOnCheckedChangeListener(this);
        rdClose.setOnCheckedChangeListener(this);
        imgCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        // A transparent window background leaves only the layout's own background visible around
        // the content.
        myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        myDialog.show();
    }
}
