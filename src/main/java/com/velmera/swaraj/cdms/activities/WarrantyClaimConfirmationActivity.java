/*
 * Shows a read-only summary of one tractor's warranty claim, received through intent extras, and
 * lets the user continue to WarrantyClaimActivity. initialize reads the extras, loads goodwill
 * reasons and cached defect types on a worker thread, then fills the views on the UI thread and
 * parses the claim, AWDD and job card date strings into Calendars. onClick blocks a claim dated
 * before its job card and, in goodwill mode, requires a reason and an amount share. Both are
 * picked from two searchable popups, in that order, because choosing a reason is what loads the
 * share options. Both picks write their IDs into the shared TractorDo that is forwarded.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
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

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.GoodWillMappingsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class WarrantyClaimConfirmationActivity extends BaseActivity implements View.OnClickListener {
    /**
     * llWarrantyPreClaim is the inflated content root; the other layouts are sections inside it
     * whose visibility depends on title, intentType and the record's PDI flag.
     */
    private LinearLayout llWarrantyPreClaim, llReason, llAmountShared, llLocation, llDefectType;
    private TextView tvHeadText, tvSalesmanName, tvLeadLocation, tvClaimNum, tvPrepareClaim, tvClaimDate, tvJobCardNumber, tvAwddDate, tvChassisno, tvModelName, tvWarrantyReason, tvAmountShared, tvAwddDateText, tvDefectType;
    /**
     * Claim record from the "Object" extra, or null if that extra is absent. The popups write
     * GWReasonId and GWShareId into it, and it is forwarded as the "Tractor" extra.
     */
    private TractorDo tractorDo;
    private TinyDB tinyDB;
    /**
     * Built from the record's date strings once loading finishes. getBelowExpDate compares
     * claimDate with jobCardDate; until the UI-thread block runs, all three are null.
     */
    private Calendar claimDate, awddDate, jobCardDate;
    /**
     * Filled by the worker thread in initialize and read by the reason popup; while it is still
     * null, taps on the reason field do nothing.
     */
    private ArrayList<DistrictsDO> arrReasonDos;
    /**
     * Stays null until a reason is picked, then is replaced by the mappings for that reason each
     * time another reason is chosen.
     */
    private ArrayList<GoodWillMappingsDO> arrGoodWillMappingsDOs;
    /**
     * Compared case-insensitively with the text_goodwill string to switch goodwill mode on; the
     * empty default means the goodwill sections stay hidden.
     */
    private String title = "";
    /**
     * intentType 2 selects the PDI job card layout and is forwarded to the next screen;
     * warrantyType is passed to the goodwill mappings query. Both stay 0 when their extras are
     * missing.
     */
    private int intentType = 0, warrantyType = 0;
    /**
     * Defect types read from TinyDB under the key exactly as written; may be null, which every use
     * checks.
     */
    private ArrayList<ItemDO> arrDefecttypes;

    /**
     * Builds the screen, starts the background load and attaches listeners; the views are
     * populated later, once the worker thread posts back to the UI thread.
     */
    @Override
    public void initialize() {
        // The arrow header with the claim-process title replaces the normal header; the floating
        // menu, notification badges and drawer are turned off for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_warranty_claim_process));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
        // Inflated without a parent; the layout params are supplied when it is added to
        // llBaseMiddle at the end of this method.
        llWarrantyPreClaim = (LinearLayout) inflater.inflate(R.layout.activity_regular_claim, null);
        llReason = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llReason);
        llAmountShared = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llAmountShared);
        tvHeadText = (TextView) llWarrantyPreClaim.findViewById(R.id.tvHeadText);
        tvSalesmanName = (TextView) llWarrantyPreClaim.findViewById(R.id.tvSalesmanName);
        tvLeadLocation = (TextView) llWarrantyPreClaim.findViewById(R.id.tvLeadLocation);
        tvClaimNum = (TextView) llWarrantyPreClaim.findViewById(R.id.tvClaimNum);
        tvClaimDate = (TextView) llWarrantyPreClaim.findViewById(R.id.tvClaimDate);
        tvJobCardNumber = (TextView) llWarrantyPreClaim.findViewById(R.id.tvJobCardNumber);
        tvAwddDate = (TextView) llWarrantyPreClaim.findViewById(R.id.tvAwddDate);
        tvChassisno = (TextView) llWarrantyPreClaim.findViewById(R.id.tvChassisno);
        tvModelName = (TextView) llWarrantyPreClaim.findViewById(R.id.tvModelName);
        tvPrepareClaim = (TextView) llWarrantyPreClaim.findViewById(R.id.tvPrepareClaim);
        tvWarrantyReason = (TextView) llWarrantyPreClaim.findViewById(R.id.tvWarrantyReason);
        tvAmountShared = (TextView) llWarrantyPreClaim.findViewById(R.id.tvAmountShared);
        tvAwddDateText = (TextView) llWarrantyPreClaim.findViewById(R.id.tvAwddDateText);
        tvDefectType = (TextView) llWarrantyPreClaim.findViewById(R.id.tvDefectType);
        llLocation = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llLocation);
        llDefectType = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llDefectType);
        // Created before the worker thread starts, because that thread reads the defect types
        // through it.
        tinyDB = new TinyDB(WarrantyClaimConfirmationActivity.this);

        // Goodwill-only sections start hidden and are shown after loading only when the title
        // matches text_goodwill.
        llReason.setVisibility(View.GONE);
        llAmountShared.setVisibility(View.GONE);
        // Each extra is read only when present, so a missing one keeps the field's default.
        if (getIntent().hasExtra("Object")) {
            tractorDo = (TractorDo) getIntent().getSerializableExtra("Object");
        }
        if (getIntent().hasExtra("Title")) {
            title = getIntent().getStringExtra("Title");
        }
        if (getIntent().hasExtra("IntentType")) {
            intentType = getIntent().getIntExtra("IntentType", 0);
        }
        if (getIntent().hasExtra("WarrantyType")) {
            warrantyType = getIntent().getIntExtra("WarrantyType", 0);
        }

        // The loader is shown before the background load and hidden at the end of the UI-thread
        // block.
        showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
        // The data access runs off the UI thread. The results are stored in fields, and all view
        // work is posted back through runOnUiThread so views are touched only on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                arrReasonDos = serviceManagerDA.getGoodWillReasons();
                arrDefecttypes = tinyDB.getListObject("DefecctTypes");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Every view update and the Calendar setup depend on the record being
                        // present.
                        if (tractorDo != null) {
                            tvHeadText.setText(title);
                            tvSalesmanName.setText(StringUtils.captilizeSentence(tractorDo.CustomerName));
                            tvLeadLocation.setText(tractorDo.VillageName);
                            tvClaimNum.setText(tractorDo.ClaimNumber);
                            tvClaimDate.setText(tractorDo.ClaimDate);
                            tvJobCardNumber.setText(tractorDo.JobCardNumber);
                            tvAwddDate.setText(tractorDo.AWDDDate);
                            tvChassisno.setText(tractorDo.ChasisNo);
                            tvAwddDateText.setText(getResources().getString(R.string.text_awdd_date));
                            // Placeholder text, replaced below when ModelName is non-empty.
                            tvModelName.setText("N/A");

                            // Each Calendar starts at the current moment; if its string is empty
                            // or has no dash, it keeps that value.
                            claimDate = Calendar.getInstance();
                            awddDate = Calendar.getInstance();
                            jobCardDate = Calendar.getInstance();
                            // The string splits on "-" into day, month and year parts. Calendar
                            // months are zero-based, so month part 3 becomes index 2. HOUR is the
                            // 12-hour field, so AM_PM, seconds and milliseconds stay from the
                            // current time.
                            if (!tractorDo.ClaimDate.equalsIgnoreCase("") && tractorDo.ClaimDate.contains("-")) {
                                String[] separated = tractorDo.ClaimDate.split("-");
                                claimDate.set(Calendar.YEAR, StringUtils.getInt(separated[2]));
                                claimDate.set(Calendar.MONTH, StringUtils.getInt(separated[1]) - 1);
                                claimDate.set(Calendar.DATE, StringUtils.getInt(separated[0]));
                                // The claim is set to 8:00 and the job card to 1:00 in the same
                                // half-day. When both strings name the same day, the claim time
                                // falls after the job card time and getBelowExpDate passes.
                                claimDate.set(Calendar.HOUR, 8);
                                claimDate.set(Calendar.MINUTE, 0);
                            }
                            if (!tractorDo.AWDDDate.equalsIgnoreCase("") && tractorDo.AWDDDate.contains("-")) {
                                String[] separated = tractorDo.AWDDDate.split("-");
                                awddDate.set(Calendar.YEAR, StringUtils.getInt(separated[2]));
                                awddDate.set(Calendar.MONTH, StringUtils.getInt(separated[1]) - 1);
                                awddDate.set(Calendar.DATE, StringUtils.getInt(separated[0]));
                                awddDate.set(Calendar.HOUR, 1);
                                awddDate.set(Calendar.MINUTE, 0);
                            }
                            if (!tractorDo.JobCardDate.equalsIgnoreCase("") && tractorDo.JobCardDate.contains("-")) {
                                String[] separated = tractorDo.JobCardDate.split("-");
                                jobCardDate.set(Calendar.YEAR, StringUtils.getInt(separated[2]));
                                jobCardDate.set(Calendar.MONTH, StringUtils.getInt(separated[1]) - 1);
                                jobCardDate.set(Calendar.DATE, StringUtils.getInt(separated[0]));
                                jobCardDate.set(Calendar.HOUR, 1);
                                jobCardDate.set(Calendar.MINUTE, 0);
                            }

                            if (!tractorDo.ModelName.equalsIgnoreCase("")) {
                                tvModelName.setText(tractorDo.ModelName);
                            }

                            // Goodwill mode shows the reason and amount-share pickers that onClick
                            // later requires.
                            if (title.equalsIgnoreCase(getResources().getString(R.string.text_goodwill))) {
                                llReason.setVisibility(View.VISIBLE);
                                llAmountShared.setVisibility(View.VISIBLE);
                            }
                            // PDI jobcard
                            if (intentType == 2 || tractorDo.isPDIJObCard) {
                                // PDI job cards hide the customer name and location, show the
                                // defect type, and reuse the AWDD row to show the job card date.
                                tvSalesmanName.setVisibility(View.GONE);
                                llLocation.setVisibility(View.GONE);
                                llDefectType.setVisibility(View.VISIBLE);
                                tvAwddDateText.setText(getResources().getString(R.string.text_jobcardcdate));
                                tvAwddDate.setText(tractorDo.JobCardDate);
                                // The record's DefectType is matched against ItemID, and the loop
                                // does not break, so the last match wins. For example, DefectType
                                // 5 against IDs [3, 5] shows the second name. With no match, the
                                // text is left unchanged. A DefectType of 0 shows the first cached
                                // item.
                                if (tractorDo.DefectType != 0 && arrDefecttypes != null && arrDefecttypes.size() > 0) {
                                    for (int i = 0; i < arrDefecttypes.size(); i++) {
                                        if (tractorDo.DefectType == arrDefecttypes.get(i).ItemID) {
                                            tvDefectType.setText(arrDefecttypes.get(i).ItemName);
                                        }
                                    }
                                } else if (arrDefecttypes != null && arrDefecttypes.size() > 0) {
                                    tvDefectType.setText(arrDefecttypes.get(0).ItemName);
                                }
                            }
                            hideloader();
                        }
                    }
                });
            }
        }).start();
        // Listeners are attached at once, before loading finishes; the popup handlers guard
        // against lists that are still null.
        tvPrepareClaim.setOnClickListener(this);
        llReason.setOnClickListener(this);
        llAmountShared.setOnClickListener(this);
        tvWarrantyReason.setOnClickListener(this);
        tvAmountShared.setOnClickListener(this);
        // Fills the base middle container in both directions.
        llBaseMiddle.addView(llWarrantyPreClaim, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Routes clicks from the prepare button and from both picker rows and their text fields.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvPrepareClaim:
                // The date rule is checked first; the failure message quotes the record's job card
                // date string.
                if (getBelowExpDate()) {
                    // In goodwill mode, both picks are checked by their displayed text, reason
                    // before amount. Picking a new reason clears the amount text, so an old share
                    // cannot pass this check.
                    if (title.equalsIgnoreCase(getResources().getString(R.string.text_goodwill))) {
                        if (!tvWarrantyReason.getText().toString().equalsIgnoreCase("")) {
                            if (!tvAmountShared.getText().toString().equalsIgnoreCase("")) {
                                // The record is forwarded with the GWReasonId and GWShareId that
                                // the popups set.
                                Intent i = new Intent(WarrantyClaimConfirmationActivity.this, WarrantyClaimActivity.class);
                                i.putExtra("Tractor", tractorDo);
                                i.putExtra("IntentType", intentType);
                                startActivity(i);
                            } else {
                                showCustomDialog(WarrantyClaimConfirmationActivity.this, getResources().getString(R.string.text_Alert), "Please select Amount Shared.", getString(R.string.OK), "", "");
                            }
                        } else {
                            showCustomDialog(WarrantyClaimConfirmationActivity.this, getResources().getString(R.string.text_Alert), "Please select Reason.", getString(R.string.OK), "", "");
                        }
                    } else {
                        // Outside goodwill mode, no reason or share is required.
                        Intent i = new Intent(WarrantyClaimConfirmationActivity.this, WarrantyClaimActivity.class);
                        i.putExtra("Tractor", tractorDo);
                        i.putExtra("IntentType", intentType);
                        startActivity(i);
                    }
                } else {
                    showCustomDialog(WarrantyClaimConfirmationActivity.this, getResources().getString(R.string.text_Alert), "Claim Date should be greater than or equal to  \nJob Card Date:" + tractorDo.JobCardDate, getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvWarrantyReason:
            case R.id.llReason:
                // No popup opens while reasons are unloaded or the list is empty.
                if (arrReasonDos != null && arrReasonDos.size() > 0) {
                    showPopup(arrReasonDos);
                }
                break;

            case R.id.llAmountShared:
            case R.id.tvAmountShared:
                // No popup opens until a reason has been picked and its mappings returned
                // something.
                if (arrGoodWillMappingsDOs != null && arrGoodWillMappingsDOs.size() > 0) {
                    showGoodWillMappingsPopup(arrGoodWillMappingsDOs);
                }
                break;

        }

    }

    /**
     * Returns true when the claim instant is on or after the job card instant, since Date.before
     * is strict and equal instants pass. It needs initialize's UI-thread block to have set both
     * Calendars.
     */
    public boolean getBelowExpDate() {
        Date claimdate, jobcardDate;
        claimdate = claimDate.getTime();
        jobcardDate = jobCardDate.getTime();
        if (claimdate.before(jobcardDate)) {
            return false;
        }
        return true;
    }

    /**
     * Method to show Reason popup.
     */
    public void showPopup(final ArrayList<DistrictsDO> arrayList) {
        // The dialog is stored in the activity's dialog field so that the adapter's row click can
        // dismiss it. Its background is made fully transparent.
        dialog = new Dialog(WarrantyClaimConfirmationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_itemsearch);

        // Copies the window's current attributes, then widens the dialog to full width with
        // content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        // The adapter wraps the list that was passed in (the activity's reason list) and keeps its
        // own copy of the items for searching.
        final ItemsSearchAdapter itemsSearchAdapter = new ItemsSearchAdapter(WarrantyClaimConfirmationActivity.this, arrayList);
        lvItemsSearch.setAdapter(itemsSearchAdapter);
        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_Reason));
        // Each text change runs the adapter's asynchronous filter against the current search text.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemsSearchAdapter != null) {
                    itemsSearchAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Closing only dismisses the dialog; any reason already chosen stays.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Same dialog setup as the reason popup, titled text_amount_shared and listing goodwill share
     * mappings instead of reasons.
     */
    public void showGoodWillMappingsPopup(final ArrayList<GoodWillMappingsDO> arrayList) {
        dialog = new Dialog(WarrantyClaimConfirmationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_itemsearch);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);


        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        // Rows are bound from GoodwillPercent, and a tap stores the mapping's Id as the share.
        final GoodWillMappingsAdapter itemsSearchAdapter = new GoodWillMappingsAdapter(WarrantyClaimConfirmationActivity.this, arrayList);
        lvItemsSearch.setAdapter(itemsSearchAdapter);
        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_amount_shared));
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (itemsSearchAdapter != null) {
                    itemsSearchAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }


    /**
     * List adapter for goodwill reasons. bufferlist holds the full set and is the source for every
     * search. arrReasons is the list currently shown.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {

        /**
         * arrReasons is the list shown now; publishResults replaces it with each filter result,
         * while bufferlist keeps every original item.
         */
        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<DistrictsDO> arrReasons;
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        private ItemDOFilter itemDOFilter;

        /**
         * arrReasons must be non-null; its items are copied into bufferlist at construction.
         */
        public ItemsSearchAdapter(Context context, ArrayList<DistrictsDO> arrReasons) {
            // Keeps a reference to the caller's list, while bufferlist gets a separate copy of its
            // items.
            this.arrReasons = arrReasons;
            this.mContext = context;
            bufferlist.addAll(arrReasons);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() { //Return the size of the list
            // Counts the currently shown list, which may be a filtered subset.
            return arrReasons.size();
        }

        @Override
        public Object getItem(int position) { //Return the data item at position in the list
            return arrReasons.get(position);
        }

        @Override
        public long getItemId(int position) {  //Return the position of the specified item
            // The row ID is just its position in the shown list.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // New rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A binding failure is printed, and the row keeps whatever text it showed before.
            try {
                holder.tvItemName.setText(arrReasons.get(position).Name);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The listener is set again on every bind and reads arrReasons at click time, so the
            // position refers to the list currently shown after filtering.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Selecting a reason stores its Id and loads that reason's share mappings for
                    // warrantyType on the UI thread. It then clears the displayed share and
                    // GWShareId, so no share chosen under the previous reason is kept.
                    tvWarrantyReason.setText(arrReasons.get(position).Name);
                    tractorDo.GWReasonId = arrReasons.get(position).Id;
                    arrGoodWillMappingsDOs = new ServiceManagerDA().getGoodWillMappings(warrantyType, arrReasons.get(position).Code);
                    tvAmountShared.setText("");
                    tractorDo.GWShareId = 0;
                    // Closes the popup that showPopup stored in the shared dialog field.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });


            return convertView;
        }

        // Filters the list in place by name
        public void filter(String charText) {
            // Case-insensitive name match. It clears and refills the list the adapter was built
            // with, which is the caller's list, from bufferlist. An empty text restores
            // everything; "eng" keeps "Engine Oil".
            charText = charText.toLowerCase();
            arrReasons.clear();
            if (charText.length() == 0) {
                arrReasons.addAll(bufferlist);
            } else {
                for (DistrictsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrReasons.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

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
                // NOTE: this function is *always* called from a background thread, and
                // not the UI thread.

                FilterResults filterResults = new FilterResults();
                // Runs on a worker thread and builds a new list of names containing the lowercased
                // text. A null or empty constraint returns bufferlist itself rather than a copy.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> tempList = new ArrayList<>();
                    for (DistrictsDO wad : bufferlist) {
                        if (wad.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(wad);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();

                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the UI thread and swaps the shown list reference before refreshing the
                // rows.
                arrReasons = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }


        /**
         * Holds one row's views so recycled rows skip findViewById.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName, tvItemDesc;

        }

    }

    /**
     * Searchable adapter for goodwill share mappings. It has the same structure as the reason
     * adapter, but matches and displays GoodwillPercent, and a tap records the mapping as the
     * chosen share.
     */
    class GoodWillMappingsAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private ArrayList<GoodWillMappingsDO> arrMappings;
        private ArrayList<GoodWillMappingsDO> bufferlist = new ArrayList<>();
        private ItemDOFilter itemDOFilter;

        /**
         * arrMappings must be non-null; its items are copied into bufferlist at construction.
         */
        public GoodWillMappingsAdapter(Context context, ArrayList<GoodWillMappingsDO> arrMappings) {
            // Keeps a reference to the caller's list; bufferlist copies its items and is the
            // source for every search.
            this.arrMappings = arrMappings;
            this.mContext = context;
            bufferlist.addAll(arrMappings);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() { //Return the size of the list
            // Counts the currently shown, possibly filtered, mappings.
            return arrMappings.size();
        }

        @Override
        public Object getItem(int position) { //Return the data item at position in the list
            return arrMappings.get(position);
        }

        @Override
        public long getItemId(int position) {  //Return the position of the specified item
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Rows are inflated once and their views cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The percent text is the only label shown; the description view is hidden.
                holder.tvItemName.setText(arrMappings.get(position).GoodwillPercent);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Reads arrMappings at click time, so the position matches the filtered list on
            // screen. It writes the percent to the amount field and the mapping Id into GWShareId.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tvAmountShared.setText(arrMappings.get(position).GoodwillPercent);
                    tractorDo.GWShareId = arrMappings.get(position).Id;
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });


            return convertView;
        }

        // Filters the list in place by goodwill percent
        public void filter(String charText) {
            // Case-insensitive match on the percent text. It refills the list the adapter was
            // built with from bufferlist, and an empty text restores every mapping.
            charText = charText.toLowerCase();
            arrMappings.clear();
            if (charText.length() == 0) {
                arrMappings.addAll(bufferlist);
            } else {
                for (GoodWillMappingsDO wp : bufferlist) {
                    if (wp.GoodwillPercent.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrMappings.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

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
                // NOTE: this function is *always* called from a background thread, and
                // not the UI thread.

                FilterResults filterResults = new FilterResults();
                // Worker-thread match of the lowercased constraint inside each percent string. A
                // null or empty constraint returns bufferlist unchanged.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<GoodWillMappingsDO> tempList = new ArrayList<>();
                    for (GoodWillMappingsDO wad : bufferlist) {
                        if (wad.GoodwillPercent.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tempList.add(wad);
                        }
                    }
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();

                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the shown list with the filter result on the UI thread and redraws.
                arrMappings = (ArrayList<GoodWillMappingsDO>) results.values;
                notifyDataSetChanged();
            }
        }


        /**
         * Caches one row's views for reuse across recycled rows.
         */
        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName, tvItemDesc;
        }

    }
}
