/*
 * Stock-transfer screen where the user looks up branches by name or by location, or lists them
 * all, and sees the results in a list. initialize hides the base header and shows the arrow
 * header. It inflates the screen layout, wires the listeners and adds the layout to the base
 * activity's middle container. loadData fills the two search-mode options. Tapping the "search by"
 * row opens a popup of these options, and the chosen option decides which input row is visible.
 * Each search runs a SalesmanDA query on a new thread, passing the saved BRANCH_ID, then returns
 * to the UI thread to show either the results or a no-data message and dialog.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.StockBranchesAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.CustomTextViewBold;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * Builds on BaseActivity for the inflater, the header and container views, and the showloader,
 * hideloader and showCustomDialog helpers. initialize overrides that base class's setup hook.
 */
public class StoreStockTransferBranchActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout llBranch,llBranchName,llBranchLocation;
    private LinearLayout llSearchBy;

    private Preferences preferences;
    private PopupWindow popupWindowBrands;
    /**
     * Options for the search-mode dropdown. loadData gives them IDs 1 (Name) and 2 (Location), and
     * BrandsOnItemClickListener branches on those IDs.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    private TextView tvSearchText,tvNoData;
    private EditText etBranchLoaction,etBranchName;
    private ListView lvDealers;
    /**
     * Holds the latest branch search result. Each search replaces this reference on a worker
     * thread and the UI runnable reads it afterwards, so overlapping searches show whichever one
     * wrote last.
     */
    private ArrayList<DistrictsDO> arrDealers =new ArrayList<DistrictsDO>();


    @Override
    public void initialize() {

        // The standard header is hidden so the arrow header with the stock-transfer title takes
        // its place.
        llBaseHeader.setVisibility(View.GONE);

        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));

        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);


        // Inflated with no parent. It is attached to llBaseMiddle only at the end of initialize,
        // with MATCH_PARENT in both directions.
        llBranch = (LinearLayout) inflater.inflate(R.layout.activity_stocktransfer_branch, null);

        llSearchBy = (LinearLayout) llBranch.findViewById(R.id.llSearchBy);
        llBranchName = (LinearLayout) llBranch.findViewById(R.id.llBranchName);
        llBranchLocation = (LinearLayout) llBranch.findViewById(R.id.llBranchLocation);
        etBranchLoaction = (EditText) llBranch.findViewById(R.id.etBranchLoaction);
        etBranchName = (EditText) llBranch.findViewById(R.id.etBranchName);
        lvDealers = (ListView) llBranch.findViewById(R.id.lvDealers);
        tvSearchText = (TextView) llBranch.findViewById(R.id.tvSearchText);
        tvNoData= (TextView) llBranch.findViewById(R.id.tvNoData);
        CustomTextViewBold tvViewAll = (CustomTextViewBold) llBranch.findViewById(R.id.tvViewAll);
        tvViewAll.setOnClickListener(this);

        // Must be created before any search can run, because every worker thread reads BRANCH_ID
        // through it.
        preferences = new Preferences(this);




        // Fills the dropdown options. onClick opens the popup only when this list is non-empty.
        loadData();

        etBranchLoaction.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's search action. Any other action returns false, so
                // the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only a truly empty field is rejected. Whitespace-only text passes through to
                    // the query unchanged.
                    if (!etBranchLoaction.getText().toString().equalsIgnoreCase("")) {

                        arrDealers = new ArrayList<DistrictsDO>();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The database query runs off the UI thread. BRANCH_ID falls back
                                // to 0 when it has never been saved.
                                arrDealers = new SalesmanDA().getBranchDetailsByDistrict(etBranchLoaction.getText().toString(), preferences.getIntFromPreference("BRANCH_ID", 0));


                                showloader(getString(R.string.LOADER_MSG_DEALER_LIST));

                                // The result is posted back to the main thread, because Android
                                // views may only be changed there.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        hideloader();

                                        // A null result and an empty list both take the no-data
                                        // path: the list is hidden, the message is shown and a "no
                                        // records" dialog appears.
                                        if(arrDealers!=null && arrDealers.size()>0)
                                        {
                                            // The field is cleared on both paths, so the next
                                            // search starts from an empty box.
                                            etBranchLoaction.setText("");
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            // A new adapter is built on every search, so the list
                                            // shows only the latest result and never merges
                                            // results.
                                            lvDealers.setAdapter(new StockBranchesAdapter(StoreStockTransferBranchActivity.this, arrDealers,"stockBranch"));
                                        }
                                        else
                                        {
                                            etBranchLoaction.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferBranchActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.OK), "");
                                        }

                                        // Dropping focus and hiding the keyboard shows the full
                                        // list or message once the search finishes.
                                        etBranchLoaction.clearFocus();
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(etBranchLoaction.getWindowToken(), 0);
                                    }
                                });
                            }
                        }).start();


                    } else {
                        showCustomDialog(StoreStockTransferBranchActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENETR_DEALER_LOCATION_SEARCH), "", getString(R.string.OK), "");
                    }
                    // The search action is consumed even when the field is empty and only the
                    // alert dialog is shown.
                    return true;
                }
                return false;
            }
        });

        etBranchName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etBranchName.getText().toString().equalsIgnoreCase("")) {

                        arrDealers = new ArrayList<DistrictsDO>();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Same flow as the location search, but it queries by branch name
                                // with the same BRANCH_ID preference and default of 0.
                                arrDealers = new SalesmanDA().getBranchDetailsByName(etBranchName.getText().toString(), preferences.getIntFromPreference("BRANCH_ID", 0));


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        hideloader();

                                        if(arrDealers!=null && arrDealers.size()>0)
                                        {
                                            etBranchName.setText("");
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            lvDealers.setAdapter(new StockBranchesAdapter(StoreStockTransferBranchActivity.this, arrDealers,"stockBranch"));
                                        }
                                        else
                                        {
                                            etBranchName.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferBranchActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.OK), "");
                                        }

                                        etBranchName.clearFocus();
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(etBranchName.getWindowToken(), 0);
                                    }
                                });
                            }
                        }).start();


                    } else {
                        // An empty name gets its own alert message instead of a query.
                        showCustomDialog(StoreStockTransferBranchActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENETR_DEALER_NAME), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Both the row and its label open the same dropdown, so a tap anywhere on the control
        // works.
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);

        llBaseMiddle.addView(llBranch, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }
    /**
     * Replaces the list instead of appending to it, so calling this again does not duplicate the
     * Name and Location entries.
     */
    public void loadData() {

        arrSearchList = new ArrayList<ItemDO>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Name";
        arrSearchList.add(itemDO);

        ItemDO itemDO2 = new ItemDO();
        itemDO2.ItemID = 2;
        itemDO2.ItemName = "Location";
        arrSearchList.add(itemDO2);

    }



    @Override
    public void onClick(View view) {

        int id = view.getId();

        // Both search-by views share one branch. tvViewAll goes to showAllBranches instead.
        if (id == R.id.llSearchBy || id == R.id.tvSearchText) {
            if (arrSearchList != null && arrSearchList.size() > 0) {
                // Builds a new PopupWindow on every click and stores it in the field that the item
                // listener later dismisses.
                popupWindowBrands = popupWindowBrands();
                // Anchored directly below llSearchBy with no offset, so the list lines up with
                // that row.
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);

          }
        }
        else if (id == R.id.tvViewAll) {
            showAllBranches();
        }
    }

    /**
     * Lists branches by calling the name query with an empty string and the saved BRANCH_ID.
     * Results are shown exactly as in the name search, including clearing etBranchName and showing
     * the no-data dialog when nothing comes back.
     */
    private void showAllBranches() {

          arrDealers = new ArrayList<DistrictsDO>();

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Uses the same SalesmanDA method as the name search. Which
                                // branches come back for an empty name is decided inside that
                                // query.
                                arrDealers = new SalesmanDA().getBranchDetailsByName("", preferences.getIntFromPreference("BRANCH_ID", 0));


                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        hideloader();

                                        if(arrDealers!=null && arrDealers.size()>0)
                                        {
                                            etBranchName.setText("");
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            lvDealers.setAdapter(new StockBranchesAdapter(StoreStockTransferBranchActivity.this, arrDealers,"stockBranch"));
                                        }
                                        else
                                        {
                                            etBranchName.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferBranchActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.OK), "");
                                        }

                                        etBranchName.clearFocus();
                                        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(etBranchName.getWindowToken(), 0);
                                    }
                                });
                            }
                        }).start();



    }


    /**
     * Builds the search-mode dropdown as a ListView of arrSearchList inside a focusable popup. The
     * popup is returned rather than shown, so the caller chooses the anchor.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(this);

        // the drop down list is a list view
        ListView listViewBrands = new ListView(this);

        // set our adapter and pass our pop up window contents

        listViewBrands.setDividerHeight(0);
        listViewBrands.setAdapter(new CustomSpinnerAdapter(this, arrSearchList,"loya"));

        // set on item selected
        listViewBrands.setOnItemClickListener(new BrandsOnItemClickListener());

        /*
            If a user clicks any other region of the screen the pop up window is closed.
		 */
        popupWindow.setFocusable(true);

        // Matches the popup width to the anchor row. The row's width is only known after layout,
        // so it is 0 if this runs before the screen has been measured.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A transparent background means only the list rows are drawn, with no popup frame around
        // them.
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));

        // set the list view as pop up window content
        popupWindow.setContentView(listViewBrands);

        return popupWindow;
    }

    /**
     * An inner class rather than a static one, so it can reach the activity's popupWindowBrands,
     * arrSearchList and layout rows directly.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row's context is this activity, because the popup ListView was created with the
            // activity as its context.
            StoreStockTransferBranchActivity context = (StoreStockTransferBranchActivity) view.getContext();

            // apply fading animation
            Animation fadeInAnimation = AnimationUtils.loadAnimation(
                    view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade gives the tapped row a brief flash before the popup closes.
            fadeInAnimation.setDuration(10);
            view.startAnimation(fadeInAnimation);

            // dismiss the pop up
            popupWindowBrands.dismiss();

            // The label shows the chosen mode's name, for example "Location" after tapping the
            // second row.
            tvSearchText.setText(arrSearchList.get(position).ItemName);

            // ID 1 (Name) shows the name input and hides the location input. Any earlier results
            // are hidden and the no-data message is shown until the next search fills the list.
            if (arrSearchList.get(position).ItemID==1)
            {
                llBranchName.setVisibility(View.VISIBLE);
                llBranchLocation.setVisibility(View.GONE);
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }
            else if (arrSearchList.get(position).ItemID==2)
            {
                // ID 2 (Location) is the mirror case: the location input is shown, the name input
                // is hidden, and the list is reset to the no-data state in the same way.
                llBranchName.setVisibility(View.GONE);
                llBranchLocation.setVisibility(View.VISIBLE);
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
            }

        }

    }


}
