/*
 * Shows the spare parts of the host WarrantyClaimActivity's tractorDo as a list, and lets the user
 * set a defect code and an identification code for each part, delete parts, and move on.
 * onCreateView loads both code lists from ServiceManagerDA and gives parts with no identification
 * code a default. Each row opens a searchable popup that writes the chosen Code and Id into the
 * spare at selectedDCodePos or selectedICodePos, so that field must be set before the popup opens.
 * SparesAdapter works on the activity's own list, so deletions and code choices change the claim
 * directly. Proceed runs validate before the pager moves on.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The two button callbacks come from the listener interfaces. Most work happens in the two inner
 * adapters, which read and write this fragment's fields and the activity's tractorDo.
 */
public class WarrantyPartsFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Holds the search popup opened most recently by showPopup, so a row tap in ItemsSearchAdapter
     * can dismiss it. showCusDialog uses its own local dialog and leaves this field alone.
     */
    private Dialog dialog;

    private ListView lvWarrantyParts;
    private TextView tvProceed, tvNodata;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * Both lists stay null until the posted runnable in onCreateView has run. They are then handed
     * by reference to ItemsSearchAdapter and changed in place by UpdateArray.
     */
    private ArrayList<DistrictsDO> arrDefectCode, arrIdentficationCodes;
    /**
     * Index into arrSparesDos of the row whose popup is open. A row click listener sets it just
     * before showPopup, and the popup's item click reads it to find which spare to update.
     */
    private int selectedDCodePos = 0, selectedICodePos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claim_parts, container, false);
        lvWarrantyParts = (ListView) view.findViewById(R.id.lvWarrantyParts);
        tvProceed = (TextView) view.findViewById(R.id.tvProceed);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);

        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), ((WarrantyClaimActivity) getActivity()));

        tvProceed.setOnClickListener(this);

        // The worker thread posts all of its work straight back with runOnUiThread, so the data
        // access calls and every view change run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrDefectCode = new ServiceManagerDA().getDefectCodes();
                        arrIdentficationCodes = new ServiceManagerDA().getIdentificationCodes();

                        // The list is shown only when tractorDo exists and holds at least one
                        // spare. A null or empty list shows the no-data text instead.
                        if (((WarrantyClaimActivity) getActivity()).tractorDo != null &&
                                ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null &&
                                ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
                            lvWarrantyParts.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            // The adapter gets the activity's list itself, not a copy, so removing
                            // a row removes the spare from the claim.
                            lvWarrantyParts.setAdapter(new SparesAdapter(getActivity(), ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos));
                            // Every spare defaults to the "SWR" identification code
                            int identfid = 0;
                            // This stops at the first code that matches "SWR", ignoring case. If
                            // none matches, identfid stays 0, the spares stay unset, and validate
                            // will later reject them.
                            for (int i = 0; i < arrIdentficationCodes.size(); i++) {
                                if (arrIdentficationCodes.get(i).Code.equalsIgnoreCase("SWR")) {
                                    identfid = arrIdentficationCodes.get(i).Id;
                                    break;
                                }
                            }

                            // This runs each time the view is created and only fills an
                            // IdentificationId that is still unset (0). Only the Id is set;
                            // IdentificationCode is left unchanged.
                            for (int i = 0; i < ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                                if (((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).IdentificationId == 0) {
                                    ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).IdentificationId = identfid;
                                }
                            }
                        } else {
                            lvWarrantyParts.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }).start();
        return view;
    }

    @Override
    public void onClick(View view) {
        // Only tvProceed is registered with this listener, so the switch has a single case.
        switch (view.getId()) {
            case R.id.tvProceed:
                // The pager moves to page 4 only when every spare has both codes. Otherwise
                // validate has already shown an alert.
                if (validate()) {
                    ((WarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(4);
                }
                break;
        }
    }

    @Override
    public void OnButtonYesClick(String fromFunctionality) {
        if (fromFunctionality.equalsIgnoreCase("WarrantyClaim")) {

        }
    }

    /**
     * Builds a full-width popup that lists arr with a search box. from selects the title (1 is
     * defect codes, 2 is identification codes) and tells ItemsSearchAdapter which spare fields to
     * write. tvTextView is the row's label, which is updated when an entry is picked.
     */
    public void showPopup(final ArrayList<DistrictsDO> arr, int from, TextView tvTextView) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);

        // The current window attributes are copied first so that only the width and height change.
        // The popup spans the screen width and its height wraps its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);

        // Closing the popup with back or an outside touch picks nothing, so the spare keeps its
        // earlier codes.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);

        llSearch.setVisibility(View.VISIBLE);

        // Declared final so the TextWatcher below can call its Filter.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arr, from, tvTextView);
        lvItemsSearch.setAdapter(adapter);

        if (from == 1) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_defectcode));
        } else if (from == 2) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_identificationcode));
        }

        /* Listener event for Edit text to perform search */
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (adapter != null) {
                    // Each text change starts a Filter pass. Android's Filter runs
                    // performFiltering off the main thread and then delivers publishResults on the
                    // main thread. An empty string brings back the full list.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Replaces the contents of a code list in place, keeping the same list object. from 1 targets
     * defect codes, 2 targets identification codes, and any other value does nothing.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrInstModelDO, int from) {
        if (from == 1) {
            arrDefectCode.clear();
            arrDefectCode.addAll(arrInstModelDO);
        } else if (from == 2) {
            arrIdentficationCodes.clear();
            arrIdentficationCodes.addAll(arrInstModelDO);
        }
    }

    /**
     * Adapter for the search popup. arrInstModelDO is the list currently shown. bufferlist is a
     * snapshot of every entry taken at construction, and both filter paths always search that
     * snapshot.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {
        private ArrayList<DistrictsDO> arrInstModelDO;
        private Context mContext;
        private LayoutInflater inflater;
        private ItemDOFilter itemDOFilter;
        private ViewHolder holder;
        private int mFrom;
        private TextView tvTextView;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();

        public ItemsSearchAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO, int from, TextView tvTextView) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            this.mFrom = from;
            // The copy is taken once, so entries added to the source list later do not show up in
            // searches.
            this.bufferlist.addAll(arrInstModelDO);
            this.tvTextView = tvTextView;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int i) {
            return arrInstModelDO.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // Reuses the holder stored in a recycled view's tag. The holder field always points to
            // the holder of the row bound last.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Any exception while setting the text is caught and ignored, and the row is still
            // returned.
            try {
                holder.tvItemName.setText(arrInstModelDO.get(position).Code);
                holder.tvItemDesc.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
            }

            // The listener is set again on every bind so that it captures this position. Position
            // indexes the list shown right now, which may be filtered. For example, if the search
            // "br" leaves two entries, tapping the second picks filtered index 1, not index 1 of
            // the full list.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFrom == 1) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedDCodePos).DefectCode = arrInstModelDO.get(position).Code;
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedDCodePos).DefectId = arrInstModelDO.get(position).Id;
                    } else if (mFrom == 2) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedICodePos).IdentificationCode = arrInstModelDO.get(position).Code;
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedICodePos).IdentificationId = arrInstModelDO.get(position).Id;
                    }

                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Matches Name or Code against the text, ignoring case. Example: "Br" becomes "br" and
         * keeps an entry named "Brake Shoe". It clears and refills arrInstModelDO in place. That
         * is the list passed to the constructor, which for the popup is the fragment's own code
         * list.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText) || wp.Code.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused, so every keystroke goes through the same Filter
            // object.
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }
            return itemDOFilter;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName, tvItemDesc;
        }

        /**
         * Builds the match results as a new list and leaves the list on screen alone until
         * publishResults swaps it in.
         */
        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<>();
                    for (DistrictsDO districtsDO : bufferlist) {
                        if (districtsDO.Name.toLowerCase().contains(constraint.toString().toLowerCase()) || districtsDO.Code.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(districtsDO);
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    // A null or empty search returns bufferlist itself rather than a copy, so
                    // after the search is cleared the adapter shows the snapshot list.
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the reference instead of copying entries. After the first search, the
                // adapter no longer shows the list that was passed in.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Rows for the claim's spares. Each row shows the part number, quantity, a formatted amount
     * and the two chosen codes, plus a collapsed and an expanded layout and a delete button.
     */
    class SparesAdapter extends BaseAdapter {
        private ArrayList<SparesDo> arrAllSpares;
        private Context mContext;
        private LayoutInflater inflater;

        public SparesAdapter(Context context, ArrayList<SparesDo> arrAllItems) {
            this.arrAllSpares = arrAllItems;
            this.mContext = context;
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
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            // A new view is inflated on every call and convertView is ignored. Listeners are
            // therefore always fresh, but a row that was expanded shows collapsed again after it
            // is rebound.
            convertView = inflater.inflate(R.layout.listitem_claim_parts, viewGroup, false);
            final TextView tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
            final LinearLayout llOuterPart = (LinearLayout) convertView.findViewById(R.id.llOuterPart);
            final TextView tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            final LinearLayout llInnerPartNum = (LinearLayout) convertView.findViewById(R.id.llInnerPartNum);
            final LinearLayout llInnerPart = (LinearLayout) convertView.findViewById(R.id.llInnerPart);
            final TextView tvInnerPartNo = (TextView) convertView.findViewById(R.id.tvInnerPartNo);
            final TextView tvPartDesc = (TextView) convertView.findViewById(R.id.tvPartDesc);
            final TextView tvInnerQty = (TextView) convertView.findViewById(R.id.tvInnerQty);
            final TextView tvInnerValue = (TextView) convertView.findViewById(R.id.tvInnerValue);
            final TextView tvListValue = (TextView) convertView.findViewById(R.id.tvListValue);
            final LinearLayout llDefectCodes = (LinearLayout) convertView.findViewById(R.id.llDefectCodes);
            final TextView tvDefectCode = (TextView) convertView.findViewById(R.id.tvDefectCode);
            final LinearLayout llIdentificationCode = (LinearLayout) convertView.findViewById(R.id.llIdentificationCode);
            final TextView tvIndentificationCode = (TextView) convertView.findViewById(R.id.tvIndentificationCode);
            final ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);

            // Tapping the collapsed row swaps it for the detailed layout. Tapping the part number
            // in the detailed layout swaps it back.
            llOuterPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llOuterPart.setVisibility(View.GONE);
                    llInnerPart.setVisibility(View.VISIBLE);
                }
            });

            llInnerPartNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    llOuterPart.setVisibility(View.VISIBLE);
                    llInnerPart.setVisibility(View.GONE);
                }
            });

            // A non-numeric InvoiceAmount makes parseDouble throw here. The rest of the amount block
            // is then skipped for that row, and the exception is only logged.
            try {
                tvPartNo.setText("Part No : " + arrAllSpares.get(position).PartNo);
                tvQuantity.setText("" + arrAllSpares.get(position).QTY);
                tvInnerPartNo.setText("Part No : " + arrAllSpares.get(position).PartNo);
                tvPartDesc.setText("" + arrAllSpares.get(position).PartDescription);
                tvInnerQty.setText("Qty : " + arrAllSpares.get(position).QTY);
                // The amount string is parsed and shown with two decimals in the default locale.
                // For example, "1234.5" is shown as "1234.50".
                tvInnerValue.setText(getResources().getString(R.string.AMOUNT) + ": " + String.format("%.2f", Double.parseDouble(arrAllSpares.get(position).InvoiceAmount)));
                tvListValue.setText(getResources().getString(R.string.AMOUNT) + ": " + String.format("%.2f", Double.parseDouble(arrAllSpares.get(position).InvoiceAmount)));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A null or empty DefectCode leaves whatever text the layout gives tvDefectCode.
                if (arrAllSpares.get(position).DefectCode != null && !arrAllSpares.get(position).DefectCode.equalsIgnoreCase("")) {
                    tvDefectCode.setText(arrAllSpares.get(position).DefectCode);
                }
                if (!arrAllSpares.get(position).IdentificationCode.equalsIgnoreCase("")) {
                    tvIndentificationCode.setText(arrAllSpares.get(position).IdentificationCode);
                }

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes this row's position, which the dialog's OK button removes from
                        // the list.
                        showCusDialog(getResources().getString(R.string.text_Alert), getString(R.string.MSG_CONFIRMATION_DELETE_SPARE), getString(R.string.YES), getString(R.string.NO), position);
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            // The position is stored before the popup opens so that the item chosen in the popup
            // is written to this row's spare. The label and its container both open the same
            // popup.
            llDefectCodes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDCodePos = position;
                    showPopup(arrDefectCode, 1, tvDefectCode);
                }
            });

            tvDefectCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedDCodePos = position;
                    showPopup(arrDefectCode, 1, tvDefectCode);
                }
            });

            // Same flow for identification codes, using selectedICodePos and from = 2.
            llIdentificationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedICodePos = position;
                    showPopup(arrIdentficationCodes, 2, tvIndentificationCode);
                }
            });

            tvIndentificationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedICodePos = position;
                    showPopup(arrIdentficationCodes, 2, tvIndentificationCode);
                }
            });

            return convertView;
        }

        /**
         * Confirmation dialog for deleting one spare. It cannot be cancelled by back or an outside
         * touch, so the user must tap one of its buttons. Its dialog is a local variable, so the
         * fragment's popup field stays as it is.
         */
        public void showCusDialog(String title, String message, String ok, String cancel, int pos) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = dialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

            dialog.getWindow().setAttributes(lp);

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            // An empty ok label leaves tvOk at its layout visibility, while an empty cancel label
            // hides tvCancel.
            if (!ok.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(ok);
            }

            if (!cancel.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(cancel);
            } else {
                tvCancel.setVisibility(View.GONE);
            }

            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the item shifts the spares after it down by one index.
                    // notifyDataSetChanged then rebinds the rows, so each row's listeners capture
                    // its new position. When the last spare goes, the list is hidden and the
                    // no-data text is shown.
                    arrAllSpares.remove(pos);
                    if (arrAllSpares.size() == 0) {
                        lvWarrantyParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                    }
                    notifyDataSetChanged();
                    dialog.dismiss();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    public void OnButtonNoClick(String fromFunctionality) {

    }

    /**
     * Checks the spares in order and stops at the first one with a DefectId or IdentificationId of
     * 0. Within one spare the defect code is checked first. The alert adds the part number and "
     * )" to the message. Example: if spare A has defect 5 and identification 0, and spare B has
     * defect 0, the alert names A's missing identification code. A missing or empty list passes.
     */
    private boolean validate() {
        if (((WarrantyClaimActivity) getActivity()).tractorDo != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
            for (int i = 0; i < ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                if (((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).DefectId == 0) {
                    ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_DEFECT_CODE) +
                            ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).PartNo + " )", getString(R.string.OK), "", "");
                    return false;
                } else if (((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).IdentificationId == 0) {
                    ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_IDENTIFICATION_CODE) +
                            ((WarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).PartNo + " )", getString(R.string.OK), "", "");
                    return false;
                }
            }
        }
        return true;
    }
}
