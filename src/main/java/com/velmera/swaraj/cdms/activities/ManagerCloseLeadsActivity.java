/*
 * Shows a manager's list of closed leads, which can be narrowed by lead level, by salesman and by
 * free-text search. On setup, a background thread loads the lead-level and salesman choices
 * through loadData, while the leads themselves are queried and grouped on the UI thread. The
 * lead-level and salesman bars open a single-choice dialog built by showDialog with DialogAdapter.
 * A pick updates selectedStatus or selectedSalesmanId, and getLeads then rebuilds the list from
 * arrLeadsDOs. The search box forwards each keystroke to the list adapter's filter, and onResume
 * repeats the load, keeping the current filters, once selectSalemanDO has been set.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SalesMngrFollowupsAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Serves as the click listener for the lead-level bar, the salesman bar and the clear-search icon.
 */
public class ManagerCloseLeadsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout llMngFoll;
    private ListView lvSelNpcc;
    private DistrictsDO selectSalemanDO;
    /**
     * Per-level buckets, used only by the initial load in initialize to group leads before they
     * are joined into one list.
     */
    private ArrayList<LeadsDO> arrHPlusFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrHFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrWFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrCFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrTempFollowUps = new ArrayList<>();
    private ArrayList<LeadsDO> arrTempManFollowUps = new ArrayList<>();
    /**
     * Dialog choices. loadData replaces these as whole lists on a background thread, and the UI
     * thread reads them when a dialog opens; until loadData finishes they are the empty lists
     * created here.
     */
    private volatile ArrayList<DistrictsDO> arrLeadStatus = new ArrayList<>();
    private volatile ArrayList<DistrictsDO> arrSalesman = new ArrayList<>();
    private LinearLayout llLeadStatus, llSalesMans, llDateFilter;
    LinearLayout llSearch;
    private DistrictsDO selectLeadStatusDO;
    private TextView tvLeadStatus, tvSalesmanName, tvNodata;
    SalesMngrFollowupsAdapter salesMngrFollowupsAdapter;
    DistrictsDO districtsDO;
    EditText etSearch;
    ImageView ivCross;
    TextView txtStatusHeader;
    /**
     * Leads as last queried; getLeads filters this into a new list. Its elements are shared with
     * the adapters, and each one's leadStatus field is overwritten with a sort key from A to D.
     */
    private ArrayList<LeadsDO> arrLeadsDOs;
    /**
     * Lead-level filter code: 1 is All, 2 is H+, 3 is H, 4 is W and 5 is C, as set in the dialog
     * handler and decoded in getLeads.
     */
    private int selectedStatus = 1;
    /**
     * Salesman filter. 999 is the Id of the All entry that loadData inserts, and it means no
     * salesman restriction.
     */
    private int selectedSalesmanId = 999;
    /**
     * Rows shown as checked when the salesman and lead-level dialogs reopen; 0 is the All row that
     * loadData puts first.
     */
    private int selectedPosSales = 0, selectedPosStaus = 0;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_close_lead));
        llFloatingMenu.setVisibility(View.GONE);

        setDrawerEnabled(false);
        // Inflated without a parent and added to llBaseMiddle only at the end of initialize.
        llMngFoll = (RelativeLayout) inflater.inflate(R.layout.activity_salesmanager_followups, null);
        lvSelNpcc = (ListView) llMngFoll.findViewById(R.id.lvSelNpcc);
        tvNodata = (TextView) llMngFoll.findViewById(R.id.tvNodata);
        llSalesMans = (LinearLayout) llMngFoll.findViewById(R.id.llSalesMans);
        llLeadStatus = (LinearLayout) llMngFoll.findViewById(R.id.llLeadStatus);
        tvLeadStatus = (TextView) llMngFoll.findViewById(R.id.tvLeadStatus);
        tvSalesmanName = (TextView) llMngFoll.findViewById(R.id.tvSalesmanName);
        llDateFilter = (LinearLayout) llMngFoll.findViewById(R.id.llDateFilter);
        llSearch = (LinearLayout) llMngFoll.findViewById(R.id.llSearch);
        etSearch = (EditText) llMngFoll.findViewById(R.id.etSearch);
        ivCross = (ImageView) llMngFoll.findViewById(R.id.ivCross);
        txtStatusHeader = (TextView) llMngFoll.findViewById(R.id.txtStatusHeader);

        // The search watcher is attached further down, so this clear triggers no filtering.
        clearText();
        ivCross.setOnClickListener(this);
        llSearch.setVisibility(View.VISIBLE);

        llDateFilter.setVisibility(View.GONE);


        // Loads the dialog choices off the UI thread. Nothing orders this thread against t2, so
        // the choice lists may still be empty when the leads appear.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        t.start();

        // This thread only posts a Runnable, so the lead query, the grouping and the view updates
        // all run on the UI thread.
        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Groups leads by level and tags each with a sort key from A (H+) to D
                        // (C). Leads that are null, have no level or have any other level go into
                        // no bucket, so they are left out of the list.
                        arrLeadsDOs = new SalesmanDA().getAllMyCloseLeads();
                        for(int k = 0; k < arrLeadsDOs.size(); k++) {
                            if (arrLeadsDOs.get(k) != null && arrLeadsDOs.get(k).leadLevel != null) {
                                if (arrLeadsDOs.get(k).leadLevel.equalsIgnoreCase("H+")) {
                                    arrLeadsDOs.get(k).leadStatus = "A";
                                    arrHPlusFollowUps.add(arrLeadsDOs.get(k));
                                } else if (arrLeadsDOs.get(k).leadLevel.equalsIgnoreCase("H")) {
                                    arrLeadsDOs.get(k).leadStatus = "B";
                                    arrHFollowUps.add(arrLeadsDOs.get(k));
                                } else if (arrLeadsDOs.get(k).leadLevel.equalsIgnoreCase("W")) {
                                    arrLeadsDOs.get(k).leadStatus = "C";
                                    arrWFollowUps.add(arrLeadsDOs.get(k));
                                } else if (arrLeadsDOs.get(k).leadLevel.equalsIgnoreCase("C")) {
                                    arrLeadsDOs.get(k).leadStatus = "D";
                                    arrCFollowUps.add(arrLeadsDOs.get(k));
                                }
                            }
                        }

                        // Each bucket is reversed, so within a level the leads appear in the
                        // opposite order to the query's; e.g. H leads queried as L1, L2, L3 are
                        // shown as L3, L2, L1.
                        Collections.reverse(arrHPlusFollowUps);
                        Collections.reverse(arrHFollowUps);
                        Collections.reverse(arrWFollowUps);
                        Collections.reverse(arrCFollowUps);
                        // Rebuilds the list as H+ then H then W then C, so its size is the number
                        // of leads with one of the four levels.
                        arrLeadsDOs = new ArrayList<>();
                        arrLeadsDOs.addAll(arrHPlusFollowUps);
                        arrLeadsDOs.addAll(arrHFollowUps);
                        arrLeadsDOs.addAll(arrWFollowUps);
                        arrLeadsDOs.addAll(arrCFollowUps);

                        // Shows the All label with the number of grouped leads, before any filter
                        // is applied.
                        tvLeadStatus.setText("All(" + arrLeadsDOs.size() + ")");

                        // Collections.sort is stable and the list is already grouped A, B, C, D,
                        // so this sort leaves the order unchanged.
                        Collections.sort(arrLeadsDOs, new Comparator<LeadsDO>() {
                            @Override
                            public int compare(LeadsDO s1, LeadsDO s2) {
                                return s1.leadStatus.compareToIgnoreCase(s2.leadStatus);
                            }
                        });
                        // Resets the filters to all statuses and all salesmen, which matches what
                        // is now shown.
                        selectedStatus = 1;
                        selectedSalesmanId = 999;

                        if (arrLeadsDOs != null && arrLeadsDOs.size() > 0) {
                            lvSelNpcc.setVisibility(View.VISIBLE);
                            txtStatusHeader.setVisibility(View.VISIBLE);
                            tvNodata.setVisibility(View.GONE);

                            salesMngrFollowupsAdapter = new SalesMngrFollowupsAdapter(ManagerCloseLeadsActivity.this, arrLeadsDOs, 1);
                            lvSelNpcc.setAdapter(salesMngrFollowupsAdapter);
                            updateCount(arrLeadsDOs.size());

                        } else {
                            lvSelNpcc.setVisibility(View.GONE);
                            txtStatusHeader.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }
        });
        t2.start();

        llSalesMans.setOnClickListener(this);
        llLeadStatus.setOnClickListener(this);

        //Search bar
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The adapter stays null until a load has shown at least one lead, so typing
                // before that is ignored.
                if (salesMngrFollowupsAdapter != null) {
                    salesMngrFollowupsAdapter.getFilter().filter(charSequence.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        llBaseMiddle.addView(llMngFoll);
    }

    /**
     * Queries the lead-level and salesman choices, puts one shared All entry at the head of both,
     * then publishes them to the volatile fields. It runs on a background thread from initialize
     * and from getSelectedSalemanLeads. Each call builds new lists, so repeated calls replace the
     * choices rather than append to them.
     */
    private void loadData() {
        ArrayList<DistrictsDO> leadStatus = new SalesmanDA().getLeadStatus();
        ArrayList<DistrictsDO> salesman = new SalesmanDA().getAllSalesmans();
        // Picks the first salesman, if there is one, before "All" is inserted. After that,
        // onResume treats a non-null value as "data already loaded" and refreshes.
        if (selectSalemanDO == null && !salesman.isEmpty()) {
            selectSalemanDO = salesman.get(0);
        }
        // The same All object goes into both lists. Id 999 is the value selectedSalesmanId uses
        // for no salesman restriction, and Code A maps to selectedStatus 1 in the dialog handler.
        districtsDO = new DistrictsDO();
        districtsDO.Id = 999;
        districtsDO.Code = "A";
        districtsDO.Name = "All";
        leadStatus.add(0, districtsDO);
        salesman.add(0, districtsDO);
        // The fields are assigned only after both lists are complete, so the UI thread never reads
        // a list while All is being inserted.
        arrLeadStatus = leadStatus;
        arrSalesman = salesman;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llLeadStatus:
                // Type 1 picks a lead level and type 2 picks a salesman; see showDialog.
                showDialog(arrLeadStatus, tvLeadStatus, 1);
                break;
            case R.id.ivCross:
                clearText();
                break;

            case R.id.llSalesMans:
                showDialog(arrSalesman, tvSalesmanName, 2);
                break;


        }
    }

    private void clearText() {
        // Once the TextWatcher is attached, clearing reruns the adapter filter with an empty
        // query.
        etSearch.getText().clear();
        etSearch.setText("");
    }


    /**
     * Opens a full-width, single-choice dialog over arrDistrictsDOs. A pick stores its row,
     * updates the matching filter, rebuilds the list through getLeads and closes the dialog.
     * tvTextView is written only for salesmen, since getLeads sets the lead-level label itself.
     */
    private void showDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        // Copies the window's attributes and overrides only the size, so the dialog spans the
        // screen width and is as tall as its content.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Each dialog gets a new adapter, checked at the row last picked for its type.
        DialogAdapter dialogAdapter;
        if (type == 1) {
            dialogAdapter = new DialogAdapter(ManagerCloseLeadsActivity.this, arrDistrictsDOs, selectedPosStaus);
        } else {
            dialogAdapter = new DialogAdapter(ManagerCloseLeadsActivity.this, arrDistrictsDOs, selectedPosSales);
        }
        lvLanguage.setAdapter(dialogAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        switch (type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Status));
                break;
            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Salesman));
                break;
        }

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                switch (type) {
                    case 1:
                        selectedPosStaus = position;
                        selectLeadStatusDO = arrDistrictsDOs.get(position);
                        // Maps the row's Code to selectedStatus. A code outside these five leaves
                        // the previous value, so the list is rebuilt with the old level.
                        if (selectLeadStatusDO.Code.equalsIgnoreCase("H+")) {
                            selectedStatus = 2;
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("H")) {
                            selectedStatus = 3;
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("W")) {
                            selectedStatus = 4;
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("C")) {
                            selectedStatus = 5;
                        } else if (selectLeadStatusDO.Code.equalsIgnoreCase("A")) {
                            selectedStatus = 1;
                        }
                        // Rebuilds the list for the new level while keeping the current salesman.
                        getLeads(selectedStatus, selectedSalesmanId);
                        break;


                    case 2:
                        selectedPosSales = position;
                        selectSalemanDO = arrDistrictsDOs.get(position);
                        tvTextView.setText(selectSalemanDO.Name);
                        // Picking the All row sets 999, which getLeads reads as every salesman.
                        selectedSalesmanId = selectSalemanDO.Id;
                        getLeads(selectedStatus, selectedSalesmanId);
                        break;

                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }



    /**
     * Public entry point that updates the count header with the given size.
     */
    public void onFilterChange(int size) {
        updateCount(size);
    }

    /**
     * Writes the count through the COUNT_LEAD format string, and does nothing if the header view
     * has not been found yet.
     */
    private void updateCount(int count) {
        if (txtStatusHeader != null) {
            txtStatusHeader.setText(getResources().getString(R.string.COUNT_LEAD, count));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // selectSalemanDO is set by loadData on its background thread. On the first resume it may
        // still be null, so the load in initialize is then the only one.
        if (selectSalemanDO != null) {
            getSelectedSalemanLeads();
        }
    }

    /**
     * Reloads the choices in the background and the leads on the UI thread, then reapplies the
     * current level and salesman filters rather than resetting them as initialize does.
     */
    private void getSelectedSalemanLeads() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });
        t.start();

        Thread t2 = new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh query replaces arrLeadsDOs, and getLeads then reassigns each
                        // lead's sort key.
                        arrLeadsDOs = new SalesmanDA().getAllMyCloseLeads();
                        getLeads(selectedStatus, selectedSalesmanId);
                    }
                });

            }
        });
        t2.start();
    }

    /**
     * Filters arrLeadsDOs into a new list, sorts it by level and shows it with a label and a
     * count. A lead is kept when it has one of the four levels, its level matches the status or
     * the status is 1, and its salesman matches salesId or salesId is 999. E.g. status 4 with
     * salesId 999 keeps every W lead; status 1 with salesId 12 keeps salesman 12's leads of all
     * four levels.
     */
    private void getLeads(int status, int salesId) {

        // Status 1 maps to A, which no lead that passes getSortKey can have. For All, the first
        // two branches never match and the last two decide.
        String sLeadLevel = "";
        if (status == 1) {
            sLeadLevel = "A";
        } else if (status == 2) {
            sLeadLevel = "H+";
        } else if (status == 3) {
            sLeadLevel = "H";
        } else if (status == 4) {
            sLeadLevel = "W";
        } else if (status == 5) {
            sLeadLevel = "C";
        }

        ArrayList<LeadsDO> arrPriority = new ArrayList<>();
        for (int i = 0; i < arrLeadsDOs.size(); i++) {
            if (arrLeadsDOs.get(i) != null) {
                if (arrLeadsDOs.get(i).leadLevel != null){
                    // Leads whose level is none of H+, H, W or C are skipped before any branch is
                    // tested.
                    String sortKey = getSortKey(arrLeadsDOs.get(i).leadLevel);
                    if (sortKey == null) {
                        continue;
                    }
                    arrLeadsDOs.get(i).leadStatus = sortKey;
                    // A specific level and a specific salesman.
                    if (arrLeadsDOs.get(i) != null && arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase(sLeadLevel) && arrLeadsDOs.get(i).salesmanId == salesId) {
                        arrPriority.add(arrLeadsDOs.get(i));
                    } else if (arrLeadsDOs.get(i) != null &&arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase(sLeadLevel) && salesId == 999) {
                        arrPriority.add(arrLeadsDOs.get(i));
                    } else if (arrLeadsDOs.get(i).salesmanId == salesId && status == 1) {
                        if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                            arrLeadsDOs.get(i).leadStatus = "A";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                            arrLeadsDOs.get(i).leadStatus = "B";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                            arrLeadsDOs.get(i).leadStatus = "C";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                            arrLeadsDOs.get(i).leadStatus = "D";
                        }
                        arrPriority.add(arrLeadsDOs.get(i));
                    } else if (status == 1 && salesId == 999) {
                        if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H+")) {
                            arrLeadsDOs.get(i).leadStatus = "A";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("H")) {
                            arrLeadsDOs.get(i).leadStatus = "B";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("W")) {
                            arrLeadsDOs.get(i).leadStatus = "C";
                        } else if (arrLeadsDOs.get(i).leadLevel.equalsIgnoreCase("C")) {
                            arrLeadsDOs.get(i).leadStatus = "D";
                        }
                        arrPriority.add(arrLeadsDOs.get(i));
                    }
                }
            }
        }

        // Orders H+ (A) before H, W and C (D). The sort is stable, so leads of one level keep
        // their order from arrLeadsDOs, which, unlike in initialize, is not reversed here.
        Collections.sort(arrPriority, new Comparator<LeadsDO>() {
            @Override
            public int compare(LeadsDO s1, LeadsDO s2) {
                return s1.leadStatus.compareToIgnoreCase(s2.leadStatus);
            }
        });

        if (arrPriority.size() > 0) {
            // Both H+ (status 2) and H (status 3) are labelled Hot.
            if (status == 1) {
                tvLeadStatus.setText("All(" + arrPriority.size() + ")");
            } else if (status == 2) {
                tvLeadStatus.setText("Hot(" + arrPriority.size() + ")");
            } else if (status == 3) {
                tvLeadStatus.setText("Hot(" + arrPriority.size() + ")");
            } else if (status == 4) {
                tvLeadStatus.setText("Warm(" + arrPriority.size() + ")");
            } else if (status == 5) {
                tvLeadStatus.setText("Cold(" + arrPriority.size() + ")");
            }
            lvSelNpcc.setVisibility(View.VISIBLE);
            txtStatusHeader.setVisibility(View.VISIBLE);
            tvNodata.setVisibility(View.GONE);
            // A new adapter over the filtered list replaces the previous one.
            salesMngrFollowupsAdapter = new SalesMngrFollowupsAdapter(ManagerCloseLeadsActivity.this, arrPriority, 1);
            lvSelNpcc.setAdapter(salesMngrFollowupsAdapter);
            updateCount(arrPriority.size());
        } else {

            // With nothing matched, the label shows a zero count and both the list and the count
            // header are hidden; the previous adapter stays attached to the hidden list.
            if (status == 1) {
                tvLeadStatus.setText("All(" + arrPriority.size() + ")");
            } else if (status == 2) {
                tvLeadStatus.setText("Hot(" + arrPriority.size() + ")");
            } else if (status == 3) {
                tvLeadStatus.setText("Hot(" + arrPriority.size() + ")");
            } else if (status == 4) {
                tvLeadStatus.setText("Warm(" + arrPriority.size() + ")");
            } else if (status == 5) {
                tvLeadStatus.setText("Cold(" + arrPriority.size() + ")");
            }
            lvSelNpcc.setVisibility(View.GONE);
            txtStatusHeader.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Converts a level to the key that orders leads H+, H, W, C, ignoring case. Any other level
     * gives null, which getLeads uses to skip the lead. The argument must not be null.
     */
    private String getSortKey(String leadLevel) {
        if (leadLevel.equalsIgnoreCase("H+")) {
            return "A";
        } else if (leadLevel.equalsIgnoreCase("H")) {
            return "B";
        } else if (leadLevel.equalsIgnoreCase("W")) {
            return "C";
        } else if (leadLevel.equalsIgnoreCase("C")) {
            return "D";
        }
        return null;
    }

    /**
     * Adapter for the choice dialog: one row per entry showing its Name, with a check icon on the
     * preselected row.
     */
    class DialogAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private LayoutInflater inflater;
        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        private ViewHolder holder;
        /**
         * Set once at construction. Clicks do not change it, because showDialog closes the dialog
         * after each pick.
         */
        private int selectedPos;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int i) {
            return arrDistrictsDOs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a row and caches its views only when no row is being reused; a recycled row
            // reuses the holder stored in its tag.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }


            // Every row's icon is set in both branches, so a recycled row never keeps a stale
            // check.
            if (selectedPos == i) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(
                        R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(
                        R.mipmap.uncheck));
            }

            // An exception while setting the name is ignored, and the row keeps whatever text it
            // already showed.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(i).Name);
            } catch (Exception ide) {

            }


            return view;
        }

        /**
         * Swaps in a new list and redraws the rows; selectedPos stays the same row index.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

    }

}
