/*
 * Lets the user find a dealer by name, by location or by dealer code, or list dealers with an
 * empty name, and shows the matches in a list built by StockDealersAdapter. initialize inflates
 * the layout, reads the optional "flag" extra and wires the listeners. A popup built from
 * arrSearchList chooses the search mode, which decides which of the three input rows is visible. A
 * search key press on that row runs a SalesmanDA query on a new thread. The result is then handled
 * on the UI thread: the list or the no-data text is shown, the field is cleared and the keyboard
 * is hidden. Every search replaces arrDealers, and flag is passed to each new adapter.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velmera.swaraj.cdms.adapters.StockDealersAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DealersDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.viewcomponents.CustomTextViewBold;

import java.util.ArrayList;

/**
 * Acts as the click listener for the search-by row, its label and the view-all text; all three are
 * routed through onClick.
 */
public class StoreStockTransferDealerActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * llDealer is the inflated root of this screen; the three row layouts below it hold one search
     * input each, and the search mode keeps one of them visible at a time.
     */
    private LinearLayout llDealer, llSearchBy, llDealershipName,
            llDealershipLocation, llDealershipCode;
    private EditText etDealershipCode, etDealershipLoaction, etDealerName;
    private ListView lvDealers;
    private TextView tvSearchText, tvHeadText, tvNoData;
    /**
     * Search modes shown in the popup; BrandsOnItemClickListener maps ItemID 1, 2 and 3 to the
     * name, location and code rows.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    /**
     * Latest search result. It is assigned on a worker thread and then read inside runOnUiThread,
     * so each search overwrites whatever the previous one left.
     */
    private ArrayList<DealersDO> arrDealers = new ArrayList<DealersDO>();
    /**
     * Kept in a field so BrandsOnItemClickListener can dismiss the popup that onClick opened; a
     * new window is built on every tap.
     */
    private PopupWindow popupWindowBrands;
    /**
     * Stays "" unless the intent carries a "flag" extra; the value "saledealer" changes the
     * titles, and every StockDealersAdapter receives it.
     */
    private String flag = "";

    @Override
    public void initialize() {
        // Swaps the base header for the arrow header and hides the floating menu, notification
        // icon and drawer, because this screen only searches and picks.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated with no parent; its layout params come from the addView call at the end of
        // initialize.
        llDealer = (LinearLayout) inflater.inflate(R.layout.activity_stocktransfer_dealer, null);
        llSearchBy = (LinearLayout) llDealer.findViewById(R.id.llSearchBy);
        llDealershipName = (LinearLayout) llDealer.findViewById(R.id.llDealershipName);
        llDealershipLocation = (LinearLayout) llDealer.findViewById(R.id.llDealershipLocation);
        llDealershipCode = (LinearLayout) llDealer.findViewById(R.id.llDealershipCode);
        etDealershipCode = (EditText) llDealer.findViewById(R.id.etDealershipCode);
        etDealershipLoaction = (EditText) llDealer.findViewById(R.id.etDealershipLoaction);
        etDealerName = (EditText) llDealer.findViewById(R.id.etDealerName);
        lvDealers = (ListView) llDealer.findViewById(R.id.lvDealers);
        tvSearchText = (TextView) llDealer.findViewById(R.id.tvSearchText);
        tvHeadText = (TextView) llDealer.findViewById(R.id.tvHeadText);
        tvNoData = (TextView) llDealer.findViewById(R.id.tvNoData);
        CustomTextViewBold tvViewAll = (CustomTextViewBold) llDealer.findViewById(R.id.tvViewAll);
        tvViewAll.setOnClickListener(this);

        //loading the Data
        loadData();

        // Without the extra, flag keeps its "" default, so the stock transfer title set above
        // stays.
        if(getIntent().hasExtra("flag")){
            flag = getIntent().getStringExtra("flag");
        }

        // The comparison ignores case, so "SaleDealer" also switches the title to new spare sale
        // and the header to "To Dealer".
        if (flag.equalsIgnoreCase("saledealer")) {
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newsparesale));
            tvHeadText.setText("To Dealer");
        }

        // Reacts only to IME_ACTION_SEARCH and returns true to consume it; any other editor action
        // returns false and is left to the default handling.
        etDealershipCode.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field shows an alert and runs no query; text of only spaces is not
                    // equal to "" and is still searched.
                    if(!etDealershipCode.getText().toString().equalsIgnoreCase("")) {
                        arrDealers = new ArrayList<DealersDO>();

                        // The database query runs on a new thread so the UI thread is not blocked;
                        // every view change is posted back with runOnUiThread.
                        new Thread(new Runnable() {
                            public void run() {

                                showloader(getString(R.string.LOADER_MSG_DEALER_LIST));
                                SalesmanDA salesmanDA = new SalesmanDA();
                                // The code text is read on the worker thread, before the UI block
                                // clears the field, so the query sees what the user typed.
                                arrDealers = salesmanDA.getDealerDetailsByCode(etDealershipCode.getText().toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideloader();
                                        // A null result and an empty list are both treated as no
                                        // records: the list is hidden, the no-data text is shown
                                        // and an alert appears.
                                        if (arrDealers != null && arrDealers.size() > 0) {
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            // The field is cleared in both branches, so the next
                                            // search starts from an empty input.
                                            etDealershipCode.setText("");
                                            lvDealers.setAdapter(new StockDealersAdapter(StoreStockTransferDealerActivity.this, arrDealers, flag));

                                        } else {
                                            etDealershipCode.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.text_Ok), "");
                                        }

                                        // Focus is dropped and the soft keyboard is hidden after
                                        // either outcome, so the result list or the alert is not
                                        // covered.
                                        etDealershipCode.clearFocus();
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(etDealershipCode.getWindowToken(), 0);

                                    }
                                });
                            }
                        }).start();
                    }else{
                        showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_ENTER_DEALER_CODE_SEARCH), "", getString(R.string.text_Ok), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow as the code search, but the typed text is sent to the district lookup and a
        // different empty-input message is used.
        etDealershipLoaction.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if(!etDealershipLoaction.getText().toString().equalsIgnoreCase("")) {
                        arrDealers = new ArrayList<DealersDO>();

                        new Thread(new Runnable() {
                            public void run() {

                                showloader(getString(R.string.LOADER_MSG_DEALER_LIST));
                                SalesmanDA salesmanDA = new SalesmanDA();
                                arrDealers = salesmanDA.getDealerDetailsByDistrict(etDealershipLoaction.getText().toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideloader();
                                        if (arrDealers != null && arrDealers.size() > 0) {
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            etDealershipLoaction.setText("");
                                            lvDealers.setAdapter(new StockDealersAdapter(StoreStockTransferDealerActivity.this, arrDealers, flag));
                                        } else {
                                            etDealershipLoaction.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.text_Ok), "");
                                        }

                                        etDealershipLoaction.clearFocus();
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(etDealershipLoaction.getWindowToken(), 0);
                                    }

                                });

                            }

                        }).start();
                    }else{
                        showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_ENETR_DEALER_LOCATION_SEARCH), "", getString(R.string.text_Ok), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow again, for a search by dealer name.
        etDealerName.setOnEditorActionListener(new EditText.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    if(!etDealerName.getText().toString().equalsIgnoreCase("")) {
                        arrDealers = new ArrayList<DealersDO>();

                        new Thread(new Runnable() {
                            public void run() {

                                showloader(getString(R.string.LOADER_MSG_DEALER_LIST));
                                SalesmanDA salesmanDA = new SalesmanDA();
                                arrDealers = salesmanDA.getDealerDetailsByName(etDealerName.getText().toString());
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        hideloader();
                                        if (arrDealers != null && arrDealers.size() > 0) {
                                            lvDealers.setVisibility(View.VISIBLE);
                                            tvNoData.setVisibility(View.GONE);
                                            etDealerName.setText("");
                                            lvDealers.setAdapter(new StockDealersAdapter(StoreStockTransferDealerActivity.this, arrDealers, flag));

                                        } else {
                                            etDealerName.setText("");
                                            lvDealers.setVisibility(View.GONE);
                                            tvNoData.setVisibility(View.VISIBLE);
                                            showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.text_Ok), "");
                                        }

                                        etDealerName.clearFocus();
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(etDealerName.getWindowToken(), 0);
                                    }
                                });
                            }
                        }).start();
                    }else{
                        showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_ENETR_DEALER_NAME), "", getString(R.string.text_Ok), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Removes a lone "." or " " typed as the whole content; text such as "A." is kept because
        // the check compares the full string. The setText call fires this callback again with "",
        // which matches neither case, so it does not loop.
        etDealerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    if (s.toString().equals(".")) {
                        etDealerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etDealerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Both the search-by container and its label open the mode popup.
        llSearchBy.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);

        llBaseMiddle.addView(llDealer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    //loading the Search By elements
    public void loadData() {
        // A fresh list is built on each call. Item order sets the popup order, so popup position 0
        // is "Name" (ItemID 1), 1 is "Location" and 2 is "Dealer Code".
        arrSearchList = new ArrayList<ItemDO>();

        ItemDO itemDo = new ItemDO();
        itemDo.ItemID = 1;
        itemDo.ItemName = "Name";

        arrSearchList.add(itemDo);

        ItemDO itemDo2 = new ItemDO();
        itemDo2.ItemID = 2;
        itemDo2.ItemName = "Location";

        arrSearchList.add(itemDo2);

        ItemDO itemDo3 = new ItemDO();
        itemDo3.ItemID = 3;
        itemDo3.ItemName = "Dealer Code";

        arrSearchList.add(itemDo3);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llSearchBy:
            case R.id.tvSearchText:
                // Guards against opening an empty popup if loadData has not filled the list.
                if (arrSearchList != null && arrSearchList.size() > 0) {
                    // Rebuilt on each tap so its width follows the current width of llSearchBy; it
                    // is anchored right below that row.
                    popupWindowBrands = popupWindowBrands();
                    popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                }
                break;

            case R.id.tvViewAll:
                // Runs the unfiltered listing that the view-all text triggers.
                showAllVendors();
                break;

            default:
                break;
        }
    }

    /**
     * Runs the name query with an empty string and handles the result exactly like a name search,
     * clearing etDealerName. The loader text here is a literal, not a string resource.
     */
    private void showAllVendors() {
        arrDealers = new ArrayList<DealersDO>();

        new Thread(new Runnable() {
            public void run() {

                showloader("Getting Dealers List");
                SalesmanDA salesmanDA = new SalesmanDA();
                // "" is passed as the name; which dealers come back depends on how SalesmanDA
                // treats an empty name.
                arrDealers = salesmanDA.getDealerDetailsByName("");
                runOnUiThread(new Runnable() {
                    public void run() {
                        hideloader();
                        if (arrDealers != null && arrDealers.size() > 0) {
                            lvDealers.setVisibility(View.VISIBLE);
                            tvNoData.setVisibility(View.GONE);
                            etDealerName.setText("");
                            lvDealers.setAdapter(new StockDealersAdapter(StoreStockTransferDealerActivity.this, arrDealers, flag));

                        } else {
                            etDealerName.setText("");
                            lvDealers.setVisibility(View.GONE);
                            tvNoData.setVisibility(View.VISIBLE);
                            showCustomDialog(StoreStockTransferDealerActivity.this, getString(R.string.text_Alert), getString(R.string.MSG_NO_RECORDS_FOUND), "", getString(R.string.text_Ok), "");
                        }

                        etDealerName.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etDealerName.getWindowToken(), 0);
                    }

                });

            }

        }).start();
    }

    /**
     * Builds the search-mode dropdown: a divider-free ListView over arrSearchList inside a
     * PopupWindow as wide as llSearchBy.
     */
    public PopupWindow popupWindowBrands() {

        final PopupWindow popupWindow = new PopupWindow(this);
        ListView mListView = new ListView(this);
        CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(this, arrSearchList, "loya");
        mListView.setDividerHeight(0);

        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new BrandsOnItemClickListener());

        // Focusable so the popup list receives touches and key events while it is shown.
        popupWindow.setFocusable(true);
        // The width is read at build time; onClick only builds the popup after the user taps the
        // row, so llSearchBy has already been laid out by then.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // A transparent background leaves only the adapter's rows visible around the list.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(mListView);

        return popupWindow;
    }

    /**
     * Applies the chosen search mode: it updates the label, clears that mode's input, hides old
     * results and shows only the matching input row.
     */
    public class BrandsOnItemClickListener implements ListView.OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            StoreStockTransferDealerActivity context = (StoreStockTransferDealerActivity) view.getContext();
            Animation fadeOut = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            fadeOut.setDuration(10);
            view.startAnimation(fadeOut);
            // Dismisses through the field, so it relies on onClick having stored the popup before
            // any item could be tapped.
            popupWindowBrands.dismiss();

            // position indexes arrSearchList directly, which holds because the popup adapter is
            // built from that same list.
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // Picking "Location" (position 1, ItemID 2), for example, clears etDealershipLoaction,
            // shows llDealershipLocation and hides the name and code rows. The no-data text stays
            // visible until the next search.
            if (arrSearchList.get(position).ItemID == 1) {
                etDealerName.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llDealershipName.setVisibility(View.VISIBLE);
                llDealershipLocation.setVisibility(View.GONE);
                llDealershipCode.setVisibility(View.GONE);
            } else if (arrSearchList.get(position).ItemID == 2) {
                etDealershipLoaction.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llDealershipName.setVisibility(View.GONE);
                llDealershipLocation.setVisibility(View.VISIBLE);
                llDealershipCode.setVisibility(View.GONE);

            } else if (arrSearchList.get(position).ItemID == 3) {
                etDealershipCode.setText("");
                lvDealers.setVisibility(View.GONE);
                tvNoData.setVisibility(View.VISIBLE);
                llDealershipName.setVisibility(View.GONE);
                llDealershipLocation.setVisibility(View.GONE);
                llDealershipCode.setVisibility(View.VISIBLE);
            }
        }
    }

}
