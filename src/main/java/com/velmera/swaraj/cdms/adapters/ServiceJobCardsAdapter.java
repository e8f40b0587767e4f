/*
 * Binds a list of service job card models to list rows whose visible controls and click targets
 * depend on a mode number fixed at construction. getView inflates or reuses a row through a
 * ViewHolder, fills its dates, location, chassis, model, customer name and job card number, and
 * then attaches a dial button, a row click and two edit controls. A row click opens a stage
 * activity chosen by the mode, or in mode 4 by the job card's stage code. The edit controls open
 * stage 1 directly in mode 1, and otherwise open showStagesJobCardDialog, whose entries launch the
 * same stage activities with the model as an extra.
 */
package com.velmera.swaraj.cdms.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SearchResultsActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage2Activity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.ServiceJobCardModel;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;

import java.util.ArrayList;

public class ServiceJobCardsAdapter extends android.widget.BaseAdapter {

    /**
     * Held by reference, so getCount and getView read the caller's list as it stands at each call.
     */
    private ArrayList<ServiceJobCardModel> arrJobCards;
    /**
     * Filled by loadData with three stage labels at indices 0, 1 and 2.
     */
    private ArrayList<String> arrOptions = new ArrayList<>();
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared across all getView calls and overwritten by each one, so it refers only to the row
     * currently being bound.
     */
    private ViewHolder holder;
    /**
     * Mode number. Mode 1 opens stage 2 on row click, mode 2 opens the close activity, mode 3
     * opens the invoice, and mode 4 picks a target from the row's stage code. Any other value
     * leaves the raise-invoice and edit views as the layout or a recycled row left them, and row
     * clicks do nothing.
     */
    private int mFrom;
    private DateTimeFormatter formatter;

    /**
     * The context must be a BaseActivity for the missing-number alert. In mode 4 it must also be a
     * SearchResultsActivity, because the listeners cast mContext to those types.
     */
    public ServiceJobCardsAdapter(Context mContext, ArrayList<ServiceJobCardModel> arrLeadsDO, int from) {
        this.arrJobCards = arrLeadsDO;
        this.mContext = mContext;
        mFrom = from;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        formatter = DateTimeFormatter.getInstance(mContext);
        loadData();
    }

    @Override
    public int getCount() {
        return arrJobCards.size();
    }

