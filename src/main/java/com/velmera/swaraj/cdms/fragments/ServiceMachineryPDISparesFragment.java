/*
 * Shows and edits the spare parts attached to the tractor of a PDI job card hosted by
 * ServiceMachineryPDIJobCardDetailsActivity, and lets the user submit that job card. Adding and
 * editing both open JobCardAddSparesActivity under one request code. onActivityResult merges the
 * returned parts into arrSelectedSpares, copies that list into the host's tractorDo.arrSparesDos
 * and rebinds the ListView. The inner SparesAdapter holds the fragment's own list object, so its
 * delete dialog changes the fragment list and tractorDo directly. The mark-OK button asks for
 * confirmation and, with a network available, passes tractorDo and ids from preferences to the
 * host's commonBL.saveFMPDIJobCard; the fragment must sit in that activity, since every host
 * access is a cast.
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

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.JobCardAddSparesActivity;
import com.velmera.swaraj.cdms.activities.ServiceMachineryPDIJobCardDetailsActivity;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceMachineryPDISparesFragment extends Fragment implements View.OnClickListener{

    private ListView lvSpares;
    private TextView tvMArkPDIOk,tvsave,tvSaveandAdd,tvNoData;
    private ImageView ivAddSpares;
    private LinearLayout llState,llPartNumber;
    /**
     * Parts picked so far, in the order the results arrived. It starts empty and is never
     * reassigned, and the adapter is built on this same object, so row deletes change it in place.
     */
    private ArrayList<SparesDo> arrSelectedSpares=new ArrayList<SparesDo>();
    /**
     * Part whose edit screen is open. It is set by a row's edit button and cleared by the add
     * button or by a successful result; while it is non-null, onActivityResult treats the returned
     * parts as a replacement for it rather than an addition.
     */
    private SparesDo editingSpare;

    /**
     * Shared by the add and edit launches, so onActivityResult tells them apart only through
     * editingSpare.
     */
    public static final  int REQ_CODE=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_machinery_service_pdi_spares, container, false);

        lvSpares= (ListView)view.findViewById(R.id.lvSpares);
        ivAddSpares= (ImageView)view.findViewById(R.id.ivAddSpares);
        tvMArkPDIOk= (TextView) view.findViewById(R.id.tvMArkPDIOk);
        tvsave= (TextView) view.findViewById(R.id.tvsave);
        tvSaveandAdd= (TextView) view.findViewById(R.id.tvSaveandAdd);
        tvNoData= (TextView) view.findViewById(R.id.tvNoData);

        llState= (LinearLayout)view.findViewById(R.id.llState);
        llPartNumber= (LinearLayout)view.findViewById(R.id.llPartNumber);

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
        int nId = v.getId();
        switch (nId) {

            case R.id.ivAddSpares:
                // Cleared so that the result of this add is appended without dropping a part left
                // over from an edit that was cancelled earlier.
                editingSpare=null;
                Intent i = new Intent(getActivity(),JobCardAddSparesActivity.class);
                // The current picks go along under SelectedParts; as an ArrayList the list is
                // Serializable, so putExtra takes the Serializable overload.
                i.putExtra("SelectedParts",arrSelectedSpares);
                startActivityForResult(i, REQ_CODE);
                break;
            case R.id.tvMArkPDIOk:

                ArrayList<TractorDo> arrTraDos=new ArrayList<>();
                arrTraDos.add(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo);
                // Without a connection the confirm dialog is never shown, and the host's
                // no-internet dialog appears instead.
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    showProceedCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_pdi_saving_alert), "Yes", "No", "NewPDI");
                } else {
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).showNoInternetDialog();
                }


                default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results change nothing; after a cancelled edit, editingSpare stays set until
        // the next add clears it or the next edit overwrites it.
        if (requestCode == REQ_CODE && resultCode == Activity.RESULT_OK) {

            ArrayList<SparesDo> cList = new ArrayList<SparesDo>();
            cList = (ArrayList<SparesDo>) data.getSerializableExtra("List");
            // An edit works by removing the old part and appending the new one: with [A, B, C] and
            // B edited into B', B is removed and B' is added, giving [A, C, B'], so an edited part
            // moves to the end of the list.
            if(editingSpare!=null) {
                arrSelectedSpares.remove(editingSpare);
                editingSpare=null;
            }
            // An empty result only drops the part being edited, if there is one.
            if(cList.size()>0) {
                arrSelectedSpares.addAll(cList);

            }
            // tractorDo.arrSparesDos is rebuilt here as a fresh copy of the list as of the latest
            // result; a delete in the list removes the part from it too.
            if (arrSelectedSpares != null && arrSelectedSpares.size() > 0) {
                ((ServiceMachineryPDIJobCardDetailsActivity)getActivity()).tractorDo.arrSparesDos=new ArrayList<>();
                ((ServiceMachineryPDIJobCardDetailsActivity)getActivity()).tractorDo.arrSparesDos.addAll(arrSelectedSpares);
                lvSpares.setVisibility(View.VISIBLE);
                tvNoData.setVisibility(View.GONE);
                // A new adapter is built on every result, and it wraps arrSelectedSpares itself
                // rather than a copy.
                SparesAdapter sParesAdapter = new SparesAdapter(getActivity(), arrSelectedSpares);
                lvSpares.setAdapter(sParesAdapter);

            }else{
                lvSpares.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);

            }
        }
    }

    /**
     * Binds each SparesDo to a listitem_jobcard_spares row with delete and edit buttons. Because
     * its list is the fragment's arrSelectedSpares object, removing a part here also removes it
     * from the fragment's list.
     */
    public class SparesAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Holder of the row bound last; getView reassigns it on every call and uses it only within
         * that call.
         */
        private ViewHolder holder;
        private ArrayList<SparesDo> arrAllSpares;

        public SparesAdapter(Context mContext, ArrayList<SparesDo> arrAllSpares) {

            this.arrAllSpares = arrAllSpares;
            this.mContext = mContext;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrAllSpares.size();
        }

        @Override
        public Object getItem(int position) {
            return arrAllSpares.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift after a delete.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a view is inflated and its holder cached in the tag only when
            // convertView is null; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_jobcard_spares, parent, false);
                holder = new ViewHolder();
                holder.tvSpareName = (TextView) convertView.findViewById(R.id.tvSpareName);
                holder.tvSpareNumber = (TextView) convertView.findViewById(R.id.tvSpareNumber);
                holder.tvQty = (TextView) convertView.findViewById(R.id.tvQty);
                holder.tvMrp = (TextView) convertView.findViewById(R.id.tvMrp);
                holder.tvHSNCode = (TextView) convertView.findViewById(R.id.tvHSNCode);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.tvTotalCost = (TextView) convertView.findViewById(R.id.tvTotalCost);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                holder.tvSpareName.setText(arrAllSpares.get(position).PartDescription);
                holder.tvSpareNumber.setText(" : " + arrAllSpares.get(position).PartNo);
                // The empty-string prefix turns each value into a String so that setText shows it
                // as text; an int passed bare would select setText's string-resource overload.
                holder.tvQty.setText("" + arrAllSpares.get(position).QTY);
                holder.tvMrp.setText("" + arrAllSpares.get(position).MRP);
                holder.tvHSNCode.setText("" + arrAllSpares.get(position).HSNCode);
                holder.tvTotalCost.setText("" + arrAllSpares.get(position).TotalPrice);

                // Listeners are set again on every bind, so a recycled row's buttons always act on
                // the position the row currently shows.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This is the position bound here; after a delete, notifyDataSetChanged
                        // rebinds the rows, so later clicks use the shifted positions.
                        showCusDialog(getResources().getString(R.string.text_Alert), getString(R.string.MSG_CONFIRMATION_DELETE_SPARE), "Yes", "No", position);
                    }
                });

                holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // The part is sent under object instead of SelectedParts, which is how
                        // this launch differs from an add.
                        Intent intent=new Intent(getActivity(),JobCardAddSparesActivity.class);
                        SparesDo part=arrAllSpares.get(position);
                        intent.putExtra("object", (Serializable) part);

                        startActivityForResult(intent, REQ_CODE);
                        // The row is removed once the edited part comes back through
                        // onActivityResult, where the edited part is appended.
                        editingSpare=part;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        public class ViewHolder {

            TextView tvSpareName;
            TextView tvSpareNumber;
            TextView tvQty;
            TextView tvMrp;
            TextView tvHSNCode;
            ImageView ivDelete;
            ImageView ivEdit;
            TextView tvTotalCost;
        }

        /**
         * Shows a confirm dialog: Yes deletes row pos from the adapter list and from
         * tractorDo.arrSparesDos, and No just closes the dialog. An empty negText hides the No
         * button.
         */
        public void showCusDialog(String title,String msg, String posText,String negText,final int pos)
        {
            final   Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            // Copying the window's current attributes before widening to MATCH_PARENT keeps the
            // other settings while the dialog spans the screen width.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            // Neither back nor an outside tap closes the dialog, so one of its two buttons must be
            // pressed.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView)dialog.findViewById(R.id.tvTitle)).setText(title);
            ((TextView)dialog.findViewById(R.id.tvDesc)).setText(msg);
            TextView btnPos      = (TextView)dialog.findViewById(R.id.tvOk);
            TextView btnNeg      = (TextView)dialog.findViewById(R.id.tvCancel);


            if(!posText.equalsIgnoreCase("")){
                btnPos.setVisibility(View.VISIBLE);
                btnPos.setText(posText);
            }

            if(!negText.equalsIgnoreCase("")){
                btnNeg.setVisibility(View.VISIBLE);
                btnNeg.setText(negText);
            }else
            {
                btnNeg.setVisibility(View.GONE);
            }
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    // The adapter list is the fragment's arrSelectedSpares, so this removes the
                    // part there too. tractorDo.arrSparesDos is a separate copy and needs its own
                    // remove, which drops the first element equal to the removed part.
                    SparesDo removed=arrAllSpares.remove(pos);
                    ((ServiceMachineryPDIJobCardDetailsActivity)getActivity()).tractorDo.arrSparesDos.remove(removed);
                    // An empty list swaps the ListView for the no-data text, matching what
                    // onActivityResult does when the list comes out empty.
                    if(arrAllSpares.size()==0){
                        lvSpares.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            btnNeg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Confirm dialog for submitting the job card: Yes sends the host's tractorDo to
     * saveFMPDIJobCard, and No closes the dialog.
     */
    private void showProceedCustomDialog(Context activity, String title, String msg, String posText, String negText, final String key)
    {
        final   Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView)dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView)dialog.findViewById(R.id.tvDesc)).setText(msg);
        TextView btnPos      = (TextView)dialog.findViewById(R.id.tvOk);
        TextView btnNeg      = (TextView)dialog.findViewById(R.id.tvCancel);


        // An empty button text hides that button, so the same dialog layout serves both one-button
        // and two-button prompts.
        if(!posText.equalsIgnoreCase("")){
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setText(posText);
        }else
        {
            btnPos.setVisibility(View.GONE);
        }

        if(!negText.equalsIgnoreCase("")){
            btnNeg.setVisibility(View.VISIBLE);
            btnNeg.setText(negText);
        }else
        {
            btnNeg.setVisibility(View.GONE);
        }
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The dialog is dismissed first whatever the outcome, so the no-internet dialog
                // does not open on top of it.
                dialog.dismiss();
                // Checked again because the connection may have dropped while the dialog waited
                // for an answer.
                if(NetworkUtility.isNetworkConnectionAvailable(getActivity())){
                    ArrayList<TractorDo> arrTraDos=new ArrayList<>();
                    arrTraDos.add(((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).tractorDo);
                    // The one-element list fits the method's list parameter, and missing dealer,
                    // company or user ids reach it as 0. The loader is shown only when the call
                    // returns true; a false return leaves the screen unchanged, with no message.
                    if(((ServiceMachineryPDIJobCardDetailsActivity)getActivity()).commonBL.saveFMPDIJobCard(arrTraDos, ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                        ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).showloader("Saving PDI Job Card ...");
                    }
                }else{
                    ((ServiceMachineryPDIJobCardDetailsActivity) getActivity()).showNoInternetDialog();
                }

            }
        });
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
