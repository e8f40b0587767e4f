/*
 * Shows the labour jobs of a warranty claim, held in the hosting WarrantyClaimActivity's
 * tractorDo.arrJobDos, as a list, and opens a detail pane for one job where its defect and
 * identification codes are picked from searchable popups and, when intentType is 2, its labour
 * amount is edited. Every edit is written straight into the selected JobsDo through
 * selectedPosition, which the row click, delete icon, text watcher and popup selection all read or
 * set. The two code lists load on a background thread when the view is created. The tvNext button
 * either closes the detail pane or, once every job has both codes, moves the activity's pager on.
 * Deletion goes through the activity's confirm dialog, which calls back OnButtonYesClick with the
 * "JobsDelete" tag.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.WarrantyClaimActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

public class WarrantyLabourFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private TextView tvDefectCode;
    private TextView tvIdentificationCode;
    private LinearLayout llDefectCode;
    private LinearLayout llIdentificationCode;
    private TextView tvLabourCode;
    private TextView tvLabourDescription;
    private EditText etLabourAmount;
    private TextView tvNext;
    /**
     * Defect codes for the popup; null until the background load in onCreateView finishes, and
     * later refilled in place by UpdateArray.
     */
    private ArrayList<DistrictsDO> arrDefectCode;
    private ArrayList<DistrictsDO> arrIdentficationCodes;
    private TextView tvNodata;
    private Preferences preferences;
    private TextView tvDefectDescription;
    private ScrollView scrollview;
    private ListView lvWarrantyLabour;
    /**
     * Index into tractorDo.arrJobDos of the job shown in the detail pane or picked for deletion;
     * starts at 0 and is set by a row click or a delete icon tap.
     */
    private int selectedPosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_claim_labour, container, false);

        llDefectCode = (LinearLayout) view.findViewById(R.id.llDefectCode);
        llIdentificationCode = (LinearLayout) view.findViewById(R.id.llIdentificationCode);

        tvLabourCode = (TextView) view.findViewById(R.id.tvLabourCode);
        tvLabourDescription = (TextView) view.findViewById(R.id.tvLabourDescription);
        etLabourAmount = (EditText) view.findViewById(R.id.etLabourAmount);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        tvDefectCode = (TextView) view.findViewById(R.id.tvDefectCode);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        tvIdentificationCode = (TextView) view.findViewById(R.id.tvIdentificationCode);

        lvWarrantyLabour = (ListView) view.findViewById(R.id.lvWarrantyLabour);
        scrollview = (ScrollView) view.findViewById(R.id.scrollview);
        tvDefectDescription = (TextView) view.findViewById(R.id.tvDefectDescription);

        preferences = new Preferences(getActivity());

        // Both lists are fetched off the main thread and the fields are only assigned when each
        // call returns, so onClick treats null as "not loaded yet" and ignores the tap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrDefectCode = new ServiceManagerDA().getDefectCodes();
                arrIdentficationCodes = new ServiceManagerDA().getIdentificationCodes();
            }
        }).start();

        tvNext.setOnClickListener(this);
        llDefectCode.setOnClickListener(this);
        llIdentificationCode.setOnClickListener(this);
        tvDefectCode.setOnClickListener(this);
        tvIdentificationCode.setOnClickListener(this);

        // Only intentType 2 allows the amount to be typed; a row click checks this again per job,
        // adding the "SLC" rule.
        if (((WarrantyClaimActivity) getActivity()).intentType == 2) {
            etLabourAmount.setEnabled(true);
        } else {
            etLabourAmount.setEnabled(false);
        }

        // With at least one job the list is shown, otherwise only the no-data message; the detail
        // scroll view starts hidden in both cases and is only opened by a row click.
        if (((WarrantyClaimActivity) getActivity()).tractorDo != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
            lvWarrantyLabour.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);

            lvWarrantyLabour.setAdapter(new ServiceJobCardJobsAdapter(getActivity(), ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos));
        } else {
            lvWarrantyLabour.setVisibility(View.GONE);
            scrollview.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }

        // When intentType is 2, each change copies the full text into the selected job's
        // BillAmount and sets isEditedLabourAmount, so reopening that job shows BillAmount instead
        // of DefaultRate. setText also fires this watcher, so with intentType 2 simply opening a
        // job stores the shown amount and sets the flag.
        etLabourAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (((WarrantyClaimActivity) getActivity()).intentType == 2) {
                    ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).BillAmount = etLabourAmount.getText().toString();
                    ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).isEditedLabourAmount = true;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }

    /**
     * Only the "JobsDelete" tag acts; it removes the job at selectedPosition, which the delete
     * icon set just before showing the dialog. A new adapter is set so every row is rebound with
     * its new position, and an emptied list switches to the no-data message.
     */
    @Override
    public void OnButtonYesClick(String sTag) {
        if (sTag.equalsIgnoreCase("JobsDelete")) {
            ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.remove(selectedPosition);
            if (((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
                lvWarrantyLabour.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.GONE);
                lvWarrantyLabour.setAdapter(new ServiceJobCardJobsAdapter(getActivity(), ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos));
            } else {
                lvWarrantyLabour.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Declining a delete leaves the jobs and the view unchanged.
     */
    @Override
    public void OnButtonNoClick(String sTag) {

    }

    @Override
    public void onClick(View view) {
        // Each code row and its text view share one case, so a tap on either opens the same popup.
        switch (view.getId()) {
            case R.id.llDefectCode:
            case R.id.tvDefectCode:
                // Ignore the tap until the background load has assigned the list.
                if (arrDefectCode == null) break;
                showPopup(arrDefectCode, 1, tvDefectCode);
                break;
            case R.id.llIdentificationCode:
            case R.id.tvIdentificationCode:
                if (arrIdentficationCodes == null) break;
                DistrictsDO item = new DistrictsDO();
                item.Code = "SWR";
                arrIdentficationCodes.indexOf(item);
                showPopup(arrIdentficationCodes, 2, tvIdentificationCode);
                break;
            case R.id.tvNext:
                // The label on tvNext decides its role: it reads Submit while a job's detail pane
                // is open (set by the row click), otherwise it reads proceed-to-parts. Submit only
                // checks that the amount is not blank, counting whitespace-only as blank, then
                // returns to the list; nothing else is saved here because the watcher and popups
                // already wrote into the JobsDo.
                if (tvNext.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_submit))) {
                    if (TextUtils.isEmpty(etLabourAmount.getText().toString().trim())) {
                        ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ADD_LABOUR_AMOUNT), getString(R.string.OK), "", "");
                    } else {
                        lvWarrantyLabour.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.GONE);
                        tvNext.setText(getResources().getString(R.string.text_proceedtopartsinfo));
                    }
                } else {
                    // Moves the activity's pager to index 3 only when every job has both codes.
                    if (validate()) {
                        ((WarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(3);
                    }
                }
                break;
        }
    }

    /**
     * Walks the jobs in order and stops at the first problem, checking DefectId before
     * IdentificationId and naming the job's JobDescription in the alert; a job missing both
     * reports only the defect code. For example jobs A (DefectId 5, IdentificationId 0) and B
     * (DefectId 0) give the identification alert for A, and B is not reached. A null tractorDo or
     * a null or empty list counts as valid.
     */
    private boolean validate() {
        if (((WarrantyClaimActivity) getActivity()).tractorDo != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size(); i++) {
                if (((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).DefectId == 0) {
                    ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_DEFECT_CODE_JOB) + ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).JobDescription + " )", getString(R.string.OK), "", "");
                    return false;
                } else if (((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).IdentificationId == 0) {
                    ((WarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_IDENTIFICATION_CODE_JOB) + ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).JobDescription + " )", getString(R.string.OK), "", "");
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The popup currently built by showPopup, kept as a field so a selection in ItemsSearchAdapter
     * can dismiss it; each showPopup call replaces it.
     */
    private Dialog dialog;

    /**
     * from 1 picks the defect code and 2 picks the identification code. It sets the title and
     * decides which job fields a selection fills. textView receives the chosen Code.
     */
    public void showPopup(ArrayList<DistrictsDO> arrItems, final int from, TextView textView) {
        // Builds a title-less dialog with a transparent background, full screen width and content
        // height, closable by back or by a touch outside it.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText edit = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // The adapter receives the fragment's own list object and copies its items into bufferlist
        // as the unfiltered source.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItems, from, textView);
        lvItemSearch.setAdapter(adapter);

        // Both cases set the same search hint and differ only in title; any other from keeps the
        // layout's defaults.
        if (from == 1) {
            edit.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_defectcode));
        } else if (from == 2) {
            edit.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_identificationcode));
        }

        // Each keystroke starts the adapter's Filter, which works asynchronously and then swaps
        // the shown list.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                if (adapter != null) {
                    adapter.getFilter().filter(cs.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lists DistrictsDO items with Code as the name line and Name as the description line, and
     * writes a tapped item into the selected job according to mFrom. bufferlist is the full set
     * taken at construction and arrInstModelDO the set on screen. Until the Filter first
     * publishes, arrInstModelDO is the very list the caller passed in; afterwards it points at the
     * Filter's result list or at bufferlist.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrInstModelDO;
        /**
         * Filled once in the constructor, so items added to the caller's list later, for example
         * by UpdateArray, are not searched by this adapter.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private Context mContext;
        private TextView tvTextView;
        private int mFrom;

        public ItemsSearchAdapter(Context ctx, ArrayList<DistrictsDO> arr, int from, TextView textView) {
            arrInstModelDO = arr;
            mContext = ctx;
            mFrom = from;
            bufferlist.addAll(arr);
            tvTextView = textView;

            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrInstModelDO.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * One holder shared by all rows; it is only meaningful during a single getView call.
         */
        ViewHolder holder;

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                holder.tvItemName.setText(arrInstModelDO.get(pos).Code);
                holder.tvItemDesc.setText(arrInstModelDO.get(pos).Name);

            } catch (Exception e) {
            }

            // pos indexes arrInstModelDO as it stands at tap time, which is the filtered list, so
            // the tapped visible item is the one stored. A defect pick fills DefectId, DefectCode
            // and DefectDescription and refreshes the description label, while an identification
            // pick stores only Id and Code; both target the job at selectedPosition.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFrom == 1) {
                        tvTextView.setText(arrInstModelDO.get(pos).Code);
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectId = arrInstModelDO.get(pos).Id;
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectCode = arrInstModelDO.get(pos).Code;
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectDescription = arrInstModelDO.get(pos).Name;
                        tvDefectDescription.setText(arrInstModelDO.get(pos).Name);
                    } else if (mFrom == 2) {
                        tvTextView.setText(arrInstModelDO.get(pos).Code);
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationId = arrInstModelDO.get(pos).Id;
                        ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationCode = arrInstModelDO.get(pos).Code;
                    }
                    // The dialog may already be gone, so it is dismissed only while showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            return convertView;
        }

        /**
         * Lowercases the text, empties arrInstModelDO in place, then refills it with the whole
         * snapshot for empty text or with items whose Name contains the text; Code is not matched
         * here, unlike ItemDOFilter. For example "leak" keeps an item named "Oil Leak" but not one
         * whose code alone contains "leak".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO item : bufferlist) {
                    if (item.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(item);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName;
            TextView tvItemDesc;
        }

        /**
         * Created on first request and reused for the adapter's lifetime.
         */
        private ItemDOFilter itemDOFilter;

        @Override
        public Filter getFilter() {

            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }
            return itemDOFilter;
        }

        /**
         * performFiltering runs on a worker thread and matches the constraint case-insensitively
         * against either Name or Code of each buffered item; for example "sw" matches code "SWR01"
         * even when the name lacks it. A null or empty constraint returns bufferlist itself with
         * its full count. publishResults runs on the main thread.
         */
        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<DistrictsDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if ((bufferlist.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase()) ||
                                (bufferlist.get(i).Code.toLowerCase()).contains(constraint.toString().toLowerCase())) {
                            DistrictsDO item = bufferlist.get(i);
                            filterList.add(item);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Only the reference is swapped, so after an empty search the adapter shows
                // bufferlist itself.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds each JobsDo to a job row. It holds the activity's list by reference, so a removal
     * there is the list it reads. A row tap opens that job in the detail pane, and the delete icon
     * asks for confirmation before anything is removed.
     */
    class ServiceJobCardJobsAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<JobsDo> arrJobsDos;
        private Context mContext;

        public ServiceJobCardJobsAdapter(Context ctx, ArrayList<JobsDo> arrValue) {
            arrJobsDos = arrValue;
            mContext = ctx;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrJobsDos.size();
        }

        @Override
        public Object getItem(int pos) {
            return arrJobsDos.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        /**
         * One holder shared by all rows; it is only meaningful during a single getView call.
         */
        ViewHolder holder;

        @Override
        public View getView(final int pos, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listitem_stage2_job, parent, false);

                holder = new ViewHolder();

                holder.tvOperationCode = (TextView) convertView.findViewById(R.id.tvOperationCode);
                holder.tvJobDesc = (TextView) convertView.findViewById(R.id.tvJobDesc);
                holder.tvSubjectName = (TextView) convertView.findViewById(R.id.tvSubjectName);
                holder.tvOEItemtype = (TextView) convertView.findViewById(R.id.tvOEItemtype);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);
                holder.llSubletName = (LinearLayout) convertView.findViewById(R.id.llSubletName);
                holder.llOeItemType = (LinearLayout) convertView.findViewById(R.id.llOeItemType);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                // The edit icon is always hidden in this screen, since editing happens in the
                // detail pane.
                holder.ivEdit.setVisibility(View.GONE);
                holder.tvOperationCode.setText(arrJobsDos.get(pos).OperationCode);
                holder.tvJobDesc.setText(arrJobsDos.get(pos).OperationCodeName);

                // The sublet and OE item type rows are shown only for non-empty values; empty
                // values also clear the text so a recycled row does not keep another job's text.
                if (!arrJobsDos.get(pos).SubletName.equalsIgnoreCase("")) {
                    holder.llSubletName.setVisibility(View.VISIBLE);
                    holder.tvSubjectName.setText(arrJobsDos.get(pos).SubletName);
                } else {
                    holder.llSubletName.setVisibility(View.GONE);
                    holder.tvSubjectName.setText("");
                }
                if (!arrJobsDos.get(pos).IsOEItemTypeName.equalsIgnoreCase("")) {
                    holder.llOeItemType.setVisibility(View.VISIBLE);
                    holder.tvOEItemtype.setText(arrJobsDos.get(pos).IsOEItemTypeName);
                } else {
                    holder.llOeItemType.setVisibility(View.GONE);
                    holder.tvOEItemtype.setText("");
                }
                // Records the tapped job as selectedPosition before anything reads it, swaps the
                // list for the detail pane, and allows typing an amount only for intentType 2 and
                // an OperationCode without "SLC".
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPosition = pos;

                        lvWarrantyLabour.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        if (((WarrantyClaimActivity) getActivity()).intentType == 2) {
                            if (!arrJobsDos.get(pos).OperationCode.contains("SLC")) {
                                etLabourAmount.setEnabled(true);
                            } else {
                                etLabourAmount.setEnabled(false);
                            }
                        } else {
                            etLabourAmount.setEnabled(false);
                        }

                        tvLabourCode.setText(arrJobsDos.get(pos).OperationCode);
                        tvLabourDescription.setText(arrJobsDos.get(pos).OperationCodeName);

                        // Picks the shown amount: with intentType 2 it is DefaultRate until the
                        // job has been edited, then BillAmount; otherwise NetAmount. For example
                        // DefaultRate 450 on an unedited job shows "450". Appending "" turns the
                        // value into text.
                        if (((WarrantyClaimActivity) getActivity()).intentType == 2) {
                            if (!arrJobsDos.get(pos).isEditedLabourAmount) {
                                etLabourAmount.setText(arrJobsDos.get(pos).DefaultRate + "");
                            } else {
                                etLabourAmount.setText(arrJobsDos.get(pos).BillAmount + "");
                            }
                        } else {
                            etLabourAmount.setText(arrJobsDos.get(pos).NetAmount + "");
                        }

                        ArrayList<JobsDo> arrJobDos = ((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos;

                        // selectedPosition equals pos at this point, so the code labels show this
                        // job's stored picks, blank or whatever setText shows for unset values.
                        tvIdentificationCode.setText(((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationCode);
                        tvDefectCode.setText(((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectCode);
                        tvDefectDescription.setText(((WarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectDescription);

                        // Switches tvNext to Submit so its next tap closes the detail pane instead
                        // of moving on.
                        tvNext.setText(getResources().getString(R.string.text_submit));
                    }
                });
                // Stores pos so OnButtonYesClick removes this job, then asks the activity for a
                // Yes/No dialog tagged "JobsDelete" with this fragment as both listeners.
                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        selectedPosition = pos;

                        ((WarrantyClaimActivity) getActivity()).showCustomOverrideDialog(mContext, getResources().getString(R.string.text_Alert)
                                , getString(R.string.MSG_CONFIRMATION_DELETE_JOB), getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "JobsDelete"
                                , WarrantyLabourFragment.this, WarrantyLabourFragment.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            TextView tvOperationCode;
            TextView tvJobDesc;
            TextView tvSubjectName;
            TextView tvOEItemtype;
            ImageView ivDelete;
            ImageView ivEdit;
            LinearLayout llOeItemType;
            LinearLayout llSubletName;
        }

        /**
         * Swaps the list reference and redraws the rows.
         */
        public void refresh(ArrayList<JobsDo> arr) {
            arrJobsDos = arr;
            notifyDataSetChanged();
        }
    }

    /**
     * Replaces the contents in place, so the lists keep their identity. Both lists must already be
     * loaded, or clear() throws. The from values mean the same as in showPopup.
     */
    public void UpdateArray(ArrayList<DistrictsDO> item, int from) {
        // Any from other than 1 or 2 changes nothing. A popup adapter built earlier keeps its own
        // bufferlist, so its searches still use the items it was built with.
        if (from == 1) {
            arrDefectCode.clear();
            arrDefectCode.addAll(item);
        } else if (from == 2) {
            arrIdentficationCodes.clear();
            arrIdentficationCodes.addAll(item);
        }
    }

    /**
     * Returns to the job list and resets tvNext to the proceed label, the same state a successful
     * Submit leaves, without validating or rebuilding the adapter.
     */
    public void refreshView() {
        lvWarrantyLabour.setVisibility(View.VISIBLE);
        scrollview.setVisibility(View.GONE);
        tvNodata.setVisibility(View.GONE);
        tvNext.setText(getResources().getString(R.string.text_proceedtopartsinfo));
    }
}
