/*
 * Drives one Android screen that composes a spare-parts order and sends it through
 * CommonBL.saveNewSpareOrder. initialize reads order types, suppliers and transport modes from
 * StoreManagerDA on a worker thread. Back on the UI thread it either preselects defaults or copies
 * an existing order passed as the ReorderDO extra. The user picks lookup values in
 * showLanguageDialog, ticks parts in the filtered catalogue of StoreAddSpareOrderPartsAdapter, and
 * edits quantities on SparePartsAdapter's pager cards; all of these read and write the shared
 * arrSelectedSparesDos list and the mTotalQty and mGrandTotal totals. mFlag records which panel is
 * showing, and the back, Submit and dialog handlers switch panels by its value. Save & Close sends
 * status RU, the confirm dialog sends SU or RU, and dataRetreived reports the server's reply.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StoreSelectedSparePartsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.listners.SpareOrderListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * The activity is the click listener for the form controls. It is also the DataListener that save
 * replies reach through dataRetreived, and the SpareOrderListner that the catalogue filter calls
 * through UpdateArray.
 */
public class Store_NewSpareOrderActivity extends BaseActivity implements OnClickListener, DataListener, SpareOrderListner {

    private RelativeLayout rlSpareOrder, rlSpareParts, rlLostSales, rlAddSpareParts;
    private TextView tvOrderDate, tvOrderType, tvModeofTransport, tvSpatePart, tvLostSales, tvNoLostSales, tvNoSpareParts, tvTotalItems, tvTotalQty, tvGrandTotal, tvSaveAndClose, tvConfirmOrder, tvLostNoData, tvSubmit, tvSupplierName;
    private LinearLayout llOrderDate, llOrderType, llModeofTransport, llSparePart, llLostSales, llBottom, llSupplierName, llLeftRight, llScan, llChasisNumber, llOrderBack;
    private ViewPager vpSpareParts, vpLostSales;
    private ScrollView scrollview;
    private ImageView ivLeft, ivRight, ivAddSparePart, ivAddLostSales, ivArrowSource;
    /**
     * arrSparesDos is the catalogue for the add-parts panel, and UpdateArray overwrites it in
     * place so it mirrors the current search result. arrSelectedSparesDos holds the order lines.
     * That one list object is handed to every SparePartsAdapter and to the view-all adapter, so
     * removals and quantity edits made there change exactly what gets saved.
     */
    private ArrayList<MaterialsDO> arrSparesDos = new ArrayList<>(), arrSelectedSparesDos = new ArrayList<>(), arrLostSalesDos = new ArrayList<>();
    /**
     * Lookup lists for the three pickers. The worker thread in initialize replaces them whole, and
     * it sorts suppliers by name there, so positions in the supplier picker follow that sorted
     * order.
     */
    private ArrayList<DistrictsDO> arrSpareOrderDos = new ArrayList<>(), arrSpareSuppliersDos = new ArrayList<>(), arrSpareTransportDos = new ArrayList<>();
    private ArrayList<OrdersDo> arrSpareOrders = new ArrayList<>();
    private EditText etSearch, etChassisNumber, etSearchViewAll;
    /**
     * mFlag names the visible panel: 0 is the order form, 1 the add-parts catalogue and 3 the
     * view-all list of chosen lines, while in state 2 the back and Submit handlers simply return
     * to the form. Each selectedPos field holds the picker row to draw checked, and -1 means none.
     * mSpareTransportId stays 0 until a transport is picked, and validations treats 0 as unset.
     */
    private int mFlag = 0, mSpareOrderId = 0, mSpareSupplierId = 0, mSpareTransportId = 0, mVendorId = 0, selectedPosOrder = -1, selectedPosSupplier = -1, selectedPosTransport = -1, mTotalItems = 0, mTotalQty = 0;
    /**
     * Last item chosen in each picker. showLanguageDialog and the reorder prefill set these
     * together with the matching position and id.
     */
    private DistrictsDO selectedSpareOrderType, selectedSpareSuppliertype, selectedSpareTransport;
    private CommonBL commonBL;
    /**
     * Grand total of Qty × NDP over the order lines, rebuilt by summing every line again wherever
     * lines change. The save sends it with plain double formatting, so a total of 350 goes out as
     * 350.0, while the footer label shows 350.00.
     */
    private double mGrandTotal = 0.00;
    /**
     * Code of the chosen order type, sent as the type argument of saveNewSpareOrder. tvOrderType
     * shows the type's name, not this code.
     */
    private String mOrderTypeCode = "";
    /**
     * Set when the launching intent carries an Edit extra, whatever its value. While it is set,
     * saves pass reOrderDo's OrderId instead of 0.
     */
    private boolean isEdit = false;
    private StoreSelectedSparePartsAdapter storeSelectedOrderPartsAdapter;
    private StoreAddSpareOrderPartsAdapter storeAddSpareOrderPartsAdapter;
    private ListView lvSpareParts, lvLostSales;
    /**
     * Order read from the ReorderDO extra. Its type, vendor, transport and materials seed the
     * form, and its OrderId is reused on saves while isEdit is set.
     */
    private OrdersDo reOrderDo;
    private int mYear, mMonth, mDay;

    /**
     * Reset to false at the start of each Save & Close or confirm attempt. It turns true when any
     * line has Qty 0 or a Qty below its MinOrderQty, and that blocks sending.
     */
    boolean isFilled = false;

    /**
     * Index in arrSelectedSparesDos of the last order line whose name contains the search text. It
     * is recorded when a catalogue search finds nothing, and the searchpart dialog opens the pager
     * on it.
     */
    int searchedPos = 0;

    /**
     * Number of order lines when the add panel last opened. Submit appends ticked parts after that
     * point, so this index is the first newly added card.
     */
    int selectedSparesPos = 0;

