/*
 * Lets a user build the list of spare parts on the PDI job card held by the host
 * ServicePDIJobCardDetailsActivity, then submit that card. Adding and editing both open
 * JobCardAddSparesActivity for a result. onActivityResult merges the returned spares into
 * arrSelectedSpares, copies them into the activity's tractorDo.arrSparesDos and rebuilds the list.
 * The inner SparesAdapter works on the same ArrayList instance, so a delete confirmed in its
 * dialog shrinks the fragment's selection directly before recopying it to tractorDo. Marking PDI
 * OK asks for confirmation and, when a network connection is available, passes tractorDo to
 * commonBL.savePDIJobCard together with the dealer, company and user ids read from preferences.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.JobCardAddSparesActivity;
import com.velmera.swaraj.cdms.activities.ServicePDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.Serializable;
import java.util.ArrayList;

public class Service_PDI_SparesFragment extends Fragment implements View.OnClickListener {

    private ListView lvSpares;
    private ImageView ivAddSpares;
    /**
     * The add and edit flows both use this code; onActivityResult appends whatever either one
     * returns, first dropping the spare being edited, if any.
     */
    public static final int REQ_CODE = 1;
    /**
     * Spare whose edit screen is open. The row's edit button sets it, and the next
     * onActivityResult reads and clears it so the old entry can be removed before the edited copy
     * is appended.
     */
    private SparesDo editingSpare;
    private TextView tvMArkPDIOk, tvsave, tvSaveandAdd, tvNoData;
    private LinearLayout llState, llPartNumber;
    /**
     * Current selection, starting empty. It is sent to the add screen and changed by
     * onActivityResult. Once an adapter exists, row deletes change it too, through the same
     * instance.
     */
    private ArrayList<SparesDo> arrSelectedSpares = new ArrayList<>();


    /**
     * Only binds views and click listeners; the list stays unfilled until the first
     * onActivityResult. onClick acts only on ivAddSpares and tvMArkPDIOk.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_service_pdi_spares, container, false);
        lvSpares = (ListView) view.findViewById(R.id.lvSpares);
        ivAddSpares = (ImageView) view.findViewById(R.id.ivAddSpares);
        tvMArkPDIOk = (TextView) view.findViewById(R.id.tvMArkPDIOk);
        tvsave = (TextView) view.findViewById(R.id.tvsave);
        tvSaveandAdd = (TextView) view.findViewById(R.id.tvSaveandAdd);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        llState = (LinearLayout) view.findViewById(R.id.llState);
        llPartNumber = (LinearLayout) view.findViewById(R.id.llPartNumber);

        ivAddSpares.setOnClickListener(this);
        llPartNumber.setOnClickListener(this);
        llState.setOnClickListener(this);
        tvMArkPDIOk.setOnClickListener(this);
        tvsave.setOnClickListener(this);
        tvSaveandAdd.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivAddSpares) {
            Intent intent = new Intent(getActivity(), JobCardAddSparesActivity.class);
            // The whole current selection goes along as a Serializable extra under
            // "SelectedParts".
            intent.putExtra("SelectedParts", arrSelectedSpares);
            // The result comes back to onActivityResult under REQ_CODE; this path does not set
            // editingSpare.
            startActivityForResult(intent, REQ_CODE);
        } else if (v.getId() == R.id.tvMArkPDIOk) {
            ArrayList<TractorDo> arrTractorDO = new ArrayList<>();
            arrTractorDO.add(((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo);
            // Connectivity is checked here before the confirmation dialog, and again when Yes is
            // pressed, since the connection can drop while the dialog is open.
            if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                showProceedCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_pdi_saving_alert), "Yes", "No", "NewPDI");
            else
                ((ServicePDIJobCardDetailsActivity) getActivity()).showNoInternetDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // editingSpare is read and cleared before the request and result checks, so a cancelled
        // edit or an unrelated result can't leave it set for a later add. For example, editing A
        // and cancelling clears the marker, and a following add keeps A in the list.
        SparesDo editedSpare = editingSpare;
        editingSpare = null;
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {
            // List.remove(Object) drops the first element equal to the edited spare before the
            // returned one is appended; e.g. [A,B,C] with B edited to B' becomes [A,C,B'].
            if (editedSpare != null)
                arrSelectedSpares.remove(editedSpare);
            ArrayList<SparesDo> arrNewSpares = new ArrayList<>();
            // The result must carry a "List" extra holding an ArrayList of SparesDo; the empty
            // list made on the line above is replaced, not filled.
            arrNewSpares = (ArrayList<SparesDo>) data.getSerializableExtra("List");

            // An empty result adds nothing, but after an edit the old spare has already been
            // removed above.
            if (arrNewSpares.size() > 0)
                arrSelectedSpares.addAll(arrNewSpares);


            // tractorDo gets a fresh copy of the selection here. The adapter holds
            // arrSelectedSpares itself, and a delete in the list copies it to tractorDo again.
            if (arrSelectedSpares != null && arrSelectedSpares.size() > 0) {
                ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrSparesDos = new ArrayList<>();
                ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrSparesDos.addAll(arrSelectedSpares);
                lvSpares.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                // A new adapter is set on every result, over the same arrSelectedSpares instance,
                // so the adapter's deletes and this method work on one list.
                lvSpares.setAdapter(new SparesAdapter(getActivity(), arrSelectedSpares));
            } else {
                // Reached when the selection ends up empty; tractorDo.arrSparesDos is left as it
                // was in this branch.
                lvSpares.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Row adapter over a list it does not copy. It shows fields read straight from each SparesDo
     * and removes entries from that list on delete.
     */
    class SparesAdapter extends BaseAdapter {
        private ArrayList<SparesDo> arrAllSpares;
        private LayoutInflater inflater;
        /**
         * Reassigned on every getView call, so it only refers to the row being bound in the
         * current call.
         */
        private ViewHolder holder;
        private Context mContext;

        public SparesAdapter(Context mContext, ArrayList<SparesDo> arrSpares) {
            this.arrAllSpares = arrSpares;
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrAllSpares.size();
        }

        @Override
        public Object getItem(int i) {
            return arrAllSpares.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift when a row above is deleted.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Recycled rows carry their ViewHolder in the view tag, so the findViewById lookups
            // run only once per inflated row.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_jobcard_spares, viewGroup, false);
                holder = new ViewHolder();
                holder.tvSpareName = (TextView) view.findViewById(R.id.tvSpareName);
                holder.tvSpareNumber = (TextView) view.findViewById(R.id.tvSpareNumber);
                holder.tvQty = (TextView) view.findViewById(R.id.tvQty);
                holder.tvMrp = (TextView) view.findViewById(R.id.tvMrp);
                holder.tvHSNCode = (TextView) view.findViewById(R.id.tvHSNCode);
                holder.ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) view.findViewById(R.id.ivEdit);
                holder.tvTotalCost = (TextView) view.findViewById(R.id.tvTotalCost);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                holder.tvSpareName.setText(arrAllSpares.get(position).PartDescription);
                holder.tvSpareNumber.setText(" : " + arrAllSpares.get(position).PartNo);
                // Concatenating with "" turns each value into a String, so setText never gets a
                // bare int that it would read as a resource id.
                holder.tvQty.setText("" + arrAllSpares.get(position).QTY);
                holder.tvMrp.setText("" + arrAllSpares.get(position).MRP);
                holder.tvHSNCode.setText("" + arrAllSpares.get(position).HSNCode);
                holder.tvTotalCost.setText("" + arrAllSpares.get(position).TotalPrice);

                // Listeners are replaced on every bind and capture this call's position. After a
                // delete, notifyDataSetChanged rebinds the rows, so the captured positions match
                // the shortened list.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCusDialog(getResources().getString(R.string.text_Alert), getString(R.string.MSG_CONFIRMATION_DELETE_SPARE), "Yes", "No", position);
                    }
                });

                holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // If the editor returns OK, the spare leaves the list and the edited
                        // spare is appended at the end; if cancelled, it stays as it was.
                        Intent intent = new Intent(getActivity(), JobCardAddSparesActivity.class);
                        intent.putExtra("object", (Serializable) arrAllSpares.get(position));
                        startActivityForResult(intent, REQ_CODE);

                        // startActivityForResult returns at once, so setting this after the launch
                        // still comes before onActivityResult reads it.
                        editingSpare = arrAllSpares.get(position);
                    }
                });

            } catch (Exception e) {
                // An exception while binding is only printed, and the row is returned as far as it
                // was filled.
                e.printStackTrace();
            }

            return view;
        }

        public class ViewHolder {
            TextView tvSpareName;
            TextView tvSpareNumber;
            TextView tvQty;
            TextView tvMrp;
            TextView tvHSNCode;
            TextView tvTotalCost;
            ImageView ivEdit;
            ImageView ivDelete;
        }

        /**
         * Confirms deleting the row at position; Yes removes it and No only closes the dialog.
         */
        public void showCusDialog(String title, String message, String positiveBtnText, String NegativeBtnText, final int position) {
            final Dialog dialog = new Dialog(getActivity());
            // requestWindowFeature has to run before setContentView. The transparent window
            // background leaves only the dialog layout visible.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            // The window attributes are copied first, then width is forced to MATCH_PARENT so the
            // dialog spans the screen.
            WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
            lWindowParams.copyFrom(dialog.getWindow().getAttributes());
            lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lWindowParams);
            // Back presses and outside taps are ignored, so the user has to choose a button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            tvTitle.setText(title);
            tvDesc.setText(message);
            TextView btnOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            if (!positiveBtnText.equalsIgnoreCase("")) {
                btnOk.setVisibility(View.VISIBLE);
                btnOk.setText(positiveBtnText);
            }
            // An empty negative text hides the No button.
            if (!NegativeBtnText.equalsIgnoreCase("")) {
                btnCancel.setVisibility(View.VISIBLE);
                btnCancel.setText(NegativeBtnText);
            } else {
                btnCancel.setVisibility(View.GONE);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For example, [A,B,C] with position 1 leaves [A,C] in both this list and
                    // arrSelectedSpares. tractorDo then gets a fresh copy holding [A,C].
                    arrAllSpares.remove(position);
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrSparesDos = new ArrayList<>();
                    ((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo.arrSparesDos.addAll(arrAllSpares);
                    // Once the last row is removed, the no-data text replaces the list; only
                    // onActivityResult shows the list again.
                    if (arrAllSpares.size() == 0) {
                        lvSpares.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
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

    }

    /**
     * Same window setup as the delete dialog, but each button hides when its text is empty.
     */
    private void showProceedCustomDialog(Context activity, String title, String message, String positiveBtnText, String NegativeBtnText, final String dialogType) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();
        lWindowParams.copyFrom(dialog.getWindow().getAttributes());
        lWindowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        lWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lWindowParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(message);
        TextView btnOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        if (!positiveBtnText.equalsIgnoreCase("")) {
            btnOk.setVisibility(View.VISIBLE);
            btnOk.setText(positiveBtnText);
        } else {
            btnOk.setVisibility(View.GONE);
        }
        if (!NegativeBtnText.equalsIgnoreCase("")) {
            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setText(NegativeBtnText);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so the dialog closes whichever branch follows.
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    ArrayList<TractorDo> arrTractorDO = new ArrayList<>();
                    arrTractorDO.add(((ServicePDIJobCardDetailsActivity) getActivity()).tractorDo);
                    // The ids are read with 0 as the second argument. The loader appears only when
                    // savePDIJobCard returns true; otherwise nothing more happens here.
                    if (((ServicePDIJobCardDetailsActivity) getActivity()).commonBL.savePDIJobCard(arrTractorDO, ((ServicePDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.DEALER_ID, 0), ((ServicePDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), ((ServicePDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        ((ServicePDIJobCardDetailsActivity) getActivity()).showloader("Saving PDI Job Card ...");
                } else
                    ((ServicePDIJobCardDetailsActivity) getActivity()).showNoInternetDialog();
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

}
