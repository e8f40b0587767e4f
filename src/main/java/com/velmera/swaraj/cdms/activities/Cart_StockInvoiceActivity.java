/*
 * Builds the cart screen for a spare-parts stock invoice, either to a dealer (flag stockDealer) or
 * to another branch (flag stockBranch), from the OrdersDo passed in the intent. Quantity edits in
 * the row adapters write back into the shared SparesDo items and call MisCalculation, which
 * re-sums QTY and ExMRP into mTotalQty and mGrandTotal and then applies the margin or FOC to the
 * displayed total. Saving goes through CommonBL, and its reply arrives in dataRetreived, which
 * updates local stock and shows the success dialog. From that dialog, GetPDF fetches the PDF link
 * for showPrintDialog. Email replies also come back through dataRetreived, and DownloadFile stores
 * the PDF; printEmail carries the both-options choice across these callbacks.
 */
package com.velmera.swaraj.cdms.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Implements the yes and no listener interfaces so that showCustomOverrideDialog, which is given
 * this activity twice, can report button presses back with the tag passed when the dialog was
 * shown. Only OnButtonYesClick acts on tags; the no callback is empty. The click listener
 * interface routes the header and action views registered in initialize to onClick.
 */
public class Cart_StockInvoiceActivity extends BaseActivity implements View.OnClickListener, OnButtonNoClickListner, OnButtonYesClickListner {

    private LinearLayout llInvoiceDate, llInvoiceType, llDiscountAmount, llFoc, llDiscountType;
    private LinearLayout rlSaleInvoice;
    private CommonBL commonBL;
    private TextView tvSpareSaleType, tvInvoiceType, tvInvoiceDate, tvTotalItems, tvTotalQty, tvGrandTotal, tvDiscount, tvPercentageIcon, tvDiscountTypeText, tvGenerateInvoice, tvSaveProforma;
    private ImageView ivCross, ivFoc, ivRupee;
    private ListView lvSpareParts;
    private EditText etDiscountValue, etSearch;
    private TextView tvNodata;
    private ExpandableListView lvExp;
    private ExpandListAdapter expandListAdapter;
    private CartPartsAdapter pagerAdapter;
    /**
     * Running totals rebuilt from ordersDo.arrSparesDos by adding each QTY and parsing each ExMRP.
     * mGrandTotal is the plain sum, zeroed under FOC, and it is the value the save calls receive.
     * The margin only changes the grand total shown on screen.
     */
    private int mTotalQty = 0;
    private double mGrandTotal = 0.0;
    private OrdersDo ordersDo;
    /**
     * Margin amount from the last MisCalculation pass whose margin was at most 100, computed as
     * mGrandTotal / 100 * margin. The save calls send it as a string and as a double when the
     * margin field has text.
     */
    private double discountedAmount = 0;
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    private boolean isVisible = false;
    private PopupWindow popupWindowBrands;
    private Preferences preferences;
    /**
     * arrDiscountTypes and arrDiscountTypes1 are rebuilt by loadData and hold the same three
     * DistrictsDO objects, so an isSelect change made through one list shows in the other.
     * arrInvoiceTypes stays null until the background load in initialize assigns it, which is why
     * its click handler checks for null.
     */
    private ArrayList<DistrictsDO> arrInvoiceTypes, arrDiscountTypes = new ArrayList<>(), arrDiscountTypes1 = new ArrayList<>();
    /**
     * 0 means nothing is chosen. mInvoiceTypeId is set from the CRB entry after loading or from
     * the invoice type dialog, and both save buttons stop with an alert while it is 0.
     * mDiscountTypeId changes only in showDiscountTypesDialog and is otherwise sent as 0.
     */
    private int mInvoiceTypeId = 0, mDiscountTypeId = 0;
    private String mInvoiceTypeName = "";
    /**
     * mDay, mMonth and mYear are refilled with today's date each time the date picker opens, and
     * they seed its starting selection.
     */
    private int mDay;
    private int mMonth;
    private int mYear;
    /**
     * customerId, dealerId and branchId come from intent extras and stay 0 when an extra is
     * absent. SpareInvoiceId keeps its initial value in this class and is passed unchanged to
     * every save call. mInvoiceCategoryId is picked from the loaded categories according to the
     * flow.
     */
    private int customerId = 0, dealerId = 0, branchId = 0, SpareInvoiceId = 0, mInvoiceCategoryId = 0,
            isProformaInvoice = 1;
    /**
     * flag selects the dealer or branch flow and is compared case-insensitively throughout. It
     * starts empty, so an intent without it matches neither flow. isFoc is "Y" or "N" once the FOC
     * row has been tapped and stays empty before that, and that value is what the save calls send.
     */
    private String flag = "", isFoc = "", dealerName = "", branchName = "";
    /**
     * Mirrors the FOC toggle. MisCalculation reads it so the zero total still holds when totals
     * are recomputed without a margin.
     */
    private boolean isFocClicked = false;
    private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;
    /**
     * pdfUrl holds the Text field from the last GetPDF reply whose Type starts with $200. filename
     * is the last path segment of that URL; it is set just before each DownloadFile run and read
     * again in DownloadFile.onPostExecute to locate the saved file.
     */
    private String filename, pdfUrl = "";
    /**
     * Filled once by loadPrintOptions, with email at index 0 and save PDF at index 1, which is the
     * order showPrintDialog depends on. The same objects are reused, so any selection made in one
     * print dialog is still set the next time the dialog opens.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    private String download_file_url = "";
    /**
     * Set to true only when both print options are submitted together. The email replies in
     * dataRetreived then start the PDF download, and DownloadFile chooses its success message from
     * it. Nothing in this class sets it back to false.
     */
    private boolean printEmail = false;

