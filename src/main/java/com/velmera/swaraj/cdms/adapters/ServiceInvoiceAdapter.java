/*
 * Binds a list of TractorDo records to ListView rows in one of two modes, chosen by the
 * constructor's mFrom. Each getView call builds a new row and fills in the customer, location,
 * chassis, job card and model text. In mode 2 it also shows the invoice number, date, amount,
 * service type and an invoice or proforma label. Taps go to the hosting screen. Edit, and outside
 * mode 2 a tap on the row, start ServiceInvoiceGenerationActivity with the record. Call opens the
 * dialer. Print, or a missing phone number, shows a dialog through ServiceInvoiceActivity.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Adapter for the service invoice list
 *
 */
public class ServiceInvoiceAdapter extends BaseAdapter {
    private Context mContext;
    private  PopupWindow popupWindow=new PopupWindow();
    private LayoutInflater inflater;
    private View edit_popup;
    /**
     * Display mode. A value of 2 shows the invoice fields and the proforma options toggle. Any
     * other value hides them and makes a tap on the whole row open the generation screen.
     */
    private int mFrom;
    private float pixel = 1;

    /**
     * The array List of TractorDo Objects
     */
    private ArrayList<TractorDo> arrLeadsDO;

    public ServiceInvoiceAdapter(Context context, ArrayList<TractorDo> arrLeadsDO,int mFrom) {
        // The caller's list is stored by reference, not copied, so items added to or removed from
        // it there are what getCount and getView see on the next refresh.
        this.arrLeadsDO = arrLeadsDO;
        mContext = context;
        this.mFrom=mFrom;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pixel = mContext.getResources().getDisplayMetrics().density;
    }

    @Override
    public int getCount() {
        return this.arrLeadsDO.size();
    }

