/*
 * Binds a list of LeadsDO records to list rows and sets each row's labels, dates, status text and
 * click targets from an integer mode passed to the constructor. getView reuses recycled rows
 * through a ViewHolder kept in the view's tag, fills in text, colours and icons, and wires clicks
 * that start other activities with Intent extras taken from the row's record. getFilter hands out
 * a single lazily created SearchFilter, which always searches the unfiltered list. Only when the
 * context is a SelectNPCCActivity or an FMLeadSelectionActivity does it swap the displayed list
 * and report the new count back to that activity.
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
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.AllotmentActivity;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.activities.FMLeadSelectionActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.InvoiceGenerationActivity;
import com.velmera.swaraj.cdms.activities.InvoiceViewActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.activities.SelectNPCCActivity;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.List;

public class SalesTermAdapter extends android.widget.BaseAdapter implements Filterable {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The unfiltered source list that every search runs over. The constructor makes it the same
     * list object as arrSalesTermDOs, and nothing here replaces it afterwards.
     */
    private ArrayList<LeadsDO> bufferlist;
    /**
     * The rows currently shown, read by getCount, getItem and getView. publishResults replaces it
     * with the filter's result list, so positions refer to the filtered list after a search.
     */
    private ArrayList<LeadsDO> arrSalesTermDOs;
    SearchFilter searchFilter;
    /**
     * A field rather than a local, so each getView call overwrites it with the holder of the row
     * being bound. The click listeners capture tractorDo, not this field.
     */
    private ViewHolder holder;
    /**
     * Selects the row behaviour. Modes 1, 2 and 3 have their own branches and any other value
     * takes the lead-generated layout. Inside that layout, 4 opens SalesAgreementActivity and any
     * other value opens FMSalesAgreementActivity. Mode 5 also changes the placeholder image.
     */
    private int mFrom;

    /**
     * The list must be non-null, because getCount calls size on it. Both list fields point at the
     * caller's list until a filter result is published.
     */
    public SalesTermAdapter(Context context, ArrayList<LeadsDO> list, int from) {
        arrSalesTermDOs = list;
        this.bufferlist = list;
        mContext = context;
        mFrom = from;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Holds the child views found once when a row is inflated, so a recycled row can be rebound
     * without calling findViewById again.
     */
    public static class ViewHolder {
        ImageView ivModelImage, ivEdit, ivCall, ivCallStatus, ivCallInfo;
        TextView tvSalesmanName, tvArea, tvNumber, tvModelNumber, tvShowRoom, tvSalesTerm,
                tvSalesTermDate, tvNPCC, tvNPCCDate, tvOperation, tvCCDate;
        LinearLayout llLead, llEdit, llCallCenter;
    }

    @Override
    public int getCount() {
        return arrSalesTermDOs.size();
    }

    @Override
    public Object getItem(int position) {
        return arrSalesTermDOs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the same record gets a different id once the list is
        // filtered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its holder attached as the tag only when the list offers no
        // recycled view. Otherwise the holder stored earlier is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_salesterm, parent, false);
            holder = new ViewHolder();
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
            holder.ivCallStatus = (ImageView) convertView.findViewById(R.id.ivCallStatus);
            holder.ivCallInfo = (ImageView) convertView.findViewById(R.id.ivCallInfo);
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvArea = (TextView) convertView.findViewById(R.id.tvArea);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
            holder.tvModelNumber = (TextView) convertView.findViewById(R.id.tvModelNumber);
            holder.tvShowRoom = (TextView) convertView.findViewById(R.id.tvShowRoom);
            holder.tvSalesTerm = (TextView) convertView.findViewById(R.id.tvSalesTerm);
            holder.tvSalesTermDate = (TextView) convertView.findViewById(R.id.tvSalesTermDate);
            holder.tvNPCC = (TextView) convertView.findViewById(R.id.tvNPCC);
            holder.tvNPCCDate = (TextView) convertView.findViewById(R.id.tvNPCCDate);
            holder.tvCCDate = (TextView) convertView.findViewById(R.id.tvCCDate);

            holder.llLead = (LinearLayout) convertView.findViewById(R.id.llLead);
            holder.llEdit = (LinearLayout) convertView.findViewById(R.id.llEdit);
            holder.llCallCenter = (LinearLayout) convertView.findViewById(R.id.llCallCenter);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LeadsDO tractorDo = arrSalesTermDOs.get(position);

        // Any exception thrown while binding is caught and ignored. The row is then returned with
        // whatever had been set before the failure.
        try {

            // These labels and the NPCC date are the defaults for modes 1 to 3. The fallback
            // branch below overwrites all three.
            holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_salestermdate));
            holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_npccdate));
            holder.tvNPCCDate.setText(tractorDo.leadGendate);

            // Hidden by default. Only modes 2 and 3 make the operation text visible again.
            holder.tvOperation.setVisibility(View.GONE);
            // Keeps only the text before the first space. For example, "A B" shows "A", a value
            // without a space is shown unchanged, and null shows empty text.
            if (tractorDo.saleOrderDate != null && tractorDo.saleOrderDate.contains(" ")) {
                holder.tvSalesTermDate.setText("" + tractorDo.saleOrderDate.split(" ")[0]);
            } else {
                holder.tvSalesTermDate.setText("" + (tractorDo.saleOrderDate != null ? tractorDo.saleOrderDate : ""));
            }

            // Mode 1: a row tap opens AllotmentActivity with the sales order id and NpccId. The
            // edit area opens SalesAgreementActivity with the whole record and from set to
            // editsalesterm.
            if (mFrom == 1) {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent objIntent = new Intent(mContext, AllotmentActivity.class);
                        // Concatenating with an empty string makes this a String extra whatever
                        // the field's own type is.
                        objIntent.putExtra("salesOrderId", "" + tractorDo.saleOrderId);
                        objIntent.putExtra("NpccId", tractorDo.propId);
                        mContext.startActivity(objIntent);
                    }
                });
                holder.llEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent objIntent = new Intent(mContext, SalesAgreementActivity.class);
                        objIntent.putExtra("object", tractorDo);
                        objIntent.putExtra("from", "editsalesterm");
                        mContext.startActivity(objIntent);
                    }
                });
            } else if (mFrom == 2) {
                // Mode 2: the label reads Ready for Delivery. A row tap opens DeliveryActivity
                // with AllotmentId as a string, and the edit area reopens AllotmentActivity with
                // both ids.
                holder.tvOperation.setVisibility(View.VISIBLE);
                holder.tvOperation.setText("Ready for Delivery");
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent objIntent = new Intent(mContext, DeliveryActivity.class);
                        objIntent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                        objIntent.putExtra("NpccId", tractorDo.propId);
                        mContext.startActivity(objIntent);
                    }
                });
                holder.llEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent objIntent = new Intent(mContext, AllotmentActivity.class);
                        objIntent.putExtra("salesOrderId", "" + tractorDo.saleOrderId);
                        // AllotmentId is put here with the field's own type, not converted to a
                        // string as in the row click above.
                        objIntent.putExtra("AllotmentId", tractorDo.allotmentId);
                        objIntent.putExtra("NpccId", tractorDo.propId);
                        mContext.startActivity(objIntent);
                    }
                });
            } else if (mFrom == 3) {
                // Mode 3 starts from Invoice Generated with the edit icon hidden. Status SL81
                // shows the icon and changes the label to Raise Invoice before the row click is
                // set.
                holder.tvOperation.setVisibility(View.VISIBLE);
                holder.ivEdit.setVisibility(View.GONE);
                holder.tvOperation.setText("Invoice Generated");
                if ("SL81".equalsIgnoreCase(tractorDo.npccStatus)) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText("Raise Invoice");

                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Statuses SL124 or DSL90 with isPerforma "N" open InvoiceViewActivity
                        // with from set to delivery. The same statuses with any other isPerforma
                        // open InvoiceGenerationActivity with flag salestermgen. Any other status,
                        // including null, opens InvoiceGenerationActivity with flag salesterm.
                        // Comparing from the constant side keeps a null status from throwing here.
                        if ("SL124".equalsIgnoreCase(tractorDo.npccStatus) || "DSL90".equalsIgnoreCase(tractorDo.npccStatus)) {
                            if (tractorDo.isPerforma.equalsIgnoreCase("N")) {
                                Intent objIntent = new Intent(mContext, InvoiceViewActivity.class);
                                objIntent.putExtra("npccId", tractorDo.propId);
                                objIntent.putExtra("from", "delivery");
                                mContext.startActivity(objIntent);
                            } else {
                                Intent objIntent = new Intent(mContext, InvoiceGenerationActivity.class);
                                objIntent.putExtra("flag", "salestermgen");
                                objIntent.putExtra("npccId", tractorDo.propId);
                                mContext.startActivity(objIntent);
                            }
                        } else {
                            Intent objIntent = new Intent(mContext, InvoiceGenerationActivity.class);
                            objIntent.putExtra("flag", "salesterm");
                            objIntent.putExtra("npccId", tractorDo.propId);
                            mContext.startActivity(objIntent);
                        }
                    }
                });
                // Hides the edit icon again after the SL81 check. In this mode only the
                // trade-plate case below shows it.
                holder.ivEdit.setVisibility(View.GONE);
                // For a trade-plate record, the label, the edit area and the whole row all open
                // DeliveryActivity with from set to tradeplate. Because the row listener is set
                // again at the end, it replaces the invoice listener set just above.
                if ("Y".equalsIgnoreCase(tractorDo.isTradePlate)) {
                    holder.ivEdit.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText("Trade Plate");
                    holder.tvOperation.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent objIntent = new Intent(mContext, DeliveryActivity.class);
                            objIntent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            objIntent.putExtra("NpccId", tractorDo.propId);
                            objIntent.putExtra("from", "tradeplate");
                            mContext.startActivity(objIntent);
                        }
                    });
                    holder.llEdit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent objIntent = new Intent(mContext, DeliveryActivity.class);
                            objIntent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            objIntent.putExtra("NpccId", tractorDo.propId);
                            objIntent.putExtra("from", "tradeplate");
                            mContext.startActivity(objIntent);
                        }
                    });
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent objIntent = new Intent(mContext, DeliveryActivity.class);
                            objIntent.putExtra("AllotmentId", "" + tractorDo.allotmentId);
                            objIntent.putExtra("NpccId", tractorDo.propId);
                            objIntent.putExtra("from", "tradeplate");
                            mContext.startActivity(objIntent);
                        }
                    });
                } else {
                    // A recycled row can still carry the trade-plate listeners from an earlier
                    // record, so they are cleared here. setClickable(false) must come after
                    // setOnClickListener, because View.setOnClickListener makes the view clickable
                    // even when given null.
                    holder.tvOperation.setOnClickListener(null);
                    holder.tvOperation.setClickable(false);
                    holder.llEdit.setOnClickListener(null);
                    holder.llEdit.setClickable(false);
                }
            } else {
                // Fallback mode: the labels switch to lead-generated date and expected delivery
                // date, and the operation text and edit area are hidden. A row tap passes the
                // whole record to a sales agreement screen chosen by whether the mode is 4.
                holder.tvSalesTerm.setText(mContext.getResources().getString(R.string.text_leadgenerated));
                holder.tvSalesTermDate.setText(tractorDo.leadGendate);
                holder.tvNPCC.setText(mContext.getResources().getString(R.string.text_expecteddelivery));
                holder.tvNPCCDate.setText(tractorDo.expDeliverydate);
                holder.tvOperation.setVisibility(View.GONE);
                holder.llEdit.setVisibility(View.GONE);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent objIntent;
                        if (mFrom == 4) {
                            objIntent = new Intent(mContext, SalesAgreementActivity.class);
                        } else {
                            objIntent = new Intent(mContext, FMSalesAgreementActivity.class);
                        }
                        objIntent.putExtra("object", tractorDo);
                        mContext.startActivity(objIntent);
                    }
                });
            }

            // Levels H+, H, W and C map to red, pink, yellow and blue. Any other level clears the
            // background.
            if ("H+".equalsIgnoreCase(tractorDo.leadLevel)) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_red));
            } else if ("H".equalsIgnoreCase(tractorDo.leadLevel)) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_pink));
            } else if ("W".equalsIgnoreCase(tractorDo.leadLevel)) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_yellow));
            } else if ("C".equalsIgnoreCase(tractorDo.leadLevel)) {
                holder.llLead.setBackgroundColor(mContext.getResources().getColor(R.color.tab_blue));
            } else {
                holder.llLead.setBackgroundColor(Color.TRANSPARENT);
            }

            // cache the model image for one day
            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, tractorDo.modelImage,
                    mFrom == 5 ? R.mipmap.ic_pre_loader_machinery : R.mipmap.pre_loader,
                    86400000L);
            // An empty or null name shows "N/A".
            if (tractorDo.customerName != null && !tractorDo.customerName.equalsIgnoreCase("")) {
                holder.tvSalesmanName.setText(tractorDo.customerName);
            } else {
                holder.tvSalesmanName.setText("N/A");
            }

            // Only village is checked. City is appended as it is, so a null city prints as the
            // text null, while an empty or null village shows "N/A, N/A".
            if (tractorDo.village != null && !tractorDo.village.equalsIgnoreCase("")) {
                holder.tvArea.setText(tractorDo.village + ", " + tractorDo.city);
            } else {
                holder.tvArea.setText("N/A" + ", " + "N/A");
            }

            holder.tvNumber.setText(tractorDo.propCode);
            holder.tvModelNumber.setText(tractorDo.modelName);
            holder.tvShowRoom.setText(tractorDo.assignedBy);


            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call. A failure to start the dialer is caught and printed. A null or empty number
            // shows an alert instead, which needs the context to be a BaseActivity.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tractorDo.mobileNumber != null && !tractorDo.mobileNumber.equalsIgnoreCase("")) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tractorDo.mobileNumber));
                            mContext.startActivity(callIntent);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT),
                                "Phone number not listed.", mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });


            // Call-centre status icons: N means no action; S or V means validated; R means
            // rejected. Any other value, and null, shows the new-enquiry icon.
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


            // The info icon is shown only when CCIsAddInfoReq is "Y", ignoring case. Every path
            // sets the visibility, so a recycled row never keeps the previous record's state.
            if (tractorDo.CCIsAddInfoReq != null) {

                if (tractorDo.CCIsAddInfoReq.equalsIgnoreCase("Y")) {
                    holder.ivCallInfo.setVisibility(View.VISIBLE);
                } else {
                    holder.ivCallInfo.setVisibility(View.GONE);
                }
            }else {
                holder.ivCallInfo.setVisibility(View.GONE);
            }


            // When CCDate is null, the text is cleared.
            if (tractorDo.CCDate != null){
                holder.tvCCDate.setText(tractorDo.CCDate);
            } else {
                holder.tvCCDate.setText("");
            }


            // Opens the info popup for this row's record. The popup shows the reject reason or the
            // additional info, depending on CCStatus.
            holder.ivCallInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoDialog(tractorDo);
                }
            });
        } catch (Exception ex) {
        }
        return convertView;
    }

    /**
     * Shows a popup holding one text from the record: CCRejectReason when CCStatus is R, otherwise
     * CCAddInfo. The dialog cannot be cancelled with back or by touching outside it, so only the
     * close icon or OK dismisses it.
     */
    public void showInfoDialog(LeadsDO ldo){
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the popup layout's own background is
        // drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_callinfo);

        // Copies the window's current attributes first, so that only width and height change. The
        // popup then spans the screen width and is as tall as its content.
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

        // Comparing from the constant side means a null CCStatus takes the additional-info branch
        // instead of throwing.
        if ("R".equalsIgnoreCase(ldo.CCStatus)){
            tvAdditionalInfo.setText(ldo.CCRejectReason);
        }else {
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

    /**
     * Creates the filter on first use and returns the same instance afterwards.
     */
    @Override
    public Filter getFilter() {
        if (searchFilter == null) {
            searchFilter = new SearchFilter();
        }
        return searchFilter;
    }

    // Sub Class to Search on Words
    private class SearchFilter extends Filter {
        /**
         * Runs on a worker thread, as Filter requires. Name and village match as case-insensitive
         * substrings, and the mobile number as a plain substring. For example, "ram" matches a
         * customer named Ramesh, and "45" matches any number containing 45. A null or empty
         * constraint returns the whole unfiltered list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint != null && constraint.length() > 0) {

                List<LeadsDO> searchResults = new ArrayList<>();

                for (int index = 0; index < bufferlist.size(); index++) {

                    LeadsDO object = bufferlist.get(index);

                    // A null customerName, village or mobileNumber is skipped in the match.
                    if ((object.customerName != null && object.customerName.toLowerCase().contains(constraint.toString().toLowerCase()))
                            || (object.village != null && object.village.toLowerCase().contains(constraint.toString().toLowerCase()))
                            || (object.mobileNumber != null && object.mobileNumber.contains(constraint.toString()))) {
                        searchResults.add(object);
                    }
                }
                // Both branches store an ArrayList in values, which the cast in publishResults
                // relies on.
                results.count = searchResults.size();
                results.values = searchResults;
            } else {
                results.count = bufferlist.size();
                results.values = bufferlist;
            }
            return results;
        }

        /**
         * Runs on the UI thread. The new list is applied and its size passed to onFilterChange
         * only for the two listed activity types. For any other context the results are dropped
         * and the shown rows stay unchanged.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (mContext instanceof SelectNPCCActivity) {
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
                ((SelectNPCCActivity) mContext).onFilterChange(arrSalesTermDOs.size());
                notifyDataSetChanged();

            } else if (mContext instanceof FMLeadSelectionActivity) {
                arrSalesTermDOs = (ArrayList<LeadsDO>) results.values;
                ((FMLeadSelectionActivity) mContext).onFilterChange(arrSalesTermDOs.size());
                notifyDataSetChanged();
            }
        }
    }
}