    /**
     * Sets up the whole screen inside BaseActivity's containers. It switches to the arrow header,
     * inflates the cart layout, reads the intent extras, configures the dealer or branch variant,
     * starts the lookup load, computes the first totals and wires every listener. The inflated
     * layout is added to llBaseMiddle only at the end, after all its views have been looked up.
     */
    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_cart_invoicesummary));

        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        ivAddMore.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);

        rlSaleInvoice = (LinearLayout) inflater.inflate(R.layout.activity_cart_invoice, null);
        llInvoiceDate = (LinearLayout) rlSaleInvoice.findViewById(R.id.llInvoiceDate);
        llInvoiceType = (LinearLayout) rlSaleInvoice.findViewById(R.id.llInvoiceType);
        llDiscountType = (LinearLayout) rlSaleInvoice.findViewById(R.id.llDiscountType);
        llDiscountAmount = (LinearLayout) rlSaleInvoice.findViewById(R.id.llDiscountAmount);
        llFoc = (LinearLayout) rlSaleInvoice.findViewById(R.id.llFoc);
        tvSpareSaleType = (TextView) rlSaleInvoice.findViewById(R.id.tvSpareSaleType);
        tvInvoiceDate = (TextView) rlSaleInvoice.findViewById(R.id.tvInvoiceDate);
        tvTotalItems = (TextView) rlSaleInvoice.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) rlSaleInvoice.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlSaleInvoice.findViewById(R.id.tvGrandTotal);
        tvInvoiceType = (TextView) rlSaleInvoice.findViewById(R.id.tvInvoiceType);
        tvDiscount = (TextView) rlSaleInvoice.findViewById(R.id.tvDiscount);
        tvPercentageIcon = (TextView) rlSaleInvoice.findViewById(R.id.tvPercentageIcon);
        tvDiscountTypeText = (TextView) rlSaleInvoice.findViewById(R.id.tvDiscountTypeText);
        tvSaveProforma = (TextView) rlSaleInvoice.findViewById(R.id.tvSaveProforma);
        tvGenerateInvoice = (TextView) rlSaleInvoice.findViewById(R.id.tvGenerateInvoice);
        ivCross = (ImageView) rlSaleInvoice.findViewById(R.id.ivCross);
        ivFoc = (ImageView) rlSaleInvoice.findViewById(R.id.ivFoc);
        lvSpareParts = (ListView) rlSaleInvoice.findViewById(R.id.lvSpareParts);
        etDiscountValue = (EditText) rlSaleInvoice.findViewById(R.id.etDiscountValue);
        etSearch = (EditText) rlSaleInvoice.findViewById(R.id.etSearch);
        tvNodata = (TextView) rlSaleInvoice.findViewById(R.id.tvNodata);
        lvExp = (ExpandableListView) rlSaleInvoice.findViewById(R.id.lvExp);
        ivRupee = (ImageView) rlSaleInvoice.findViewById(R.id.ivRupee);

        // Starting state: the margin amount row is invisible but keeps its space, and the discount
        // type reads None. The flag branch below and the fixed Percent and Margin labels set after
        // loadData override parts of this.
        llDiscountAmount.setVisibility(View.INVISIBLE);
        tvDiscountTypeText.setText("None");
        ivRupee.setVisibility(View.GONE);
        // The proforma button is hidden, so tvGenerateInvoice is the visible save action on this
        // screen. The proforma path in onClick and showAlertDialog is still wired to
        // tvSaveProforma.
        tvSaveProforma.setVisibility(View.GONE);
        tvPercentageIcon.setVisibility(View.VISIBLE);

        // The print choices are prepared now so that a later successful GetPDF can show them
        // straight away.
        loadPrintOptions();

        arrInvoiceCategory = new ArrayList<>();

        // Most handlers below read ordersDo.arrSparesDos with no null check. The screen therefore
        // expects this extra to carry an order with a spares list, even if that list is empty.
        if (getIntent().hasExtra("Object")) {
            ordersDo = (OrdersDo) getIntent().getExtras().get("Object");
        }

        if (getIntent().hasExtra("customerId")) {
            customerId = getIntent().getIntExtra("customerId", 0);
        }
        if (getIntent().hasExtra("DealerId")) {
            dealerId = getIntent().getIntExtra("DealerId", 0);
        }
        if (getIntent().hasExtra("DealerId")) {
            dealerId = getIntent().getIntExtra("DealerId", 0);
        }
        if (getIntent().hasExtra("DealerName")) {
            dealerName = getIntent().getStringExtra("DealerName");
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
        // stockDealer shows the discount type and margin rows, hides FOC and names the dealer.
        // stockBranch does the reverse and names the branch. Any other flag keeps the defaults
        // above, with the margin row invisible and the sale type label as the layout sets it.
        if (flag != null && !flag.equalsIgnoreCase("")) {

            if (flag.equalsIgnoreCase("stockDealer")) {
                llDiscountType.setVisibility(View.VISIBLE);
                llDiscountAmount.setVisibility(View.VISIBLE);
                llFoc.setVisibility(View.GONE);
                tvSpareSaleType.setText("Invoice to " + dealerName);

            } else {
                if (flag.equalsIgnoreCase("stockBranch")) {
                    llDiscountType.setVisibility(View.GONE);
                    llDiscountAmount.setVisibility(View.GONE);
                    llFoc.setVisibility(View.VISIBLE);
                    tvSpareSaleType.setText("Invoice to " + branchName);
                }
            }
        }

        // The save and email requests made later go through this CommonBL instance, which gets the
        // activity as both of its arguments. preferences supplies the dealer, company and user ids
        // sent with every request.
        commonBL = new CommonBL(Cart_StockInvoiceActivity.this, this);
        preferences = new Preferences(Cart_StockInvoiceActivity.this);

        // The discount type lists must exist before any discount dialog can open, since the
        // dialogs read them directly.
        loadData();

        // The discount type row is disabled and its labels are fixed to Percent and Margin. As a
        // result, the margin field is always read as a percentage in MisCalculation, and
        // mDiscountTypeId keeps 0 unless showDiscountTypesDialog runs.
        llDiscountType.setClickable(false);
        llDiscountType.setEnabled(false);

        tvDiscount.setText("Percent");
        tvDiscountTypeText.setText("Margin");

        // Taxes, invoice types and categories are read from local data access on a worker thread.
        // The field assignments happen on that thread, and the selection logic then runs on the UI
        // thread. Until that second step, mInvoiceTypeId and mInvoiceCategoryId stay 0 and
        // arrInvoiceTypes may be null, so an early tap on Generate Invoice meets the invoice type
        // alert.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrTaxes = new SalesmanDA().getAllTaxes();
                arrInvoiceTypes = new SalesManagerDA().getAllSparesInvoiceTypes();
                arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrInvoiceCategory != null && arrInvoiceCategory.size() > 0) {

                            // The category whose code matches the flow is chosen: STD for
                            // stockDealer and STB for stockBranch. When several categories match,
                            // the last one wins. When none match, mInvoiceCategoryId stays 0 and
                            // is sent as 0.
                            for (int h = 0; h < arrInvoiceCategory.size(); h++) {
                                if (flag.equalsIgnoreCase("stockDealer") && arrInvoiceCategory.get(h).categoryCode.equalsIgnoreCase("STD")) {
                                    mInvoiceCategoryId = arrInvoiceCategory.get(h).categoryID;
                                } else {
                                    if (flag.equalsIgnoreCase("stockBranch") && arrInvoiceCategory.get(h).categoryCode.equalsIgnoreCase("STB")) {
                                        mInvoiceCategoryId = arrInvoiceCategory.get(h).categoryID;
                                    }
                                }

                            }

                        }

                        if (arrInvoiceTypes != null && arrInvoiceTypes.size() > 0) {

                            // CRB is preselected as the invoice type. It is written to the label
                            // and to mInvoiceTypeId, and marked isSelect in the list the invoice
                            // type dialog displays. Without a CRB entry, the user must pick a type
                            // before saving.
                            for (int h = 0; h < arrInvoiceTypes.size(); h++) {
                                if (arrInvoiceTypes.get(h).Code.equalsIgnoreCase("CRB")) {
                                    tvInvoiceType.setText(arrInvoiceTypes.get(h).Name);
                                    mInvoiceTypeId = arrInvoiceTypes.get(h).Id;
                                    arrInvoiceTypes.get(h).isSelect = true;
                                }

                            }

                        }

                    }
                });
            }
        }).start();

        // First totals. For example, two items with ExMRP "100.00" and "250.50" and QTY 1 and 2
        // give mTotalQty 3 and mGrandTotal 350.5, shown through StringUtils.roundDoubleValue with
        // 0 places. Each ExMRP must parse as a double, or Double.parseDouble throws and initialize
        // stops here. An empty or missing cart leaves the labels as the layout has them.
        if (ordersDo != null && ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
            lvSpareParts.setVisibility(View.VISIBLE);
            lvExp.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            // pagerAdapter always points at whichever CartPartsAdapter is on screen. The delete
            // and row discount handlers call notifyDataSetChanged through this field, not through
            // the adapter that raised them.
            pagerAdapter = new CartPartsAdapter(Cart_StockInvoiceActivity.this, ordersDo.arrSparesDos);
            lvSpareParts.setAdapter(pagerAdapter);

            mTotalQty = 0;
            mGrandTotal = 0;
            for (int h = 0; h < ordersDo.arrSparesDos.size(); h++) {
                mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(h).QTY;
                mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(h).ExMRP);
            }

            tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
            tvTotalQty.setText("" + mTotalQty);
            tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));

        }

        // Every edit of the margin field reruns MisCalculation. When MisCalculation clears the
        // field because the value is over 100, this watcher fires again with empty text and
        // restores the plain total.
        etDiscountValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                MisCalculation();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The date starts as CalendarUtils' current date. The picker later rewrites it as
        // dd-MM-yyyy, and the save calls send this label text, trimmed.
        tvInvoiceDate.setText(CalendarUtils.getCurrentDate());

        // Tapping FOC toggles between charged and free of charge. Turning it off re-sums the cart.
        // Turning it on sets mGrandTotal to 0, which is also the amount the save calls then send.
        // Neither branch applies the margin; the FOC row is shown only in the branch flow, where
        // the margin row is hidden.
        llFoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFocClicked) {
                    isFocClicked = false;
                    isFoc = "N";

                    ivFoc.setImageResource(R.mipmap.radio_off);
                    mTotalQty = 0;
                    mGrandTotal = 0;
                    for (int h = 0; h < ordersDo.arrSparesDos.size(); h++) {
                        mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(h).QTY;
                        mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(h).ExMRP);
                    }

                    tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
                    tvTotalQty.setText("" + mTotalQty);
                    tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                } else {
                    isFocClicked = true;
                    isFoc = "Y";

                    ivFoc.setImageResource(R.mipmap.radio_on);
                    mGrandTotal = 0;

                    tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
                }
            }
        });

        // Only the keyboard search action runs a search, with the text trimmed and lower-cased. An
        // empty field shows an alert and returns false, so the event is not consumed. Other editor
        // actions pass through untouched.
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etSearch.length() > 0) {

                        performSearch(etSearch.getText().toString().trim().toLowerCase());

                        return true;
                    } else {
                        showCustomDialog(Cart_StockInvoiceActivity.this,
                                getString(R.string.ALERT),
                                "Invalid input data.",
                                getString(R.string.OK),
                                "", "");
                        return false;
                    }
                }
                return false;
            }
        });

        // Clearing the search text restores the full cart, or shows the no-data message when the
        // cart is empty. Any other text change does nothing until the search action runs.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                        lvSpareParts.setVisibility(View.VISIBLE);
                        lvExp.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.GONE);
                        pagerAdapter = new CartPartsAdapter(Cart_StockInvoiceActivity.this, ordersDo.arrSparesDos);
                        lvSpareParts.setAdapter(pagerAdapter);
                    } else {
                        lvSpareParts.setVisibility(View.GONE);
                        lvExp.setVisibility(View.GONE);
                        tvNodata.setVisibility(View.VISIBLE);
                        tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Setting empty text fires the search watcher above, which already restores the
                // full list. The block below then rebuilds the same adapter a second time with the
                // same result.
                etSearch.setText("");

                if (ordersDo.arrSparesDos != null && ordersDo.arrSparesDos.size() > 0) {
                    lvSpareParts.setVisibility(View.VISIBLE);
                    lvExp.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.GONE);
                    pagerAdapter = new CartPartsAdapter(Cart_StockInvoiceActivity.this, ordersDo.arrSparesDos);
                    lvSpareParts.setAdapter(pagerAdapter);
                } else {
                    lvSpareParts.setVisibility(View.GONE);
                    lvExp.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
                }

            }
        });

        // The back arrow and onBackPressed show the same exit confirmation, tagged
        // ManagerNewLeadExit. OnButtonYesClick here does not act on that tag.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                        "Do you Really want to exit without saving ?",
                        getResources().getString(R.string.text_Yes),
                        getResources().getString(R.string.text_No),
                        "ManagerNewLeadExit");
            }
        });

        // These views and ivAddMore route to onClick below, which switches on the view id.
        llInvoiceType.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        llDiscountType.setOnClickListener(this);
        tvSaveProforma.setOnClickListener(this);
        tvGenerateInvoice.setOnClickListener(this);
        ivAddMore.setOnClickListener(this);

        // The cart layout fills the middle container of the base layout. It is added only after
        // every child view has been looked up and configured.
        llBaseMiddle.addView(rlSaleInvoice,
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * Case-insensitive substring match on PartNo. The caller passes the query already trimmed and
     * lower-cased. The result list is new but holds the same SparesDo objects, so quantity edits
     * in the filtered view change the cart items themselves. A delete made while filtered removes
     * the row from this list and from ordersDo.arrSparesDos.
     */
    private void performSearch(String s) {
        // A new list holds the matches, so the full cart list is never reordered or trimmed by
        // searching.
        ArrayList<SparesDo> arrSparesDos = new ArrayList<>();
        for (int f = 0; f < ordersDo.arrSparesDos.size(); f++) {
            // Each PartNo is lower-cased before the contains check. A null PartNo would throw
            // here, and no handler around this call catches it.
            String partNo = ordersDo.arrSparesDos.get(f).PartNo.toLowerCase();
            if (partNo.contains(s)) {
                arrSparesDos.add(ordersDo.arrSparesDos.get(f));
            }
        }

        // The filtered list gets its own adapter, so pagerAdapter now refers to the filtered rows
        // until the search is cleared. When nothing matches, the no-data text replaces both lists.
        if (arrSparesDos.size() > 0) {
            lvSpareParts.setVisibility(View.VISIBLE);
            lvExp.setVisibility(View.GONE);
            tvNodata.setVisibility(View.GONE);
            pagerAdapter = new CartPartsAdapter(Cart_StockInvoiceActivity.this, arrSparesDos);
            lvSpareParts.setAdapter(pagerAdapter);
        } else {
            lvSpareParts.setVisibility(View.GONE);
            lvExp.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
        }

    }

    /**
     * Creates new Amount (Id 1), Percent (Id 2) and None (Id 3) entries, with None preselected,
     * and adds the same objects in the same order to both lists. That shared order lets the row
     * dialogs show one list while indexing into the other. Each call replaces both lists, so
     * earlier selections are dropped.
     */
    public void loadData() {

        arrDiscountTypes = new ArrayList<>();

        arrDiscountTypes1 = new ArrayList<>();

        DistrictsDO amountDO = new DistrictsDO();
        amountDO.Id = 1;
        amountDO.Name = "Amount";
        arrDiscountTypes.add(amountDO);
        arrDiscountTypes1.add(amountDO);

        DistrictsDO percetageDO = new DistrictsDO();
        percetageDO.Id = 2;
        percetageDO.Name = "Percent";
        arrDiscountTypes.add(percetageDO);
        arrDiscountTypes1.add(percetageDO);

        DistrictsDO noneDO = new DistrictsDO();
        noneDO.Id = 3;
        noneDO.Name = "None";
        noneDO.isSelect = true;
        arrDiscountTypes.add(noneDO);
        arrDiscountTypes1.add(noneDO);

    }

    /**
     * Dispatches the action views by id. Invoice type, discount type and date open pickers. The
     * two save buttons run the same three checks in order before asking for confirmation: an
     * invoice type is set, the cart has items, and no line has QTY 0.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Opens AddSparesActivity with the current order and the branch or dealer of this
            // flow. This activity is not finished, so it stays below on the back stack. Any flag
            // other than the two flows does nothing.
            case R.id.ivAddMore:
                if (flag.equalsIgnoreCase("stockBranch")) {
                    Intent intent = new Intent(Cart_StockInvoiceActivity.this, AddSparesActivity.class);
                    intent.putExtra("flag", flag);
                    intent.putExtra("object", ordersDo);
                    intent.putExtra("BranchId", branchId);
                    intent.putExtra("BranchName", branchName);
                    startActivity(intent);
                } else {
                    if (flag.equalsIgnoreCase("stockDealer")) {
                        Intent intent = new Intent(Cart_StockInvoiceActivity.this, AddSparesActivity.class);
                        intent.putExtra("flag", flag);
                        intent.putExtra("object", ordersDo);
                        intent.putExtra("DealerId", dealerId);
                        intent.putExtra("DealerName", dealerName);
                        startActivity(intent);
                    }
                }

                break;
            case R.id.llInvoiceType:
                // arrInvoiceTypes is null until the background load assigns it, so taps before
                // then are ignored silently.
                if (arrInvoiceTypes != null && arrInvoiceTypes.size() > 0) {
                    showInvoiceTypesDialog(arrInvoiceTypes, 1);
                }
                break;
            case R.id.llDiscountType:
                if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
                    showDiscountTypesDialog(arrDiscountTypes, tvDiscount, 1);
                }
                break;
            case R.id.llInvoiceDate:
                try {
                    // Get Current Date
                    final Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                    // The picker is built while the locale is English. On dismiss, the value
                    // stored under LANG_SEL_ID is passed through loadData(int) to changeLocale to
                    // restore the chosen language, whether or not a date was picked.
                    changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view,
                                              int year, int monthOfYear,
                                              int dayOfMonth) {

                            // c is the same Calendar captured when the picker opened. It is
                            // overwritten with the chosen day and formatted as dd-MM-yyyy in
                            // Locale.US, so day and month are padded to two digits and the digits
                            // are Western regardless of the app language.
                            c.set(Calendar.YEAR, year);
                            c.set(Calendar.MONTH, monthOfYear);
                            c.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);

                            String curDate = simpleDateFormat.format(c.getTime());

                            tvInvoiceDate.setText(curDate);

                        }
                    }, mYear, mMonth, mDay);
                    // This runs before any date is chosen, so c still holds the moment the picker
                    // opened. That makes today the maximum date, and future dates cannot be
                    // picked.
                    final Date currentDate = c.getTime();
                    datePickerDialog.getDatePicker().setMaxDate(currentDate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            changeLocale(loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The proforma checks run in order: invoice type chosen, cart not empty, and no line
            // with QTY 0. The first check that fails shows its alert and stops. Only when all
            // three pass does the confirmation open with type proforma.
            case R.id.tvSaveProforma:
                if(mInvoiceTypeId==0){
                    showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            "Please Select Invoice Type",
                            "",
                            getResources().getString(R.string.text_Ok),
                            "");
                }else {
                    if(ordersDo.arrSparesDos.size()==0){
                        showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                "Please add atleast one spare part to generate invoice..",
                                "",
                                getResources().getString(R.string.text_Ok),
                                "");
                    }else {
                        // A single QTY of 0 blocks saving. Rows in CartPartsAdapter ignore "0" and
                        // empty text, so in practice QTY 0 reaches here only through the
                        // expandable child rows, which store 0 for cleared text.
                        boolean validate = false;
                        for (int p = 0; p < ordersDo.arrSparesDos.size(); p++) {
                            if (ordersDo.arrSparesDos.get(p).QTY == 0) {
                                validate = true;
                                break;
                            }
                        }
                        if (validate) {
                            showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                    "Without entering Quantity you cannot generate invoice",
                                    "",
                                    getResources().getString(R.string.text_Ok),
                                    "");
                        } else {
                            showAlertDialog("proforma");
                        }
                    }
                }
                break;
            // Same checks as the proforma button, ending in the confirmation with type invoice.
            // The only difference lies in the arguments showAlertDialog then sends.
            case R.id.tvGenerateInvoice:
                if(mInvoiceTypeId==0){
                    showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            "Please Select Invoice Type",
                            "",
                            getResources().getString(R.string.text_Ok),
                            "");
                }else{
                    if(ordersDo.arrSparesDos.size()==0){
                        showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                "Please add atleast one spare part to generate invoice..",
                                "",
                                getResources().getString(R.string.text_Ok),
                                "");
                    }else {
                        boolean validate = false;
                        for (int p = 0; p < ordersDo.arrSparesDos.size(); p++) {
                            if (ordersDo.arrSparesDos.get(p).QTY == 0) {
                                validate = true;
                                break;
                            }
                        }
                        if (validate) {
                            showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                    "Without entering Quantity you cannot generate invoice",
                                    "",
                                    getResources().getString(R.string.text_Ok),
                                    "");
                        } else {
                            showAlertDialog("invoice");
                        }
                    }
                }
                break;

        }

    }

    /**
     * Confirmation before saving, which cannot be dismissed except through Yes or No. On Yes it
     * picks one of four save calls from the type and the flow. A proforma sends 1 and an empty
     * discount string where an invoice sends 2 and the trimmed margin text. The loader shows only
     * when the CommonBL call returns true, and the outcome arrives later in dataRetreived.
     */
    public void showAlertDialog(final String type) {

        final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_order_confirmation);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvYes = (TextView) dialog.findViewById(R.id.tvYes);
        final TextView tvNo = (TextView) dialog.findViewById(R.id.tvNo);

        tvTitle.setText("Are you sure you want to generate invoice ?");

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request starts, so the loader shown below is not
                // covered by it.
                dialog.dismiss();
                if(type!=null && type.equalsIgnoreCase("proforma")){
                    // When the margin field has text, its value goes as a double and
                    // discountedAmount goes as a string. The text must parse as a double, or
                    // Double.parseDouble throws here. With an empty field, the discount string is
                    // "0" and the margin double is 0.0.
                    if(!etDiscountValue.getText().toString().equalsIgnoreCase("")){
                        // stockBranch uses the branch-to-branch save. Every other flow uses
                        // saveNewSpareSale with the same argument list, including customerId,
                        // dealerId and branchId from the intent and the ids from preferences.
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if(commonBL.saveSpareSaleForStockTransferBranchToBranch(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,""+discountedAmount,
                                    "",mDiscountTypeId,"",ordersDo.arrSparesDos.size(),mTotalQty,mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                    preferences.getIntFromPreference(Preferences.USER_ID,0),dealerId,branchId,Double.parseDouble(etDiscountValue.getText().toString()),
                                    discountedAmount,isFoc,999999)){

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        } else {
                            if (commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"" + discountedAmount,
                                    "", mDiscountTypeId,"", ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), dealerId, branchId,
                                    Double.parseDouble(etDiscountValue.getText().toString()),
                                    discountedAmount, isFoc, 999999)) {

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }
                    }else{
                        // Empty margin field: the same two save calls are made, with "0" as the
                        // discount string and 0.0 as the margin value. The current
                        // discountedAmount is still passed in its own argument position.
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if(commonBL.saveSpareSaleForStockTransferBranchToBranch(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"0",
                                    "",mDiscountTypeId,"",ordersDo.arrSparesDos.size(),mTotalQty,mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                    preferences.getIntFromPreference(Preferences.USER_ID,0),dealerId,branchId,0.0,
                                    discountedAmount,isFoc,999999)){

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }else{
                            if (commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 1,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"0",
                                    "", mDiscountTypeId,"", ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), dealerId, branchId,
                                    0.0,
                                    discountedAmount, isFoc, 999999)) {

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }
                    }
                }else if(type!=null && type.equalsIgnoreCase("invoice")){
                    // Invoice path: identical branching to the proforma path. It sends 2 in the
                    // fourth argument and the trimmed margin text in place of the empty discount
                    // string.
                    if(!etDiscountValue.getText().toString().equalsIgnoreCase("")){
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if(commonBL.saveSpareSaleForStockTransferBranchToBranch(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,""+discountedAmount,
                                    "",mDiscountTypeId,etDiscountValue.getText().toString().trim(),ordersDo.arrSparesDos.size(),mTotalQty,mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                    preferences.getIntFromPreference(Preferences.USER_ID,0),dealerId,branchId,Double.parseDouble(etDiscountValue.getText().toString()),
                                    discountedAmount,isFoc,999999)){

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }else{
                            if (commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"" + discountedAmount, "",
                                    mDiscountTypeId, etDiscountValue.getText().toString().trim(), ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), dealerId, branchId,
                                    Double.parseDouble(etDiscountValue.getText().toString()),
                                    discountedAmount, isFoc, 999999)) {

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }
                    }else{
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if(commonBL.saveSpareSaleForStockTransferBranchToBranch(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"0",
                                    "",mDiscountTypeId,etDiscountValue.getText().toString().trim(),ordersDo.arrSparesDos.size(),mTotalQty,mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID,0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID,0),
                                    preferences.getIntFromPreference(Preferences.USER_ID,0),dealerId,branchId,0.0,
                                    discountedAmount,isFoc,999999)){

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }else{
                            if (commonBL.saveNewSpareSale(SpareInvoiceId, mInvoiceCategoryId, mInvoiceTypeId, 2,
                                    tvInvoiceDate.getText().toString().trim(), "", "", customerId, ordersDo.arrSparesDos,"0", "",
                                    mDiscountTypeId, etDiscountValue.getText().toString().trim(), ordersDo.arrSparesDos.size(), mTotalQty, mGrandTotal,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0), dealerId, branchId,
                                    0.0,
                                    discountedAmount, isFoc, 999999)) {

                                showloader(getString(R.string.LOADER_MSG_SAVING_STOCK_TRANSFER_INVOICE));

                            }
                        }
                    }
                }

            }
        });

        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Shows the given list in a dialog that can be cancelled. Mode 1 shows invoice types and mode
     * 2 shows arrDiscountTypes under the discount title. A tap changes state only in mode 1, where
     * the tapped entry becomes the only selected one and its Id and Name go into mInvoiceTypeId,
     * mInvoiceTypeName and the label. In mode 2 a tap only closes the dialog.
     */
    public void showInvoiceTypesDialog(final ArrayList<DistrictsDO> arrInvoiceTypes, final int mode) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        if (mode == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_invoice_type));
            lvInstModel.setAdapter(new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrInvoiceTypes));
        } else {
            if (mode == 2) {
                tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Type));
                lvInstModel.setAdapter(new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrDiscountTypes));
            }
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every entry is visited so exactly one keeps isSelect. The label is rewritten on
                // each pass with the tapped entry's name, which gives the same final text as
                // writing it once.
                for (int i = 0; i < arrInvoiceTypes.size(); i++) {
                    if (mode == 1) {
                        if (i == position) {
                            arrInvoiceTypes.get(i).isSelect = true;
                            mInvoiceTypeId = arrInvoiceTypes.get(i).Id;
                            mInvoiceTypeName = arrInvoiceTypes.get(i).Name;
                        } else {
                            arrInvoiceTypes.get(i).isSelect = false;
                        }

                        tvInvoiceType.setText(arrInvoiceTypes.get(position).Name);

                    }
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The list always shows arrDiscountTypes, whatever list is passed, while the selection loop
     * runs over the passed list's size. The only caller passes arrDiscountTypes itself, so the two
     * agree. Mode 1 also recalculates totals after the choice.
     */
    public void showDiscountTypesDialog(final ArrayList<DistrictsDO> arrInvoiceTypes, final TextView tvDiscount, final int mode) {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Type));
        lvInstModel.setAdapter(new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrDiscountTypes));

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks the tapped discount type as the only selected one and stores its Id.
                // Because arrDiscountTypes1 holds the same objects, the row dialogs see this
                // selection too.
                for (int i = 0; i < arrInvoiceTypes.size(); i++) {
                    if (i == position) {
                        arrDiscountTypes.get(i).isSelect = true;
                        mDiscountTypeId = arrDiscountTypes.get(i).Id;

                    } else {
                        arrDiscountTypes.get(i).isSelect = false;
                    }
                }

                tvDiscount.setText(arrDiscountTypes.get(position).Name);

                // Amount (1) and Percent (2) show the amount row and None (3) hides it. Any other
                // Id leaves the row as it was.
                if (mDiscountTypeId == 1) {
                    llDiscountAmount.setVisibility(View.VISIBLE);
                } else {
                    if (mDiscountTypeId == 2) {
                        llDiscountAmount.setVisibility(View.VISIBLE);
                    } else {
                        if (mDiscountTypeId == 3) {
                            llDiscountAmount.setVisibility(View.GONE);
                        }
                    }
                }
                if (mode == 1) {

                    MisCalculation();
                }

                dialog.dismiss();
            }
        });

        dialog.show();

    }


    /**
     * Yes on a dialog tagged StockTransfer, PdfSaved or ErrorPdf returns to
     * StoreStockTransferOptions, clearing the activities above it, and finishes this screen. Any
     * other tag, including the exit confirmation's, does nothing here.
     */
    @Override
    public void OnButtonYesClick(String text) {
        if (text.equalsIgnoreCase("StockTransfer") || text.equalsIgnoreCase("PdfSaved")
                || text.equalsIgnoreCase("ErrorPdf")) {
            Intent intent = new Intent(Cart_StockInvoiceActivity.this, StoreStockTransferOptions.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void OnButtonNoClick(String text) {

    }

    /**
     * Recomputes the totals from ordersDo.arrSparesDos from scratch on every call, so it can run
     * any number of times without counting anything twice. It is called by the margin watcher, by
     * every row bind and quantity edit, and after deletes and discount changes.
     */
    private void MisCalculation() {


        // A margin applies for any text other than empty or exactly "0". Text such as "0.0" still
        // goes through this branch and adds nothing. FOC is not checked in this branch.
        if (!etDiscountValue.getText().toString().equalsIgnoreCase("") && !etDiscountValue.getText().toString().equalsIgnoreCase("0")) {
            mTotalQty = 0;
            mGrandTotal = 0;
            for (int h = 0; h < ordersDo.arrSparesDos.size(); h++) {
                mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(h).QTY;
                mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(h).ExMRP);
            }

            tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
            tvTotalQty.setText("" + mTotalQty);
            tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));

            // Worked example: mGrandTotal 350.5 with margin 10 gives discountedAmount 35.05 and a
            // shown total of 385.55 before rounding. mGrandTotal itself stays 350.5. The margin is
            // added to the total, not subtracted, and 100 is still accepted.
            if (StringUtils.getDouble(etDiscountValue.getText().toString()) <= 100) {
                String totalValue = String.format("%.2f", (mGrandTotal + ((mGrandTotal / 100) * StringUtils.getDouble(etDiscountValue.getText().toString()))));
                discountedAmount = ((mGrandTotal / 100) * StringUtils.getDouble(etDiscountValue.getText().toString()));
                tvGrandTotal.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(totalValue), 0));
            } else {
                // A margin over 100 clears the field. That fires the margin watcher, which reruns
                // this method with empty text and shows the plain total again before the alert
                // appears.
                etDiscountValue.setText("");
                showCustomDialog(Cart_StockInvoiceActivity.this, getString(R.string.ALERT),
                        "Margin cannot exceed 100%",
                        "", getString(R.string.OK), "");
            }
        } else {
            // Without a margin, FOC forces both mGrandTotal and the label to zero, shown as 0.00.
            // This keeps the FOC state intact through later recalculations triggered by row binds
            // and quantity edits.
            mTotalQty = 0;
            mGrandTotal = 0;
            for (int h = 0; h < ordersDo.arrSparesDos.size(); h++) {
                mTotalQty = mTotalQty + ordersDo.arrSparesDos.get(h).QTY;
                mGrandTotal = mGrandTotal + Double.parseDouble(ordersDo.arrSparesDos.get(h).ExMRP);
            }

            tvTotalItems.setText("" + ordersDo.arrSparesDos.size());
            tvTotalQty.setText("" + mTotalQty);
            if (isFocClicked) {
                mGrandTotal = 0;
                tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
            } else {
                tvGrandTotal.setText("" + StringUtils.roundDoubleValue(mGrandTotal, 0));
            }

        }

    }

    /**
     * BaseActivity's handling runs first. The cases below cover the two email replies and the two
     * save replies; other methods are left to the base class.
     */
    @Override
    public void dataRetreived(Response resp) {
        super.dataRetreived(resp);

        switch (resp.method) {

            // Dealer invoice email reply. When both print options were chosen, a successful email
            // goes on to download the PDF from pdfUrl, and the loader stays until DownloadFile
            // ends. Otherwise the loader is hidden, and the PdfSaved tag makes Yes return to the
            // options screen.
            case WS_GET_SPAREINVOICE_EMAIL:
                if (!resp.isError) {
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        // The file name is the text after the last slash; a URL ending in a.pdf
                        // gives a.pdf. A URL ending in a slash drops the empty trailing part, so
                        // the name is taken from the segment before it.
                        String[] p = download_file_url.split("/");
                        filename = p[p.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(Cart_StockInvoiceActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                                getString(R.string.ALERT),
                                "Sale Invoice sent to Dealer",
                                getString(R.string.OK), "", "PdfSaved", this, this);
                    }
                } else {
                    hideloader();
                    // On error, resp.data is expected to hold the message text. It is cast
                    // directly, and it is shown with the PdfSaved tag so that Yes still leaves the
                    // screen.
                    String msg = (String) resp.data;
                    showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                            getString(R.string.ALERT),
                            msg,
                            getString(R.string.OK), "", "PdfSaved", this, this);
                }
                break;
            // Same flow for the branch stock transfer email, with the stock transfer messages.
            // Here hideloader runs after every branch, including right after the download has been
            // started.
            case WS_SEND_STOCK_TRANSFER_SPARES_EMAIL:
                if (!resp.isError) {
                    if (printEmail) {
                        download_file_url = pdfUrl;
                        String[] p = download_file_url.split("/");
                        filename = p[p.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(Cart_StockInvoiceActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        hideloader();
                        showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                                getString(R.string.ALERT),
                                getString(R.string.MSG_STOCK_TRANSFER_PDF_SENT),
                                getString(R.string.OK), "", "PdfSaved", this, this);
                    }
                } else {
                    String msg = (String) resp.data;
                    showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                            getString(R.string.ALERT),
                            msg,
                            getString(R.string.OK), "", "PdfSaved", this, this);
                }
                hideloader();
                break;
            // A successful save returns a SparesDo whose arrUpdateMaterials carry new stock
            // counts. These are written to local storage one part at a time, through
            // StoreManagerDA.updateStock, before the result dialog appears.
            case WS_SAVE_NEWSPARESALE:
                if (!resp.isError) {
                    SparesDo stockSpare = ((SparesDo) resp.data);
                    if (stockSpare != null) {
                        if (stockSpare.arrUpdateMaterials != null && stockSpare.arrUpdateMaterials.size() > 0) {
                            for (int m = 0; m < stockSpare.arrUpdateMaterials.size(); m++) {
                                StoreManagerDA storeManagerDA = new StoreManagerDA();
                                storeManagerDA.updateStock(stockSpare.arrUpdateMaterials.get(m).SparePartId, "" + stockSpare.arrUpdateMaterials.get(m).StockUnits);
                            }
                        }
                        // A branch transfer is identified by TransferId and a dealer sale by
                        // SaleId; that id is what the print button later sends to GetPDF.
                        // IsPerforma "Y" gives the saved-proforma dialog, and any other value
                        // gives the generated-invoice dialog. A flag other than the two flows
                        // shows no dialog, but the loader is still hidden.
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if (stockSpare.IsPerforma.equalsIgnoreCase("Y")) {
                                showSuccessDialog("save", "" + stockSpare.InvoiceNo, stockSpare.TransferId);
                            } else {
                                showSuccessDialog("confirm", "" + stockSpare.InvoiceNo, stockSpare.TransferId);
                            }

                        } else {
                            if (flag.equalsIgnoreCase("stockDealer")) {
                                if (stockSpare.IsPerforma.equalsIgnoreCase("Y")) {
                                    showSuccessDialog("save", "" + stockSpare.InvoiceNo, stockSpare.SaleId);
                                } else {
                                    showSuccessDialog("confirm", "" + stockSpare.InvoiceNo, stockSpare.SaleId);
                                }
                            }

                        }

                    }
                    hideloader();
                } else {
                    hideloader();
                    // A failed save keeps the user on the cart with everything entered, so it can
                    // be sent again. resp.data is shown as the message.
                    showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            (String) resp.data,
                            "",
                            getString(R.string.OK),
                            "");
                }
                break;
            // The branch-to-branch save reply is handled exactly like the save reply above: stock
            // updates first, then the dialog chosen by flag and IsPerforma.
            case WS_SAVE_SPARE_STOCK_TRANSFER_BTOB:
                if (!resp.isError) {
                    SparesDo stockSpare = ((SparesDo) resp.data);
                    if (stockSpare != null) {
                        if (stockSpare.arrUpdateMaterials != null && stockSpare.arrUpdateMaterials.size() > 0) {
                            for (int m = 0; m < stockSpare.arrUpdateMaterials.size(); m++) {
                                StoreManagerDA storeManagerDA = new StoreManagerDA();
                                storeManagerDA.updateStock(stockSpare.arrUpdateMaterials.get(m).SparePartId, "" + stockSpare.arrUpdateMaterials.get(m).StockUnits);
                            }
                        }
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if (stockSpare.IsPerforma.equalsIgnoreCase("Y")) {
                                showSuccessDialog("save", "" + stockSpare.InvoiceNo, stockSpare.TransferId);
                            } else {
                                showSuccessDialog("confirm", "" + stockSpare.InvoiceNo, stockSpare.TransferId);
                            }

                        } else {
                            if (flag.equalsIgnoreCase("stockDealer")) {
                                if (stockSpare.IsPerforma.equalsIgnoreCase("Y")) {
                                    showSuccessDialog("save", "" + stockSpare.InvoiceNo, stockSpare.SaleId);
                                } else {
                                    showSuccessDialog("confirm", "" + stockSpare.InvoiceNo, stockSpare.SaleId);
                                }
                            }

                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                            (String) resp.data,
                            "",
                            getString(R.string.OK),
                            "");
                }
                break;

        }
    }

    /**
     * Result dialog that can only be left through its buttons. For save, the OK button is hidden
     * and the print button is relabelled OK, but its click below still requests the PDF. For
     * confirm, both buttons show. Close and OK return to StoreStockTransferOptions with CLEAR_TOP
     * and finish this screen.
     */
    public void showSuccessDialog(String type, String No, final int saleId) {

        final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);

        ivTick.setVisibility(View.GONE);
        tvTitle.setText("");

        if (type != null && type.equalsIgnoreCase("save")) {
            tvOk.setVisibility(View.GONE);
            tvPrint.setText(getResources().getString(R.string.text_Ok));
            tvDesc.setText("This proforma " + No + " is saved. \n You can access it from Saved Proformas section.");
        } else if (type.equalsIgnoreCase("confirm")) {
            tvOk.setVisibility(View.VISIBLE);
            tvPrint.setText(getResources().getString(R.string.text_print));
            tvDesc.setText("Your invoice number " + No + " has been generated");
        }

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Cart_StockInvoiceActivity.this, StoreStockTransferOptions.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Cart_StockInvoiceActivity.this, StoreStockTransferOptions.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(Cart_StockInvoiceActivity.this)) {
                    // From Honeycomb on, AsyncTask.execute runs tasks one at a time on a shared
                    // queue, so the PDF task is put on the thread pool instead to start without
                    // waiting behind others.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(saleId, flag).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR, null);
                    } else {
                        new GetPDF(saleId, flag).execute();
                    }
                } else {
                    showNoInternetDialog();
                }
            }
        });

        dialog.show();
    }


    /**
     * Order confirmation dialog built on the success layout. Closing it opens
     * SpareSalesOptionsActivity with CLEAR_TOP without finishing this screen. The print button
     * only shows a message that printing is not available.
     */
    public void AlertDialog() {

        final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvTitle.setText("");
        tvDesc.setText("Thanks for confirming the order. \n Your order is now confirmed.");
        tvPrint.setText(getResources().getString(R.string.text_printordersummary));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Cart_StockInvoiceActivity.this, SpareSalesOptionsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                showCustomDialog(Cart_StockInvoiceActivity.this, getString(R.string.ALERT),
                        "Currently print option is not available",
                        getString(R.string.OK),
                        "", "ManagerNewLeadExit");
            }
        });
        dialog.show();
    }


    /**
     * Expandable form of the cart list. Each group is one SparesDo with exactly one child, and the
     * child row edits that same object. The child view repeats the CartPartsAdapter binding, but
     * computes the extension amount without tax.
     */
    public class ExpandListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ArrayList<SparesDo> groups;

        public ExpandListAdapter(Context context, ArrayList<SparesDo> arrSparesDos) {
            this.context = context;
            this.groups = arrSparesDos;
        }

        /**
         * childPosition is ignored because each group has a single child, which is the group's own
         * item.
         */
        public Object getChild(int groupPosition, int childPosition) {

            return groups.get(groupPosition);

        }

        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup pareny) {

            // The child is the group's own item. The call passes groupPosition twice, which works
            // because getChild reads only the first argument.
            final SparesDo childCartMainDTO = (SparesDo) getChild(groupPosition, groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_stock_invoice, null);
            }

            final LinearLayout llOuterPart = (LinearLayout) convertView.findViewById(R.id.llOuterPart);
            final LinearLayout llInnerPart = (LinearLayout) convertView.findViewById(R.id.llInnerPart);
            final LinearLayout llTaxDesc = (LinearLayout) convertView.findViewById(R.id.llTaxDesc);
            final LinearLayout llDiscountType = (LinearLayout) convertView
                    .findViewById(R.id.llDiscountType);
            TextView tvPartNo = (TextView) convertView
                    .findViewById(R.id.tvPartNo);
            TextView tvInnerPartNo = (TextView) convertView
                    .findViewById(R.id.tvInnerPartNo);
            TextView quantityText = (TextView) convertView
                    .findViewById(R.id.tvQuantity);
            TextView tvHsnCode = (TextView) convertView
                    .findViewById(R.id.tvHsnCode);
            final TextView tvTaxDesc = (TextView) convertView
                    .findViewById(R.id.tvTaxDesc);
            TextView tvPartDesc = (TextView) convertView
                    .findViewById(R.id.tvPartDesc);
            TextView stockUnitsText = (TextView) convertView
                    .findViewById(R.id.tvStockUnits);
            final TextView tvDiscount = (TextView) convertView
                    .findViewById(R.id.tvDiscount);
            final TextView extensionMrpText = (TextView) convertView
                    .findViewById(R.id.tvExtensionMrp);

            final ImageView ivDelete = (ImageView) convertView
                    .findViewById(R.id.ivDelete);
            ImageView ivPlus = (ImageView) convertView
                    .findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) convertView
                    .findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) convertView
                    .findViewById(R.id.etQuantity);
            EditText etMrp = (EditText) convertView
                    .findViewById(R.id.etMrp);
            final EditText etNdp = (EditText) convertView
                    .findViewById(R.id.etNDP);
            final EditText etDiscountAmount = (EditText) convertView
                    .findViewById(R.id.etDiscountAmount);

            ivDelete.setVisibility(View.VISIBLE);

            llTaxDesc.setClickable(false);

            etNdp.setClickable(false);
            etNdp.setEnabled(false);

            try {

                tvPartNo.setText("Part No : " + childCartMainDTO.PartNo);
                tvInnerPartNo.setText("Part No : " + childCartMainDTO.PartNo);
                tvPartDesc.setText(childCartMainDTO.PartDescription);
                etMrp.setText(childCartMainDTO.MRP);
                tvHsnCode.setText(childCartMainDTO.HSNCode);
                etQuantity.setText("" + childCartMainDTO.QTY);
                etQuantity.setSelection(etQuantity.getText().length());
                quantityText.setText("" + childCartMainDTO.QTY);
                extensionMrpText.setText("" + childCartMainDTO.ExMRP);
                etNdp.setText("" + childCartMainDTO.NDP);
                tvTaxDesc.setText("" + childCartMainDTO.TaxDescription);
                etDiscountAmount.setText("" + childCartMainDTO.DiscountAmount);
                etDiscountAmount.setSelection(etDiscountAmount.getText().length());
                stockUnitsText.setText("" + childCartMainDTO.StockUnits);

                // Totals are recomputed on every child bind, so the summary follows the items even
                // when the list redraws without an edit.
                MisCalculation();

                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog(groups, groupPosition);
                    }
                });

                llDiscountType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrDiscountTypes1 != null && arrDiscountTypes1.size() > 0) {
                            showDiscountTypesDialog1(arrDiscountTypes1, tvDiscount, childPosition);
                        }
                    }
                });

                // The new quantity is written through etQuantity.setText, which runs the watcher
                // below synchronously. extensionMrpText and ExMRP therefore already hold the new
                // amount when ExMRP is copied back on the next line.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.getInt(etQuantity.getText().toString())
                                        <= childCartMainDTO.StockUnits) {
                                    childCartMainDTO.QTY = StringUtils.getInt(etQuantity
                                            .getText().toString()) + 1;
                                    etQuantity.setText("" + childCartMainDTO.QTY);
                                    etQuantity.setSelection(etQuantity.getText().length());
                                    childCartMainDTO.ExMRP = extensionMrpText.getText().toString();
                                    childCartMainDTO.QTY = StringUtils.getInt(etQuantity
                                            .getText().toString());
                                } else {
                                    showCustomDialog(context, context.getResources().getString(
                                            R.string.text_Alert),
                                            "You cannot add more as your stock and quantity matched", "",
                                            context.getResources().getString(R.string.text_Ok), "");
                                }
                            }
                        });
                    }
                });


                // The buttons never go below 1. The quantity reaches 0 only when the text is
                // cleared, which the watcher turns into QTY 0 and which the save checks then
                // reject.
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                            childCartMainDTO.QTY = StringUtils.getInt(etQuantity
                                    .getText().toString()) - 1;
                            etQuantity.setText("" + childCartMainDTO.QTY);
                            etQuantity.setSelection(etQuantity.getText().length());
                            childCartMainDTO.ExMRP = extensionMrpText.getText().toString();
                            childCartMainDTO.QTY = StringUtils.getInt(etQuantity
                                    .getText().toString());
                        }
                    }
                });

                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Here the amount is NDP times quantity with no tax: NDP "120.50" and
                        // quantity 3 give 361.50. A quantity above StockUnits only shows an alert
                        // and leaves QTY as it was, while the text keeps the typed value.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= childCartMainDTO.StockUnits) {
                                childCartMainDTO.QTY = StringUtils.getInt(etQuantity.getText()
                                        .toString());

                                double totalAmount = (StringUtils.getDouble(childCartMainDTO.NDP) * (StringUtils.getDouble(etQuantity.getText().toString())));

                                extensionMrpText.setText("" + String.format("%.2f", (totalAmount)));
                                childCartMainDTO.ExMRP = extensionMrpText.getText().toString();
                                childCartMainDTO.QTY = StringUtils.getInt(etQuantity.getText()
                                        .toString());
                            } else {
                                showCustomDialog(context,
                                        context.getResources().getString(R.string.text_Alert),
                                        "You cannot sale more than the stock " + childCartMainDTO.StockUnits + " ",
                                        "",
                                        context.getResources().getString(R.string.text_Ok),
                                        "");
                            }
                        } else {
                            childCartMainDTO.QTY = 0;
                        }

                        MisCalculation();

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }


            return convertView;

        }

        /**
         * Always one child per group, matching getChild, which returns the group item itself.
         */
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        public int getGroupCount() {
            return groups.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        /**
         * A collapsed group shows the quantity next to the part number with a side arrow. An
         * expanded group hides the quantity, since the child row shows it, and uses the down
         * arrow.
         */
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {
            SparesDo sparesDo = (SparesDo) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.listitem_invoice_groupview, null);
            }
            TextView tvPartNo = (TextView) convertView.findViewById(R.id.tvPartNo);
            TextView tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            ImageView ivdwnarrow = (ImageView) convertView.findViewById(R.id.ivdwnarrow);
            LinearLayout llQuantity = (LinearLayout) convertView.findViewById(R.id.llQuantity);

            tvPartNo.setText("Part No : " + sparesDo.PartNo);

            if (isExpanded) {
                ivdwnarrow.setImageResource(R.mipmap.ic_dropdown);
                llQuantity.setVisibility(View.GONE);
            } else {
                ivdwnarrow.setImageResource(R.mipmap.ic_dropdown_side);
                llQuantity.setVisibility(View.VISIBLE);
                tvQuantity.setText("" + sparesDo.QTY);
            }

            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Sets the discount type of one group's item. The dialog shows arrDiscountTypes, while the
         * loop walks the passed list. The caller passes arrDiscountTypes1, which holds the same
         * objects in the same order, so the indexes line up.
         */
        public void showDiscountTypesDialog1(final ArrayList<DistrictsDO> arrIntTypes, final TextView tvDiscount,
                                             final int groupPosition) {

            final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Type));
            lvInstModel.setAdapter(new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrDiscountTypes));

            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    for (int i = 0; i < arrIntTypes.size(); i++) {
                        if (i == position) {
                            arrIntTypes.get(i).isSelect = true;
                            // The chosen Id is stored on the item. The expandable list is
                            // refreshed and totals are recomputed inside the loop, right after the
                            // match and before the other entries are unmarked.
                            groups.get(groupPosition).DiscountType = arrIntTypes.get(i).Id;
                            expandListAdapter.notifyDataSetChanged();
                            MisCalculation();
                        } else {
                            arrIntTypes.get(i).isSelect = false;
                        }
                    }

                    tvDiscount.setText(arrIntTypes.get(position).Name);

                    dialog.dismiss();
                }
            });

            dialog.show();

        }


    }


    /**
     * The list shown on screen, bound either to the full cart or to a filtered list of the same
     * SparesDo objects. Each row switches between a collapsed and an expanded panel through the
     * item's isExpand. Quantity edits write QTY and ExMRP back to the item and then recalculate
     * the totals.
     */
    public class CartPartsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<SparesDo> arrSparesDoDO;
        private int isOpen = 0;
        private LayoutInflater inflater;

        public CartPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDos) {
            this.arrSparesDoDO = arrSparesDos;
            this.mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrSparesDoDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrSparesDoDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            TextView tvAddtoCart, tvPartNo, tvDesc, tvNdp, tvMOQ, tvStockUnits,
                    tvSupplierName, tvTotalAmount;
            ImageView ivMinus, ivPlus, ivDelete;
            EditText etQuantity;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated and bound on every call
            View view = inflater.inflate(R.layout.listitem_stock_invoice, parent, false);

            final LinearLayout llOuterPart = (LinearLayout) view.findViewById(R.id.llOuterPart);
            final LinearLayout llInnerPart = (LinearLayout) view.findViewById(R.id.llInnerPart);
            final LinearLayout llTaxDesc = (LinearLayout) view.findViewById(R.id.llTaxDesc);
            final LinearLayout llDiscountType = (LinearLayout) view
                    .findViewById(R.id.llDiscountType);
            TextView tvPartNo = (TextView) view
                    .findViewById(R.id.tvPartNo);
            TextView tvInnerPartNo = (TextView) view
                    .findViewById(R.id.tvInnerPartNo);
            TextView quantityText = (TextView) view
                    .findViewById(R.id.tvQuantity);
            TextView tvHsnCode = (TextView) view
                    .findViewById(R.id.tvHsnCode);
            final TextView tvTaxDesc = (TextView) view
                    .findViewById(R.id.tvTaxDesc);
            TextView tvPartDesc = (TextView) view
                    .findViewById(R.id.tvPartDesc);
            TextView stockUnitsText = (TextView) view
                    .findViewById(R.id.tvStockUnits);
            final TextView tvDiscount = (TextView) view
                    .findViewById(R.id.tvDiscount);
            final TextView extensionMrpText = (TextView) view
                    .findViewById(R.id.tvExtensionMrp);

            final ImageView ivDelete = (ImageView) view
                    .findViewById(R.id.ivDelete);
            ImageView ivPlus = (ImageView) view
                    .findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) view
                    .findViewById(R.id.ivMinus);
            final EditText etQuantity = (EditText) view
                    .findViewById(R.id.etQuantity);
            EditText etMrp = (EditText) view
                    .findViewById(R.id.etMrp);
            final EditText etNdp = (EditText) view
                    .findViewById(R.id.etNDP);
            final EditText etDiscountAmount = (EditText) view
                    .findViewById(R.id.etDiscountAmount);

            ivDelete.setVisibility(View.VISIBLE);

            llTaxDesc.setClickable(false);

            etNdp.setClickable(false);
            etNdp.setEnabled(false);

            // Any exception while binding is printed, and the partly bound row is still returned,
            // so one bad item does not stop the rest of the list from showing.
            try {

                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvInnerPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                etMrp.setText(arrSparesDoDO.get(position).MRP);
                tvHsnCode.setText(arrSparesDoDO.get(position).HSNCode);
                tvTaxDesc.setText("" + arrSparesDoDO.get(position).TaxDescription);
                etDiscountAmount.setText("" + arrSparesDoDO.get(position).DiscountAmount);
                stockUnitsText.setText("" + arrSparesDoDO.get(position).StockUnits);
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                quantityText.setText("" + arrSparesDoDO.get(position).QTY);
                // The shown amount is NDP times quantity plus the tax percent parsed from the
                // TaxDescription text: NDP 200, quantity 2 and tax 18 give 400 + 72 = 472.00. Only
                // the row label is set. The item's ExMRP, which the totals add up, changes only in
                // the handlers below.
                double totalAmount = (StringUtils.getDouble(arrSparesDoDO.get(position).NDP) *
                        (StringUtils.getDouble(etQuantity.getText().toString())));
                double taxAmount = (totalAmount * (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100.0));
                double totalAmt = (totalAmount + taxAmount);
                extensionMrpText.setText("" + String.format("%.2f", (totalAmt)));
                etNdp.setText("" + arrSparesDoDO.get(position).NDP);

                // isExpand is stored on the item, not the view, so each row keeps its open or
                // closed panel across rebinds and fresh inflations.
                if (!arrSparesDoDO.get(position).isExpand) {
                    llInnerPart.setVisibility(View.GONE);
                    llOuterPart.setVisibility(View.VISIBLE);
                } else {
                    if (arrSparesDoDO.get(position).isExpand) {
                        llInnerPart.setVisibility(View.VISIBLE);
                        llOuterPart.setVisibility(View.GONE);
                    }
                }

                // Totals are recomputed on every bind, so the summary stays in step with the items
                // after deletes and redraws.
                MisCalculation();

                // Delete captures this bind's list and position. After a delete,
                // notifyDataSetChanged rebinds every row, so the captured positions are refreshed.
                ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showAlertDialog(arrSparesDoDO, position);
                    }
                });

                // Expanding only swaps the panels of this row. Collapsing also calls
                // notifyDataSetChanged, so the whole list rebinds from the items' isExpand values.
                llOuterPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrSparesDoDO.get(position).isExpand = true;
                        isOpen = 1;
                        llInnerPart.setVisibility(View.VISIBLE);
                        llOuterPart.setVisibility(View.GONE);
                    }
                });

                tvInnerPartNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        arrSparesDoDO.get(position).isExpand = false;
                        isOpen = 2;
                        llInnerPart.setVisibility(View.GONE);
                        llOuterPart.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }
                });

                llDiscountType.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrDiscountTypes1 != null && arrDiscountTypes1.size() > 0) {
                            showDiscountTypesDialog1(arrDiscountTypes1, tvDiscount, position);
                        }
                    }
                });

                // Raising the quantity also goes through setText, which runs the quantity watcher
                // synchronously. That watcher recomputes the taxed amount, ExMRP and totals before
                // the next line copies ExMRP again from the label.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The check stops at StockUnits, so a quantity equal to
                                // StockUnits does not go up any further.
                                if (StringUtils.getInt(etQuantity.getText().toString())
                                        < arrSparesDoDO.get(position).StockUnits) {
                                    arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity
                                            .getText().toString()) + 1;
                                    etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                                    etQuantity.setSelection(etQuantity.getText().length());
                                    arrSparesDoDO.get(position).ExMRP = extensionMrpText.getText().toString();
                                    arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity
                                            .getText().toString());
                                }
                            }
                        });
                    }
                });


                // Lowers the quantity by one, down to a minimum of 1. It follows the same
                // synchronous watcher path as the plus button, so ExMRP and the totals follow the
                // new value.
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity
                                    .getText().toString()) - 1;
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());
                            arrSparesDoDO.get(position).ExMRP = extensionMrpText.getText().toString();
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity
                                    .getText().toString());
                        }
                    }
                });

                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Empty text and "0" are ignored, so QTY keeps its previous value and the
                        // save checks for QTY 0 are not triggered from this row. Totals are still
                        // recomputed at the end.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText()
                                        .toString());

                                double totalAmount = (StringUtils.getDouble(arrSparesDoDO.get(position).NDP) *
                                        (StringUtils.getDouble(etQuantity.getText().toString())));
                                double taxAmount = (totalAmount * (StringUtils.getDouble(tvTaxDesc.getText().toString()) / 100.0));
                                double totalAmt = (totalAmount + taxAmount);

                                extensionMrpText.setText("" + String.format("%.2f", (totalAmt)));
                                arrSparesDoDO.get(position).ExMRP = extensionMrpText.getText().toString();
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText()
                                        .toString());
                            } else {
                                // Above stock, the text is reset to "1". That re-enters this
                                // watcher and sets QTY to 1 when stock allows it. The alert then
                                // shows the stock count.
                                etQuantity.setText("1");
                                etQuantity.setSelection(etQuantity.getText().length());
                                showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                                        "You cannot invoice more than your stock '" + arrSparesDoDO.get(position).StockUnits + "'",
                                        "",
                                        mContext.getResources().getString(R.string.text_Ok),
                                        "");
                            }
                        }

                        MisCalculation();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

        /**
         * Same discount dialog for a plain row. The chosen Id goes to the item at position, and
         * pagerAdapter, the adapter currently on screen, is refreshed and the totals are
         * recomputed.
         */
        public void showDiscountTypesDialog1(final ArrayList<DistrictsDO> arrIntTypes, final TextView tvDiscount,
                                             final int position) {

            final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.popup_intmodel);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);

            ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
            TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Type));
            lvInstModel.setAdapter(new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrDiscountTypes));

            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // position1 is the tapped dialog entry. position is the cart row captured when the
                // dialog was opened.
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                    for (int i = 0; i < arrIntTypes.size(); i++) {
                        if (i == position1) {
                            arrDiscountTypes.get(i).isSelect = true;
                            arrSparesDoDO.get(position).DiscountType = arrDiscountTypes.get(i).Id;
                            pagerAdapter.notifyDataSetChanged();
                            MisCalculation();
                        } else {
                            arrDiscountTypes.get(i).isSelect = false;
                        }
                    }

                    tvDiscount.setText(arrDiscountTypes.get(position1).Name);

                    dialog.dismiss();
                }
            });

            dialog.show();

        }

    }

    /**
     * Delete confirmation for one cart line. The popup's tvPrint acts as Yes and
     * tvProceetonextStage acts as No. The close icon is hidden, so one of these two buttons must
     * be used.
     */
    public void showAlertDialog(final ArrayList<SparesDo> arrSparesDoDO, final int position) {

        final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_jobcard_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        ImageView ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvProceetonextStage = (TextView) dialog.findViewById(R.id.tvProceetonextStage);
        ivClose.setVisibility(View.INVISIBLE);
        ivTick.setVisibility(View.GONE);
        tvTitle.setText("");
        tvProceetonextStage.setText("No");
        tvPrint.setText("YES");
        tvDesc.setText("Are you sure,you want to delete this part.");
        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // When the row came from a filtered list, the same object is also removed from the
                // full cart, so the totals drop it too. The lists are compared by reference, so
                // deleting from the full cart itself removes the item only once.
                SparesDo removedSpare = arrSparesDoDO.remove(position);
                if (arrSparesDoDO != ordersDo.arrSparesDos) {
                    ordersDo.arrSparesDos.remove(removedSpare);
                }
                // Totals are recomputed before the list is refreshed, so the summary is correct
                // when the rows rebind.
                MisCalculation();
                pagerAdapter.notifyDataSetChanged();
            }
        });
        tvProceetonextStage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * The hardware back button asks the same exit question as the back arrow instead of leaving
     * directly.
     */
    @Override
    public void onBackPressed() {
        showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                "Do you Really want to exit without saving ?",
                getResources().getString(R.string.text_Yes),
                getResources().getString(R.string.text_No),
                "ManagerNewLeadExit");
    }

    /**
     * Fetches the PDF link for a saved invoice or transfer. The id is sent as TransferId for
     * stockBranch and as InvoiceId otherwise, and the endpoint is chosen by the same flag. The
     * reply is kept in response and read in onPostExecute on the UI thread.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        /**
         * flag shadows the activity field, holding the value passed when the task was created.
         * response first holds the request body and is then replaced by the reply text.
         */
        int stockTransferId;
        String flag;
        String response;

        protected GetPDF(int stockTransferId, String flag) {

            this.stockTransferId = stockTransferId;
            this.flag = flag;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER_PDF));
        }

        /**
         * Any exception here is logged and clears response, so onPostExecute shows the
         * "Not Getting Response." dialog instead of parsing the request text.
         */
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject requestJSON = new JSONObject();
            try {

                if (flag.equalsIgnoreCase("stockBranch")) {

                    requestJSON.put("TransferId", stockTransferId);

                } else {

                    requestJSON.put("InvoiceId", stockTransferId);

                }

                requestJSON.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                requestJSON.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                requestJSON.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                // BranchId is read from the BRANCH_ID preference, separately from the branchId
                // taken from the intent.
                requestJSON.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                response = requestJSON.toString().replace("\"", "");
                // The body sent is requestJSON's text with every backslash removed. The
                // quote-stripped string from the previous statement is replaced before it is used.
                response = requestJSON.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                if (flag.equalsIgnoreCase("stockBranch")) {
                    response = HttpRequst.getInsatnce().
                            getJsonRegisterResponse(
                                    ServiceURLs.getRequestedURL(Cart_StockInvoiceActivity.this,
                                            ServiceMethods.WS_GET_STOCK_TRANSFER_SPARES_PDF), response);
                } else {
                    response = HttpRequst.getInsatnce().
                            getJsonRegisterResponse(
                                    ServiceURLs.getRequestedURL(Cart_StockInvoiceActivity.this,
                                            ServiceMethods.WS_GET_SPAREINVOICE_PDF), response);
                }

                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }

            return null;
        }


        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {

                // A reply of "0" is handled the same way as no reply at all.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jobj = null;
                    jobj = new JSONObject(response);

                    // The Type prefix decides the outcome. $200 carries the PDF link in Text and
                    // opens the print options. $100 and $300 show the part after the first '-', so
                    // "$100-Not found" shows "Not found". Any other Type shows nothing, with the
                    // loader already hidden.
                    if (jobj.getString("Type").startsWith("$200")) {

                        pdfUrl = jobj.getString("Text");

                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, stockTransferId);
                        }


                    } else {
                        if (jobj.getString("Type").startsWith("$100")) {
                            response = jobj.getString("Type");
                            response = response.substring(response.indexOf("-") + 1);
                            showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                                    getString(R.string.ALERT),
                                    response,
                                    getString(R.string.OK), "", "ErrorPdf", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);

                        } else {
                            if (jobj.getString("Type").startsWith("$300")) {
                                response = jobj.getString("Type");
                                response = response.substring(response.indexOf("-") + 1);
                                showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                                        getString(R.string.ALERT),
                                        response,
                                        getString(R.string.OK), "", "ErrorPdf", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);

                            }
                        }
                    }
                } else {
                    showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                            getString(R.string.ALERT),
                            "Not Getting Response.",
                            getString(R.string.text_Ok), "", "ErrorPdf", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);
                }
            } catch (Exception ex) {
                // A reply that is not JSON, or that lacks Type or Text, lands here. The ErrorPdf
                // tag makes Yes leave the screen.
                showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                        getString(R.string.ALERT),
                        "Error Occurred!",
                        getString(R.string.OK), "", "ErrorPdf", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);

            }
        }
    }

    /**
     * Clears and rebuilds the two print choices. showPrintDialog reads index 0 as email and index
     * 1 as save PDF, so the order of these two additions matters.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();

        DistrictsDO emailDO = new DistrictsDO();
        emailDO.Id = 1;
        emailDO.Code = "1";
        emailDO.Name = "Send Email";
        arrPrintOpts.add(emailDO);

        DistrictsDO pdfDO = new DistrictsDO();
        pdfDO.Id = 2;
        pdfDO.Code = "2";
        pdfDO.Name = "Save PDF";
        arrPrintOpts.add(pdfDO);

    }


    /**
     * Multi-select of print actions for the given id; each row tap toggles isSelect. On Submit,
     * both options send the email first and set printEmail, so the reply starts the download.
     * Email alone only sends, save PDF alone downloads pdfUrl at once, and with neither selected
     * the dialog stays open with an alert.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final int stockTransferId) {

        final Dialog dialog = new Dialog(Cart_StockInvoiceActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(Cart_StockInvoiceActivity.this, arrPrintsDO);


        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
                // Closing this dialog also finishes the activity, without navigating to the
                // options screen.
                finish();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }


                adapter.notifyDataSetChanged();

            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both selected: only the email request is made here. The download follows from
                // the email reply in dataRetreived, once printEmail is true.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (flag.equalsIgnoreCase("stockBranch")) {
                        if (commonBL.sendStockTransferSparesEmail("" + stockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                        }
                    } else {
                        if (commonBL.SendSpareInvoiceEmail(stockTransferId,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                            showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                        }
                    }

                    dialog.dismiss();
                } else {
                    // Email only: printEmail is not touched, so the email reply hides the loader
                    // and shows its sent message without downloading.
                    if (arrPrintsDO.get(0).isSelect) {
                        if (flag.equalsIgnoreCase("stockBranch")) {
                            if (commonBL.sendStockTransferSparesEmail("" + stockTransferId,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                            }
                        } else {
                            if (commonBL.SendSpareInvoiceEmail(stockTransferId,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                    preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                                showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                            }
                        }

                        dialog.dismiss();
                    } else {
                        // Save PDF only: downloads straight from pdfUrl with no email. Without a
                        // network, the no-internet dialog shows and this dialog still closes.
                        if (arrPrintsDO.get(1).isSelect) {

                            download_file_url = pdfUrl;
                            String[] p = download_file_url.split("/");
                            filename = p[p.length - 1];
                            if (NetworkUtility.isNetworkConnectionAvailable(Cart_StockInvoiceActivity.this)) {
                                new DownloadFile().execute(download_file_url, filename.trim());
                            } else {
                                showNoInternetDialog();
                            }
                            dialog.dismiss();
                        } else {
                            showCustomDialog(Cart_StockInvoiceActivity.this, getResources().getString(R.string.text_Alert),
                                    "Please select atleast one Option",
                                    getResources().getString(R.string.text_Ok),
                                    "",
                                    "");
                        }
                    }
                }


            }
        });

        dialog.show();
    }


    /**
     * Saves the file at the given URL into Swaraj/PDFs under the app's file directory, using the
     * second argument as the name. It shows no loader of its own and hides whichever loader is
     * showing when it is done.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... strings) {
            // The arguments are read by position: the URL first, then the file name.
            final String fileUrl = strings[0];
            String fileName = strings[1];
            String sdcardPath = FileUtils.getFileDirectoryPath(Cart_StockInvoiceActivity.this);
            File folder = new File(sdcardPath, "Swaraj/PDFs");
            // mkdirs creates any missing folders in the path and does nothing when they already
            // exist.
            folder.mkdirs();
            // The file is created before the download thread writes it.
            final File pdfFile = new File(folder, fileName);

            try {
                // A failed create is only printed. The download is still attempted, and the length
                // check afterwards decides which message to show.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The download runs on its own thread and doInBackground waits for it to finish.
            // onPostExecute therefore hides the loader and shows its message only after the
            // download has ended.
            Thread saveFilethread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloadFile(fileUrl, pdfFile);
                }
            });

            saveFilethread.start();
            try {
                saveFilethread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // The path is rebuilt from the outer filename field, which holds the same name that
            // was passed to execute.
            Uri path = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(Cart_StockInvoiceActivity.this) + "/Swaraj/PDFs/" + filename.trim()));

            // An empty file shows an error; otherwise the dialog text depends only on printEmail.
            if (path != null && new File(path.getPath()).length() > 0) {
                if (printEmail) {
                    showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_STOCK_TRANSFER_SENT),
                            getResources().getString(R.string.text_Ok), "",
                            "PdfSaved", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);
                } else {
                    showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                            getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED),
                            getResources().getString(R.string.text_Ok), "",
                            "PdfSaved", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);
                }
            } else {
                showCustomOverrideDialog(Cart_StockInvoiceActivity.this,
                        getString(R.string.ALERT),
                        "Error Occurred!",
                        getString(R.string.OK), "", "ErrorPdf", Cart_StockInvoiceActivity.this, Cart_StockInvoiceActivity.this);
            }
        }
    }

}