    @Override
    public Object getItem(int position) {
        return this.arrLeadsDO.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final because the click listeners created below capture it and reach its views after
        // getView has returned.
        final ViewHolder holder;

        // A fresh row view is inflated for every position
        convertView = inflater.inflate(R.layout.listitem_service_invoice, parent, false);
        holder = new ViewHolder();

        holder.ivCall = (ImageView)convertView.findViewById(R.id.ivCall);
        holder.llInvoiceNo = (LinearLayout) convertView.findViewById(R.id.llInvoiceNo);
        holder.llInvoiceDate = (LinearLayout) convertView.findViewById(R.id.llInvoiceDate);
        holder.llInvoiceAmount = (LinearLayout) convertView.findViewById(R.id.llInvoiceAmount);
        holder.llServiceType = (LinearLayout) convertView.findViewById(R.id.llServiceType);
        holder.llInvoiceType = (LinearLayout) convertView.findViewById(R.id.llInvoiceType);
        holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
        holder.ivOption=(ImageView) convertView.findViewById(R.id.ivOption);

        holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
        holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
        holder.tvJobCardDate = (TextView) convertView.findViewById(R.id.tvJobCardDate);
        holder.tvJobCardNo = (TextView) convertView.findViewById(R.id.tvJobCardNo);
        holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
        holder.tvModel = (TextView) convertView.findViewById(R.id.tvModel);
        holder.tvInvoiceNo = (TextView) convertView.findViewById(R.id.tvInvoiceNo);
        holder.tvInvoiceDate = (TextView) convertView.findViewById(R.id.tvInvoiceDate);
        holder.tvInvoiceAmount = (TextView) convertView.findViewById(R.id.tvInvoiceAmount);
        holder.tvServiceType = (TextView) convertView.findViewById(R.id.tvServiceType);
        holder.tvInvoiceType = (TextView) convertView.findViewById(R.id.tvInvoiceType);
        holder.llToggleLead = (LinearLayout) convertView.findViewById(R.id.llToggleLead);
        holder.llPrint = (LinearLayout) convertView.findViewById(R.id.llPrint);
        holder.llEdit = (LinearLayout) convertView.findViewById(R.id.llEdit);

        // Any exception in this block is swallowed. The row is still returned, but every step
        // after the failing one is skipped, including the listeners and the image load.
        try {
            holder.tvSalesmanName.setText(arrLeadsDO.get(position).CustomerName);
            holder.tvLeadLocation.setText(arrLeadsDO.get(position).Location);
            holder.tvChassisNo.setText(arrLeadsDO.get(position).ChasisNo);
            holder.tvJobCardDate.setText(arrLeadsDO.get(position).JobCardDate);
            holder.tvJobCardNo.setText(arrLeadsDO.get(position).JobCardNumber);
            holder.tvModel.setText(arrLeadsDO.get(position).ModelName);

            // In mode 2 the options icon starts hidden and is shown only for proforma records a
            // few lines down.
            if(mFrom==2) {
                holder.llInvoiceNo.setVisibility(View.VISIBLE);
                holder.llInvoiceDate.setVisibility(View.VISIBLE);
                holder.llInvoiceAmount.setVisibility(View.VISIBLE);
                holder.llServiceType.setVisibility(View.VISIBLE);
                holder.llInvoiceType.setVisibility(View.VISIBLE);
                holder.ivOption.setVisibility(View.GONE);
                holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.text_invoice));
                // Only "Y", in any case, counts as proforma. A null IsPerforma counts as not
                // proforma.
                if ("Y".equalsIgnoreCase(arrLeadsDO.get(position).IsPerforma)) {
                    holder.ivOption.setVisibility(View.VISIBLE);
                    holder.tvInvoiceType.setText(mContext.getResources().getString(R.string.text_proforma));
                }
                    // Invoice number, date, amount and service type are filled only in mode 2,
                    // because their containers are hidden in the other mode.
                    holder.tvInvoiceNo.setText(arrLeadsDO.get(position).InvoiceNumber);
                    // When InvoiceDate contains a space, only the text before the first space is
                    // shown, so "A B" shows "A". A null date goes to the else branch and is passed
                    // to setText unchanged.
                    if(arrLeadsDO.get(position).InvoiceDate != null && arrLeadsDO.get(position).InvoiceDate.contains(" ")){
                        holder.tvInvoiceDate.setText(arrLeadsDO.get(position).InvoiceDate.split(" ")[0]);
                    }
                    else {
                        holder.tvInvoiceDate.setText(arrLeadsDO.get(position).InvoiceDate);
                    }
                    holder.tvInvoiceAmount.setText(arrLeadsDO.get(position).FinalInvoice);
                    // The service type name is looked up through SalesManagerDA in
                    // tbl_service_types, using ServiceTypeId turned into a string as the key.
                    holder.tvServiceType.setText(""+new SalesManagerDA().getName(""+arrLeadsDO.get(position).ServiceTypeId,"tbl_service_types"));

                // The options icon reveals llToggleLead for this row. The icon is visible only for
                // proforma records, so only those rows can open it.
                holder.ivOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.llToggleLead.setVisibility(View.VISIBLE);
                    }
                });
                // In mode 2, a tap on the row itself hides llToggleLead again instead of opening
                // another screen.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.llToggleLead.setVisibility(View.GONE);
                    }
                });
            }
            else{
                holder.ivOption.setVisibility(View.GONE);
                holder.llInvoiceNo.setVisibility(View.GONE);
                holder.llInvoiceDate.setVisibility(View.GONE);
                holder.llInvoiceAmount.setVisibility(View.GONE);
                holder.llServiceType.setVisibility(View.GONE);
                holder.llInvoiceType.setVisibility(View.GONE);
                // Outside mode 2, a tap anywhere on the row starts the generation screen and
                // passes the record as a Serializable extra named "object".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(mContext, ServiceInvoiceGenerationActivity.class);
                        intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
                        if(mFrom==2){
                            intent.putExtra("isEdit", true);
                        }
                        mContext.startActivity(intent);
                    }
                });
            }

            // The print action only shows an alert. This listener and the call fallback both cast
            // mContext to ServiceInvoiceActivity, so the adapter must be built with that activity
            // as its context.
            holder.llPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ServiceInvoiceActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Currently print option is not available", mContext.getResources().getString(R.string.OK), "", "");
                }
            });
            holder.llEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same launch as the row tap, but also reachable in mode 2, where isEdit true
                    // is added. TractorDo must be Serializable at runtime for the cast to succeed.
                    Intent intent=new Intent(mContext, ServiceInvoiceGenerationActivity.class);
                    intent.putExtra("object", (Serializable) arrLeadsDO.get(position));
                    if(mFrom==2){
                        intent.putExtra("isEdit", true);
                    }
                    mContext.startActivity(intent);

                }
            });
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty mobile number shows an alert instead of dialling.
                    if ((arrLeadsDO.get(position).CustomerMobileNo != null) && ! (arrLeadsDO.get(position).CustomerMobileNo.equalsIgnoreCase("")))
                    {
                        try
                        {

                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call. Any failure to start it is ignored.
                            Intent callIntent = new Intent(Intent.ACTION_DIAL);
                            callIntent.setData(Uri.parse("tel:"+arrLeadsDO.get(position).CustomerMobileNo));
                            mContext.startActivity(callIntent);

                        }
                        catch (Exception ex){}
                    }
                    else{
                        ((ServiceInvoiceActivity)mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.", mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });

            // This runs last inside the try, so a failure in any earlier step leaves the model
            // image unloaded. R.mipmap.pre_loader and 86400000L, which is 24 hours in
            // milliseconds, are passed along with the URL.
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage,arrLeadsDO.get(position).ImageUrl,R.mipmap.pre_loader,86400000L);

        } catch (Exception ex) {
        }
        return convertView;
    }

    /**
     * To find the Views
     */
    public static class ViewHolder {
        /**
         * A new holder is made on every getView call and never stored as a tag. It lives on only
         * through the listeners that close over it.
         */
        ImageView ivCall,ivModelImage,ivOption;

        TextView tvSalesmanName, tvLeadLocation,tvChassisNo,tvJobCardDate,tvJobCardNo,tvModel,tvInvoiceNo,tvInvoiceDate,tvInvoiceAmount,tvServiceType,tvInvoiceType;
        LinearLayout llToggleLead,llPrint,llEdit,llInvoiceNo,llInvoiceDate,llInvoiceAmount,llServiceType,llInvoiceType;
    }
}