    /**
     * Builds the screen once. It swaps the base header for the arrow header, inflates the form and
     * looks up its views, starts the lookup load, wires the search watchers and click listeners,
     * and finally attaches the form to llBaseMiddle.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_newspareorder));
        setDrawerEnabled(false);

        // Inflated without a parent; every view below is found inside this layout, which only
        // becomes visible when it is added to llBaseMiddle at the end of the method.
        rlSpareOrder = (RelativeLayout) inflater.inflate(R.layout.activity_store_newspareorder, null);
        scrollview = (ScrollView) rlSpareOrder.findViewById(R.id.scrollview);
        rlSpareParts = (RelativeLayout) rlSpareOrder.findViewById(R.id.rlSpareParts);
        rlLostSales = (RelativeLayout) rlSpareOrder.findViewById(R.id.rlLostSales);
        rlAddSpareParts = (RelativeLayout) rlSpareOrder.findViewById(R.id.rlAddSpareParts);
        llOrderDate = (LinearLayout) rlSpareOrder.findViewById(R.id.llOrderDate);
        llOrderType = (LinearLayout) rlSpareOrder.findViewById(R.id.llOrderType);
        llModeofTransport = (LinearLayout) rlSpareOrder.findViewById(R.id.llModeofTransport);
        llSparePart = (LinearLayout) rlSpareOrder.findViewById(R.id.llSparePart);
        llLostSales = (LinearLayout) rlSpareOrder.findViewById(R.id.llLostSales);
        llBottom = (LinearLayout) rlSpareOrder.findViewById(R.id.llBottom);
        llSupplierName = (LinearLayout) rlSpareOrder.findViewById(R.id.llSupplierName);
        llLeftRight = (LinearLayout) rlSpareOrder.findViewById(R.id.llLeftRight);
        llScan = (LinearLayout) rlSpareOrder.findViewById(R.id.llScan);
        llChasisNumber = (LinearLayout) rlSpareOrder.findViewById(R.id.llChasisNumber);
        llOrderBack = (LinearLayout) rlSpareOrder.findViewById(R.id.llOrderBack);
        ivArrowSource = (ImageView) rlSpareOrder.findViewById(R.id.ivArrowSource);
        tvOrderDate = (TextView) rlSpareOrder.findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) rlSpareOrder.findViewById(R.id.tvOrderType);
        tvModeofTransport = (TextView) rlSpareOrder.findViewById(R.id.tvModeofTransport);
        tvSpatePart = (TextView) rlSpareOrder.findViewById(R.id.tvSpatePart);
        tvLostSales = (TextView) rlSpareOrder.findViewById(R.id.tvLostSales);
        tvNoSpareParts = (TextView) rlSpareOrder.findViewById(R.id.tvNoSpareParts);
        tvNoLostSales = (TextView) rlSpareOrder.findViewById(R.id.tvNoLostSales);
        tvTotalItems = (TextView) rlSpareOrder.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlSpareOrder.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlSpareOrder.findViewById(R.id.tvGrandTotal);
        tvSaveAndClose = (TextView) rlSpareOrder.findViewById(R.id.tvSaveAndClose);
        tvConfirmOrder = (TextView) rlSpareOrder.findViewById(R.id.tvConfirmOrder);
        tvLostNoData = (TextView) rlSpareOrder.findViewById(R.id.tvLostNoData);
        tvSubmit = (TextView) rlSpareOrder.findViewById(R.id.tvSubmit);
        tvSupplierName = (TextView) rlSpareOrder.findViewById(R.id.tvSupplierName);

        etSearch = (EditText) rlSpareOrder.findViewById(R.id.etSearch);
        etChassisNumber = (EditText) rlSpareOrder.findViewById(R.id.etChassisNumber);
        etSearchViewAll = (EditText) rlSpareOrder.findViewById(R.id.etSearchViewAll);

        ivAddSparePart = (ImageView) rlSpareOrder.findViewById(R.id.ivAddSparePart);
        ivAddLostSales = (ImageView) rlSpareOrder.findViewById(R.id.ivAddLostSales);
        vpSpareParts = (ViewPager) rlSpareOrder.findViewById(R.id.vpSpareParts);
        vpLostSales = (ViewPager) rlSpareOrder.findViewById(R.id.vpLostSales);
        lvSpareParts = (ListView) rlSpareOrder.findViewById(R.id.lvSpareParts);
        lvLostSales = (ListView) rlSpareOrder.findViewById(R.id.lvLostSales);
        ivLeft = (ImageView) rlSpareOrder.findViewById(R.id.ivLeft);
        ivRight = (ImageView) rlSpareOrder.findViewById(R.id.ivRight);

        // The order date starts as today's date from CalendarUtils. Both the label and its row are
        // made unclickable, so that default date stands as the order date.
        tvOrderDate.setText(CalendarUtils.getCurrentDate());
        tvOrderDate.setClickable(false);
        llOrderDate.setClickable(false);

        // The activity is passed both as context and as the listener, and the save reply arrives
        // back in dataRetreived under WS_SAVE_SPAREORDERS.
        commonBL = new CommonBL(this, this);

        // The three lookup reads run on a plain worker thread, which keeps the data access off the
        // main thread. Every view change that depends on them is posted through runOnUiThread,
        // because Android views may only be touched on the main thread.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                arrSpareOrderDos = new StoreManagerDA().getSpareOrderTypes(false);
                arrSpareSuppliersDos = new StoreManagerDA().getSpareSuppliers(false);
                arrSpareTransportDos = new StoreManagerDA().getSpareTransportOptions(false);
                // Sorting ignores case, so Alpha, beta and Gamma come out in that order.
                // selectedPosSupplier and the supplier picker both index into this sorted list.
                Collections.sort(arrSpareSuppliersDos, new Comparator<DistrictsDO>() {
                    @Override
                    public int compare(DistrictsDO ddo1, DistrictsDO ddo2) {
                        return ddo1.Name.compareToIgnoreCase(ddo2.Name);
                    }
                });

                // Runs once the lists are loaded, so every lookup loop below sees the freshly read
                // data.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Only the presence of the extra counts; its value is not read here.
                        if (getIntent().hasExtra("Edit")) {
                            isEdit = true;
                        }

                        // Defaults the order type to the entry named Swaraj Parts Commercial,
                        // compared ignoring case; if several entries match, the last one wins.
                        // With that type the supplier is fixed to Swaraj and its row stops taking
                        // taps. If nothing matches, the type label stays empty and validations
                        // will ask for a type.
                        for (int i = 0; i < arrSpareOrderDos.size(); i++) {
                            if (arrSpareOrderDos.get(i).Name.equalsIgnoreCase("Swaraj Parts Commercial")) {
                                selectedPosOrder = i;
                                tvOrderType.setText(arrSpareOrderDos.get(i).Name);
                                mOrderTypeCode = arrSpareOrderDos.get(i).Code;
                                llSupplierName.setClickable(false);
                                tvSupplierName.setText("Swaraj");

                            }
                        }


                        // Points mVendorId at the supplier named Swaraj, so the default order
                        // already carries a vendor. With no such supplier it stays 0, and with
                        // several the last one wins.
                        if (arrSpareSuppliersDos != null && arrSpareSuppliersDos.size() > 0) {
                            for (int i = 0; i < arrSpareSuppliersDos.size(); i++) {
                                if (arrSpareSuppliersDos.get(i).Name.equalsIgnoreCase("Swaraj")) {
                                    mVendorId = arrSpareSuppliersDos.get(i).Id;
                                }
                            }
                        }

                        // Prefill from an existing order. The type is matched by code, while
                        // vendor and transport are matched by name, all ignoring case. Each match
                        // copies both the list position, which the picker uses for its check mark,
                        // and the id that the save sends.
                        if (getIntent().hasExtra("ReorderDO")) {
                            reOrderDo = (OrdersDo) getIntent().getExtras().getSerializable("ReorderDO");

                            if (reOrderDo != null) {
                                for (int i = 0; i < arrSpareOrderDos.size(); i++) {
                                    // Local Source leaves the supplier open and blank. Any other
                                    // type fixes the supplier to Swaraj, points mVendorId at it,
                                    // and shows the chassis row only for Tractor of Failure.
                                    if (reOrderDo.OrderType.equalsIgnoreCase(arrSpareOrderDos.get(i).Code)) {
                                        selectedPosOrder = i;
                                        selectedSpareOrderType = arrSpareOrderDos.get(i);
                                        mOrderTypeCode = selectedSpareOrderType.Code;
                                        ivArrowSource.setVisibility(View.GONE);
                                        tvOrderType.setText(reOrderDo.OrderTypeName);

                                        if (selectedSpareOrderType.Name.equalsIgnoreCase("Local Source")) {
                                            ivArrowSource.setVisibility(View.VISIBLE);
                                            llSupplierName.setClickable(true);
                                            tvSupplierName.setText("");
                                        } else {

                                            if (selectedSpareOrderType.Name.equalsIgnoreCase("Tractor of Failure")) {
                                                llChasisNumber.setVisibility(View.VISIBLE);
                                            } else {
                                                llChasisNumber.setVisibility(View.GONE);
                                            }

                                            llSupplierName.setClickable(false);
                                            tvSupplierName.setText("Swaraj");

                                            for (int j = 0; j < arrSpareSuppliersDos.size(); j++) {
                                                if (arrSpareSuppliersDos.get(j).Name.equalsIgnoreCase("Swaraj")) {
                                                    mVendorId = arrSpareSuppliersDos.get(j).Id;
                                                }
                                            }
                                        }

                                    }
                                }

                                // Runs after the type loop, so a vendor named in the old order
                                // overrides the Swaraj default just set, including the supplier
                                // label. This holds even when the type is not Local Source.
                                for (int i = 0; i < arrSpareSuppliersDos.size(); i++) {
                                    if (reOrderDo.VendorName.equalsIgnoreCase(arrSpareSuppliersDos.get(i).Name)) {
                                        selectedPosSupplier = i;
                                        selectedSpareSuppliertype = arrSpareSuppliersDos.get(i);

                                        if (selectedSpareSuppliertype != null) {
                                            mVendorId = selectedSpareSuppliertype.Id;
                                        }

                                        tvSupplierName.setText(reOrderDo.VendorName);
                                    }
                                }

                                // Without a matching transport name, mSpareTransportId stays 0.
                                // validations then asks for a mode of transport, except for
                                // Tractor of Failure orders, where transport is not checked.
                                for (int i = 0; i < arrSpareTransportDos.size(); i++) {
                                    if (reOrderDo.TransportTypeName.equalsIgnoreCase(arrSpareTransportDos.get(i).Name)) {
                                        selectedPosTransport = i;
                                        selectedSpareTransport = arrSpareTransportDos.get(i);

                                        if (selectedSpareTransport != null) {
                                            mSpareTransportId = selectedSpareTransport.Id;
                                        }

                                        tvModeofTransport.setText(reOrderDo.TransportTypeName);
                                    }
                                }

                                // addAll appends references to the old order's material objects,
                                // so later quantity edits change those same objects. With lines
                                // present, the pager, its label and the totals are built. With
                                // none, the screen goes into the add-panel state (mFlag 1) with
                                // the form and header hidden.
                                arrSelectedSparesDos.addAll(reOrderDo.arrMaterials);
                                if (arrSelectedSparesDos.size() > 0) {
                                    rlSpareParts.setVisibility(View.VISIBLE);
                                    vpSpareParts.setVisibility(View.VISIBLE);
                                    llLeftRight.setVisibility(View.VISIBLE);
                                    tvNoSpareParts.setVisibility(View.GONE);
                                    SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                                    vpSpareParts.setAdapter(spareSalesAdapter);

                                    tvSpatePart.setText(arrSelectedSparesDos.get(0).Name);
                                    // This first listener shows the bare part name. The paths that
                                    // rebuild the pager later clear it with
                                    // clearOnPageChangeListeners and install ones that prefix Part
                                    // No.
                                    vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                        @Override
                                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                            tvSpatePart.setText(arrSelectedSparesDos.get(position).Name);
                                        }

                                        @Override
                                        public void onPageSelected(int position) {
                                            tvSpatePart.setText(arrSelectedSparesDos.get(position).Name);
                                        }

                                        @Override
                                        public void onPageScrollStateChanged(int state) {
                                        }
                                    });

                                    mTotalQty = 0;
                                    mGrandTotal = 0.00;

                                    // Total quantity is the sum of the Qty values. The grand total
                                    // sums Qty times NDP as read by StringUtils.getFloat. For
                                    // example, 2 × "100" plus 3 × "50" gives a quantity of 5 and a
                                    // total of 350.00.
                                    for (int j = 0; j < arrSelectedSparesDos.size(); j++) {
                                        mTotalQty = mTotalQty + arrSelectedSparesDos.get(j).Qty;
                                        mGrandTotal = mGrandTotal + Double.parseDouble("" + arrSelectedSparesDos.get(j).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(j).NDP));
                                    }

                                    // Footer values: the item count is the number of lines, the
                                    // quantity is the summed Qty, and the grand total is formatted
                                    // to two decimals, so 350.0 shows as 350.00.
                                    tvTotalItems.setText("" + arrSelectedSparesDos.size());
                                    tvTotalQty.setText("" + mTotalQty);
                                    tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                                } else {
                                    mFlag = 1;
                                    rlSpareParts.setVisibility(View.GONE);
                                    rlAddSpareParts.setVisibility(View.VISIBLE);
                                    scrollview.setVisibility(View.GONE);
                                    vpSpareParts.setVisibility(View.GONE);
                                    // The arrow header is hidden along with the form, as on every
                                    // path that shows rlAddSpareParts as a full panel.
                                    llBaseArrowHeader.setVisibility(View.GONE);
                                }


                            }
                        }
                    }
                });
            }
        });

        t.start();

        // Catalogue search: each keystroke hands the whole text to the adapter's SparesFilter. The
        // size check skips filtering while the catalogue list is empty.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (arrSparesDos != null && arrSparesDos.size() > 0) {
                    storeAddSpareOrderPartsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // View-all search: the text goes to the filter of StoreSelectedSparePartsAdapter, but only
        // while order lines exist.
        etSearchViewAll.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                    storeSelectedOrderPartsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // These controls share the onClick switch below, which dispatches on view id. The date row
        // is not registered here.
        llOrderType.setOnClickListener(this);
        llModeofTransport.setOnClickListener(this);
        llSparePart.setOnClickListener(this);
        llLostSales.setOnClickListener(this);
        llSupplierName.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        tvSaveAndClose.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        ivLeft.setOnClickListener(this);

        // Header back arrow. On the form it asks before leaving. From the add panel it clears the
        // search and returns to the form with the card pager shown, and from state 2 it returns to
        // the form unchanged. State 3 is not handled by this listener. llOrderBack and
        // onBackPressed repeat these rules with small differences, so a change to one transition
        // needs checking in all three.
        llBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two ifs are separate, but the first does not change mFlag, so at most one of
                // them acts.
                if (mFlag == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), "Do you want to exit ?", "Yes", "No", "SpareOrderExit");
                }

                // Clearing etSearch fires its watcher, which asks the filter to restore the full
                // catalogue for the next visit.
                if (mFlag == 1) {
                    mFlag = 0;
                    etSearch.setText("");
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);

                    rlSpareParts.setVisibility(View.VISIBLE);
                    vpSpareParts.setVisibility(View.VISIBLE);
                    llLeftRight.setVisibility(View.VISIBLE);
                    tvNoSpareParts.setVisibility(View.GONE);
                } else if (mFlag == 2) {
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);
                }
            }
        });

        // Back control inside the form layout. Unlike the header arrow, leaving the add panel here
        // does not touch the pager. Leaving view-all (state 3) first checks every line's quantity
        // and then rebuilds the pager and totals.
        llOrderBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFlag == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), "Do you want to exit ?", "Yes", "No", "SpareOrderExit");
                }

                if (mFlag == 1) {
                    mFlag = 0;
                    etSearch.setText("");
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);
                } else if (mFlag == 3) {

                    // Every line needs a Qty above 0 and at least its MinOrderQty. For example,
                    // Qty 3 against a minimum of 5 stops the return and shows the alert. With no
                    // lines at all, nothing happens and the view-all panel stays open.
                    if (arrSelectedSparesDos.size() > 0) {
                        boolean isQtyOk = true;
                        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                            if (arrSelectedSparesDos.get(i).Qty == 0 || arrSelectedSparesDos.get(i).Qty < arrSelectedSparesDos.get(i).MinOrderQty) {
                                isQtyOk = false;
                                break;
                            }
                        }

                        if (isQtyOk) {
                            mFlag = 0;
                            etSearchViewAll.setText("");
                            llBottom.setVisibility(View.VISIBLE);
                            scrollview.setVisibility(View.VISIBLE);
                            llBaseArrowHeader.setVisibility(View.VISIBLE);
                            rlAddSpareParts.setVisibility(View.GONE);

                            rlSpareParts.setVisibility(View.VISIBLE);
                            vpSpareParts.setVisibility(View.VISIBLE);
                            llLeftRight.setVisibility(View.VISIBLE);
                            tvNoSpareParts.setVisibility(View.GONE);

                            // The pager is rebuilt from the shared list and the totals are summed
                            // again, so the cards and footer match the lines as they stand after
                            // the view-all panel.
                            SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                            vpSpareParts.setAdapter(spareSalesAdapter);

                            tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(0).Name);
                            // Clearing first stops listeners from earlier rebuilds piling up on
                            // the same pager.
                            vpSpareParts.clearOnPageChangeListeners();
                            vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                            mTotalQty = 0;
                            mGrandTotal = 0.00;

                            for (int j = 0; j < arrSelectedSparesDos.size(); j++) {
                                mTotalQty = mTotalQty + arrSelectedSparesDos.get(j).Qty;
                                mGrandTotal = mGrandTotal + Double.parseDouble("" + arrSelectedSparesDos.get(j).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(j).NDP));
                            }

                            tvTotalItems.setText("" + arrSelectedSparesDos.size());
                            tvTotalQty.setText("" + mTotalQty);
                            tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please enter minimum order quantity in all fields  ", getResources().getString(R.string.text_Ok), "", "");
                        }
                    }

                } else if (mFlag == 2) {
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);
                }
            }
        });

        llBaseMiddle.addView(rlSpareOrder);

    }

    /**
     * One handler for all form controls, switching on view id; each case handles one control.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderDate:
                // Opens a date picker on today with earlier days disabled. The locale is switched
                // to English through changeLocale before the dialog is built.
                try {
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    Locale myLocale = new Locale("en");
                    changeLocale(myLocale.toString());
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // monthOfYear is zero-based, as Calendar.MONTH expects, so it is
                            // stored directly.
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            // getDate decides whether the picked day is acceptable. On rejection
                            // the date is cleared, a hint is shown and an alert raised;
                            // validations then reports a missing date, because the hint does not
                            // count toward the label's length.
                            if (getDate(year, monthOfYear, dayOfMonth)) {
                                tvOrderDate.setText(dateFormat.format(c.getTime()));
                            } else {
                                tvOrderDate.setText("");
                                tvOrderDate.setHint(R.string.text_expdeldate);
                                showCustomDialog(Store_NewSpareOrderActivity.this,
                                        getResources().getString(R.string.text_Alert),
                                        getResources().getString(R.string.text_featuredate),
                                        getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);
                    // c still holds the current moment here, because onDateSet runs only later, so
                    // the earliest selectable day is today.
                    Date output = c.getTime();
                    datePickerDialog.getDatePicker().setMinDate(output.getTime());
                    datePickerDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llOrderType:
                // Type 1 is the order-type picker; its handler in showLanguageDialog also decides
                // the supplier rules.
                showLanguageDialog(arrSpareOrderDos, tvOrderType, 1);
                break;
            case R.id.llSupplierName:
                // A supplier can be picked only after an order type, judged by the type label's
                // length.
                if (tvOrderType.length() > 0) {
                    showLanguageDialog(arrSpareSuppliersDos, tvSupplierName, 2);
                } else {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please Select Order Type", getResources().getString(R.string.text_Ok), "", "");
                }

                break;
            case R.id.llModeofTransport:

                showLanguageDialog(arrSpareTransportDos, tvModeofTransport, 3);

                break;
            // Opening the add panel needs both an order type and a supplier label. The catalogue
            // load runs on a worker thread. The panel is then shown on the UI thread if the loaded
            // catalogue is not empty; otherwise a "No Spare Available" alert appears.
            case R.id.llSparePart:
                if (tvOrderType.length() > 0) {

                    if (tvSupplierName.length() > 0) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // For supplier Swaraj, only the parts of the supply line from
                                // getSupplyLineId are loaded; if that id is 0, arrSparesDos keeps
                                // whatever it held before. Any other non-empty supplier loads the
                                // whole spare catalogue. Both comparisons ignore case.
                                if (!tvSupplierName.getText().toString().equalsIgnoreCase("") && tvSupplierName.getText().toString().equalsIgnoreCase("Swaraj")) {
                                    mSpareSupplierId = new StoreManagerDA().getSupplyLineId();
                                    if (mSpareSupplierId != 0) {
                                        arrSparesDos = new StoreManagerDA().getAllSpareMaterialsBySupplyLineID(mSpareSupplierId);
                                    }
                                } else if (!tvSupplierName.getText().toString().equalsIgnoreCase("")) {
                                    arrSparesDos = new StoreManagerDA().getAllSpareMaterials();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (arrSparesDos != null && arrSparesDos.size() > 0) {
                                            // Removes catalogue parts whose name matches an order
                                            // line, ignoring case, so the same part is not offered
                                            // twice. With lines A and B and a catalogue of A, B
                                            // and C, only C is offered. A part matching several
                                            // lines is collected more than once, which removeAll
                                            // handles.
                                            ArrayList<MaterialsDO> list = new ArrayList<>();
                                            for (final MaterialsDO emp : arrSparesDos) {
                                                for (final MaterialsDO emp1 : arrSelectedSparesDos) {
                                                    if (emp.Name.equalsIgnoreCase(emp1.Name))
                                                        list.add(emp);
                                                }
                                            }

                                            if (list.size() > 0)
                                                arrSparesDos.removeAll(list);

                                            // The emptiness check ran before this trimming, so the
                                            // panel still opens if every loaded part was already
                                            // on the order.
                                            mFlag = 1;
                                            llBottom.setVisibility(View.GONE);
                                            scrollview.setVisibility(View.GONE);
                                            llBaseArrowHeader.setVisibility(View.GONE);
                                            rlAddSpareParts.setVisibility(View.VISIBLE);
                                            tvLostNoData.setVisibility(View.GONE);
                                            lvSpareParts.setVisibility(View.VISIBLE);
                                            lvLostSales.setVisibility(View.GONE);
                                            llScan.setVisibility(View.VISIBLE);
                                            etSearchViewAll.setVisibility(View.GONE);
                                            etSearch.setVisibility(View.VISIBLE);

                                            // Remembers how many lines existed before this visit,
                                            // because Submit appends ticked parts after them.
                                            if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                                                selectedSparesPos = arrSelectedSparesDos.size();
                                            } else {
                                                selectedSparesPos = 0;
                                            }

                                            // A new adapter on each visit, so its bufferlist is
                                            // the catalogue as just trimmed. The activity is
                                            // passed as the SpareOrderListner that receives filter
                                            // results.
                                            storeAddSpareOrderPartsAdapter = new StoreAddSpareOrderPartsAdapter(Store_NewSpareOrderActivity.this, arrSparesDos, Store_NewSpareOrderActivity.this);
                                            lvSpareParts.setAdapter(storeAddSpareOrderPartsAdapter);


                                        } else {
                                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "No Spare Available", getResources().getString(R.string.text_Ok), "", "");
                                        }
                                    }
                                });
                            }
                        });

                        // The click returns at once; the panel appears only when the posted UI
                        // runnable runs.
                        t.start();

                    } else {
                        showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please Select Supplier Name", getResources().getString(R.string.text_Ok), "", "");
                    }
                } else {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please Select Order Type", getResources().getString(R.string.text_Ok), "", "");
                }
                break;
            case R.id.tvSubmit:
                // Submit on the add panel returns to the form and appends every ticked catalogue
                // part to the order lines.
                if (mFlag == 1) {

                    mFlag = 0;
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);
                    etSearchViewAll.setVisibility(View.GONE);
                    etSearch.setVisibility(View.VISIBLE);
                    llScan.setVisibility(View.VISIBLE);
                    etSearch.setText("");

                    // The Filter publishes its results asynchronously, so clearing etSearch just
                    // above has not refilled arrSparesDos when this loop runs. The loop reads the
                    // adapter's full catalogue instead, and ticked parts are matched by the
                    // isSelect flag on each MaterialsDO.
                    ArrayList<MaterialsDO> arrAllSpares = storeAddSpareOrderPartsAdapter != null ? storeAddSpareOrderPartsAdapter.bufferlist : arrSparesDos;
                    for (int i = 0; i < arrAllSpares.size(); i++) {
                        if (arrAllSpares.get(i).isSelect) {
                            // Ticked parts are appended after any existing lines, and the
                            // selectedSparesPos bookkeeping relies on that order.
                            arrSelectedSparesDos.add(arrAllSpares.get(i));
                        }
                    }

                    if (arrSelectedSparesDos.size() > 0) {
                        rlSpareParts.setVisibility(View.VISIBLE);
                        vpSpareParts.setVisibility(View.VISIBLE);
                        llLeftRight.setVisibility(View.VISIBLE);
                        tvNoSpareParts.setVisibility(View.GONE);
                        SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                        vpSpareParts.setAdapter(spareSalesAdapter);
                        // no new part was checked: show the last already selected one
                        if (selectedSparesPos >= arrSelectedSparesDos.size()) {
                            selectedSparesPos = arrSelectedSparesDos.size() - 1;
                        }
                        // Worked case: with 3 lines before the visit, selectedSparesPos is 3.
                        // Ticking 2 parts gives 5 lines, so the pager opens on index 3, the first
                        // new part. Ticking none leaves 3 lines, and the clamp above moves the
                        // index to 2.
                        vpSpareParts.setCurrentItem(selectedSparesPos);
                        tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(selectedSparesPos).Name);
                        vpSpareParts.clearOnPageChangeListeners();
                        vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                            }

                            @Override
                            public void onPageSelected(int position) {
                                tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {
                            }
                        });

                        mTotalQty = 0;
                        mGrandTotal = 0.00;

                        for (int j = 0; j < arrSelectedSparesDos.size(); j++) {
                            mTotalQty = mTotalQty + arrSelectedSparesDos.get(j).Qty;
                            mGrandTotal = mGrandTotal + Double.parseDouble("" + arrSelectedSparesDos.get(j).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(j).NDP));
                        }

                        tvTotalItems.setText("" + arrSelectedSparesDos.size());
                        tvTotalQty.setText("" + mTotalQty);
                        tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));

                    } else {
                        // Nothing ticked and no earlier lines: the screen stays on the add panel.
                        // The NotSelected flag matches no branch in showCustomDialog, so its OK
                        // only closes the alert.
                        mFlag = 1;
                        rlSpareParts.setVisibility(View.GONE);
                        rlAddSpareParts.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.GONE);
                        vpSpareParts.setVisibility(View.GONE);
                        llBaseArrowHeader.setVisibility(View.GONE);
                        tvNoSpareParts.setVisibility(View.VISIBLE);
                        etSearchViewAll.setVisibility(View.GONE);

                        showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), "Please check atleast one Spare Part", getString(R.string.OK), "", "NotSelected");
                    }
                } else if (mFlag == 2) {
                    // State 2 returns straight to the form.
                    mFlag = 0;
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);
                } else if (mFlag == 3) {

                    // Submit from view-all applies the same quantity rule as the back handlers and
                    // rebuilds the pager, but does not sum the totals again.
                    if (arrSelectedSparesDos.size() > 0) {
                        boolean isQtyOk = true;
                        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                            if (arrSelectedSparesDos.get(i).Qty == 0 || arrSelectedSparesDos.get(i).Qty < arrSelectedSparesDos.get(i).MinOrderQty) {
                                isQtyOk = false;
                                break;
                            }
                        }

                        if (isQtyOk) {
                            mFlag = 0;
                            etSearchViewAll.setText("");
                            llBottom.setVisibility(View.VISIBLE);
                            scrollview.setVisibility(View.VISIBLE);
                            llBaseArrowHeader.setVisibility(View.VISIBLE);
                            rlAddSpareParts.setVisibility(View.GONE);

                            rlSpareParts.setVisibility(View.VISIBLE);
                            vpSpareParts.setVisibility(View.VISIBLE);
                            llLeftRight.setVisibility(View.VISIBLE);
                            tvNoSpareParts.setVisibility(View.GONE);

                            SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                            vpSpareParts.setAdapter(spareSalesAdapter);

                            tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(0).Name);
                            vpSpareParts.clearOnPageChangeListeners();
                            vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please enter minimum order quantity in all fields  ", getResources().getString(R.string.text_Ok), "", "");
                        }
                    }

                }
                break;
            case R.id.tvSaveAndClose:

                // isFilled is a field, so it must be reset here, or a failed check from an earlier
                // attempt would block this one.
                isFilled = false;

                // Checks run in a fixed order: form fields, then connectivity, then line amounts
                // and quantities. The request is sent only if all of them pass.
                if (validations()) {

                    // Without a connection the no-internet dialog is shown and nothing is sent.
                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {

                        if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                                // Each line's Amount is its quantity times NDP as read by
                                // StringUtils.getFloat. For example, Qty 4 and NDP "120.5" give 482.
                                // This is set before the list is sent to saveNewSpareOrder.
                                arrSelectedSparesDos.get(i).Amount = arrSelectedSparesDos.get(i).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(i).NDP);
                            }

                            // Qty 0, or for example Qty 2 against a MinOrderQty of 5, marks the
                            // order as unfilled and stops the save.
                            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                                if (arrSelectedSparesDos.get(i).Qty == 0 || arrSelectedSparesDos.get(i).Qty < arrSelectedSparesDos.get(i).MinOrderQty) {
                                    isFilled = true;
                                    break;
                                }
                            }
                        }

                        if (!isFilled) {
                            // An edit saves over reOrderDo's OrderId, parsed by
                            // StringUtils.getInt; a new order sends 0. Counts and totals go as
                            // strings, for example "3", "7" and "350.0". This button sends status
                            // RU; dataRetreived reports SU, sent from the confirm dialog, as
                            // confirmed.
                            if (isEdit) {
                                // The loader appears only when saveNewSpareOrder returns true, and
                                // dataRetreived hides it.
                                if (commonBL.saveNewSpareOrder(StringUtils.getInt(reOrderDo.OrderId), CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "RU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            } else {
                                if (commonBL.saveNewSpareOrder(0, CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "RU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                            }


                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please enter minimum order quantity in all fields  ", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        showNoInternetDialog();
                    }
                }

                break;
            case R.id.tvConfirmOrder:

                // Confirm runs the same checks as Save & Close. Instead of sending, it opens a
                // dialog flagged Confirm, and that dialog's buttons send the order.
                isFilled = false;

                if (validations()) {

                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                                // Line amounts are filled in now, so they are already set
                                // whichever dialog button sends the order.
                                arrSelectedSparesDos.get(i).Amount = arrSelectedSparesDos.get(i).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(i).NDP);
                            }

                            for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                                // The confirm path rejects a zero quantity or one below
                                // MinOrderQty, as Save & Close does.
                                if (arrSelectedSparesDos.get(i).Qty == 0 || arrSelectedSparesDos.get(i).Qty < arrSelectedSparesDos.get(i).MinOrderQty) {
                                    isFilled = true;
                                    break;
                                }
                            }
                        }

                        if (!isFilled) {
                            // Only reached once every line passes the quantity rule. The buttons'
                            // status codes are applied in showCustomDialog for the "Confirm" flag.
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Are you sure,you want to confirm the order?", "Yes", "Save & Close", "Confirm");
                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please enter atleats one quantity in all fields  ", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        showNoInternetDialog();
                    }
                }

                break;


            case R.id.ivRight:

                // Moves one card right unless already on the last. With 3 cards and index 2
                // showing, pos is 3, equal to the size, so nothing happens.
                int pos = vpSpareParts.getCurrentItem() + 1;
                if (pos != arrSelectedSparesDos.size()) {
                    vpSpareParts.setCurrentItem(pos);
                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(pos).Name);
                }

                break;

            case R.id.ivLeft:

                // Moves one card left unless already on the first.
                int pos1 = vpSpareParts.getCurrentItem();
                if (pos1 != 0) {
                    vpSpareParts.setCurrentItem(pos1 - 1);
                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(pos1 - 1).Name);
                }

                break;
        }

    }

    /**
     * Checks in a fixed order and alerts on the first failure only. Date and type are required for
     * every order. For the Tractor of Failure type only the chassis number is checked. Every other
     * type needs a supplier label, a picked transport (mSpareTransportId not 0) and at least one
     * line.
     */
    private boolean validations() {

        if (tvOrderDate.length() == 0) {
            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please select Order Date", getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else if (tvOrderType.length() == 0) {
            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please select Order Type", getResources().getString(R.string.text_Ok), "", "");
            return false;
        } else {
            // Compares the visible type label, ignoring case, not the type code.
            if (tvOrderType.getText().toString().equalsIgnoreCase("Tractor of Failure")) {
                if (etChassisNumber.length() == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please Enter Chasis Number", getResources().getString(R.string.text_Ok), "", "");
                    return false;
                }
            } else {
                if (tvSupplierName.length() == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please select Supplier Name", getResources().getString(R.string.text_Ok), "", "");
                    return false;
                } else if (mSpareTransportId == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please select Mode of Transport", getResources().getString(R.string.text_Ok), "", "");
                    return false;
                } else if (arrSelectedSparesDos.size() == 0) {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please select atleast one spare part", getResources().getString(R.string.text_Ok), "", "");
                    return false;
                }
            }

            return true;
        }

    }

