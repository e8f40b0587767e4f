/*
 * Builds a spare-parts picking screen where the user searches a part code by keyboard or scanner,
 * sees the server's matches in a list, and moves chosen rows into an in-memory cart that is then
 * handed to an invoice screen. initialize reads the customer, dealer, branch, flag and any
 * preloaded cart from the launch Intent, and the flag decides both the header text and which cart
 * screen and extras are used later. Keyboard searches and scans both call CommonBL.getSparePart,
 * whose reply comes back through dataRetreived. There, repeated ids and parts already in the cart
 * are dropped before the rest go to CartPartsAdapter. The adapter edits quantities and amounts on
 * the shared SparesDo objects, moves items into arrSelectedSparesDos, and recomputes the cart
 * totals the activity shows.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class AddSparesActivity extends BaseActivity implements DataListener, View.OnClickListener{

    /**
     * Root of the inflated screen layout; every other view here is looked up inside it, and it is
     * added to the base container at the end of initialize.
     */
    private RelativeLayout llAddSpares;
    private LinearLayout llScanClick, llCartBadge, llDealerHeader;
    /**
     * Passed for both scanner activities, so onActivityResult handles a result from either one the
     * same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private ListView lvSpareParts;
    private CommonBL commonBL;
    /**
     * arrScanSparesDos holds the search results shown in the list, and the adapter keeps this same
     * list object, so removing a row in the adapter shrinks it too. arrTempSparesDos is scratch
     * space for filtering; dataRetreived replaces both with new lists on each successful reply.
     */
    private ArrayList<SparesDo> arrScanSparesDos = new ArrayList<>(), arrTempSparesDos = new ArrayList<>();
    /**
     * The cart. It holds the same SparesDo objects that were shown as results, so quantity and
     * ExMRP edits made on a row before Add to Cart carry into the cart. Code here only ever adds
     * to it.
     */
    public ArrayList<SparesDo> arrSelectedSparesDos = new ArrayList<>();
    /**
     * Ints keep 0 when the matching extra is absent. mTotalQty and mGrandTotal are always rebuilt
     * from the whole cart, never adjusted by a delta.
     */
    private int customerId = 0, dealerId = 0, branchId = 0, invoiceTypeId = 0, mTotalQty = 0;
    private double mGrandTotal = 0.0;
    /**
     * flag is compared against "walkin", "saledealer", "stockDealer" and "stockBranch", and isEdit
     * against "edit". The last three strings have no initializer, so they stay null when the
     * Intent lacks them.
     */
    private String customerName = "", dealerName = "", branchName = "", flag = "",
            isEdit = "", dealerDisctrict, dealerVillage, dealerCode;
    private TextView tvNodata, tvCustomerName, tvGotoCart, tvCartCount, tvTotalItems, tvTotalQty,
            tvGrandTotal, tvBaseArrowTitle, tvDealerCompany, tvArea, tvDealerCode, tvSpareHeading;
    private ImageView ivCart;
    private Preferences preferences;
    /**
     * Filled from the "object" and "sparesobject" extras to preload the cart; opening the cart
     * later may overwrite them with freshly built objects.
     */
    private OrdersDo ordersDo;
    private SparesDo sparesDo;
    private EditText etSearchPart;

    private LinearLayout llBack;
    private ImageView imgBack;

    @Override
    public void initialize() {
        // The inflated layout carries its own back controls and title, so the base activity's
        // headers, menu and notification icons are hidden.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);

        // Inflated without a parent; its layout params are supplied when it is added to
        // llBaseMiddle below.
        llAddSpares = (RelativeLayout) inflater.inflate(R.layout.activity_addspare, null);
        llScanClick = (LinearLayout) llAddSpares.findViewById(R.id.llScanClick);
        llCartBadge = (LinearLayout) llAddSpares.findViewById(R.id.llCartBadge);
        llDealerHeader = (LinearLayout) llAddSpares.findViewById(R.id.llDealerHeader);

        tvNodata = (TextView) llAddSpares.findViewById(R.id.tvNodata);
        tvGotoCart = (TextView) llAddSpares.findViewById(R.id.tvGotoCart);
        tvCartCount = (TextView) llAddSpares.findViewById(R.id.tvCartCount);
        tvTotalItems = (TextView) llAddSpares.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) llAddSpares.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) llAddSpares.findViewById(R.id.tvGrandTotal);
        tvCustomerName = (TextView) llAddSpares.findViewById(R.id.tvCustomerName);
        tvBaseArrowTitle = (TextView) llAddSpares.findViewById(R.id.tvBaseArrowTitle);
        tvDealerCompany = (TextView) llAddSpares.findViewById(R.id.tvDealerCompany);
        tvArea = (TextView) llAddSpares.findViewById(R.id.tvArea);
        tvDealerCode = (TextView) llAddSpares.findViewById(R.id.tvDealerCode);
        tvSpareHeading = (TextView) llAddSpares.findViewById(R.id.tvSpareHeading);

        etSearchPart = (EditText) llAddSpares.findViewById(R.id.etSearchPart);
        lvSpareParts = (ListView) llAddSpares.findViewById(R.id.lvSpareParts);
        ivCart = (ImageView) llAddSpares.findViewById(R.id.ivCart);

        llBack = (LinearLayout) llAddSpares.findViewById(R.id.llBack);
        imgBack= (ImageView)llAddSpares.findViewById(R.id.imgBack);

        // This activity is passed both as context and as DataListener, so every CommonBL reply
        // arrives in dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(this);

        // The hasExtra guards leave the field defaults in place when the caller omits a value.
        if (getIntent().hasExtra("customerId")) {
            customerId = getIntent().getIntExtra("customerId", 0);
        }

        if (getIntent().hasExtra("customerName")) {
            customerName = getIntent().getStringExtra("customerName");
        }

        if (getIntent().hasExtra("DealerId")) {
            dealerId = getIntent().getIntExtra("DealerId", 0);
        }

        if (getIntent().hasExtra("DealerName")) {
            dealerName = getIntent().getStringExtra("DealerName");
        }

        if (getIntent().hasExtra("DealerCode")) {
           dealerCode = getIntent().getStringExtra("DealerCode");
        }

        if (getIntent().hasExtra("DistrictName")) {
            dealerDisctrict = getIntent().getStringExtra("DistrictName");
        }

        if (getIntent().hasExtra("VillageName")) {
            dealerVillage = getIntent().getStringExtra("VillageName");
        }

        if (getIntent().hasExtra("BranchId")) {
            branchId = getIntent().getIntExtra("BranchId", 0);
        }

        if (getIntent().hasExtra("BranchName")) {
            branchName = getIntent().getStringExtra("BranchName");
        }

        if (getIntent().hasExtra("flag")) {
            flag = getIntent().getStringExtra("flag");
        }

        if (getIntent().hasExtra("edit")) {
            isEdit = getIntent().getStringExtra("edit");
        }

        if (getIntent().hasExtra("object")) {
            // The cast assumes the caller stored an OrdersDo under "object"; any other type throws
            // ClassCastException here.
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
        }

        if (getIntent().hasExtra("sparesobject")) {
            sparesDo = (SparesDo) getIntent().getExtras().get("sparesobject");
        }

        if (getIntent().hasExtra("invoiceTypeId")) {
            invoiceTypeId = getIntent().getIntExtra("invoiceTypeId", 0);
        }

        // Preloads the cart. If both objects are present, both lists are appended, sparesDo's
        // materials first. Whichever object is present must have a non-null list, since size() is
        // called on it.
        if(sparesDo!=null && sparesDo.arrMaterials.size()>0) {
            arrSelectedSparesDos.addAll(sparesDo.arrMaterials);
        }

        if(ordersDo!=null && ordersDo.arrSparesDos.size()>0) {
            arrSelectedSparesDos.addAll(ordersDo.arrSparesDos);
        }

        // The badge counts cart lines, not units: two lines with QTY 3 each show 2.
        if (arrSelectedSparesDos != null && arrSelectedSparesDos.size()>0){
            llCartBadge.setVisibility(View.VISIBLE);
            tvCartCount.setText(""+arrSelectedSparesDos.size());
        } else {
            llCartBadge.setVisibility(View.GONE);
        }

        // Header text and layout depend on flag. A value matching none of the four leaves the
        // layout's default texts and visibility, and "stockBranch" sets no arrow title.
        if (flag!=null && flag.equalsIgnoreCase("walkin")){
            tvCustomerName.setVisibility(View.VISIBLE);
            llDealerHeader.setVisibility(View.GONE);
            tvCustomerName.setText("Invoice to " + customerName);
        } else if (flag.equalsIgnoreCase("saledealer")) {
            tvCustomerName.setVisibility(View.GONE);
            llDealerHeader.setVisibility(View.VISIBLE);
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_newsparesale));
        } else if (flag.equalsIgnoreCase("stockDealer")) {
            tvSpareHeading.setText("Select Spare(s)");
            tvCustomerName.setVisibility(View.VISIBLE);
            llDealerHeader.setVisibility(View.GONE);
            tvCustomerName.setText("Invoice to " + dealerName);
            tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));
        } else if (flag.equalsIgnoreCase("stockBranch")) {
            tvSpareHeading.setText("Select Spare(s)");
            tvCustomerName.setVisibility(View.VISIBLE);
            llDealerHeader.setVisibility(View.GONE);
            tvCustomerName.setText("Invoice to " + branchName);
        }

        // Set for every flag, but only seen in "saledealer" mode where llDealerHeader is visible;
        // a null dealerCode shows as empty text.
        tvDealerCompany.setText(dealerName);
        tvArea.setText(branchName);
        tvDealerCode.setText(dealerCode);

        // Only the keyboard's search action is consumed; returning false for other actions leaves
        // them to the default handling.
        etSearchPart.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    // The emptiness check uses the raw text, while the query sent below is
                    // trimmed.
                    if (!etSearchPart.getText().toString().equalsIgnoreCase("")) {

                        if (NetworkUtility.isNetworkConnectionAvailable(AddSparesActivity.this)) {

                            // The loader is shown only when getSparePart reports true; it is
                            // hidden again in dataRetreived.
                            if (commonBL.getSparePart(etSearchPart.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }

                        } else {
                            showNoInternetDialog();
                        }

                    } else {
                        showCustomDialog(AddSparesActivity.this, getString(R.string.ALERT), "Please Enter Spare Part Code to Search", "", getString(R.string.OK), "");
                    }

                    handled = true;
                }
                return handled;
            }
        });

        // Clearing the box hides the results, including when the add-to-cart handler empties it.
        // Typing never shows the list again; only a new reply does.
        etSearchPart.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() == 0) {
                    lvSpareParts.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Footer totals for a preloaded cart. Every preloaded item needs a numeric ExMRP for
        // parseDouble. Example: QTY 2 with "100.00" and QTY 3 with "45.50" give 2 items, qty 5,
        // total 145.50.
        if (arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0) {
            mTotalQty = 0;
            mGrandTotal = 0.0;
            for (int i=0; i<arrSelectedSparesDos.size(); i++) {
                mTotalQty += arrSelectedSparesDos.get(i).QTY;
                mGrandTotal += Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
            }
            tvTotalItems.setText(""+arrSelectedSparesDos.size());
            tvTotalQty.setText(""+mTotalQty);
            tvGrandTotal.setText(""+ String.format("%.2f", mGrandTotal));
        }

        // A view holds one click listener, so the setOnClickListener(this) call further down
        // replaces this one. llBack clicks then go through onClick to onBackPressed, which shows
        // the same prompt.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(AddSparesActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?",
                        getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
            }
        });
        tvGotoCart.setOnClickListener(this);
        ivCart.setOnClickListener(this);
        llScanClick.setOnClickListener(this);
        llBack.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        // Places the screen in the base activity's middle container, filling it in both
        // directions.
        llBaseMiddle.addView(llAddSpares, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void dataRetreived(Response response) {
        // super runs first, and then only WS_GET_SPAREPART replies are handled; other methods fall
        // through the switch untouched.
        super.dataRetreived(response);
        switch (response.method) {

            case WS_GET_SPAREPART:

                if (!response.isError) {
                    arrScanSparesDos = new ArrayList<>();
                    arrTempSparesDos = new ArrayList<>();
                    // When isError is false, data is assumed to be a list of SparesDo.
                    ArrayList<SparesDo> arrSparesDos = (ArrayList<SparesDo>) response.data;
                    if (arrSparesDos != null && arrSparesDos.size()>0) {
                        for (int i=0; i<arrSparesDos.size(); i++) {
                            SparesDo sparesDosData = arrSparesDos.get(i);
                            if(sparesDosData != null){
                                // Skips null entries and keeps only the first part with a given
                                // SparePartId. isValidObj also returns true on an empty list, so
                                // both branches act alike for the first item. Example: ids 7, 9, 7
                                // keep 7 and 9.
                                if (arrScanSparesDos.size() > 0) {
                                    if (isValidObj(sparesDosData.SparePartId)) {
                                        arrScanSparesDos.add(sparesDosData);
                                    }
                                } else {
                                    arrScanSparesDos.add(sparesDosData);
                                }
                            }
                        }
                    }

                    // Keep only parts that are not already in the cart
                    for (SparesDo obj : arrScanSparesDos) {
                        // The cart match is by PartNo ignoring case, so every result needs a
                        // non-null PartNo; a match removes the result even if its SparePartId
                        // differs.
                        boolean isPartCodeFound = false;
                        for (SparesDo sparesDo : arrSelectedSparesDos) {
                            if (obj.PartNo.equalsIgnoreCase(sparesDo.PartNo)) {
                                isPartCodeFound = true;
                                break;
                            }
                        }
                        if (!isPartCodeFound) {
                            // Each new result starts at quantity 1, which getView then shows in
                            // the quantity box.
                            obj.QTY = 1;
                            arrTempSparesDos.add(obj);
                        }
                    }

                    // Either way, the list ends up holding only the filtered parts.
                    if (arrTempSparesDos != null && arrTempSparesDos.size()>0) {
                        arrScanSparesDos.clear();
                        arrScanSparesDos.addAll(arrTempSparesDos);
                    } else {
                        arrScanSparesDos.clear();
                    }

                    // An empty list shows the "already added" alert, and this also happens when
                    // the server sent no parts at all.
                    if (arrScanSparesDos != null && arrScanSparesDos.size() > 0) {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        CartPartsAdapter cartPartsAdapter = new CartPartsAdapter(this, arrScanSparesDos);
                        lvSpareParts.setAdapter(cartPartsAdapter);
                    } else {
                        lvSpareParts.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        showCustomDialog(AddSparesActivity.this, getResources().getString(R.string.text_Alert), "Entered spare part is already added to Cart.Please scan other",
                                "", getString(R.string.OK), "");
                    }

                    // The loader is hidden in both the success and error branches.
                    hideloader();
                } else {
                    hideloader();
                    // On error, data is taken to be the message text.
                    showCustomDialog(AddSparesActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, "", getString(R.string.OK), "");
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // ivCart and tvGotoCart both open the cart, llBack goes to onBackPressed, and imgBack
        // shows the exit prompt directly.
        switch (view.getId()) {

            case R.id.llScanClick:
                // API levels above LOLLIPOP_MR1 use ScannerActivity2 and older ones use
                // MainActivity. Both are started with the same request code and must return the
                // code in the "result" extra.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent intent = new Intent(AddSparesActivity.this, ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(AddSparesActivity.this, MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }

                break;

            case R.id.ivCart:

                // The cart opens only when it has at least one line; otherwise an alert is shown.
                if (arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0) {
                    if (flag!=null && flag.equalsIgnoreCase("walkin")) {
                        // Edit mode packs the cart into a new SparesDo with customer and invoice
                        // type under "sparesobject" and passes "edit". The other mode packs it
                        // into an OrdersDo under "Object". Each branch calls finish, so the cart
                        // screen replaces this one.
                        if (isEdit.equalsIgnoreCase("edit")) {
                            sparesDo = new SparesDo();
                            sparesDo.Customername = customerName;
                            sparesDo.CustomerId = customerId;
                            sparesDo.InvoiceTypeId = invoiceTypeId;
                            sparesDo.arrMaterials = new ArrayList<>();
                            sparesDo.arrMaterials.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("sparesobject", sparesDo);
                            addMaterialIntent.putExtra("flag", flag);
                            addMaterialIntent.putExtra("customerId", customerId);
                            addMaterialIntent.putExtra("customerName", customerName);
                            addMaterialIntent.putExtra("edit", isEdit);
                            startActivity(addMaterialIntent);
                            finish();

                        } else {
                            // The new list is a fresh ArrayList, but its elements are the same
                            // SparesDo objects held in the cart.
                            ordersDo = new OrdersDo();
                            ordersDo.arrSparesDos = new ArrayList<>();
                            ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("Object", ordersDo);
                            addMaterialIntent.putExtra("flag", flag);
                            addMaterialIntent.putExtra("customerId", customerId);
                            addMaterialIntent.putExtra("customerName", customerName);
                            startActivity(addMaterialIntent);
                            finish();
                        }

                    } else if (flag.equalsIgnoreCase("saledealer")) {
                        if (isEdit.equalsIgnoreCase("edit")) {
                            // In this mode the dealer id goes into ToDealerId and the dealer name
                            // into ToBranchName.
                            sparesDo = new SparesDo();
                            sparesDo.ToDealerId = dealerId;
                            sparesDo.ToBranchName = dealerName;
                            sparesDo.InvoiceTypeId = invoiceTypeId;
                            sparesDo.arrMaterials = new ArrayList<>();
                            sparesDo.arrMaterials.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("sparesobject", sparesDo);
                            addMaterialIntent.putExtra("flag", flag);
                            addMaterialIntent.putExtra("DealerId", dealerId);
                            addMaterialIntent.putExtra("DealerName", dealerName);
                            addMaterialIntent.putExtra("edit", isEdit);
                            startActivity(addMaterialIntent);
                            finish();

                        } else {
                            ordersDo = new OrdersDo();
                            ordersDo.arrSparesDos = new ArrayList<>();
                            ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("Object", ordersDo);
                            addMaterialIntent.putExtra("DealerId", dealerId);
                            addMaterialIntent.putExtra("DealerName", dealerName);
                            addMaterialIntent.putExtra("flag", flag);
                            startActivity(addMaterialIntent);
                            finish();
                        }

                    } else if (flag.equalsIgnoreCase("stockDealer")) {
                        // Both stock modes open Cart_StockInvoiceActivity and have no edit branch.
                        // stockDealer sends the dealer id and name, and stockBranch sends the
                        // branch id and name.
                        ordersDo = new OrdersDo();
                        ordersDo.arrSparesDos = new ArrayList<>();
                        ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                        Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_StockInvoiceActivity.class);
                        addMaterialIntent.putExtra("Object", ordersDo);
                        addMaterialIntent.putExtra("DealerId", dealerId);
                        addMaterialIntent.putExtra("DealerName", dealerName);
                        addMaterialIntent.putExtra("flag", flag);
                        startActivity(addMaterialIntent);
                        finish();

                    } else if (flag.equalsIgnoreCase("stockBranch")) {
                        ordersDo = new OrdersDo();
                        ordersDo.arrSparesDos = new ArrayList<>();
                        ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                        Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_StockInvoiceActivity.class);
                        addMaterialIntent.putExtra("Object", ordersDo);
                        addMaterialIntent.putExtra("BranchId", branchId);
                        addMaterialIntent.putExtra("BranchName", branchName);
                        addMaterialIntent.putExtra("flag", flag);
                        startActivity(addMaterialIntent);
                        finish();
                    }

                } else {
                    showCustomDialog(AddSparesActivity.this, getString(R.string.ALERT), "Please add some parts to cart", "", getString(R.string.OK), "");
                }
                break;

            case R.id.tvGotoCart:

                // Mirrors the ivCart case, with differences in the edit branches below.
                if (arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0) {
                    if (flag!=null && flag.equalsIgnoreCase("walkin")) {
                        if (isEdit.equalsIgnoreCase("edit")) {
                            // Unlike ivCart, this reuses the sparesDo received through the Intent
                            // and replaces only arrMaterials, so the caller's other fields travel
                            // on. sparesDo must be non-null here; nothing catches the exception
                            // otherwise.
                            sparesDo.arrMaterials = new ArrayList<>();
                            sparesDo.arrMaterials.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("sparesobject", sparesDo);
                            addMaterialIntent.putExtra("flag", flag);
                            addMaterialIntent.putExtra("customerId", customerId);
                            addMaterialIntent.putExtra("customerName", customerName);
                            addMaterialIntent.putExtra("edit", isEdit);
                            startActivity(addMaterialIntent);
                            finish();

                        } else {
                            ordersDo = new OrdersDo();
                            ordersDo.arrSparesDos = new ArrayList<>();
                            ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                            addMaterialIntent.putExtra("Object", ordersDo);
                            addMaterialIntent.putExtra("flag", flag);
                            addMaterialIntent.putExtra("customerId", customerId);
                            addMaterialIntent.putExtra("customerName", customerName);
                            startActivity(addMaterialIntent);
                            finish();
                        }

                    } else {
                        if (flag.equalsIgnoreCase("saledealer")) {
                            if (isEdit.equalsIgnoreCase("edit")) {
                                // Unlike ivCart, this new SparesDo carries only the materials; the
                                // dealer id and name go as separate extras.
                                sparesDo = new SparesDo();
                                sparesDo.arrMaterials = new ArrayList<>();
                                sparesDo.arrMaterials.addAll(arrSelectedSparesDos);
                                Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                                addMaterialIntent.putExtra("sparesobject", sparesDo);
                                addMaterialIntent.putExtra("flag", flag);
                                addMaterialIntent.putExtra("DealerId", dealerId);
                                addMaterialIntent.putExtra("DealerName", dealerName);
                                addMaterialIntent.putExtra("edit", isEdit);
                                startActivity(addMaterialIntent);
                                finish();

                            } else {
                                ordersDo = new OrdersDo();
                                ordersDo.arrSparesDos = new ArrayList<>();
                                ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                                Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_InvoiceActivity.class);
                                addMaterialIntent.putExtra("Object", ordersDo);
                                addMaterialIntent.putExtra("DealerId", dealerId);
                                addMaterialIntent.putExtra("DealerName", dealerName);
                                addMaterialIntent.putExtra("flag", flag);
                                startActivity(addMaterialIntent);
                                finish();
                            }

                        } else if (flag.equalsIgnoreCase("stockDealer")) {
                            ordersDo = new OrdersDo();
                            ordersDo.arrSparesDos = new ArrayList<>();
                            ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_StockInvoiceActivity.class);
                            addMaterialIntent.putExtra("Object", ordersDo);
                            addMaterialIntent.putExtra("DealerId", dealerId);
                            addMaterialIntent.putExtra("DealerName", dealerName);
                            addMaterialIntent.putExtra("flag", flag);
                            startActivity(addMaterialIntent);
                            finish();

                        } else if (flag.equalsIgnoreCase("stockBranch")) {
                            ordersDo = new OrdersDo();
                            ordersDo.arrSparesDos = new ArrayList<>();
                            ordersDo.arrSparesDos.addAll(arrSelectedSparesDos);
                            Intent addMaterialIntent = new Intent(AddSparesActivity.this, Cart_StockInvoiceActivity.class);
                            addMaterialIntent.putExtra("Object", ordersDo);
                            addMaterialIntent.putExtra("BranchId", branchId);
                            addMaterialIntent.putExtra("BranchName", branchName);
                            addMaterialIntent.putExtra("flag", flag);
                            startActivity(addMaterialIntent);
                            finish();
                        }
                    }

                } else {
                    showCustomDialog(AddSparesActivity.this, getString(R.string.ALERT), "Please add some parts to cart", "", getString(R.string.OK), "");
                }
                break;

            case R.id.llBack:
                // onBackPressed is overridden to show the exit prompt, so this does not close the
                // screen.
                onBackPressed();
                break;

            case R.id.imgBack:
                showCustomDialog(AddSparesActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?",
                        getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is parsed for the scanner request. RESULT_CANCELED shows the
        // cancelled-scan alert for any request code.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:
                    try {
                        // data must be non-null with a "result" extra. An exception from this
                        // point, such as null data, is caught below and only printed, so the
                        // screen stays as it was.
                        String scanedBarCode = data.getStringExtra("result");

                        if (NetworkUtility.isNetworkConnectionAvailable(AddSparesActivity.this)) {
                            String partNo = null;

                            // The part number follows the first '-' and ends at the first space
                            if (scanedBarCode.contains("-") && scanedBarCode.split("-").length > 1) {
                                // Example: "AB-12345 X" gives "12345 X" here and "12345" below.
                                // Text that ends in '-' has no second piece and is searched whole.
                                partNo = "" + scanedBarCode.split("-")[1];
                            }

                            // The whole scanned text replaces partNo whenever the piece after '-'
                            // has no space. So "AB-12345" searches "AB-12345", while "AB-12345 X"
                            // searches "12345"; a code with no '-' is also searched whole.
                            if (partNo != null && partNo.contains(" ")) {
                                partNo = partNo.trim().split(" ")[0];
                            } else {
                                partNo = scanedBarCode;
                            }

                            // Sends the same request as the keyboard search, and the reply is
                            // handled identically by dataRetreived.
                            if (commonBL.getSparePart(partNo, "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                            }

                        } else {
                            showNoInternetDialog();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }

        } else if (resultCode == Activity.RESULT_CANCELED) {
            try {
                showCustomDialog(AddSparesActivity.this, getString(R.string.ALERT), "You Have Cancelled Scan\nPlease Press Scan Spare Part to Start Again!", "", getString(R.string.OK), "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-static inner class, so it reads and writes the activity's cart, totals, flag and views
     * directly.
     */
    public class CartPartsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;

        /**
         * The list is kept by reference, so removals here also change the activity's
         * arrScanSparesDos.
         */
        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDoDO) {
            this.arrSparesDoDO = arrSparesDoDO;
            this.mContext = context;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows the live list, so a removal shows after notifyDataSetChanged.
            return arrSparesDoDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesDoDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position is used as the id, so ids shift when a row is removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored. Each row therefore
            // gets its own EditText, and watchers never pile up on a reused view.
            convertView = inflater.inflate(R.layout.listitem_ordersummary, parent, false);

            TextView tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) convertView.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) convertView.findViewById(R.id.tvNdp);
            TextView tvStockUnits = (TextView) convertView.findViewById(R.id.tvStockUnits);
            TextView tvMoq = (TextView) convertView.findViewById(R.id.tvMOQ);
            TextView tvAddToCart = (TextView) convertView.findViewById(R.id.tvAddtoCart);
            TextView tvBinNum = (TextView) convertView.findViewById(R.id.tvBinNum);
            TextView tvMrp = (TextView) convertView.findViewById(R.id.tvMrp);
            TextView tvQuantityText = (TextView) convertView.findViewById(R.id.tvQuantityText);
            final TextView tvAmount = (TextView) convertView.findViewById(R.id.tvTotalAmount);
            ImageView ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
            ImageView ivPlus = (ImageView) convertView.findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) convertView.findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) convertView.findViewById(R.id.etQuantity);
            LinearLayout llNdp = (LinearLayout) convertView.findViewById(R.id.llNdp);
            LinearLayout llMoq = (LinearLayout) convertView.findViewById(R.id.llMOQ);
            LinearLayout llBinNo = (LinearLayout) convertView.findViewById(R.id.llBinNo);
            LinearLayout llMrp = (LinearLayout) convertView.findViewById(R.id.llMrp);

            // Defaults for sale modes: no delete icon, an Add to Cart button, NDP and MOQ hidden,
            // bin and MRP shown. The stock modes change this below.
            ivDelete.setVisibility(View.GONE);
            tvAddToCart.setVisibility(View.VISIBLE);

            llNdp.setVisibility(View.GONE);
            llMoq.setVisibility(View.GONE);
            llBinNo.setVisibility(View.VISIBLE);
            llMrp.setVisibility(View.VISIBLE);

            // All binding sits in one try; an exception is printed and the partly filled row is
            // still returned.
            try {
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvNdp.setText(arrSparesDoDO.get(position).NDP);
                // StockUnits is also the cap the quantity watcher below enforces.
                tvStockUnits.setText(arrSparesDoDO.get(position).StockUnits + " Units");
                tvMoq.setText("" + arrSparesDoDO.get(position).MinOrderQty);
                // The quantity starts at 1 when the results arrive in dataRetreived, so redraws
                // after notifyDataSetChanged keep the quantity already set on the item.
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                tvMrp.setText("" + arrSparesDoDO.get(position).MRP);
                tvBinNum.setText("" + arrSparesDoDO.get(position).BinNo);
                tvQuantityText.setText("Invoice Qty");
                // The row amount is NDP times the quantity just shown, plus TaxDescription read as
                // a percent. Example: NDP "50" and quantity 2 give 100, TaxDescription "18" adds
                // 18, so exMrp is 118.00.
                double amount = StringUtils.getDouble(arrSparesDoDO.get(position).NDP) * (StringUtils.getDouble(etQuantity.getText().toString()));
                double taxAmount=(StringUtils.getDouble(arrSparesDoDO.get(position).TaxDescription) / 100.0) * amount;
                double exMrp=amount+taxAmount;

                // Only the stock modes store the computed value; sale modes keep ExMRP as received
                // or as last set by the quantity watcher.
                if (flag.equalsIgnoreCase("stockDealer") || flag.equalsIgnoreCase("stockBranch")) {
                    arrSparesDoDO.get(position).ExMRP = "" + String.format("%.2f", exMrp);

                    llNdp.setVisibility(View.VISIBLE);
                    llMoq.setVisibility(View.GONE);
                    llMrp.setVisibility(View.GONE);
                }

                // The displayed amount is always the stored ExMRP string.
                tvAmount.setText(arrSparesDoDO.get(position).ExMRP + "");

                // Footer totals are rebuilt from the whole cart on every row draw, so they follow
                // the cart after each notifyDataSetChanged. An empty cart skips this and leaves
                // whatever the footer showed.
                if (arrSelectedSparesDos.size()>0) {
                    mTotalQty = 0;
                    mGrandTotal = 0.0;
                    for (int i=0; i<arrSelectedSparesDos.size(); i++) {
                        mTotalQty += arrSelectedSparesDos.get(i).QTY;
                        mGrandTotal += Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
                    }
                    tvTotalItems.setText(""+arrSelectedSparesDos.size());
                    tvTotalQty.setText(""+mTotalQty);
                    tvGrandTotal.setText(""+ String.format("%.2f", mGrandTotal));
                }

               // Adds one to the quantity in the box. setText fires the quantity watcher below,
               // which recomputes the amount and enforces the stock cap. Example: StockUnits 5 and
               // quantity 5 make 6, which the watcher resets to 1 with an alert.
               ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            // Puts the cursor after the new digits.
                            etQuantity.setSelection(etQuantity.getText().length());
                        }
                    }
                });

                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            // The minus button never goes below 1; only typing can give an empty
                            // box or "0".
                            if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) - 1;
                                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                                etQuantity.setSelection(etQuantity.getText().length());
                            }
                        }
                    }
                });

                // Moves this row's object, by reference, into the cart and removes it from the
                // results. position is the one captured when the row was drawn, and
                // notifyDataSetChanged redraws the rows so later taps use updated positions.
                tvAddToCart.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        arrSelectedSparesDos.add(arrSparesDoDO.get(position));
                        arrSparesDoDO.remove(position);

                        // Badge and totals are refreshed right away, from the cart that now
                        // includes this item.
                        if (arrSelectedSparesDos!=null && arrSelectedSparesDos.size()>0) {
                            llCartBadge.setVisibility(View.VISIBLE);
                            tvCartCount.setText(""+arrSelectedSparesDos.size());
                        }

                        if (arrSelectedSparesDos.size()>0) {
                            mTotalQty = 0;
                            mGrandTotal = 0.0;
                            for (int i=0; i<arrSelectedSparesDos.size(); i++) {
                                mTotalQty += arrSelectedSparesDos.get(i).QTY;
                                mGrandTotal += Double.parseDouble(arrSelectedSparesDos.get(i).ExMRP);
                            }
                            tvTotalItems.setText(""+arrSelectedSparesDos.size());
                            tvTotalQty.setText(""+mTotalQty);
                            tvGrandTotal.setText(""+ String.format("%.2f", mGrandTotal));
                        }

                        // When the last result has moved, the search box is cleared, which also
                        // fires the search watcher, and the empty-state text is shown.
                        if (arrSparesDoDO.size() == 0) {
                            etSearchPart.setText("");
                            lvSpareParts.setVisibility(View.GONE);
                            tvNodata.setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }
                });

                // Bound to this row's own EditText, and it fires on typing as well as on every
                // setText from the buttons or from this watcher.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text and exactly "0" go to the zero branch at the bottom.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            // A typed quantity up to StockUnits is accepted. Example: StockUnits
                            // 10 accepts 7 and rejects 11.
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());

                                double amount;
                                // Stock modes use NDP times quantity plus the tax percent, and
                                // sale modes use QTY times MRP. Example: MRP "40" with QTY 3 gives
                                // "120.00".
                                if (flag.equalsIgnoreCase("stockDealer") || flag.equalsIgnoreCase("stockBranch")) {
                                    amount = StringUtils.getDouble(arrSparesDoDO.get(position).NDP) * (StringUtils.getDouble(etQuantity.getText().toString()));
                                    amount += (StringUtils.getDouble(arrSparesDoDO.get(position).TaxDescription) / 100.0) * amount;
                                } else {
                                    amount = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                                }

                                tvAmount.setText("" + String.format("%.2f", amount));
                                // ExMRP takes the two-decimal string, so cart totals parse the
                                // same value shown in the row. This watcher does not refresh the
                                // footer; that happens on the next row draw or add.
                                arrSparesDoDO.get(position).ExMRP = tvAmount.getText().toString();

                            } else {
                                // Over the cap, the quantity resets to 1. The setText re-fires
                                // this watcher, which then recomputes the amount for 1.
                                arrSparesDoDO.get(position).QTY = 1;
                                etQuantity.setText(String.valueOf(arrSparesDoDO.get(position).QTY));
                                etQuantity.setSelection(etQuantity.getText().length());
                                showCustomDialog(mContext, getResources().getString(R.string.text_Alert),
                                        "You cannot enter more than your stock", getResources().getString(R.string.text_Ok), "", "");
                            }
                        } else {

                            // Empty or "0" sets QTY to 0 and the amount to 0.00, via the MRP
                            // multiplication, so MRP must still be numeric here.
                            arrSparesDoDO.get(position).QTY = 0;
                            double amount = arrSparesDoDO.get(position).QTY * Double.parseDouble(arrSparesDoDO.get(position).MRP);
                            tvAmount.setText("" + String.format("%.2f", amount));
                            arrSparesDoDO.get(position).ExMRP = tvAmount.getText().toString();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }

    /**
     * Returns false if any current result already has this id, and true otherwise, including for a
     * null or empty list. The loop checks every element without stopping early.
     */
    private boolean isValidObj(int sparePartId) {
        boolean flag = true;
        if (arrScanSparesDos != null && arrScanSparesDos.size() > 0) {
            for (int i = 0; i < arrScanSparesDos.size(); i++) {
                if (arrScanSparesDos.get(i).SparePartId == sparePartId) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * Does not call super, so the back key alone never closes this screen; it only shows the
     * confirmation prompt tagged "ManagerNewLeadExit".
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(AddSparesActivity.this, getResources().getString(R.string.text_Alert), "Do you Really want to exit without saving ?",
                getResources().getString(R.string.text_Yes), getResources().getString(R.string.text_No), "ManagerNewLeadExit");
    }
}
