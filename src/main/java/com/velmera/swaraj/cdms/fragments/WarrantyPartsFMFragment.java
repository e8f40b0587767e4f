/*
 * Shows the spare parts on the claim's tractor in a list, and lets the user pick a defect code and
 * an identification code for each part before moving the claim pager on. On view creation it loads
 * both code lists and binds SparesAdapter to the activity's tractorDo.arrSparesDos. It also gives
 * every spare without an identification id the SWR code's id. Tapping a row's code field stores
 * that row's index in selectedDCodePos or selectedICodePos and then opens showPopup, whose
 * ItemsSearchAdapter writes the chosen code and id back into that spare. Proceed runs validate
 * before paging, and a yes answer tagged WarrantyClaim saves the claim through CommonBL.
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
import com.velmera.swaraj.cdms.activities.FMWarrantyClaimActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Gets yes and no answers as callbacks keyed by a tag string; only a yes tagged WarrantyClaim does
 * anything, and every no is ignored.
 */
public class WarrantyPartsFMFragment extends Fragment implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner {
    private TextView tvProceed;
    private CommonBL commonBL;
    private Preferences preferences;
    private ListView lvWarrantyParts;
    /**
     * Code lists read from ServiceManagerDA when the view is created; both popups are given these
     * lists, and UpdateArray refills them in place, so the list objects stay the same.
     */
    private ArrayList<DistrictsDO> arrDefectCode, arrIdentficationCodes;
    /**
     * The search popup most recently opened by showPopup; ItemsSearchAdapter closes it after a
     * pick, while showCusDialog uses its own local dialog instead.
     */
    private Dialog dialog;
    private TextView tvNodata;
    /**
     * Index of the spare whose defect or identification field was tapped last; it is set just
     * before showPopup and read by the popup's item click to choose which spare to update, so
     * those two steps must happen in that order.
     */
    private int selectedDCodePos = 0, selectedICodePos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_claim_parts, container, false);
        lvWarrantyParts = (ListView) view.findViewById(R.id.lvWarrantyParts);
        tvProceed = (TextView) view.findViewById(R.id.tvProceed);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        preferences = new Preferences(getActivity());
        commonBL = new CommonBL(getActivity(), ((FMWarrantyClaimActivity) getActivity()));
        tvProceed.setText(getResources().getString(R.string.TEXT_PROCEED));
        tvProceed.setOnClickListener(this);

        // The Runnable posts all its work straight to the UI thread, so the code lookups and the
        // adapter setup run on the main thread after this method has returned the view.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrDefectCode = new ServiceManagerDA().getDefectCodes();
                        arrIdentficationCodes = new ServiceManagerDA().getIdentificationCodes();
                        // Stays 0 if no identification code matches SWR; spares without an id then
                        // keep 0, and validate stops on them later.
                        int identifID = 0;
                        if (((FMWarrantyClaimActivity) getActivity()).tractorDo != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
                            lvWarrantyParts.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);
                            // The adapter gets the activity's own spares list, not a copy, so a
                            // row deleted here is removed from the claim data itself.
                            lvWarrantyParts.setAdapter(new SparesAdapter(getActivity(), ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos));
                            // Every spare defaults to the "SWR" identification code
                            for (int i = 0; i < arrIdentficationCodes.size(); i++) {
                                if (arrIdentficationCodes.get(i).Code.equalsIgnoreCase("SWR")) {
                                    identifID = arrIdentficationCodes.get(i).Id;
                                    break;
                                }
                            }

                            // This runs each time the view is created, so it gives every spare
                            // that has no IdentificationId yet the SWR id; one picked earlier is
                            // kept. Only the Id is set; IdentificationCode and the row text are
                            // left as they were.
                            for (int j = 0; j < ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size(); j++) {
                                if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(j).IdentificationId == 0)
                                    ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(j).IdentificationId = identifID;

                            }
                        } else {
                            // No tractorDo, or no spares: the empty-state text is shown in place
                            // of the list.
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
        // Only the Proceed button is wired to this listener.
        switch (view.getId()) {
            case R.id.tvProceed:
                // validate shows its own alert when it fails, so no message is needed here; on
                // success the claim pager moves to page index 4.
                if (validate())
                    ((FMWarrantyClaimActivity) getActivity()).vpWarrantyClaim.setCurrentItem(4);
                break;
            default:
                break;

        }

    }

    @Override
    public void OnButtonYesClick(String from) {
        // Tag of the confirmation that was answered; any other tag is ignored.
        if (from.equalsIgnoreCase("WarrantyClaim")) {
            // A claim is saved only if it has at least one job or at least one spare; for example,
            // no jobs with two spares passes, while both lists null or empty brings up the alert
            // instead.
            if ((((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrJobDos.size() > 0) ||
                    (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0
                    )) {
                ((FMWarrantyClaimActivity) getActivity()).tractorDo.SyncId = CalendarUtils.getCurrentTimeStamp();
                // SyncId is stamped with the current time just before saving. Dealer, company and
                // user ids come from preferences, each defaulting to 0, and the saving loader
                // appears only when saveFMWarrantyClaim returns true.
                if (commonBL.saveFMWarrantyClaim(((FMWarrantyClaimActivity) getActivity()).warrantyType, ((FMWarrantyClaimActivity) getActivity()).tractorDo, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    ((FMWarrantyClaimActivity) getActivity()).showloader(getString(R.string.LOADER_SAVING_WARRANTY));
            } else
                ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.ALERT_MSG_WARRANTY_CLAIM), getString(R.string.OK), "", "");
        }

    }

    @Override
    public void OnButtonNoClick(String from) {

    }

    /**
     * Opens a searchable list over arrData; from 1 means defect codes and 2 means identification
     * codes, and tvTextView is the row field that the chosen code is written into. Each call
     * replaces the dialog field, which the adapter uses to close it.
     */
    public void showPopup(ArrayList<DistrictsDO> arrData, int from, TextView tvTextView) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        // Copies the window's current attributes and changes only the size, so the popup spans the
        // screen width and is only as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // A back press or an outside touch closes the popup with no pick, leaving the spare
        // unchanged.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrData, from, tvTextView);
        lvItemsSearch.setAdapter(adapter);
        // Any other from value keeps the layout's own title and hint.
        if (from == 1) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_defectcode));
        } else if (from == 2) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_identificationcode));
        }
        // Each edit filters again from the adapter's full copy of the items, so deleting
        // characters widens the list again.
        etSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // When user changed the Text

                if (adapter != null) {
                    // The work goes through the Filter framework, which filters off the UI thread
                    // and publishes the result back on it.
                    adapter.getFilter().filter(cs.toString());
                }

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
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
     * Replaces the contents of a code list in place, so the list object this fragment holds stays
     * the same; from 1 means defect codes, 2 means identification codes, and any other value
     * changes nothing.
     */
    public void UpdateArray(ArrayList<DistrictsDO> arrData, int from) {
        if (from == 1) {
            arrDefectCode.clear();
            arrDefectCode.addAll(arrData);

        } else if (from == 2) {
            arrIdentficationCodes.clear();
            arrIdentficationCodes.addAll(arrData);

        }

    }

    /**
     * Lists the claim's spares; arrAllSpares is the same list object the constructor was given, so
     * removing a row removes that spare from the claim.
     */
    class SparesAdapter extends BaseAdapter {

        private ArrayList<SparesDo> arrAllSpares;
        private LayoutInflater inflater;
        private Context mContext;

        public SparesAdapter(Context context, ArrayList<SparesDo> arrData) {
            arrAllSpares = arrData;
            mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrAllSpares.size();
        }

        @Override
        public Object getItem(int arg0) {

            return arrAllSpares.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            // A new row is inflated on every call instead of reusing view, so texts and listeners
            // never carry over from another position.
            view = inflater.inflate(R.layout.listitem_claim_parts, arg2, false);
            TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            LinearLayout llOuterPart = (LinearLayout) view.findViewById(R.id.llOuterPart);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            LinearLayout llInnerPartNum = (LinearLayout) view.findViewById(R.id.llInnerPartNum);
            LinearLayout llInnerPart = (LinearLayout) view.findViewById(R.id.llInnerPart);
            TextView tvInnerPartNo = (TextView) view.findViewById(R.id.tvInnerPartNo);
            TextView tvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);
            TextView tvInnerQty = (TextView) view.findViewById(R.id.tvInnerQty);
            TextView tvInnerValue = (TextView) view.findViewById(R.id.tvInnerValue);
            TextView tvListValue = (TextView) view.findViewById(R.id.tvListValue);
            LinearLayout llDefectCodes = (LinearLayout) view.findViewById(R.id.llDefectCodes);
            final TextView tvDefectCode = (TextView) view.findViewById(R.id.tvDefectCode);
            LinearLayout llIdentificationCode = (LinearLayout) view.findViewById(R.id.llIdentificationCode);
            final TextView tvIndentificationCode = (TextView) view.findViewById(R.id.tvIndentificationCode);
            ImageView ivDelete = (ImageView) view.findViewById(R.id.ivDelete);
            // Tapping the collapsed row shows the expanded panel, and tapping the part number
            // inside the expanded panel collapses it again.
            llOuterPart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llOuterPart.setVisibility(View.GONE);
                    llInnerPart.setVisibility(View.VISIBLE);
                }
            });
            llInnerPartNum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    llOuterPart.setVisibility(View.VISIBLE);
                    llInnerPart.setVisibility(View.GONE);
                }
            });
            // Deleting goes through a confirmation dialog, and position is this row's index at the
            // time the row was drawn.
            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCusDialog(getFragment().getResources().getString(R.string.text_Alert), getString(R.string.MSG_CONFIRMATION_DELETE_SPARE), getString(R.string.YES), getString(R.string.NO), position);


                }
            });
            // Any exception in this block leaves the rest of the row's texts unset.
            try {
                tvPartNo.setText("Part No : " + arrAllSpares.get(position).PartNo);
                tvQuantity.setText("" + arrAllSpares.get(position).QTY);
                tvInnerPartNo.setText("Part No : " + arrAllSpares.get(position).PartNo);
                tvPartDesc.setText("" + arrAllSpares.get(position).PartDescription);
                tvInnerQty.setText("Qty : "+ arrAllSpares.get(position).QTY);

                // The defect and identification texts are set only when non-empty, so a spare with
                // no code keeps the layout's placeholder text.
                if (arrAllSpares.get(position).DefectCode != null && !arrAllSpares.get(position).DefectCode.equalsIgnoreCase("")) {
                    tvDefectCode.setText(arrAllSpares.get(position).DefectCode);
                }
                if (arrAllSpares.get(position).IdentificationCode != null && !arrAllSpares.get(position).IdentificationCode.equalsIgnoreCase("")) {
                    tvIndentificationCode.setText(arrAllSpares.get(position).IdentificationCode);
                }

                // InvoiceAmount is parsed as a number and shown with two decimals, for example
                // "1250.5" becomes "1250.50"; String.format uses the default locale for the
                // decimal mark.
                tvInnerValue.setText(getResources().getString(R.string.AMOUNT) + ": " + String.format("%.2f", Double.parseDouble(arrAllSpares.get(position).InvoiceAmount)));
                tvListValue.setText(getResources().getString(R.string.AMOUNT) + ": " + String.format("%.2f", Double.parseDouble(arrAllSpares.get(position).InvoiceAmount)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The container and the text both open the same defect popup, and the row index is
            // saved first so the pick lands on this spare.
            llDefectCodes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDCodePos = position;
                    showPopup(arrDefectCode, 1, tvDefectCode);

                }
            });
            tvDefectCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedDCodePos = position;
                    showPopup(arrDefectCode, 1, tvDefectCode);

                }
            });
            // Same pattern for identification codes, using selectedICodePos.
            llIdentificationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedICodePos = position;
                    showPopup(arrIdentficationCodes, 2, tvIndentificationCode);

                }
            });
            tvIndentificationCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedICodePos = position;
                    showPopup(arrIdentficationCodes, 2, tvIndentificationCode);

                }
            });
            return view;
        }

        /**
         * Builds a confirmation that back and outside touches cannot dismiss; OK removes the spare
         * at pos. The local dialog here hides the fragment's dialog field.
         */
        public void showCusDialog(String title, String msg, String okbtn, String cnclBtn, int pos) {
            final int position = pos;
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
            tvTitle.setText(title);
            tvDesc.setText(msg);
            // An empty label leaves OK at the layout's visibility but hides Cancel.
            if (!okbtn.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(okbtn);
            }
            if (!cnclBtn.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(cnclBtn);
            } else
                tvCancel.setVisibility(View.GONE);
            tvOk.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Removes the spare from the shared list; when the last one goes, the list
                    // gives way to the empty-state text, and notifyDataSetChanged redraws the
                    // remaining rows with their shifted positions.
                    arrAllSpares.remove(position);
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
                public void onClick(View arg0) {

                    dialog.dismiss();
                }
            });

            dialog.show();

        }

        /**
         * Lets row listeners reach the enclosing fragment, for example to get its resources.
         */
        final WarrantyPartsFMFragment getFragment() {
            return WarrantyPartsFMFragment.this;
        }


    }

    /**
     * Popup adapter: arrInstModelDO is the list shown now, and bufferlist is a copy of every item,
     * taken at construction, that each search starts from.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {

        private int mFrom;
        private Context mContext;
        /**
         * One shared holder, reassigned on every getView call, so it refers to the current row
         * only while that call runs.
         */
        private ViewHolder holder;
        /**
         * Starts as the list passed in and is replaced by the filter's result list once a search
         * has been published.
         */
        private ArrayList<DistrictsDO> arrInstModelDO;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private ItemDOFilter itemDOFilter;
        private LayoutInflater inflater;
        private TextView tvTextView;

        public ItemsSearchAdapter(Context context, ArrayList<DistrictsDO> arrData, int from, TextView tvTextView) {
            arrInstModelDO = arrData;
            mContext = context;
            mFrom = from;
            bufferlist.addAll(arrData);
            this.tvTextView = tvTextView;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View view, ViewGroup parent) {

            // Rows are recycled here through the ViewHolder tag, unlike in SparesAdapter.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) view.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) view.findViewById(R.id.tvItemDesc);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // An exception while setting the texts is swallowed, and the row keeps the texts it
            // had before.
            try {

                holder.tvItemName.setText(arrInstModelDO.get(position).Code);
                holder.tvItemDesc.setText(arrInstModelDO.get(position).Name);
            } catch (Exception e) {
            }

            // position indexes the list shown now, which after a search is the filtered list, so
            // the code picked matches the row tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes the code and id into the spare chosen by the last row tap, and sets
                    // the row's text field directly, since SparesAdapter is not refreshed here.
                    if (mFrom == 1) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedDCodePos).DefectCode = arrInstModelDO.get(position).Code;
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedDCodePos).DefectId = arrInstModelDO.get(position).Id;
                    } else if (mFrom == 2) {
                        tvTextView.setText(arrInstModelDO.get(position).Code);
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedICodePos).IdentificationCode = arrInstModelDO.get(position).Code;
                        ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(selectedICodePos).IdentificationId = arrInstModelDO.get(position).Id;
                    }

                    // Closes the most recent popup, which is held in the fragment's dialog field.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }


                }
            });
            return view;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName, tvItemDesc;
        }

        /**
         * Filters in place by a case-insensitive substring of Name or Code, and an empty string
         * restores every buffered item; it clears and refills arrInstModelDO itself rather than
         * swapping in a new list as ItemDOFilter does.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO line : bufferlist) {

                    if (line.Name.toLowerCase(Locale.getDefault()).contains(charText) || line.Code.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(line);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // Created on first use and reused for every later search.
            if (itemDOFilter == null)
                itemDOFilter = new ItemDOFilter();

            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Example: with items coded AB and CD, typing "a" keeps only AB, because its Code
                // contains "a"; a null or empty constraint returns bufferlist itself.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<DistrictsDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if (bufferlist.get(i)
                                .Name.toLowerCase()
                                .contains(constraint.toString().toLowerCase()) || bufferlist.get(i).Code.toLowerCase().contains(constraint.toString().toLowerCase())) {

                            filterList.add(bufferlist.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The shown list becomes the result list; for an empty search that is bufferlist
                // itself, so every buffered item is shown again.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }

        }

    }

    /**
     * Checks spares in list order and stops at the first one lacking a defect id or an
     * identification id; a missing tractorDo or an empty list passes.
     */
    private boolean validate() {


        if (((FMWarrantyClaimActivity) getActivity()).tractorDo != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos != null && ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
            for (int i = 0; i < ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                // For each spare the defect id is checked before the identification id, so a spare
                // missing both gets only the defect message. For spares A (DefectId 3,
                // IdentificationId 0) and B (DefectId 0), the alert names A's part number and B is
                // never reached.
                if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).DefectId == 0) {
                    ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_DEFECT_CODE) + ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).PartNo + " )", getString(R.string.OK), "", "");
                    return false;
                } else if (((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).IdentificationId == 0) {
                    ((FMWarrantyClaimActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_IDENTIFICATION_CODE) + ((FMWarrantyClaimActivity) getActivity()).tractorDo.arrSparesDos.get(i).PartNo + " )", getString(R.string.OK), "", "");
                    return false;
                }

            }

        }
        return true;
    }
}