    /**
     * System back follows the same panel rules as the back controls. From the add panel it shows
     * the card pager only when lines exist, and from view-all it applies the quantity rule before
     * returning. super is not called, so back does not close the screen directly; on the form it
     * asks first.
     */
    @Override
    public void onBackPressed() {
        if (mFlag == 0) {
            showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), "Do you want to exit ?", "Yes", "No", "SpareOrderExit");
        }

        if (mFlag == 1) {
            mFlag = 0;
            etSearch.setText("");
            llBottom.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            llBaseArrowHeader.setVisibility(View.VISIBLE);
            rlAddSpareParts.setVisibility(View.GONE);

            if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                rlSpareParts.setVisibility(View.VISIBLE);
                vpSpareParts.setVisibility(View.VISIBLE);
                llLeftRight.setVisibility(View.VISIBLE);
                tvNoSpareParts.setVisibility(View.GONE);
            } else {
                rlSpareParts.setVisibility(View.GONE);
                vpSpareParts.setVisibility(View.GONE);
                llLeftRight.setVisibility(View.GONE);
                tvNoSpareParts.setVisibility(View.GONE);
            }

        } else if (mFlag == 3) {

            // With no lines, back from view-all does nothing and the panel stays open.
            if (arrSelectedSparesDos.size() > 0) {
                boolean isQtyOk = true;
                for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                    if (arrSelectedSparesDos.get(i).Qty == 0 || arrSelectedSparesDos.get(i).Qty < arrSelectedSparesDos.get(i).MinOrderQty) {
                        isQtyOk = false;
                        break;
                    }
                }

                // A passing check returns to the form and rebuilds the pager, its label and the
                // totals from the shared list.
                if (isQtyOk) {
                    mFlag = 0;
                    etSearchViewAll.setText("");
                    llBottom.setVisibility(View.VISIBLE);
                    scrollview.setVisibility(View.VISIBLE);
                    llBaseArrowHeader.setVisibility(View.VISIBLE);
                    rlAddSpareParts.setVisibility(View.GONE);

                    rlSpareParts.setVisibility(View.VISIBLE);
                    vpSpareParts.setVisibility(View.VISIBLE);
                    llLeftRight.setVisibility(View.VISIBLE);
                    tvNoSpareParts.setVisibility(View.GONE);

                    SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                    vpSpareParts.setAdapter(spareSalesAdapter);

                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(0).Name);
                    vpSpareParts.clearOnPageChangeListeners();
                    vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                            tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                        }

                        @Override
                        public void onPageSelected(int position) {
                            tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                    mTotalQty = 0;
                    mGrandTotal = 0.00;

                    for (int j = 0; j < arrSelectedSparesDos.size(); j++) {
                        mTotalQty = mTotalQty + arrSelectedSparesDos.get(j).Qty;
                        mGrandTotal = mGrandTotal + Double.parseDouble("" + arrSelectedSparesDos.get(j).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(j).NDP));
                    }

                    tvTotalItems.setText("" + arrSelectedSparesDos.size());
                    tvTotalQty.setText("" + mTotalQty);
                    tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                } else {
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Please enter minimum order quantity in all fields  ", getResources().getString(R.string.text_Ok), "", "");
                }
            }

        } else if (mFlag == 2) {
            // State 2 returns to the form without touching the pager or totals.
            llBottom.setVisibility(View.VISIBLE);
            scrollview.setVisibility(View.VISIBLE);
            llBaseArrowHeader.setVisibility(View.VISIBLE);
            rlAddSpareParts.setVisibility(View.GONE);
        }
    }

    /**
     * Single-choice picker reused for the three lookup lists: type 1 is order type, 2 is supplier
     * and 3 is transport. The type chooses which stored position is checked, the dialog title, and
     * which fields a tap updates. The tapped row's name is then written to tvTextView and the
     * dialog closes.
     */
    public void showLanguageDialog(ArrayList<DistrictsDO> arrDistrictsDOs, TextView tvTextView, int type) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Unlike the alert dialog, this picker can be dismissed by back or an outside tap, which
        // leaves every selection unchanged.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        // Stays null for any other type, which leaves the list without an adapter.
        DialogAdapter spareOrderTypeAdapter = null;

        if (type == 1) {
            spareOrderTypeAdapter = new DialogAdapter(Store_NewSpareOrderActivity.this, arrDistrictsDOs, selectedPosOrder);

        } else if (type == 2) {
            spareOrderTypeAdapter = new DialogAdapter(Store_NewSpareOrderActivity.this, arrDistrictsDOs, selectedPosSupplier);

        } else if (type == 3) {
            spareOrderTypeAdapter = new DialogAdapter(Store_NewSpareOrderActivity.this, arrDistrictsDOs, selectedPosTransport);
        }

        lvLanguage.setAdapter(spareOrderTypeAdapter);

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        switch (type) {
            case 1:
                tvDialogTitle.setText(getResources().getString(R.string.text_order_type));
                break;

            case 2:
                tvDialogTitle.setText(getResources().getString(R.string.text_Spare_Suppliers));
                break;

            case 3:
                tvDialogTitle.setText(getResources().getString(R.string.text_Mode_of_Transport));
                break;
        }

        // Copied to a final local for the listener. arrDistrictsDOs and tvTextView are read
        // directly, which compiles because neither parameter is reassigned in this method.
        final int finalType = type;
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (finalType) {
                    case 1:
                        // Choosing an order type also resets the supplier. Local Source clears it,
                        // hides the chassis row and lets the user pick a supplier; until then
                        // mVendorId keeps its old value. Every other type fixes the supplier to
                        // Swaraj, points mVendorId at that supplier, and shows the chassis row
                        // only for Tractor of Failure.
                        selectedPosOrder = position;
                        selectedSpareOrderType = arrDistrictsDOs.get(position);
                        mOrderTypeCode = selectedSpareOrderType.Code;
                        ivArrowSource.setVisibility(View.GONE);

                        if (selectedSpareOrderType.Name.equalsIgnoreCase("Local Source")) {
                            ivArrowSource.setVisibility(View.VISIBLE);
                            llSupplierName.setClickable(true);
                            tvSupplierName.setText("");
                            llChasisNumber.setVisibility(View.GONE);
                        } else {

                            if (selectedSpareOrderType.Name.equalsIgnoreCase("Tractor of Failure")) {
                                llChasisNumber.setVisibility(View.VISIBLE);
                            } else {
                                llChasisNumber.setVisibility(View.GONE);
                            }

                            llSupplierName.setClickable(false);
                            tvSupplierName.setText("Swaraj");

                            for (int j = 0; j < arrSpareSuppliersDos.size(); j++) {
                                if (arrSpareSuppliersDos.get(j).Name.equalsIgnoreCase("Swaraj")) {
                                    mVendorId = arrSpareSuppliersDos.get(j).Id;
                                }
                            }


                        }

                        break;
                    case 2:
                        // A supplier pick sets mVendorId, the vendor sent with the order.
                        selectedPosSupplier = position;
                        selectedSpareSuppliertype = arrDistrictsDOs.get(position);

                        if (selectedSpareSuppliertype != null) {
                            mVendorId = selectedSpareSuppliertype.Id;
                        }

                        break;
                    case 3:
                        // A transport pick sets mSpareTransportId, which validations requires to
                        // be non-zero.
                        selectedPosTransport = position;
                        selectedSpareTransport = arrDistrictsDOs.get(position);

                        if (selectedSpareTransport != null) {
                            mSpareTransportId = selectedSpareTransport.Id;
                        }

                        break;
                }
                // For type 1 this writes the chosen name to tvOrderType, after the Swaraj text
                // above went to tvSupplierName.
                tvTextView.setText("" + arrDistrictsDOs.get(position).Name);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Row adapter for the picker: one row per entry, with the check icon on selectedPos, so -1
     * checks none. Rows are recycled through ViewHolder tags.
     */
    class DialogAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        private ViewHolder holder;
        private int selectedPos;

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }

        public DialogAdapter(Context context, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Swaps in a new list and redraws; the checked position stays as it was.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both icons are set on every bind, because a recycled row may still show the other
            // one.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception ex) {
            }
            return convertView;
        }
    }

    /**
     * Pager of editable cards, one per order line, built over the list it receives, which is
     * arrSelectedSparesDos at every construction here. Card controls write back to the line
     * objects and to the activity's totals and footer views, so the cards and the saved order
     * share one set of objects. Each card captures its position when created, which is why a
     * removal rebuilds the whole adapter.
     */
    private class SparePartsAdapter extends PagerAdapter {
        public Context mContext;
        private ArrayList<MaterialsDO> arrSparesDos;
        private LayoutInflater inflater;
        private String sectionName;

        public SparePartsAdapter(Context context, ArrayList<MaterialsDO> arrSparesDos) {
            this.arrSparesDos = arrSparesDos;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return arrSparesDos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the card view itself, cast to LinearLayout. listitem_spareparts
            // therefore needs a LinearLayout root, or this cast and the one in destroyItem fail.
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listitem_spareparts, container, false);

            TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            TextView tvSupplierName = (TextView) view.findViewById(R.id.tvSupplierName);
            TextView tvDesc = (TextView) view.findViewById(R.id.tvDesc);
            TextView tvNdp = (TextView) view.findViewById(R.id.tvNdp);
            TextView tvSellingPrice = (TextView) view.findViewById(R.id.tvSellingPrice);
            TextView tvMrp = (TextView) view.findViewById(R.id.tvMrp);
            TextView tvHsnCode = (TextView) view.findViewById(R.id.tvHsnCode);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvViewAll = (TextView) view.findViewById(R.id.tvViewAll);
            TextView tvMinOrderQuantity = (TextView) view.findViewById(R.id.tvMinOrderQuantity);
            TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);

            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);
            ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);

            EditText etQuantity = (EditText) view.findViewById(R.id.etQuantity);


            // Binding and all listeners sit in one try. If a step throws, for example
            // Double.parseDouble on a non-numeric NDP, the rest of the binding and listener setup
            // is skipped, but the card is still added to the pager below.
            try {
                final MaterialsDO materialsDO = arrSparesDos.get(position);

                tvPartNo.setText("Part No : " + materialsDO.Name);
                tvSupplierName.setText("Supplier Name : " + materialsDO.SupplierName);
                tvHsnCode.setText("HSN Code : " + materialsDO.HSNCode);
                tvDesc.setText(materialsDO.Description);
                tvNdp.setText(materialsDO.NDP);
                tvSellingPrice.setText(materialsDO.SellPrice);
                tvMrp.setText(materialsDO.MRP);
                // Both quantity views start from Qty. Afterwards plus updates both, while minus
                // and typing update only etQuantity.
                tvQuantity.setText("" + materialsDO.Qty);
                etQuantity.setText("" + materialsDO.Qty);
                tvAmount.setText("" + materialsDO.Amount);
                // Puts the cursor after the number, so typing appends to it.
                etQuantity.setSelection(etQuantity.getText().length());
                tvMinOrderQuantity.setText("Minimum Order Quantity : " + materialsDO.MinOrderQty);


                // Binding revalidates the stored quantity. Up to 1000, the line amount becomes Qty
                // × NDP to two decimals (Qty 4 with NDP 120.5 gives 482.00), that text is kept in
                // lineAmount, and the footer totals are summed again. Above 1000, the field is
                // reset to MinOrderQty and an alert is shown.
                if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                    if (StringUtils.getInt(etQuantity.getText().toString()) <= 1000) {
                        materialsDO.Qty = StringUtils.getInt(etQuantity.getText().toString());
                        tvAmount.setText("" + String.format("%.2f", Double.parseDouble("" + materialsDO.Qty * Double.parseDouble(materialsDO.NDP))));
                        materialsDO.lineAmount = tvAmount.getText().toString();
                        mGrandTotal = 0;
                        mTotalQty = 0;
                        // Quantities come from this adapter's list and NDP from
                        // arrSelectedSparesDos at the same index. These line up because the two
                        // are the same list at every construction in this file.
                        for (int i = 0; i < arrSparesDos.size(); i++) {
                            mTotalQty = mTotalQty + arrSparesDos.get(i).Qty;
                            mGrandTotal = mGrandTotal + Double.parseDouble("" + (arrSparesDos.get(i).Qty * Double.parseDouble(arrSelectedSparesDos.get(i).NDP)));
                        }
                        tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                        tvTotalQty.setText("" + mTotalQty);
                    } else {
                        etQuantity.setText("" + materialsDO.MinOrderQty);
                        showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "You cannot enter more than 1000", getResources().getString(R.string.text_Ok), "", "");
                    }
                } else {
                    mGrandTotal = 0;
                    mTotalQty = 0;
                    for (int i = 0; i < arrSparesDos.size(); i++) {
                        mTotalQty = mTotalQty + arrSparesDos.get(i).Qty;
                        mGrandTotal = mGrandTotal + Double.parseDouble("" + (arrSparesDos.get(i).Qty * Double.parseDouble(arrSelectedSparesDos.get(i).NDP)));
                    }
                    tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                    tvTotalQty.setText("" + mTotalQty);
                }


                // Plus adds one to the field value and writes it back. That setText fires the
                // quantity watcher below, which applies the 1000 cap and sums the footer totals
                // again. At 1000, plus gives 1001, which the watcher replaces with MinOrderQty and
                // an alert.
                ivPlus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            materialsDO.Qty = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                            tvQuantity.setText("" + materialsDO.Qty);
                            etQuantity.setText("" + materialsDO.Qty);
                            etQuantity.setSelection(etQuantity.getText().length());

                            tvAmount.setText("" + String.format("%.2f", Double.parseDouble("" + materialsDO.Qty * Double.parseDouble(materialsDO.NDP))));
                            materialsDO.lineAmount = tvAmount.getText().toString();
                        }
                    }
                });

                // Minus acts only above 1, so it cannot take a quantity below 1, though 0 can
                // still be typed. Its setText also passes through the watcher.
                ivMinus.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                                materialsDO.Qty = StringUtils.getInt(etQuantity.getText().toString()) - 1;
                                etQuantity.setText("" + materialsDO.Qty);
                                etQuantity.setSelection(etQuantity.getText().length());

                                tvAmount.setText("" + String.format("%.2f", Double.parseDouble("" + materialsDO.Qty * Double.parseDouble(materialsDO.NDP))));
                                materialsDO.lineAmount = tvAmount.getText().toString();
                            }
                        }
                    }
                });

                // The watcher is added after the initial setText calls, so binding does not
                // trigger it; later typing and the plus and minus buttons do.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text or exactly 0 sets the line to zero, and the quantity checks
                        // in Save & Close and confirm then block sending until it is raised. A
                        // value over 1000 is replaced by MinOrderQty; that setText re-enters this
                        // watcher, which accepts the minimum if it lies between 1 and 1000.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= 1000) {
                                materialsDO.Qty = StringUtils.getInt(etQuantity.getText().toString());
                                tvAmount.setText("" + String.format("%.2f", Double.parseDouble("" + materialsDO.Qty * Double.parseDouble(materialsDO.NDP))));
                                materialsDO.lineAmount = tvAmount.getText().toString();
                                mGrandTotal = 0;
                                mTotalQty = 0;
                                for (int i = 0; i < arrSparesDos.size(); i++) {
                                    mTotalQty = mTotalQty + arrSparesDos.get(i).Qty;
                                    mGrandTotal = mGrandTotal + Double.parseDouble("" + (arrSparesDos.get(i).Qty * Double.parseDouble(arrSelectedSparesDos.get(i).NDP)));
                                }
                                tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                                tvTotalQty.setText("" + mTotalQty);
                            } else {
                                etQuantity.setText("" + materialsDO.MinOrderQty);
                                showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "You cannot enter more than 1000", getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            materialsDO.Qty = 0;
                            tvAmount.setText("" + String.format("%.2f", Double.parseDouble("" + materialsDO.Qty * Double.parseDouble(materialsDO.NDP))));
                            materialsDO.lineAmount = tvAmount.getText().toString();
                            mGrandTotal = 0;
                            mTotalQty = 0;
                            for (int i = 0; i < arrSparesDos.size(); i++) {
                                mTotalQty = mTotalQty + arrSparesDos.get(i).Qty;
                                mGrandTotal = mGrandTotal + Double.parseDouble("" + (arrSparesDos.get(i).Qty * Double.parseDouble(arrSelectedSparesDos.get(i).NDP)));
                            }

                            tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                            tvTotalQty.setText("" + mTotalQty);
                        }
                    }
                });


                // Removing a card removes its line from the shared order list itself. A fresh
                // adapter is then installed, so every card is recreated with its current index for
                // the listeners it captures. When the last line goes, the pager section is hidden
                // and the footer labels read 0, 0 and 0.0.
                ivClose.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the index captured when this card was created. It still
                        // matches the list because every removal installs a new adapter.
                        arrSparesDos.remove(position);
                        if (arrSparesDos.size() > 0) {
                            rlSpareParts.setVisibility(View.VISIBLE);
                            vpSpareParts.setVisibility(View.VISIBLE);
                            llLeftRight.setVisibility(View.VISIBLE);
                            tvNoSpareParts.setVisibility(View.GONE);

                            SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSparesDos);
                            vpSpareParts.setAdapter(spareSalesAdapter);

                            mGrandTotal = 0;
                            mTotalQty = 0;
                            for (int i = 0; i < arrSparesDos.size(); i++) {
                                mTotalQty = mTotalQty + arrSparesDos.get(i).Qty;
                                mGrandTotal = mGrandTotal + Double.parseDouble("" + (arrSparesDos.get(i).Qty * Double.parseDouble(arrSelectedSparesDos.get(i).NDP)));
                            }

                            tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                            tvTotalQty.setText("" + mTotalQty);
                            tvTotalItems.setText("" + arrSparesDos.size());
                        } else {
                            tvSpatePart.setText("");
                            vpSpareParts.setVisibility(View.GONE);
                            llLeftRight.setVisibility(View.GONE);
                            rlSpareParts.setVisibility(View.GONE);
                            tvNoSpareParts.setVisibility(View.GONE);

                            tvTotalItems.setText("0");
                            tvTotalQty.setText("0");
                            tvGrandTotal.setText("0.0");
                        }
                    }
                });

                // View all switches to state 3 and lists the order lines in lvSpareParts through
                // StoreSelectedSparePartsAdapter, with etSearchViewAll as its search box. The user
                // leaves by back or Submit, both of which apply the quantity rule.
                tvViewAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrSelectedSparesDos.size() > 0) {
                            mFlag = 3;
                            scrollview.setVisibility(View.GONE);
                            llBottom.setVisibility(View.GONE);
                            rlAddSpareParts.setVisibility(View.VISIBLE);
                            llScan.setVisibility(View.VISIBLE);

                            try {
                                if (arrSelectedSparesDos.size() > 0) {
                                    lvSpareParts.setVisibility(View.VISIBLE);
                                    tvLostNoData.setVisibility(View.GONE);
                                    etSearch.setVisibility(View.GONE);
                                    llBaseArrowHeader.setVisibility(View.GONE);
                                    etSearchViewAll.setVisibility(View.VISIBLE);

                                    // A new adapter each time, given the live order list itself,
                                    // so it works on the same line objects that the pager shows.
                                    storeSelectedOrderPartsAdapter = new StoreSelectedSparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos, etSearchViewAll);
                                    lvSpareParts.setAdapter(storeSelectedOrderPartsAdapter);

                                } else {
                                    lvSpareParts.setVisibility(View.GONE);
                                    tvLostNoData.setVisibility(View.VISIBLE);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else {
                            // The positive text is empty here, so only the second button, labelled
                            // OK, appears, and it just closes the alert.
                            showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), "Please add spare parts", "", getString(R.string.OK), "");
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            ((ViewPager) container).addView(view, new LinearLayout.LayoutParams(200, 550));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
    }

    /**
     * Pager adapter for lost-sale cards. For each entry it inflates listitem_lostsales and looks
     * up its views, but sets no values on them, so each page shows the layout as inflated. Its
     * casts carry the same LinearLayout root requirement as SparePartsAdapter.
     */
    private class LostSalesAdapter extends PagerAdapter {
        public Context mContext;
        private ArrayList<MaterialsDO> arrSparesDos;
        private LayoutInflater inflater;
        private String sectionName;

        public LostSalesAdapter(Context context, ArrayList<MaterialsDO> arrSparesDos) {
            this.arrSparesDos = arrSparesDos;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return arrSparesDos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((LinearLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.listitem_lostsales, container, false);

            TextView tvLostSaleNo = (TextView) view.findViewById(R.id.tvLostSaleNo);
            TextView tvLostDate = (TextView) view.findViewById(R.id.tvLostDate);
            TextView tvTotalItems = (TextView) view.findViewById(R.id.tvTotalItems);
            TextView tvViewAll = (TextView) view.findViewById(R.id.tvViewAll);
            ImageView ivClose = (ImageView) view.findViewById(R.id.ivClose);

            ((ViewPager) container).addView(view, new LinearLayout.LayoutParams(200, 550));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((LinearLayout) object);
        }
    }

    /**
     * Called from SparesFilter.publishResults with a non-empty search result. It copies that
     * result into arrSparesDos, so the activity's catalogue mirrors what the list shows. The
     * argument must not be arrSparesDos itself, because clear would empty it before addAll; the
     * filter passes either its new result list or the adapter's bufferlist, and neither is that
     * list.
     */
    @Override
    public void UpdateArray(ArrayList<MaterialsDO> arrMaterialsDos) {
        if (arrMaterialsDos != null && arrMaterialsDos.size() > 0) {
            lvSpareParts.setVisibility(View.VISIBLE);
            arrSparesDos.clear();
            arrSparesDos.addAll(arrMaterialsDos);
        } else {
            lvSpareParts.setVisibility(View.GONE);
        }

    }

    /**
     * Catalogue list for the add panel, filterable by part name. arrSpareSales is what the list
     * shows and starts as the list passed in. bufferlist is a separate list holding the same
     * MaterialsDO objects and serves as the unfiltered catalogue, so a tick stored on an item
     * through either list is visible through the other.
     */
    class StoreAddSpareOrderPartsAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        private SparesFilter sparesFilter;
        private ArrayList<MaterialsDO> arrSpareSales, bufferlist = new ArrayList<>();
        private LayoutInflater inflater;
        private ViewHolder holder;
        private SpareOrderListner spareOrderListner;

        public StoreAddSpareOrderPartsAdapter(Context context, ArrayList<MaterialsDO> arrSpareSales, SpareOrderListner spareOrderListner) {
            this.arrSpareSales = arrSpareSales;
            this.mContext = context;
            this.spareOrderListner = spareOrderListner;
            // bufferlist gets its own list object, so later in-place changes to arrSpareSales do
            // not shrink the unfiltered catalogue.
            this.bufferlist.addAll(arrSpareSales);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSpareSales.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSpareSales.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        public class ViewHolder {
            ImageView ivSelect;
            TextView tvPartNo, tvSupplierName, tvDesc, tvNdp, tvSellingPrice, tvStockUnits, tvHsnCode;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_store_addspareorderparts, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
                holder.tvSupplierName = (TextView) convertView.findViewById(R.id.tvSupplierName);
                holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
                holder.tvNdp = (TextView) convertView.findViewById(R.id.tvNdp);
                holder.tvSellingPrice = (TextView) convertView.findViewById(R.id.tvSellingPrice);
                holder.tvStockUnits = (TextView) convertView.findViewById(R.id.tvStockUnits);
                holder.tvHsnCode = (TextView) convertView.findViewById(R.id.tvHsnCode);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            try {
                // The tick state lives in each MaterialsDO's isSelect, not in the row, so recycled
                // rows redraw it from the data.
                if (arrSpareSales.get(position).isSelect) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                // Tapping the icon or anywhere on the row toggles the same flag, then redraws the
                // list.
                holder.ivSelect.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrSpareSales.get(position).isSelect) {
                            arrSpareSales.get(position).isSelect = false;
                        } else {
                            arrSpareSales.get(position).isSelect = true;
                        }

                        notifyDataSetChanged();
                    }
                });

                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrSpareSales.get(position).isSelect) {
                            arrSpareSales.get(position).isSelect = false;
                        } else {
                            arrSpareSales.get(position).isSelect = true;
                        }

                        notifyDataSetChanged();
                    }
                });

                holder.tvPartNo.setText("Part No : " + arrSpareSales.get(position).Name);
                holder.tvSupplierName.setText(": " + arrSpareSales.get(position).SupplierName);
                holder.tvDesc.setText(arrSpareSales.get(position).Description);
                holder.tvNdp.setText(arrSpareSales.get(position).NDP);
                holder.tvSellingPrice.setText(arrSpareSales.get(position).SellPrice);
                holder.tvStockUnits.setText(arrSpareSales.get(position).Stock + " Units");
                holder.tvHsnCode.setText(" : " + arrSpareSales.get(position).HSNCode);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        /**
         * In-place alternative to SparesFilter: it empties arrSpareSales and refills it from
         * bufferlist, keeping names that contain the lowercased text. Empty text restores the
         * whole catalogue.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrSpareSales.clear();
            if (charText.length() == 0) {
                arrSpareSales.addAll(bufferlist);
            } else {
                for (MaterialsDO materialsDO : bufferlist) {
                    if (materialsDO.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrSpareSales.add(materialsDO);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * One filter per adapter, created on first use.
         */
        @Override
        public Filter getFilter() {
            if (sparesFilter == null) {
                sparesFilter = new SparesFilter();
            }

            return sparesFilter;
        }

        private class SparesFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<MaterialsDO> filterList = new ArrayList<MaterialsDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if ((bufferlist.get(i).Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {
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

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread. A non-empty result becomes the shown list and is passed
                // to UpdateArray. An empty result means the text matched nothing still offered, so
                // the order lines are searched next; a hit raises the searchpart alert and a miss
                // the no-match alert. In each case, clearing etSearch fires the search watcher
                // with empty text, which filters back to the full catalogue.
                arrSpareSales = (ArrayList<MaterialsDO>) results.values;
                if (arrSpareSales != null && arrSpareSales.size() > 0) {
                    spareOrderListner.UpdateArray(arrSpareSales);
                    notifyDataSetChanged();
                } else {

                    boolean isAvailableInSelected = false;

                    if (arrSelectedSparesDos != null && arrSelectedSparesDos.size() > 0) {
                        for (int i = 0; i < arrSelectedSparesDos.size(); i++) {
                            // Compares against the current search box text, ignoring case. With
                            // several matching lines, the last index is kept.
                            if (arrSelectedSparesDos.get(i).Name.toLowerCase().contains(etSearch.getText().toString().toLowerCase())) {
                                isAvailableInSelected = true;
                                searchedPos = i;
                            }
                        }

                        if (isAvailableInSelected) {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "Search Part already added.Please increase quantity", getString(R.string.OK), "", "searchpart");
                            etSearch.setText("");
                            notifyDataSetChanged();
                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "No matching part available", getString(R.string.OK), "", "");
                            etSearch.setText("");
                            notifyDataSetChanged();
                        }
                    } else {
                        showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), "No matching part available", getString(R.string.OK), "", "");
                        etSearch.setText("");
                        notifyDataSetChanged();
                    }

                }
            }
        }
    }

    /**
     * Handles only the save reply. The first returned order decides the outcome: an OrderId above
     * 0 means the order was stored, and an OrderStatus of SU picks the confirmed message over the
     * saved one. Both messages use the ordersuccess flag, whose OK closes the screen. An OrderId
     * of 0 or less shows the server's Message with a single OK that only closes the alert.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);

        switch (response.method) {
            case WS_SAVE_SPAREORDERS:
                if (!response.isError) {
                    // The reply data is cast to a list of OrdersDo, and only its first element is
                    // read.
                    arrSpareOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrSpareOrders != null && arrSpareOrders.size() > 0) {
                        if (StringUtils.getInt(arrSpareOrders.get(0).OrderId) > 0) {
                            if (arrSpareOrders.get(0).OrderStatus.equalsIgnoreCase("SU")) {
                                showCustomDialog(Store_NewSpareOrderActivity.this, "Success", "Spares Order has been confirmed successfully.", getString(R.string.OK), "", "ordersuccess");
                            } else {
                                showCustomDialog(Store_NewSpareOrderActivity.this, "Success", "Spares Order has been saved successfully.", getString(R.string.OK), "", "ordersuccess");
                            }
                        } else {
                            showCustomDialog(Store_NewSpareOrderActivity.this, getString(R.string.ALERT), arrSpareOrders.get(0).Message, "", getString(R.string.OK), "");
                        }
                    }
                    // The loader is hidden on the success path even when the reply list is null or
                    // empty.
                    hideloader();
                } else {
                    hideloader();
                    // For an error reply, data is read as the message String.
                    showCustomDialog(Store_NewSpareOrderActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }

    /**
     * Alert dialog that back and outside taps cannot close. Each button appears only when it has
     * text, and flag selects what the buttons do. OK: confirm sends the order with status SU;
     * searchpart returns from the add panel like Submit and opens the pager on searchedPos;
     * SpareOrderExit and ordersuccess close the screen; any other flag just dismisses. Cancel acts
     * only for confirm, where it sends status RU. Flags are compared ignoring case, so Confirm
     * matches confirm.
     */
    @Override
    public void showCustomDialog(final Context context, String title, String strMessage, String positiveButtonText, String negativeButtonText, final String flag) {

        final Dialog dialog = new Dialog(context);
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

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvMessage.setText(strMessage);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // Empty button text hides that button; its listener stays attached but cannot be tapped.
        if (!positiveButtonText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(positiveButtonText);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!negativeButtonText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(negativeButtonText);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!flag.equalsIgnoreCase("")) {
                    // Same arguments as Save & Close except the status SU.
                    if (flag.equalsIgnoreCase("confirm")) {

                        if (isEdit) {
                            if (commonBL.saveNewSpareOrder(StringUtils.getInt(reOrderDo.OrderId), CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "SU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                        } else {
                            if (commonBL.saveNewSpareOrder(0, CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "SU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                        }

                    } else if (flag.equalsIgnoreCase("searchpart")) {
                        mFlag = 0;
                        llBottom.setVisibility(View.VISIBLE);
                        scrollview.setVisibility(View.VISIBLE);
                        llBaseArrowHeader.setVisibility(View.VISIBLE);
                        rlAddSpareParts.setVisibility(View.GONE);
                        etSearchViewAll.setVisibility(View.GONE);
                        etSearch.setVisibility(View.VISIBLE);
                        llScan.setVisibility(View.VISIBLE);
                        etSearch.setText("");

                        // Same harvest of ticked parts as Submit on the add panel. searchedPos was
                        // recorded before these parts were appended at the end, so it still points
                        // at the matching line. This alert is raised only when order lines exist,
                        // so the branch below runs.
                        ArrayList<MaterialsDO> arrAllSpares = storeAddSpareOrderPartsAdapter != null ? storeAddSpareOrderPartsAdapter.bufferlist : arrSparesDos;
                        for (int i = 0; i < arrAllSpares.size(); i++) {
                            if (arrAllSpares.get(i).isSelect) {
                                arrSelectedSparesDos.add(arrAllSpares.get(i));
                            }
                        }

                        if (arrSelectedSparesDos.size() > 0) {
                            rlSpareParts.setVisibility(View.VISIBLE);
                            vpSpareParts.setVisibility(View.VISIBLE);
                            llLeftRight.setVisibility(View.VISIBLE);
                            tvNoSpareParts.setVisibility(View.GONE);
                            SparePartsAdapter spareSalesAdapter = new SparePartsAdapter(Store_NewSpareOrderActivity.this, arrSelectedSparesDos);
                            vpSpareParts.setAdapter(spareSalesAdapter);
                            vpSpareParts.setCurrentItem(searchedPos);
                            tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(searchedPos).Name);
                            vpSpareParts.clearOnPageChangeListeners();
                            vpSpareParts.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageSelected(int position) {
                                    tvSpatePart.setText("Part No : " + arrSelectedSparesDos.get(position).Name);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {
                                }
                            });

                            mTotalQty = 0;
                            mGrandTotal = 0.00;

                            for (int j = 0; j < arrSelectedSparesDos.size(); j++) {
                                mTotalQty = mTotalQty + arrSelectedSparesDos.get(j).Qty;
                                mGrandTotal = mGrandTotal + Double.parseDouble("" + arrSelectedSparesDos.get(j).Qty * StringUtils.getFloat(arrSelectedSparesDos.get(j).NDP));
                            }

                            tvTotalItems.setText("" + arrSelectedSparesDos.size());
                            tvTotalQty.setText("" + mTotalQty);
                            tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
                        }
                    } else if (flag.equalsIgnoreCase("SpareOrderExit")) {
                        // Exit confirmation closes the screen without saving anything.
                        finish();
                    } else if (flag.equalsIgnoreCase("ordersuccess")) {
                        finish();
                    }
                }
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!flag.equalsIgnoreCase("")) {
                    if (flag.equalsIgnoreCase("confirm")) {

                        // Cancel, labelled Save & Close by the confirm button, sends the same
                        // request with status RU.
                        if (isEdit) {
                            if (commonBL.saveNewSpareOrder(StringUtils.getInt(reOrderDo.OrderId), CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "RU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                        } else {
                            if (commonBL.saveNewSpareOrder(0, CalendarUtils.getCurrentTimeStamp(), mOrderTypeCode, tvOrderDate.getText().toString().trim(), arrSelectedSparesDos.size() + "", mTotalQty + "", mGrandTotal + "", mVendorId, "RU", mSpareTransportId + "", arrSelectedSparesDos, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                        }
                    }
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