    @Override
    public Object getItem(int i) {
        return arrJobCards.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so ids are not stable if the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Reuses a recycled row when one is given and reads its cached views from the tag.
        // Otherwise it inflates a new row and stores a fresh holder as its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_service_jobcard, viewGroup, false);
            holder = new ViewHolder();
            holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
            holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
            holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
            holder.tvJobCardDate = (TextView) convertView.findViewById(R.id.tvJobCardDate);
            holder.tvDeliveryDate = (TextView) convertView.findViewById(R.id.tvDeliveryDate);
            holder.tvChassisNo = (TextView) convertView.findViewById(R.id.tvChassisNo);
            holder.tvRegNo = (TextView) convertView.findViewById(R.id.tvRegNo);
            holder.tvModel = (TextView) convertView.findViewById(R.id.tvModel);
            holder.tvRaiseInVoice = (TextView) convertView.findViewById(R.id.tvRaiseInVoice);
            holder.tvOperation = (TextView) convertView.findViewById(R.id.tvOperation);
            holder.tvJobcardNumber = (TextView) convertView.findViewById(R.id.tvJobcardNumber);
            holder.ivJobCardEdit = (ImageView) convertView.findViewById(R.id.ivJobCardEdit);
            holder.llJobCardEdit = (LinearLayout) convertView.findViewById(R.id.llJobCardEdit);
            holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any exception while binding is swallowed. It skips the
        // rest of this block, including the row click listener.
        try {

            // Hidden first on every bind so that a recycled row never keeps the operation label
            // from an earlier bind. Only mode 4 shows it again.
            holder.tvOperation.setVisibility(View.GONE);
            // Mode 3 is the only mode that always shows the raise-invoice label. Modes 1 to 3 all
            // show the edit area.
            if (mFrom == 3) {
                holder.tvRaiseInVoice.setVisibility(View.VISIBLE);
                holder.llJobCardEdit.setVisibility(View.VISIBLE);
            } else if (mFrom == 2) { // close JC
                holder.tvRaiseInVoice.setVisibility(View.GONE);
                holder.llJobCardEdit.setVisibility(View.VISIBLE);
            } else if (mFrom == 1) {// Stage 1,2
                holder.tvRaiseInVoice.setVisibility(View.GONE);
                holder.llJobCardEdit.setVisibility(View.VISIBLE);
            } else if (mFrom == 4) { // Search
                holder.tvRaiseInVoice.setVisibility(View.GONE);

                holder.tvOperation.setVisibility(View.VISIBLE);
                // In search mode the stage code decides the label. For example, "02" shows OPEN
                // and keeps raise-invoice hidden, while "03" or "04" shows the close text and the
                // raise-invoice label. Any other code leaves the label visible with whatever text
                // the view last held.
                if ("02".equalsIgnoreCase(arrJobCards.get(position).getStage())) {
                    holder.tvOperation.setText(mContext.getResources().getString(R.string.OPEN));

                } else if ("03".equalsIgnoreCase(arrJobCards.get(position).getStage())) {
                    holder.tvRaiseInVoice.setVisibility(View.VISIBLE);
                    holder.tvOperation.setText(mContext.getResources().getString(R.string.text_close));
                } else if ("04".equalsIgnoreCase(arrJobCards.get(position).getStage())) {
                    holder.tvOperation.setText(mContext.getResources().getString(R.string.text_close));
                    holder.tvRaiseInVoice.setVisibility(View.VISIBLE);
                }
            }

            // The job card date is formatted only when it holds a space, as in a date followed by
            // a time. Otherwise the text is cleared.
            if (arrJobCards.get(position).getJobCardDate() != null && arrJobCards.get(position).getJobCardDate().contains(" "))
                holder.tvJobCardDate.setText(formatter.formatDate(arrJobCards.get(position).getJobCardDate(), formatter.LOCAL_DATE_FORMAT));
            else
                holder.tvJobCardDate.setText("");

            // The text is formatted only when the value is non-null, non-empty and not the literal
            // text "null" in any letter case. In every other case it is cleared so a recycled row
            // shows no stale date.
            if (arrJobCards.get(position).getExpectedDeliveryDate() != null &&
                    !arrJobCards.get(position).getExpectedDeliveryDate().equalsIgnoreCase("") &&
                    !arrJobCards.get(position).getExpectedDeliveryDate().equalsIgnoreCase("null"))
                holder.tvDeliveryDate.setText(formatter.formatDate(arrJobCards.get(position).getExpectedDeliveryDate(), formatter.LOCAL_DATE_FORMAT));
            else
                holder.tvDeliveryDate.setText("");

            //set Village, District

            if (!TextUtils.isEmpty(arrJobCards.get(position).getVillage()) && !TextUtils.isEmpty(arrJobCards.get(position).getDistrict()))
                holder.tvLeadLocation.setText(arrJobCards.get(position).getVillage() + ", " + arrJobCards.get(position).getDistrict());
            else if (!TextUtils.isEmpty(arrJobCards.get(position).getVillage()))
                holder.tvLeadLocation.setText(arrJobCards.get(position).getVillage());
            else if (!TextUtils.isEmpty(arrJobCards.get(position).getDistrict()))
                holder.tvLeadLocation.setText(arrJobCards.get(position).getDistrict());
            else
                holder.tvLeadLocation.setText(mContext.getString(R.string.NA));


            holder.tvChassisNo.setText(arrJobCards.get(position).getChasisNo());
            holder.tvModel.setText(arrJobCards.get(position).getModelName());
            holder.tvSalesmanName.setText(arrJobCards.get(position).getCustomerName());
            holder.tvJobcardNumber.setText(arrJobCards.get(position).getJobCardNo());

            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            // A failure to start the dialer is ignored. A null or empty number shows an alert
            // through the BaseActivity cast instead.
            holder.ivCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (arrJobCards.get(position).getCustomerMobileNo() != null &&
                            !(arrJobCards.get(position).getCustomerMobileNo().equalsIgnoreCase(""))) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrJobCards.get(position).getCustomerMobileNo()));
                            mContext.startActivity(callIntent);
                        } catch (Exception e) {

                        }
                    } else {
                        ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.ALERT), "Phone number not listed.", mContext.getResources().getString(R.string.OK), "", "");
                    }
                }
            });

            UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrJobCards.get(position).getModelImage(),
                    R.mipmap.pre_loader, 86400000l);

            // The listener is replaced on every bind and captures this call's position, so a
            // recycled row opens the item it now shows. The model is passed under the key
            // "object".
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFrom == 1) {
                        Intent intent = new Intent(mContext, ServiceJobCardStage2Activity.class);
                        intent.putExtra("object", arrJobCards.get(position));
                        mContext.startActivity(intent);
                    } else if (mFrom == 2) {
                        Intent intent = new Intent(mContext, ServiceJobCard_JobCardActivity.class);
                        intent.putExtra("object", arrJobCards.get(position));
                        mContext.startActivity(intent);
                    } else if (mFrom == 3) {
                        Intent intent = new Intent(mContext, ServiceInvoiceActivity.class);
                        intent.putExtra("object", arrJobCards.get(position));
                        mContext.startActivity(intent);
                    } else if (mFrom == 4) {
                        // Stage "02" asks SearchResultsActivity to fetch the job card by id with a
                        // false flag, while "03" and "04" open the invoice screen. Other stage
                        // codes do nothing on click.
                        if ("02".equalsIgnoreCase(arrJobCards.get(position).getStage())) {

                            ((SearchResultsActivity) mContext).getServicejobCardById(arrJobCards.get(position).getJobCardId(), false);

                        } else if ("03".equalsIgnoreCase(arrJobCards.get(position).getStage())) {

                            Intent intent = new Intent(mContext, ServiceInvoiceActivity.class);
                            intent.putExtra("object", arrJobCards.get(position));
                            mContext.startActivity(intent);

                        } else if ("04".equalsIgnoreCase(arrJobCards.get(position).getStage())) {

                            Intent intent = new Intent(mContext, ServiceInvoiceActivity.class);
                            intent.putExtra("object", arrJobCards.get(position));
                            mContext.startActivity(intent);
                        }
                    }
                }
            });


        } catch (Exception e) {


        }

        // These two listeners sit outside the try block, so they are still attached when binding
        // throws part way through. The icon and its surrounding layout behave the same way. In
        // mode 1 they open stage 1 with the model under the key "Object", capital O. In other
        // modes they open the stage dialog with editing set to true.
        holder.ivJobCardEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFrom == 1) {
                    Intent intent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                    intent.putExtra("Object", arrJobCards.get(position));
                    mContext.startActivity(intent);
                } else {
                    showStagesJobCardDialog(mFrom, arrJobCards.get(position), true);
                }
            }
        });
        holder.llJobCardEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFrom == 1) {
                    Intent intent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                    intent.putExtra("Object", arrJobCards.get(position));
                    mContext.startActivity(intent);
                } else {
                    showStagesJobCardDialog(mFrom, arrJobCards.get(position), true);
                }
            }
        });


        return convertView;
    }

    /**
     * Called once from the constructor. Because it inserts at fixed indices, calling it again
     * would add three more labels at the front of the list.
     */
    private void loadData() {
        arrOptions.add(0, "Stage1");
        arrOptions.add(1, "Stage2");
        arrOptions.add(2, "Job Card Close");
    }


    /**
     * Builds a dialog that the back key and outside touches cannot close, so only the close area
     * or choosing an entry dismisses it. Mode 2 shows the stage 1 and stage 2 entries. Mode 3 adds
     * the job card close entry and the second divider. Any other mode leaves the layout's own
     * visibility. Each entry sets its check icon, dismisses the dialog and starts its activity
     * with the given model.
     */
    public void showStagesJobCardDialog(int from, ServiceJobCardModel tractorDo, boolean isEditing) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes so that only width and height change. The dialog
        // then spans the screen width and is as tall as its content.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);


        View vStage1 = dialog.findViewById(R.id.vStage1);
        View vStage2 = dialog.findViewById(R.id.vStage2);

        ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Only modes 2 and 3 change visibility. Mode 2 hides both the close entry and the divider
        // below stage 2.
        switch (from) {
            case 2:
                llStage1.setVisibility(View.VISIBLE);
                vStage1.setVisibility(View.VISIBLE);
                llStage2.setVisibility(View.VISIBLE);
                vStage2.setVisibility(View.GONE);
                llJobCardClose.setVisibility(View.GONE);
                break;
            case 3:
                llStage1.setVisibility(View.VISIBLE);
                vStage1.setVisibility(View.VISIBLE);
                llStage2.setVisibility(View.VISIBLE);
                vStage2.setVisibility(View.VISIBLE);
                llJobCardClose.setVisibility(View.VISIBLE);
                break;

        }
        llStage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivStage1Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                // Stage 1 receives the model under the key "Object", while the other two
                // activities use "object".
                intent.putExtra("Object", tractorDo);
                mContext.startActivity(intent);
            }
        });
        llStage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivStage2Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intent = new Intent(mContext, ServiceJobCardStage2Activity.class);
                // The IS_EDIT extra is added only for stage 2, and only when isEditing is true.
                // Both callers in this adapter pass true.
                if (isEditing)
                    intent.putExtra(Extras.IS_EDIT.name(), true);
                intent.putExtra("object", tractorDo);
                mContext.startActivity(intent);
            }
        });

        llJobCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivCloseSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                Intent intent = new Intent(mContext, ServiceJobCard_JobCardActivity.class);
                intent.putExtra("object", tractorDo);
                mContext.startActivity(intent);
            }
        });

        dialog.show();
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById. It is stored as the row
     * view's tag.
     */
    public static class ViewHolder {
        ImageView ivModelImage, ivCall, ivJobCardEdit;
        TextView tvSalesmanName, tvJobCardDate, tvDeliveryDate, tvJobcardNumber, tvChassisNo, tvLeadLocation;
        TextView tvRegNo, tvModel, tvRaiseInVoice, tvOperation;
        LinearLayout llJobCardEdit;

    }

}
