/*
 * Shows a read-only summary of a warranty claim's tractor record, received through the intent, and
 * controls moving on to the claim-entry screen. initialize builds the view and reads the extras. A
 * background thread then loads goodwill reasons from ServiceManagerDA and cached defect types from
 * TinyDB, and the fields are filled on the UI thread. Picking a reason in the first search popup
 * stores its id on the shared TractorDo and loads the amount-shared options, so the amount popup
 * has nothing to show until a reason is chosen. Tapping prepare claim checks the dates and, for
 * goodwill claims, both picks, then starts FMWarrantyClaimActivity with the same TractorDo.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import java.util.Locale;

/**
 * Takes its data from four optional extras, Object, Title, IntentType and WarrantyType. Each one
 * that is absent keeps its field default.
 */
public class FMWarrantyClaimConfirmationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Root of the inflated activity_regular_claim layout. All the views below are looked up inside
     * it, and it is added to the base screen's middle area.
     */
    private LinearLayout llWarrantyPreClaim;
    private TextView tvSalesmanName, tvLeadLocation, tvClaimNum, tvClaimDate, tvJobCardNumber, tvAwddDate, tvChassisno, tvModelName,
            tvPrepareClaim, tvWarrantyReason, tvAmountShared, tvHeadText, txtTitleChassis, tvAwddDateText, tvDefectType;
    private LinearLayout llReason, llAmountShared, llLocation, llDefectType;
    /**
     * Compared against the goodwill string to decide whether the reason and amount rows are shown
     * and required. It starts empty, so unless a Title extra arrives neither rule applies.
     */
    private String title = "";
    /**
     * Claim record shared by the screen and both popup adapters. The adapters write GWReasonId and
     * GWShareId onto it, and it is then passed whole to the next screen.
     */
    private TractorDo tractorDo;
    private TinyDB tinyDB;
    /**
     * A value of 2 swaps the AWDD date for the job card date, hides the name and location, and
     * shows the defect type. It is forwarded unchanged to FMWarrantyClaimActivity.
     */
    private int intentType = 0;
    /**
     * Passed with the chosen reason's Code to getGoodWillMappings, so the amount options depend on
     * both values.
     */
    private int warrantyType = 0;
    /**
     * Filled on the background thread. The reason popup opens only when this list is non-empty.
     */
    private ArrayList<DistrictsDO> arrReasonDos;
    /**
     * Stays null until a reason is selected in the reason popup, so taps on the amount row do
     * nothing before that.
     */
    private ArrayList<GoodWillMappingsDO> arrGoodWillMappingsDOs;
    /**
     * Set on the UI thread after loading and compared by getBelowExpDate when prepare claim is
     * tapped.
     */
    private Calendar claimDate, awddDate, jobCardDate;
    /**
     * Cached defect types read from TinyDB, matched against TractorDo.DefectType by ItemID.
     */
    private ArrayList<ItemDO> arrDefecttypes;

    /**
     * Hides the base screen's main header, floating menu, notification icons and badges, and locks
     * the drawer, leaving only the arrow header with the claim-process title. It then inflates and
     * wires the summary layout.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_warranty_claim_process));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        llBadge.setVisibility(View.GONE);
        llArrowBadge.setVisibility(View.GONE);
        setDrawerEnabled(false);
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
        txtTitleChassis = (TextView) llWarrantyPreClaim.findViewById(R.id.txtTitleChassis);
        tvAwddDateText = (TextView) llWarrantyPreClaim.findViewById(R.id.tvAwddDateText);
        tvDefectType = (TextView) llWarrantyPreClaim.findViewById(R.id.tvDefectType);
        llLocation = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llLocation);
        llDefectType = (LinearLayout) llWarrantyPreClaim.findViewById(R.id.llDefectType);
        tinyDB = new TinyDB(FMWarrantyClaimConfirmationActivity.this);
        // The reason and amount rows start hidden. Only the goodwill title reveals them, once the
        // background load has finished.
        llReason.setVisibility(View.GONE);
        llAmountShared.setVisibility(View.GONE);
        // Relabels the chassis caption with the serial-number text.
        txtTitleChassis.setText(getResources().getString(R.string.TEXT_SR_NO));
        // Each extra is read only when present, so a missing one leaves its field at the default
        // declared above.
        if (getIntent().hasExtra("Object")) {
            tractorDo = (TractorDo) getIntent().getSerializableExtra("Object");
        }
        if (getIntent().hasExtra("Title")) {
          title =  getIntent().getStringExtra("Title");
        }
        if (getIntent().hasExtra("IntentType")){
          intentType = getIntent().getIntExtra("IntentType",0);
        }
        if (getIntent().hasExtra("WarrantyType")){
            warrantyType = getIntent().getIntExtra("WarrantyType",0);
        }
        // The loader covers the background load and is hidden at the end of the UI-thread block,
        // on both branches.
        showloader(getString(R.string.LOADER_MSG_PLEASE_WAIT));
        // Loading runs off the UI thread. The view updates are posted back through runOnUiThread
        // because views may only be touched on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ServiceManagerDA serviceManagerDA1 = new ServiceManagerDA();
                arrReasonDos = serviceManagerDA1.getGoodWillReasons();
                // Reads the list stored under this exact key, as spelled. A missing entry leaves
                // the defect-type lookup below skipped.
                arrDefecttypes = tinyDB.getListObject("DefecctTypes");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The fields and date calendars below are filled from the TractorDo only
                        // when one came in through the "Object" extra.
                        if (tractorDo != null) {
                            tvHeadText.setText(title);
                            tvSalesmanName.setText(StringUtils.captilizeSentence(tractorDo.CustomerName));
                            tvLeadLocation.setText(tractorDo.VillageName);
                            tvClaimNum.setText(tractorDo.ClaimNumber);
                            tvClaimDate.setText(tractorDo.ClaimDate);
                            tvJobCardNumber.setText(tractorDo.JobCardNumber);
                            tvAwddDate.setText(tractorDo.AWDDDate);
                            tvChassisno.setText(tractorDo.ChasisNo);
                            // Sets the default caption. The intentType 2 branch below overwrites
                            // it with the job card caption and puts JobCardDate in the same field.
                            tvAwddDateText.setText(getResources().getString(R.string.text_awdd_date));
                            tvModelName.setText("N/A");
                            // Each calendar starts at the current moment. A date string that is
                            // empty or has no hyphen is not parsed and leaves its calendar at now.
                            claimDate = Calendar.getInstance();
                            awddDate = Calendar.getInstance();
                            jobCardDate = Calendar.getInstance();
                            // Dates are parsed as day-month-year
                            if (!tractorDo.ClaimDate.equalsIgnoreCase("")) {
                                if (tractorDo.ClaimDate.contains("-")) {
                                    // Index 2 is the year, 1 the month and 0 the day. The month is
                                    // reduced by one because Calendar months are zero-based, so a
                                    // text month of 3 becomes 2.
                                    String dateAndtime[] = tractorDo.ClaimDate.split("-");
                                    claimDate.set(Calendar.YEAR, StringUtils.getInt(dateAndtime[2]));
                                    claimDate.set(Calendar.MONTH, StringUtils.getInt(dateAndtime[1]) - 1);
                                    claimDate.set(Calendar.DATE, StringUtils.getInt(dateAndtime[0]));
                                    // The claim gets hour 8 while the AWDD and job card dates get
                                    // hour 1. When the claim and job card fall on the same day,
                                    // the claim calendar is therefore later and the date check
                                    // passes.
                                    claimDate.set(Calendar.HOUR, 8);
                                    claimDate.set(Calendar.MINUTE, 0);
                                }
                            }
                            if (!tractorDo.AWDDDate.equalsIgnoreCase("")) {
                                if (tractorDo.AWDDDate.contains("-")) {
                                    String dateAndtime[] = tractorDo.AWDDDate.split("-");
                                    awddDate.set(Calendar.YEAR, StringUtils.getInt(dateAndtime[2]));
                                    awddDate.set(Calendar.MONTH, StringUtils.getInt(dateAndtime[1]) - 1);
                                    awddDate.set(Calendar.DATE, StringUtils.getInt(dateAndtime[0]));
                                    awddDate.set(Calendar.HOUR, 1);
                                    awddDate.set(Calendar.MINUTE, 0);
                                }
                            }
                            if (!tractorDo.JobCardDate.equalsIgnoreCase("")) {
                                if (tractorDo.JobCardDate.contains("-")) {
                                    String dateAndtime[] = tractorDo.JobCardDate.split("-");
                                    jobCardDate.set(Calendar.YEAR, StringUtils.getInt(dateAndtime[2]));
                                    jobCardDate.set(Calendar.MONTH, StringUtils.getInt(dateAndtime[1]) - 1);
                                    jobCardDate.set(Calendar.DATE, StringUtils.getInt(dateAndtime[0]));
                                    jobCardDate.set(Calendar.HOUR, 1);
                                    jobCardDate.set(Calendar.MINUTE, 0);
                                }
                            }
                            // Replaces the N/A placeholder only when the record has a non-empty
                            // model name.
                            if (!tractorDo.ModelName.equalsIgnoreCase("")) {
                                tvModelName.setText(tractorDo.ModelName);
                            }
                            // Only goodwill claims show the reason and amount-shared pickers, and
                            // onClick requires both of them for the same title.
                            if (title.equalsIgnoreCase(getResources().getString(R.string.text_goodwill))) {
                                llReason.setVisibility(View.VISIBLE);
                                llAmountShared.setVisibility(View.VISIBLE);
                            }
                            // Mode 2 hides the customer name and location, shows the defect row,
                            // and shows the job card date where the AWDD date was.
                            if (intentType == 2){
                                tvSalesmanName.setVisibility(View.GONE);
                                llLocation.setVisibility(View.GONE);
                                llDefectType.setVisibility(View.VISIBLE);
                                tvAwddDateText.setText(getResources().getString(R.string.text_jobcardcdate));
                                tvAwddDate.setText(tractorDo.JobCardDate);
                                // With a nonzero DefectType, each matching ItemID sets the text,
                                // so the last match wins and no match leaves the text unchanged.
                                // For example, DefectType 3 against IDs 1 and 3 shows the second
                                // item's name.
                                if (tractorDo.DefectType != 0 && arrDefecttypes != null && arrDefecttypes.size() > 0){
                                    for (int i = 0; i < arrDefecttypes.size(); i++) {
                                        if (tractorDo.DefectType == arrDefecttypes.get(i).ItemID) {
                                            tvDefectType.setText(arrDefecttypes.get(i).ItemName);
                                        }
                                    }
                                }else if (arrDefecttypes != null && arrDefecttypes.size() > 0){
                                    tvDefectType.setText(arrDefecttypes.get(0).ItemName);
                                }
                            }
                        } else {
                            // Without a TractorDo, jobCardDate refers to the same Calendar object
                            // as claimDate. The date comparison then sees equal times and passes.
                            claimDate = Calendar.getInstance();
                            awddDate = Calendar.getInstance();
                            jobCardDate = claimDate;
                        }
                        hideloader();
                    }
                });
            }
        }).start();
        // Listeners are attached right away, before the background load has finished.
        tvPrepareClaim.setOnClickListener(this);
        llReason.setOnClickListener(this);
        llAmountShared.setOnClickListener(this);
        tvWarrantyReason.setOnClickListener(this);
        tvAmountShared.setOnClickListener(this);
        llBaseMiddle.addView(llWarrantyPreClaim, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.tvPrepareClaim:
                // The date rule is checked first. Only after it passes are the goodwill picks
                // checked, reason before amount, each with its own alert.
                if (getBelowExpDate()) {
                    if (title.equalsIgnoreCase(getResources().getString(R.string.text_goodwill))) {
                        // The reason must be set before the amount. Picking a new reason clears
                        // the amount text, so an amount chosen for an earlier reason never
                        // satisfies this check.
                        if (!tvWarrantyReason.getText().toString().equalsIgnoreCase("")){
                            if (!tvAmountShared.getText().toString().equalsIgnoreCase("")){
                                intent = new Intent(FMWarrantyClaimConfirmationActivity.this, FMWarrantyClaimActivity.class);
                                intent.putExtra("Tractor", tractorDo);
                                intent.putExtra("IntentType", intentType);
                                startActivity(intent);
                            }else {
                                showCustomDialog(FMWarrantyClaimConfirmationActivity.this,
                                        getResources().getString(R.string.text_Alert), "Please select Amount Shared.", getString(R.string.OK), "", "");
                            }
                        }else {
                            showCustomDialog(FMWarrantyClaimConfirmationActivity.this,
                                    getResources().getString(R.string.text_Alert), "Please select Reason.", getString(R.string.OK), "", "");
                        }
                    } else {
                        intent = new Intent(FMWarrantyClaimConfirmationActivity.this, FMWarrantyClaimActivity.class);
                        intent.putExtra("Tractor", tractorDo);
                        intent.putExtra("IntentType", intentType);
                        startActivity(intent);
                    }
                } else {
                    // The alert quotes the raw JobCardDate string from the record.
                    showCustomDialog(FMWarrantyClaimConfirmationActivity.this, getResources().getString(R.string.text_Alert),
                            "Claim Date should be greater than or equal to  \nJob Card Date:" + tractorDo.JobCardDate, getString(R.string.OK), "", "");
                }
                break;

            case R.id.llReason:
            case R.id.tvWarrantyReason:
                // When the reason list is null or empty, the tap is ignored without any message.
                if (arrReasonDos != null && arrReasonDos.size() > 0) {
                    showPopup(arrReasonDos);
                }
                break;

            case R.id.llAmountShared:
            case R.id.tvAmountShared:
                // This list is filled only by selecting a reason, so the amount popup cannot open
                // before one is chosen.
                if (arrGoodWillMappingsDOs != null && arrGoodWillMappingsDOs.size() > 0) {
                    showGoodWillMappingsPopup(arrGoodWillMappingsDOs);
                }
                break;

        }
    }

    /**
     * Returns true when the claim date is not earlier than the job card date, and equal instants
     * count as valid. For example, on the same day the claim at hour 8 against the job card at
     * hour 1 gives true, while a claim one day earlier gives false.
     */
    public boolean getBelowExpDate() {
        return !claimDate.getTime().before(jobCardDate.getTime());
    }

    /**
     * Builds a full-width, title-less search dialog from popup_itemsearch, listing the given
     * reasons. It stores the dialog in the shared dialog field so that a row tap in the adapter
     * can dismiss it.
     */
    public void showPopup(ArrayList<DistrictsDO> arrInstModelDO) {
        dialog = new Dialog(FMWarrantyClaimConfirmationActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        // Copies the window's current attributes first, so that only width and height change and
        // the other attributes are kept.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(FMWarrantyClaimConfirmationActivity.this, arrInstModelDO);
        lvItemsSearch.setAdapter(adapter);
        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_Reason));
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Every keystroke re-runs the adapter's filter with the whole current text, not just
            // the change.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
            }
        });
        // Closing by this button leaves any earlier selection untouched.
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Same dialog as showPopup, but it lists goodwill mappings by GoodwillPercent under the
     * amount-shared title. Its row taps set the share id instead of the reason.
     */
    public void showGoodWillMappingsPopup(ArrayList<GoodWillMappingsDO> arrInstModelDO) {
        dialog = new Dialog(FMWarrantyClaimConfirmationActivity.this);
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
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        final GoodWillMappingsAdapter adapter = new GoodWillMappingsAdapter(FMWarrantyClaimConfirmationActivity.this, arrInstModelDO);
        lvItemsSearch.setAdapter(adapter);
        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_amount_shared));
        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    adapter.getFilter().filter(s.toString());
                }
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
     * Lists reasons by Name. bufferlist is the full copy made at construction, while
     * arrInstModelDO is the list shown, which filtering replaces or refills.
     */
    class ItemsSearchAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<DistrictsDO> arrInstModelDO;
        private ItemDOFilter itemDOFilter;
        /**
         * Holds every item passed in, so filtering can always start from the complete set rather
         * than from an already narrowed list.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<>();
        /**
         * A single holder field is reassigned on every getView call. It only carries the current
         * row's views during binding.
         */
        private ViewHolder holder;

        public ItemsSearchAdapter(Context mContext, ArrayList<DistrictsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row through the ViewHolder stored in its tag, and inflates a new row
         * only when none is offered.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell,
                        parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A binding error is printed, and the row keeps whatever text it showed before.
            try {
                holder.tvItemName.setText(arrInstModelDO.get(position).Name);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The listener is set again on every bind, so a recycled row always acts on the item
            // at its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWarrantyReason.setText(arrInstModelDO.get(position).Name);
                    tractorDo.GWReasonId = arrInstModelDO.get(position).Id;
                    ServiceManagerDA serviceManagerDA = new ServiceManagerDA();
                    // Amount options depend on the selected reason's Code and on warrantyType.
                    // They are fetched synchronously on the UI thread here.
                    arrGoodWillMappingsDOs = serviceManagerDA.getGoodWillMappings(warrantyType, arrInstModelDO.get(position).Code);
                    // Resets the amount text and GWShareId so a share picked for a previous reason
                    // does not carry over. The amount must then be picked again.
                    tvAmountShared.setText("");
                    tractorDo.GWShareId = 0;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            return convertView;
        }

        /**
         * In-place variant that clears the shown list and refills it from bufferlist with
         * lowercase substring matches. Empty text restores every item.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO itemDo : bufferlist) {
                    if (itemDo.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(itemDo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Created lazily, and the same Filter instance is returned on every later call.
         */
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
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<DistrictsDO>();
                    for (DistrictsDO itemDO : bufferlist) {
                        if (itemDO.Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(itemDO);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    // An empty or null query returns bufferlist itself as the result, restoring
                    // the full list.
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Runs on the UI thread. It swaps the shown list for the filter result and redraws
                // the rows.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName;
            TextView tvItemDesc;
        }
    }

    /**
     * Same structure as ItemsSearchAdapter, but it matches and shows GoodwillPercent. A row tap
     * sets the share id on the TractorDo.
     */
    class GoodWillMappingsAdapter extends BaseAdapter implements Filterable {
        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<GoodWillMappingsDO> arrInstModelDO;
        private GoodWillMappingsAdapter.ItemDOFilter itemDOFilter;
        private ArrayList<GoodWillMappingsDO> bufferlist = new ArrayList<>();
        private GoodWillMappingsAdapter.ViewHolder holder;

        public GoodWillMappingsAdapter(Context mContext, ArrayList<GoodWillMappingsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrInstModelDO.size();
        }

        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell,
                        parent, false);
                holder = new GoodWillMappingsAdapter.ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);
            } else {
                holder = (GoodWillMappingsAdapter.ViewHolder) convertView.getTag();
            }
            try {
                // The percent text is shown as it stands, and the description view is hidden.
                holder.tvItemName.setText(arrInstModelDO.get(position).GoodwillPercent);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the chosen mapping's Id as GWShareId, and its percent text makes the
                    // amount check in onClick pass.
                    tvAmountShared.setText(arrInstModelDO.get(position).GoodwillPercent);
                    tractorDo.GWShareId = arrInstModelDO.get(position).Id;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            return convertView;
        }

        /**
         * Same in-place filtering as the reason adapter, but it matches on GoodwillPercent.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (GoodWillMappingsDO itemDo : bufferlist) {
                    if (itemDo.GoodwillPercent.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(itemDo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public Filter getFilter() {
            if (itemDOFilter == null) {
                itemDOFilter = new GoodWillMappingsAdapter.ItemDOFilter();
            }
            return itemDOFilter;
        }

        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // Matching is a case-insensitive substring match on GoodwillPercent against the
                // full bufferlist.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<GoodWillMappingsDO> filterList = new ArrayList<>();
                    for (GoodWillMappingsDO itemDO : bufferlist) {
                        if (itemDO.GoodwillPercent.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(itemDO);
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

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the shown list with the filter result on the UI thread and refreshes
                // the rows.
                arrInstModelDO = (ArrayList<GoodWillMappingsDO>) results.values;
                notifyDataSetChanged();
            }
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName;
            TextView tvItemDesc;
        }
    }

}
