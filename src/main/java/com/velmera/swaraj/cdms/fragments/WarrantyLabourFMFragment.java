/*
 * Shows the labour jobs of the tractor held by the hosting FMWarrantyClaimActivity and lets the
 * user open one job to see its labour code, pick its defect and identification codes from
 * searchable popups and, when the activity's intentType is 2, edit its labour amount. The fragment
 * switches between three views: the job list, the detail scroll view and a no-data message.
 * selectedPosition is set when a row or its delete icon is tapped, and it points the detail view,
 * the popup picks, the amount watcher and the delete confirmation at the same entry of the
 * activity's tractorDo.arrJobDos. That list is changed in place, so the activity sees every edit.
 * The Next button first returns from the detail view to the list, then moves the activity's pager
 * to page 3 once every job has a defect id and an identification id.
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
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.JobsDo;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

public class WarrantyLabourFMFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private LinearLayout llDefectCode, llIdentificationCode;
    private TextView tvIdentificationCode,tvDefectCode, tvLabourCode, tvLabourDescription, tvNext, tvDefectDescription, tvNodata;
    private EditText etLabourAmount;
    /**
     * Code lists for the two popups; the background thread in onCreateView replaces these
     * references, while UpdateArray refills whichever list is current in place.
     */
    private ArrayList<DistrictsDO> arrDefectCode = new ArrayList<DistrictsDO>(), arrIdentficationCodes = new ArrayList<DistrictsDO>();
    /**
     * Holds the popup most recently built by showPopup so that a pick in ItemsSearchAdapter can
     * dismiss it.
     */
    private Dialog dialog;
    private ListView lvWarrantyLabour;
    private Preferences preferences;
    /**
     * Index into the activity's tractorDo.arrJobDos that the detail view, the popup picks, the
     * amount watcher and deletion all act on; it is 0 (the first job) until a row is tapped.
     */
    private int selectedPosition = 0;
    private ScrollView scrollview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_claim_labour, container, false);
        llDefectCode = (LinearLayout) v.findViewById(R.id.llDefectCode);
        llIdentificationCode = (LinearLayout) v.findViewById(R.id.llIdentificationCode);
        tvLabourCode = (TextView) v.findViewById(R.id.tvLabourCode);
        tvLabourDescription = (TextView) v.findViewById(R.id.tvLabourDescription);
        etLabourAmount = (EditText) v.findViewById(R.id.etLabourAmount);
        tvNext = (TextView) v.findViewById(R.id.tvNext);
        tvDefectCode = (TextView) v.findViewById(R.id.tvDefectCode);
        tvNodata = (TextView) v.findViewById(R.id.tvNodata);
        tvIdentificationCode = (TextView) v.findViewById(R.id.tvIdentificationCode);
        lvWarrantyLabour = (ListView) v.findViewById(R.id.lvWarrantyLabour);
        tvDefectDescription = (TextView) v.findViewById(R.id.tvDefectDescription);
        scrollview = (ScrollView) v.findViewById(R.id.scrollview);
        preferences = new Preferences(getActivity());
        // Load defect and identification codes off the UI thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call assigns a new list to the field instead of filling the existing one.
                arrDefectCode = new ServiceManagerDA().getDefectCodes();
                arrIdentficationCodes = new ServiceManagerDA().getIdentificationCodes();
            }
        }).start();


        tvNext.setOnClickListener(this);
        llDefectCode.setOnClickListener(this);
        llIdentificationCode.setOnClickListener(this);
        tvDefectCode.setOnClickListener(this);
        tvIdentificationCode.setOnClickListener(this);
        // Sets the starting editability of the amount field; tapping a row decides it again for
        // that job.
        if (((FMWarrantyClaimActivity) getActivity()).intentType == 2) {
            etLabourAmount.setEnabled(true);
        } else {
            etLabourAmount.setEnabled(false);
        }
        // Starts on the job list when the tractor has jobs and on the no-data message otherwise;
        // the detail scroll view stays hidden until a row is tapped.
        if (((FMWarrantyClaimActivity) getActivity()).tractorDo != null) {
            if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
                lvWarrantyLabour.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.GONE);
                // The adapter is given the activity's own job list, so removing from that list in
                // OnButtonYesClick changes what this adapter shows.
                ServiceJobCardJobsAdapter lvJobCardAdapter = new ServiceJobCardJobsAdapter(getActivity(), ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos);
                lvWarrantyLabour.setAdapter(lvJobCardAdapter);
            } else {
                lvWarrantyLabour.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        } else {
            lvWarrantyLabour.setVisibility(View.GONE);
            scrollview.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }

        etLabourAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the field's text into the selected job's BillAmount on every change and
                // flags it as edited, so the next tap on that row shows BillAmount instead of
                // DefaultRate. setText in the row tap also fires this watcher. So with intentType
                // 2, opening a job whose DefaultRate is 250 stores "250" in BillAmount and sets
                // the flag, even if the user never types.
                if (((FMWarrantyClaimActivity) getActivity()).intentType == 2) {
                    ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).BillAmount =
                            (etLabourAmount.getText().toString());
                    ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).isEditedLabourAmount = true;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;
    }

    @Override
    public void OnButtonYesClick(String from) {
        // The "JobsDelete" tag matches the one passed to showCustomOverrideDialog by a row's
        // delete icon, and selectedPosition was set by that same tap.
        if (from.equalsIgnoreCase("JobsDelete")) {
            ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.remove(selectedPosition);
            if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
                lvWarrantyLabour.setVisibility(View.VISIBLE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.GONE);

                // A new adapter is built over the shortened list, so rows pick up their new
                // positions.
                ServiceJobCardJobsAdapter lvJobCardAdapter = new ServiceJobCardJobsAdapter(getActivity(), ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos);
                lvWarrantyLabour.setAdapter(lvJobCardAdapter);
            } else {
                // Deleting the last job falls back to the no-data message.
                lvWarrantyLabour.setVisibility(View.GONE);
                scrollview.setVisibility(View.GONE);
                tvNodata.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Declining the delete confirmation leaves the job list unchanged.
     */
    @Override
    public void OnButtonNoClick(String from) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvDefectCode:
            case R.id.llDefectCode:
                // Mode 1 is the defect-code popup; a pick writes its code into tvDefectCode.
                showPopup(arrDefectCode, 1,tvDefectCode);
                break;
            case R.id.tvIdentificationCode:
            case R.id.llIdentificationCode:
                DistrictsDO districtDo = new DistrictsDO();
                districtDo.Code = "SWR";
                arrIdentficationCodes.indexOf(districtDo);
                // Mode 2 is the identification-code popup; a pick writes its code into
                // tvIdentificationCode.
                showPopup(arrIdentficationCodes, 2, tvIdentificationCode);
                break;
            case R.id.tvNext:
                // tvNext has two roles, told apart by its label: text_submit while a job's detail
                // is open, and text_proceedtopartsinfo on the list.
                if (tvNext.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_submit))) {
                    // A blank or whitespace-only amount shows an alert and keeps the detail view
                    // open; otherwise the view goes back to the list.
                    if (TextUtils.isEmpty(etLabourAmount.getText().toString().trim())) {
                        ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                getString(R.string.MSG_ADD_LABOUR_AMOUNT), getString(R.string.OK), "", "");
                    } else {
                        lvWarrantyLabour.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.GONE);
                        tvNext.setText(getResources().getString(R.string.text_proceedtopartsinfo));
                    }
                } else {
                    // Page index 3 of the activity's pager is reached only when validate finds no
                    // job missing a code.
                    if (validate()) {
                        ((FMWarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(3);
                    }
                }
                break;
        }
    }

    /**
     * Walks the jobs in list order and stops at the first one whose DefectId or IdentificationId
     * is still 0, showing an alert that appends that job's JobDescription and " )". A job missing
     * both codes reports only the defect code. When there is no tractor or no job, it returns true
     * and navigation goes ahead.
     */
    private boolean validate() {
        // Validation For JObs
        if (((FMWarrantyClaimActivity) getActivity()).tractorDo != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
            for (int i = 0; i < ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size(); i++) {
                if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).DefectId == 0) {
                    ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_DEFECT_CODE_JOB) + (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).JobDescription) + " )", getString(R.string.OK), "", "");
                    return false;
                }
                if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).IdentificationId == 0) {
                    ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_IDENTIFICATION_CODE_JOB) + (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(i).JobDescription) + " )", getString(R.string.OK), "", "");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Builds a new Dialog on each call and stores it in the dialog field, then binds an
     * ItemsSearchAdapter that writes the picked code into tvTextView and the selected job. The
     * from argument chooses the mode: 1 for defect code, 2 for identification code. Any other
     * value leaves the layout's default title and hint, and a pick in that mode only closes the
     * popup.
     */
    public void showPopup(ArrayList<DistrictsDO> arrItemsDO, int from, TextView tvTextView) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        // Copies the window's current attributes and widens the dialog to full screen width while
        // keeping its height fitted to content.
        WindowManager.LayoutParams layoutparams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutparams.copyFrom(window.getAttributes());
        layoutparams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutparams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItems = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        // The adapter takes a snapshot of arrItemsDO when it is built, so later changes to the
        // fragment's list do not reach an open popup's search results.
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemsDO, from, tvTextView);
        lvItems.setAdapter(adapter);

        if (from == 1) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_defectcode));
        } else if (from == 2) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_identificationcode));
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // Typing goes through the adapter's Filter, which matches Name or Code and
                    // publishes on the UI thread; the adapter's own filter(String) method is not
                    // used on this path.
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; the job keeps whatever codes it had before.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Replaces the contents of the defect list (from 1) or the identification list (from 2) in
     * place, so adapters holding the same list object see the new items; other values of from
     * change nothing.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrItem, int from) {
        if (from == 1) {
            arrDefectCode.clear();
            arrDefectCode.addAll(arrItem);
        } else if (from == 2) {
            arrIdentficationCodes.clear();
            arrIdentficationCodes.addAll(arrItem);
        }
    }

    /**
     * Lists the activity's jobs; tapping a row opens its detail and tapping its delete icon asks
     * for confirmation, and both set the fragment's selectedPosition.
     */
    class ServiceJobCardJobsAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<JobsDo> arrJobsDos;
        /**
         * One holder field is reused across rows; it only needs to be valid for the getView call
         * that sets it.
         */
        private ViewHolder holder;

        public ServiceJobCardJobsAdapter(Context mContext, ArrayList<JobsDo> arrJobsDos) {
            this.arrJobsDos = arrJobsDos;
            this.mContext = mContext;
            this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrJobsDos.size();
        }

        @Override
        public Object getItem(int position) {
            return arrJobsDos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A recycled row already carries its ViewHolder as a tag, so views are looked up only
            // when a row is inflated.
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_stage2_job, parent, false);
                holder = new ViewHolder();
                holder.tvOperationCode = (TextView) v.findViewById(R.id.tvOperationCode);
                holder.tvJobDesc = (TextView) v.findViewById(R.id.tvJobDesc);
                holder.tvSubjectName = (TextView) v.findViewById(R.id.tvSubjectName);
                holder.tvOEItemtype = (TextView) v.findViewById(R.id.tvOEItemtype);
                holder.ivDelete = (ImageView) v.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) v.findViewById(R.id.ivEdit);
                holder.llSubletName = (LinearLayout) v.findViewById(R.id.llSubletName);
                holder.llOeItemType = (LinearLayout) v.findViewById(R.id.llOeItemType);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // Any exception while binding, such as a null SubletName or IsOEItemTypeName reaching
            // equalsIgnoreCase, is printed, and the row is returned partly bound without click
            // listeners.
            try {
                // Jobs can be deleted here but not edited, so the edit icon is always hidden.
                holder.ivEdit.setVisibility(View.GONE);

                holder.tvOperationCode.setText(arrJobsDos.get(position).OperationCode);
                holder.tvJobDesc.setText(arrJobsDos.get(position).OperationCodeName);
                // The sublet line shows only for a non-empty name; clearing the text in the other
                // branch stops a recycled row from showing the previous job's name.
                if (!arrJobsDos.get(position).SubletName.equalsIgnoreCase("")) {
                    holder.llSubletName.setVisibility(View.VISIBLE);
                    holder.tvSubjectName.setText(arrJobsDos.get(position).SubletName);
                } else {
                    holder.llSubletName.setVisibility(View.GONE);
                    holder.tvSubjectName.setText("");
                }

                // Same rule as the sublet line: the OE item type row shows only for a non-empty
                // name.
                if (!arrJobsDos.get(position).IsOEItemTypeName.equalsIgnoreCase("")) {
                    holder.llOeItemType.setVisibility(View.VISIBLE);
                    holder.tvOEItemtype.setText(arrJobsDos.get(position).IsOEItemTypeName);
                } else {
                    holder.llOeItemType.setVisibility(View.GONE);
                    holder.tvOEItemtype.setText("");
                }

                // The listener is set again on each bind so that it captures this row's position
                // rather than the position the recycled view first had.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // selectedPosition must be set before the setText calls below, because the
                        // amount watcher and the lookups on the activity's list use it.
                        selectedPosition = position;
                        lvWarrantyLabour.setVisibility(View.GONE);
                        scrollview.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        if (((FMWarrantyClaimActivity) getActivity()).intentType == 2) {
                            // With intentType 2, the amount is editable only when the operation
                            // code does not contain "SLC"; for every other intentType it stays
                            // read-only.
                            if (!arrJobsDos.get(position).OperationCode.contains("SLC")) {
                                etLabourAmount.setEnabled(true);
                            } else {
                                etLabourAmount.setEnabled(false);
                            }
                        } else {
                            etLabourAmount.setEnabled(false);
                        }
                        tvLabourCode.setText(arrJobsDos.get(position).OperationCode);
                        tvLabourDescription.setText(arrJobsDos.get(position).OperationCodeName);
                        // Chooses the amount shown: with intentType 2, DefaultRate until the job
                        // is flagged as edited and BillAmount after; otherwise NetAmount.
                        // Appending "" turns each value into text.
                        if (((FMWarrantyClaimActivity) getActivity()).intentType == 2) {
                            if (!arrJobsDos.get(position).isEditedLabourAmount) {
                                etLabourAmount.setText(arrJobsDos.get(position).DefaultRate + "");
                            } else {
                                etLabourAmount.setText(arrJobsDos.get(position).BillAmount + "");
                            }


                        } else {
                            etLabourAmount.setText(arrJobsDos.get(position).NetAmount + "");
                        }
                        ArrayList<JobsDo> arrJobDos = ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos;
                        // Reads from the activity's list by selectedPosition; this is the same
                        // list this adapter was built over, so it is the job at the tapped row.
                        tvIdentificationCode.setText(((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationCode);
                        tvDefectCode.setText(((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectCode);
                        tvDefectDescription.setText(((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectDescription);
                        // Switching the label to text_submit makes the next Next tap check the
                        // amount and return to the list instead of validating.
                        tvNext.setText(getResources().getString(R.string.text_submit));
                    }
                });

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is stored before the dialog opens because the Yes callback
                        // removes whatever index selectedPosition holds at that time.
                        selectedPosition = position;
                        ((FMWarrantyClaimActivity) getActivity()).showCustomOverrideDialog(mContext, getResources().getString(R.string.text_Alert),
                                getString(R.string.MSG_CONFIRMATION_DELETE_JOB),
                                getResources().getString(R.string.text_Yes),
                                getResources().getString(R.string.text_No),
                                "JobsDelete",
                                WarrantyLabourFMFragment.this,
                                WarrantyLabourFMFragment.this);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return v;
        }

        /**
         * Points the adapter at another list and redraws.
         */
        public void refresh(ArrayList<JobsDo> arrJobDos) {
            this.arrJobsDos = arrJobDos;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView tvOperationCode, tvJobDesc, tvSubjectName, tvOEItemtype;
            LinearLayout llSubletName, llOeItemType;
            ImageView ivEdit, ivDelete;
        }
    }

    /**
     * Shows one code list in the popup and applies the pick to the selected job. arrInstModelDO is
     * the list on screen and starts as the very list passed to showPopup. bufferlist is the full
     * snapshot that every search starts from.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private int mFrom;
        private TextView tvTextView;
        private ItemDOFilter itemDOFilter;
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrInstModelDO, bufferlist = new ArrayList<DistrictsDO>();
        private ViewHolder holder;


        public class ViewHolder {
            TextView tvItemName, tvItemDesc;
            ImageView ivSelect;
        }

        public ItemsSearchAdapter(Context mContext, ArrayList<DistrictsDO> arrInstModelDO, int from, TextView tvTextViews) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            mFrom = from;
            // Taking the snapshot here keeps all items available after a search narrows
            // arrInstModelDO.
            this.bufferlist.addAll(arrInstModelDO);
            tvTextView = tvTextViews;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = inflater.inflate(R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) v.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) v.findViewById(R.id.tvItemDesc);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // A binding error leaves the row's previous text in place and the click listener is
            // still set.
            try {
                holder.tvItemName.setText(arrInstModelDO.get(position).Code);
                holder.tvItemDesc.setText(arrInstModelDO.get(position).Name);
            } catch (Exception ex) {
            }
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 1 the pick sets the selected job's DefectId, DefectCode and
                    // DefectDescription, and the description is shown below the code. In mode 2 it
                    // sets IdentificationId and IdentificationCode. These ids are the ones
                    // validate checks against 0.
                    if (mFrom == 1) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectId = arrInstModelDO.get(position).Id;
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectCode = arrInstModelDO.get(position).Code;
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).DefectDescription = arrInstModelDO.get(position).Name;
                        tvDefectDescription.setText(arrInstModelDO.get(position).Name);
                    } else if (mFrom == 2) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationId = arrInstModelDO.get(position).Id;
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.get(selectedPosition).IdentificationCode = arrInstModelDO.get(position).Code;
                    }
                    // The dialog field refers to the popup most recently opened by showPopup,
                    // which is the one this adapter belongs to.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            return v;
        }

        /**
         * Narrows the list in place by Name only, ignoring case; an empty query restores every
         * item from bufferlist. Clearing arrInstModelDO also clears the list it refers to, which
         * before any Filter result is the list passed to showPopup.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO postDetail : bufferlist) {
                    // Example: the query "PUMP" becomes "pump" and keeps an item named "Hydraulic
                    // Pump", because both sides are lowercased.
                    if (postDetail.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(postDetail);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Created once on first use and reused for every later keystroke.
         */
        @Override
        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }
            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A query keeps items whose Name or Code contains it, ignoring case; a null or
                // empty query returns bufferlist itself instead of a copy.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> tempVehicleDo = new ArrayList<DistrictsDO>();
                    for (DistrictsDO serviceUpdateDo : bufferlist) {
                        if (serviceUpdateDo.Name.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                serviceUpdateDo.Code.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempVehicleDo.add(serviceUpdateDo);
                        }
                    }
                    filterResults.count = tempVehicleDo.size();
                    filterResults.values = tempVehicleDo;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence contraint, FilterResults results) {
                // Replaces the displayed list reference instead of filling it, so after an empty
                // query the adapter shows bufferlist directly.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns to the job list with the Next label set for moving on; unlike the submit path, it
     * does not check the labour amount.
     */
    public void refreshView() {
        lvWarrantyLabour.setVisibility(View.VISIBLE);
        scrollview.setVisibility(View.GONE);
        tvNodata.setVisibility(View.GONE);
        tvNext.setText(getResources().getString(R.string.text_proceedtopartsinfo));
    }
}
