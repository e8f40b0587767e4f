/*
 * Shows the spare parts on the activity's current job as a list, with an item count, a total
 * quantity and a grand total. The user can open one part to edit its discount and bill type, then
 * save it back. All state lives in the activity's tractorDo.arrSparesDos list. onCreateView fills
 * each part's TaxAmount, TotalPrice and a default BillTypeId. A row click copies one part into the
 * detail form, text watchers on the two discount fields recompute tax and total as values change,
 * and the Next button either writes the form back into that part or moves the activity's pager on.
 * selSpareParts links the open form to its list entry, so it must be set before any field whose
 * watcher reads it.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.adapters.ServiceInvoiceGeneration_PartsAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * Fragment that is the click listener for its own widgets and also the ItemDOFilterListner handed
 * to the bill-type search adapter.
 */
public class ServiceInvoiceGeneration_PartsFragmnet extends Fragment implements View.OnClickListener, ItemDOFilterListner {
    /**
     * Detail form for one part. The code shows it in place of rlList while a part is open and
     * hides it when the form is closed or saved.
     */
    private ScrollView svPartItem;
    private TextView tvPartNumber;
    private TextView tvPartDescription;
    private EditText etMrp;
    private EditText etSellingPrice;
    private EditText etQuantity;
    private TextView tvTaxDes;
    private EditText etTaxAmount;
    private TextView tvDiscountMode;
    private EditText etTotalPrice;
    private TextView tvNext;
    private LinearLayout llTaxDes;
    private LinearLayout llDiscountMode;
    private EditText etDiscount;
    private EditText etDiscountValue;
    private TextView tvBilltype;
    private TextView tvBillTo;
    private TextView tvNoData;
    private TextView tvTotalItems;
    private TextView tvTotalQty;
    private TextView tvTotalValue;
    private LinearLayout llDiscount;
    private LinearLayout llBillType;
    private LinearLayout llTop;
    private LinearLayout llDiscountValue;
    private ListView lvParts;
    private RelativeLayout rlList;
    private ServiceInvoiceGeneration_PartsAdapter partsAdapter;
    private LinearLayout llDetailsHeader;
    /**
     * Set true when a row opens the detail form, and false when the form is closed or saved.
     */
    private boolean isClicked = false;
    /**
     * Source list for the type 1 picker and its FinanceAdapter. selectedTaxPos and mTaxId refer to
     * entries in it.
     */
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    /**
     * Filled by loadDiscountTypes as Percentage, Amount, No Discount. Positions 0, 1 and 2 are the
     * values selectedDisMode uses, so this order must stay fixed.
     */
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    /**
     * Written on the loader thread started in onCreateView and on the UI thread, and read on the
     * UI thread. Being volatile makes the background write visible there without locking.
     */
    private volatile ArrayList<ItemDO> arrBillTypes;
    /**
     * Ticked row in the tax picker, or -1 when none is ticked.
     */
    private int selectedTaxPos = -1;
    /**
     * Index into arrDiscountTypes of the current mode. It is passed to IdTypesAdapter to tick the
     * matching row: 2 is No Discount, and -1 ticks none.
     */
    private int selectedDisMode = 2;
    /**
     * Position in arrSparesDos of the part open in the detail form, or -1 when none is open. The
     * discount watchers, the bill-type picker and the save step all read arrSparesDos at this
     * index.
     */
    private int selSpareParts = -1;
    private int mTaxId = 0;
    /**
     * Bill type id for the open part, with 0 meaning none. It is saved into the part's BillTypeId
     * and reset by clearfields.
     */
    private int mBillTypeId = 0;
    private ImageView ivDiscountMode;
    /**
     * Running sums for the header totals. onCreateView and the row click zero them; the save step
     * adds to them without zeroing first.
     */
    private int mTotalQuantity = 0;
    private double mTotalValue = 0;
    /**
     * Tax portion of the first grand total. onCreateView keeps it apart from mTotalValue and adds
     * it back only when the total is shown.
     */
    private double mTotalTaxAmount;
    /**
     * Summary row for the open part, showing quantity, bill type and amount, filled in by the row
     * click.
     */
    private TextView tvPartsQuantity;
    private TextView tvPartsBillType;
    private TextView tvPartAmount;
    /**
     * Note that tvPartsBillType is bound to the layout id tvBillType, which is a different view
     * from tvBilltype.
     */
    private TextView tvHsnCode;

    /**
     * Binds the views, starts the bill-type load and computes each part's tax and total for the
     * list. It also wires the row click and the two discount watchers, which share selSpareParts
     * and the form fields.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.serviceinvoice_generation_parts, container, false);

        tvPartNumber = (TextView) view.findViewById(R.id.tvPartNumber);
        tvPartDescription = (TextView) view.findViewById(R.id.tvPartDescription);
        tvDiscountMode = (TextView) view.findViewById(R.id.tvDiscountMode);
        tvTaxDes = (TextView) view.findViewById(R.id.tvTaxDes);
        tvBilltype = (TextView) view.findViewById(R.id.tvBilltype);
        tvBillTo = (TextView) view.findViewById(R.id.tvBillTo);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvTotalItems = (TextView) view.findViewById(R.id.tvTotalItems);
        tvTotalQty = (TextView) view.findViewById(R.id.tvTotalQty);
        tvTotalValue = (TextView) view.findViewById(R.id.tvTotalValue);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        etMrp = (EditText) view.findViewById(R.id.etMrp);
        etSellingPrice = (EditText) view.findViewById(R.id.etSellingPrice);
        etQuantity = (EditText) view.findViewById(R.id.etQuantity);
        etDiscount = (EditText) view.findViewById(R.id.etDiscount);
        etDiscountValue = (EditText) view.findViewById(R.id.etDiscountValue);
        etTaxAmount = (EditText) view.findViewById(R.id.etTaxAmount);
        etTotalPrice = (EditText) view.findViewById(R.id.etTotalPrice);
        llTaxDes = (LinearLayout) view.findViewById(R.id.llTaxDes);
        llDiscountMode = (LinearLayout) view.findViewById(R.id.llDiscountMode);
        llDiscount = (LinearLayout) view.findViewById(R.id.llDiscount);
        llBillType = (LinearLayout) view.findViewById(R.id.llBillType);
        llTop = (LinearLayout) view.findViewById(R.id.llTop);
        llDetailsHeader = (LinearLayout) view.findViewById(R.id.llDetailsHeader);
        llDiscountValue = (LinearLayout) view.findViewById(R.id.llDiscountValue);
        rlList = (RelativeLayout) view.findViewById(R.id.rlList);
        lvParts = (ListView) view.findViewById(R.id.lvParts);
        svPartItem = (ScrollView) view.findViewById(R.id.svPartItem);
        tvPartsQuantity = (TextView) view.findViewById(R.id.tvPartsQuantity);
        tvPartsBillType = (TextView) view.findViewById(R.id.tvBillType);
        tvPartAmount = (TextView) view.findViewById(R.id.tvPartAmount);
        tvHsnCode = (TextView) view.findViewById(R.id.tvHsnCode);
        ivDiscountMode = (ImageView) view.findViewById(R.id.ivDiscountMode);

        llDiscountMode.setOnClickListener(this);
        tvDiscountMode.setOnClickListener(this);
        llTaxDes.setOnClickListener(this);
        tvTaxDes.setOnClickListener(this);
        llBillType.setOnClickListener(this);
        tvBilltype.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        llDetailsHeader.setOnClickListener(this);

        // A null KeyListener stops these fields from taking typed input, while the code can still
        // set their text.
        etMrp.setKeyListener(null);
        etSellingPrice.setKeyListener(null);
        etQuantity.setKeyListener(null);
        etTotalPrice.setKeyListener(null);

        // Loads bill types and the discount-mode list off the UI thread. mBillTypeId is still 0
        // here, so 0 is passed. The row click loads bill types itself if this load has not
        // finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
                loadDiscountTypes();
            }
        }).start();
        // With at least one part, shows the list and the totals bar. Otherwise only the no-data
        // text is shown.
        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos != null && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
            rlList.setVisibility(View.VISIBLE);
            lvParts.setVisibility(View.VISIBLE);
            tvNoData.setVisibility(View.GONE);
            llTop.setVisibility(View.VISIBLE);

            tvTotalItems.setText("" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size());
            // The fragment's fields outlive its view, so the sums are zeroed before each rebuild.
            mTotalQuantity = 0;
            mTotalValue = 0;
            mTotalTaxAmount = 0;

            // For each part, the tax-exclusive rate comes from MRP, the discount is taken off the
            // line, and tax is charged on the rest. Example: MRP 118, TaxPercent 18, QTY 2 and
            // DiscountAmount 10 give rate 100, taxable value 190, tax 34.2 and TotalPrice 224.2.
            for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                mTotalQuantity = mTotalQuantity + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;

                // Rate excluding tax, derived from the tax-inclusive MRP
                String mRate = "" + (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100
                        / (100 + StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent)));
                // Adds the taxable line value, QTY times rate less DiscountAmount, to the running
                // total. Tax is summed separately on the next line.
                mTotalValue = mTotalValue + (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount));
                mTotalTaxAmount = mTotalTaxAmount + ((((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount)) * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) / 100));
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount = "" + ((((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount)) * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) / 100));
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TotalPrice = "" + ((((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount)) + (((((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount)) * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent) / 100))));
                // A part with no bill type yet takes its DefaultBillTo, so a later row click
                // usually finds a non-zero BillTypeId.
                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId == 0) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DefaultBillTo;
                }
            }

            tvTotalQty.setText("" + mTotalQuantity);
            // The grand total is taxable value plus tax, to two places. With the part in the
            // example above alone, it shows 224.20.
            tvTotalValue.setText("" + String.format("%.2f", mTotalValue + mTotalTaxAmount));
            // The adapter gets the activity's own list, so values saved into arrSparesDos appear
            // after notifyDataSetChanged.
            partsAdapter = new ServiceInvoiceGeneration_PartsAdapter(getActivity(), ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos);
            lvParts.setAdapter(partsAdapter);
        } else {
            // The list container stays visible so that its no-data text can show.
            rlList.setVisibility(View.VISIBLE);
            lvParts.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
            llTop.setVisibility(View.GONE);
        }

        // Copies the tapped part into the detail form and works out its discount mode, total, tax
        // and bill type, then swaps the list for the form. All of this sits in one try block. On
        // an exception the stack trace is printed, and the list stays visible because the swap
        // happens last.
        lvParts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Set first because setting the discount fields below fires their watchers,
                    // which read the part at this index.
                    selSpareParts = position;
                    String mRate = "";
                    // Zeroed so that the save step, which adds every part again, starts from zero.
                    mTotalValue = 0;
                    mTotalQuantity = 0;
                    // Stays -1 unless a case below sets it, so no row is ticked when DiscountMode
                    // matches none of them.
                    selectedDisMode = -1;
                    tvPartNumber.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).Name);
                    tvPartDescription.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).PartDescription);
                    etMrp.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).MRP);
                    etSellingPrice.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice);
                    etQuantity.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "");
                    tvPartsQuantity.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "");
                    // Untaxed amount, QTY times SellingPrice. It is replaced by the taxed total
                    // further down when the part carries tax.
                    tvPartAmount.setText("" + (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice)));
                    tvHsnCode.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).HSNCode);
                    // DiscountMode N means percentage. Y means amount when DiscountAmount holds a
                    // real value, and no discount otherwise. Empty means no discount. Any other
                    // value sets none of the mode fields.
                    if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountMode.equalsIgnoreCase("")) {
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountMode.equalsIgnoreCase("N")) {
                            selectedDisMode = 0;
                            // Both fields are disabled, so the stored discount is shown but cannot
                            // be edited until another mode is picked.
                            etDiscount.setEnabled(false);
                            etDiscountValue.setEnabled(false);
                            // The mode text is set before etDiscount because the etDiscount
                            // watcher converts percent to amount only while this text reads
                            // Percentage.
                            tvDiscountMode.setText("Percentage");
                            llDiscount.setVisibility(View.VISIBLE);
                            llDiscountValue.setVisibility(View.VISIBLE);
                            // This setText fires the etDiscount watcher, and the next fires the
                            // etDiscountValue watcher. Both rewrite etTotalPrice, which is set
                            // again below.
                            etDiscount.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountPercentage);
                            etDiscountValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount);
                            ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount));
                            // Unit price after the percentage discount. Example: SellingPrice 200
                            // at 10 percent gives 180.00, and with QTY 3 the total is 540.00.
                            mRate = String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice) / 100 * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountPercentage));
                            etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(mRate) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "")));
                        } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountMode.equalsIgnoreCase("Y")) {
                            // Only an amount that is not empty, 0 or 0.00 counts as an amount
                            // discount. Anything else falls to No Discount.
                            if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount.equalsIgnoreCase("")
                                    && !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount.equalsIgnoreCase("0") && !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount.equalsIgnoreCase("0.00")) {
                                selectedDisMode = 1;
                                etDiscount.setEnabled(false);
                                etDiscountValue.setEnabled(false);
                                tvDiscountMode.setText("Amount");
                                llDiscount.setVisibility(View.GONE);
                                llDiscountValue.setVisibility(View.VISIBLE);
                                etDiscountValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount);
                                // Total is SellingPrice times QTY less the flat DiscountAmount.
                                // For example, 200 times 3 less 50 is 550.00.
                                etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "")
                                        - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount)));

                                ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_mode_of_sale));
                            } else {
                                ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                                llDiscount.setVisibility(View.GONE);
                                llDiscountValue.setVisibility(View.GONE);
                                selectedDisMode = 2;
                                tvDiscountMode.setText("No Discount");
                                etDiscountValue.setText("");
                                etDiscount.setText("");
                                etDiscount.setEnabled(false);
                                etDiscountValue.setEnabled(false);
                                etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "")));
                            }
                        }
                    } else {
                        ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                        selectedDisMode = 2;
                        tvDiscountMode.setText("No Discount");
                        llDiscount.setVisibility(View.GONE);
                        llDiscountValue.setVisibility(View.GONE);
                        etDiscountValue.setText("");
                        etDiscountValue.setEnabled(false);
                        etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).SellingPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY + "")));
                    }
                    // An empty or 0 TaxPercent means no tax: the label is cleared and the total
                    // stays untaxed.
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).TaxPercent.equalsIgnoreCase("") || ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).TaxPercent.equalsIgnoreCase("0")) {
                        tvTaxDes.setText("");
                    } else {
                        // Tax is worked out on the MRP-derived rate less DiscountAmount, as in
                        // onCreateView, then added to the discounted total already in
                        // etTotalPrice. Example: MRP 118 at 18 percent, QTY 3 and DiscountAmount
                        // 60 give (300 - 60) times 0.18 = 43.20, and a 540.00 total becomes
                        // 583.20.
                        double mAmount = StringUtils.getDouble(etTotalPrice.getText().toString());
                        mRate = "" + StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).MRP) * 100
                                / (100 + StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).TaxPercent));

                        tvTaxDes.setText("GST @" + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).TaxPercent + "%");

                        etTaxAmount.setText("" + String.format("%.2f", (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).QTY * StringUtils.getDouble(mRate) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DiscountAmount)) * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).TaxPercent) / 100)));
                        etTotalPrice.setText(String.format("%.2f", mAmount + StringUtils.getDouble(etTaxAmount.getText().toString())));
                        // The summary amount now shows the taxed total.
                        tvPartAmount.setText(etTotalPrice.getText().toString());
                    }
                    //For Billtype
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).BillTypeId != 0) {
                        mBillTypeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).BillTypeId;
                    } else {
                        mBillTypeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(position).DefaultBillTo;
                    }
                    // A known id is turned into its name and BillTo text by looking up columns in
                    // tbl_billtypes.
                    if (mBillTypeId != 0) {
                        new ServiceManagerDA();
                        tvBilltype.setText(ServiceManagerDA.getColName("Name", mBillTypeId, "tbl_billtypes"));
                        new ServiceManagerDA();
                        tvBillTo.setText(ServiceManagerDA.getColName("BillTo", mBillTypeId, "tbl_billtypes"));
                    } else {
                        // arrBillTypes is filled by the thread started in onCreateView, loaded
                        // here if that has not finished yet, or refreshed when the bill-type
                        // dialog is opened. The loop has no break, so the last "PAID" match wins.
                        if (arrBillTypes == null) {
                            arrBillTypes = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
                        }
                        if (arrBillTypes != null && arrBillTypes.size() > 0) {
                            for (int i = 0; i < arrBillTypes.size(); i++) {
                                // Each PAID row found overwrites the label, the id and BillTo
                                // together, so all three always come from the same row.
                                if (arrBillTypes.get(i).ItemName.equalsIgnoreCase("PAID")) {
                                    tvBilltype.setText(arrBillTypes.get(i).ItemName);
                                    mBillTypeId = arrBillTypes.get(i).ItemID;
                                    tvBillTo.setText(arrBillTypes.get(i).ItemDesc);
                                }
                            }
                        }
                    }
                    // Copies whatever label the steps above left. It may be empty if there was no
                    // id and no PAID row.
                    tvPartsBillType.setText(tvBilltype.getText().toString());
                    isClicked = true;
                    rlList.setVisibility(View.GONE);
                    svPartItem.setVisibility(View.VISIBLE);
                    llTop.setVisibility(View.GONE);
                    // This button text is what puts isClickSuccessful into save mode.
                    tvNext.setText(getResources().getString(R.string.text_save_part));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // Recalculates the total whenever the discount amount changes, whether the user typed it
        // or code set it. Nothing runs while etSellingPrice is empty or reads exactly 0.0, which
        // lets clearfields empty the discount fields without a recalculation.
        etDiscountValue.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!etSellingPrice.getText().toString().equalsIgnoreCase("") && !etSellingPrice.getText().toString().equalsIgnoreCase("0.0")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        double DiscountValue = StringUtils.getDouble(s.toString());
                        // The amount may not exceed the line value, SellingPrice times QTY.
                        // Example: 200 times 3 allows up to 600, so entering 700 clears the field
                        // and shows an alert.
                        if (DiscountValue <= (StringUtils.getDouble(etSellingPrice.getText().toString().trim()) * ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY)) {
                            etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY + "")
                                    - StringUtils.getDouble(s.toString())));
                        } else {
                            // Clearing the field runs this watcher again with empty text, which
                            // resets the total to the undiscounted value.
                            etDiscountValue.setText("");
                            etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) * ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY));
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                    "Discount cannot exceed more than selling price", getString(R.string.OK), "", "");
                        }
                    } else {
                        // An empty amount means no discount, so the total is the full line value.
                        etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) * ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY));
                    }

                    // Tax here is TaxPercent of the discounted total in etTotalPrice, then added
                    // on. Example: 550.00 at 18 percent gives 99.00 and a total of 649.00.
                    if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("") && !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("0")) {
                        double mAmount = StringUtils.getDouble(etTotalPrice.getText().toString());
                        etTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent) / 100 * mAmount));
                        etTotalPrice.setText(String.format("%.2f", mAmount + StringUtils.getDouble(etTaxAmount.getText().toString().toString())));
                    }
                }
            }
        });
        // Handles the percentage field. Only while the mode reads Percentage does it turn the
        // percent into an amount and a total; otherwise a non-empty value only re-applies tax to
        // the current total.
        etDiscount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (!etSellingPrice.getText().toString().equalsIgnoreCase("") && !etSellingPrice.getText().toString().equalsIgnoreCase("0.0")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Percentage")) {
                            // A percent above 100 is rejected: both discount fields are cleared,
                            // the total returns to full value and an alert is shown.
                            if (StringUtils.getDouble(s.toString()) <= 100) {
                                // Per-unit price after the discount, rounded to two places before
                                // being multiplied by QTY.
                                String skuPrice = String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice)
                                        - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) / 100 * StringUtils.getDouble(s.toString()));
                                // Writing the amount fires the etDiscountValue watcher, which sets
                                // a total of its own; the next line overwrites it with this
                                // watcher's figure. Example: SellingPrice 200, QTY 3 and 10
                                // percent give amount 60.00 and total 540.00.
                                etDiscountValue.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY + "")
                                        * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) / 100) * StringUtils.getDouble(s.toString())));
                                etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(skuPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY + "")));
                            } else {
                                etDiscount.setText("");
                                etDiscountValue.setText("");
                                etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY + "")));
                                ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                        "Discount cannot exceed more than 100%", getString(R.string.OK), "", "");
                            }
                        }

                        // Tax is added to whatever total the branch above left. Example: 540.00 at
                        // 18 percent gives 97.20, so the total becomes 637.20.
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("") && !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("0")) {
                            double mAmount = StringUtils.getDouble(etTotalPrice.getText().toString());
                            etTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent) * mAmount / 100));
                            etTotalPrice.setText(String.format("%.2f", mAmount + StringUtils.getDouble(etTaxAmount.getText().toString().toString())));
                        }
                    } else {
                        // An emptied percentage clears the amount, which fires that field's
                        // watcher, and restores the full line value before tax.
                        etDiscountValue.setText("");
                        etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).SellingPrice) * ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).QTY));

                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("") && !((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent.equalsIgnoreCase("0")) {
                            double mAmount = StringUtils.getDouble(etTotalPrice.getText().toString());
                            etTaxAmount.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxPercent) * mAmount / 100));
                            etTotalPrice.setText(String.format("%.2f", mAmount + StringUtils.getDouble(etTaxAmount.getText().toString().toString())));
                        }
                    }
                }
            }
        });
        return view;
    }


    /**
     * Refills the three mode names in the order selectedDisMode relies on. Clearing first stops
     * repeated calls from duplicating them. It runs on the loader thread started in onCreateView.
     */
    public void loadDiscountTypes() {
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
        arrDiscountTypes.add("No Discount");
    }

    /**
     * Routes clicks. The details header closes the form without saving, the discount and bill-type
     * views open their pickers, and Next hides the keyboard and then saves or moves on.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llDetailsHeader:
                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svPartItem.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_sublet));
                // Closing discards the form's edits; nothing is written back to arrSparesDos.
                clearfields();
                break;

            case R.id.llDiscountMode:
            case R.id.tvDiscountMode:
                // The mode list is filled by the loader thread, so this guard keeps the picker
                // closed until that has run.
                if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
                    showDialog(tvDiscountMode, 2);
                }
                break;

            case R.id.llBillType:
            case R.id.tvBilltype:
                // Bill types are reloaded each time the picker opens, using the current id, and
                // the fresh list replaces the shared one.
                ArrayList<ItemDO> mArrBillType = new ServiceManagerDA().getAllBilltypes(mBillTypeId);
                this.arrBillTypes = mArrBillType;
                if (arrBillTypes != null && arrBillTypes.size() > 0) {
                    showBillTypes(arrBillTypes, 1);
                }
                break;
            case R.id.tvNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                isClickSuccessful();
                break;
        }
    }

    /**
     * Returns true when a part was saved or the pager moved on, and false when validation failed.
     * The mode comes from tvNext's text: the save-part string means a part is open.
     */
    public boolean isClickSuccessful() {

        if (tvNext.getText().toString().equalsIgnoreCase(getResources().getString(R.string.text_save_part))) {
            if (validations()) {
                // Percentage is stored as N. Amount and No Discount are both stored as Y, and the
                // row click tells them apart later by whether DiscountAmount is set. The form's
                // values are stored as the strings shown, already rounded to two places.
                if (tvDiscountMode.getText().toString().trim().equalsIgnoreCase("Percentage")) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).DiscountMode = "N";
                } else if (tvDiscountMode.getText().toString().trim().equalsIgnoreCase("Amount")) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).DiscountMode = "Y";
                } else if (tvDiscountMode.getText().toString().trim().equalsIgnoreCase("No Discount")) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).DiscountMode = "Y";
                }
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).DiscountPercentage = etDiscount.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).DiscountAmount = etDiscountValue.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TaxAmount = etTaxAmount.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).TotalPrice = etTotalPrice.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).BillTypeId = mBillTypeId;
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).BillTypeName = tvBilltype.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).BillTo = tvBillTo.getText().toString().trim();

                // Totals are rebuilt from each part's saved TotalPrice, which already includes
                // tax. The sums start from the zero set by the row click that opened this part.
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                    mTotalQuantity = mTotalQuantity + ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
                    mTotalValue = mTotalValue + StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TotalPrice);
                }
                tvTotalQty.setText("" + mTotalQuantity);
                tvTotalValue.setText("" + String.format("%.2f", mTotalValue));
                isClicked = false;
                rlList.setVisibility(View.VISIBLE);
                svPartItem.setVisibility(View.GONE);
                llTop.setVisibility(View.VISIBLE);
                tvNext.setText(getResources().getString(R.string.text_proceed_to_sublet));
                // Null only when there were no parts when the view was created.
                if (partsAdapter != null) {
                    partsAdapter.notifyDataSetChanged();
                }
                // Runs after the list is shown again and resets selSpareParts, so no part stays
                // open.
                clearfields();
                return true;
            } else {
                // Validation failed: the form stays open and its alert is already on screen.
                return false;
            }


        }else {
                ((ServiceInvoiceGenerationActivity) getActivity()).vpInvoice.setCurrentItem(((ServiceInvoiceGenerationActivity) getActivity()).vpInvoice.getCurrentItem() + 1);
                // Outside save mode, the button moves the activity's pager to the next page.
                return true;
        }

    }

    /**
     * Single-choice picker built on popup_language. Type 1 lists arrTaxes and type 2 lists the
     * discount modes. A pick updates tvTextView and the related fields, then closes the dialog;
     * any other type shows an empty list.
     */
    private void showDialog(TextView tvTextView, int type) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        // Copying the window's current attributes keeps its other settings while widening it to
        // full screen width.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvChooseLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        final TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);


        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
            FinanceAdapter langaugeAdapter = new FinanceAdapter(getActivity(), arrTaxes, selectedTaxPos);
            lvChooseLanguage.setAdapter(langaugeAdapter);
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Mode));
            IdTypesAdapter idTypesAdapter = new IdTypesAdapter(getActivity(), arrDiscountTypes, selectedDisMode);
            lvChooseLanguage.setAdapter(idTypesAdapter);
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvChooseLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    selectedTaxPos = position;
                    mTaxId = arrTaxes.get(position).Id;
                    tvTextView.setText("" + arrTaxes.get(position).pa_value);

                    // Treats etTotalPrice as tax-inclusive at rate pa_type, pulls out its tax
                    // part, then adds that part to the total. Example: 118 at 18 gives tax 18.00
                    // and a total of 136.00.
                    double mTotalAmount = StringUtils.getDouble(etTotalPrice.getText().toString()) - StringUtils.getDouble(etTotalPrice.getText().toString()) / (100 + StringUtils.getDouble(arrTaxes.get(position).pa_type)) * 100;
                    etTaxAmount.setText(String.format("%.2f", mTotalAmount));

                    double mTotalTaxableAmount = StringUtils.getDouble(etTotalPrice.getText().toString().trim()) + StringUtils.getDouble(etTaxAmount.getText().toString().trim());
                    etTotalPrice.setText(String.format("%.2f", StringUtils.getDouble(mTotalTaxableAmount + "")));
                } else if (type == 2) {
                    // The position doubles as selectedDisMode because this list is
                    // arrDiscountTypes itself.
                    selectedDisMode = position;
                    tvTextView.setText("" + arrDiscountTypes.get(position));
                    if (arrDiscountTypes.get(position).equalsIgnoreCase("Percentage")) {
                        ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount));
                        llDiscount.setVisibility(View.VISIBLE);
                        llDiscountValue.setVisibility(View.VISIBLE);
                        // Emptying both fields fires their watchers, which put the total back to
                        // the undiscounted value plus any tax.
                        etDiscount.setText("");
                        etDiscountValue.setText("");
                        etDiscount.setEnabled(true);
                        etDiscountValue.setEnabled(true);
                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("Amount")) {
                        // In Amount mode only the amount field is shown and editable.
                        ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_mode_of_sale));
                        etDiscount.setText("");
                        etDiscountValue.setText("");
                        llDiscount.setVisibility(View.GONE);
                        llDiscountValue.setVisibility(View.VISIBLE);
                        etDiscountValue.setEnabled(true);
                        etDiscount.setEnabled(false);

                    } else if (arrDiscountTypes.get(position).equalsIgnoreCase("No Discount")) {
                        // No Discount hides and disables both fields after emptying them, and the
                        // watchers restore the full value.
                        ivDiscountMode.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                        etDiscount.setText("");
                        etDiscountValue.setText("");
                        llDiscount.setVisibility(View.GONE);
                        llDiscountValue.setVisibility(View.GONE);
                        etDiscountValue.setEnabled(false);
                        etDiscount.setEnabled(false);
                    }
                }

                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Bill-type picker built on ItemsSearchSelAdapter, with this fragment as its filter listener.
     * The type is passed to the adapter as text; when it is 1, it sets the title and turns on the
     * selection rule below.
     */
    public void showBillTypes(final ArrayList<ItemDO> arrItemDO, final int type) {
        final Dialog dialog = new Dialog(getActivity());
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
        final ListView lvChooseLanguage = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        // The search row is hidden, though the watcher below still filters the adapter whenever
        // etSearch text changes.
        llSearch.setVisibility(View.GONE);

        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, type + "");
        lvChooseLanguage.setAdapter(adapter);

        if (type == 1) {
            tvTitle.setText(getResources().getString(R.string.text_billtype));
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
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

        lvChooseLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // ItemCode 03 may only be chosen for a part whose IsSwaraj is Y. For any other
                    // part an alert is shown and the previous bill type is kept. The dialog closes
                    // either way.
                    if (arrItemDO.get(position).ItemCode.equalsIgnoreCase("03")) {
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(selSpareParts).IsSwaraj.equalsIgnoreCase("Y")) {
                            tvBilltype.setText(arrItemDO.get(position).ItemName);
                            mBillTypeId = arrItemDO.get(position).ItemID;
                            tvBillTo.setText(arrItemDO.get(position).ItemDesc);
                        } else {
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT),
                                    "Warranty can not be selected for non swaraj parts.", getString(R.string.OK), "", "");
                        }
                    } else {
                        tvBilltype.setText(arrItemDO.get(position).ItemName);
                        mBillTypeId = arrItemDO.get(position).ItemID;
                        tvBillTo.setText(arrItemDO.get(position).ItemDesc);
                    }
                }

                dialog.dismiss();
            }
        });


        dialog.show();
    }

    /**
     * List adapter for plain strings that ticks the row at selectedPos and unticks the rest. It is
     * used for the discount modes.
     */
    class IdTypesAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int selectedPos;
        private ArrayList<String> arrIdTypes;


        public IdTypesAdapter(Context mContext, ArrayList<String> arrIdTypes, int selPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = mContext;
            this.selectedPos = selPos;
            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrIdTypes.size();
        }

        public Object getItem(int position) {
            return arrIdTypes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled through a ViewHolder tag, so each bind must set both the text and
            // the tick image.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent,
                        false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Errors while binding are swallowed, and the row is returned as it stands.
            try {
                holder.tvModelName.setText(arrIdTypes.get(position));
                if (selectedPos == position)
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                else
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));

            } catch (Exception ex) {

            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }
    }

    /**
     * Same pattern for TaxesDO rows, showing pa_value and ticking selectedPos. It reads resources
     * through the fragment rather than the context passed in.
     */
    class FinanceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Context mContext;
        private int selectedPos;
        private ArrayList<TaxesDO> arrtaxes;


        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> arrtaxes, int selPos) {
            this.arrtaxes = arrtaxes;
            this.mContext = mContext;
            this.selectedPos = selPos;
            inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return arrtaxes.size();
        }

        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent,
                        false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // The tick is reset to unchecked first because a recycled row may still show a
                // previous check.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));
                if (selectedPos == position)
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
            } catch (Exception ex) {

            }

            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }
    }

    /**
     * Filter callback from ItemsSearchSelAdapter. The fragment takes no action here; picks arrive
     * through the list's item click instead.
     */
    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItems, String Id) {

    }

    /**
     * Checks in order and stops at the first failure with an alert: a percent in Percentage mode,
     * an amount in Amount mode, then a bill type. No Discount needs neither field.
     */
    private boolean validations() {
        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Percentage") && etDiscount.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter discount percentage", getString(R.string.OK), "", "");
            return false;
        }
        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Amount") && etDiscountValue.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter discount amount", getString(R.string.OK), "", "");
            return false;
        }
        if (tvBilltype.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select bill type", getString(R.string.OK), "", "");
            return false;
        }


        return true;
    }

    /**
     * Empties the detail form and forgets the open part. etSellingPrice is cleared before the
     * discount fields, so their watchers see an empty price and skip recalculating.
     */
    private void clearfields() {
        tvPartNumber.setText("");
        tvPartDescription.setText("");
        etMrp.setText("");
        etSellingPrice.setText("");
        etQuantity.setText("");
        tvTaxDes.setText("");
        etTaxAmount.setText("");
        tvDiscountMode.setText("");
        etDiscount.setText("");
        etDiscountValue.setText("");
        tvBilltype.setText("");
        tvBillTo.setText("");
        // mTaxId, mBillTypeId and selSpareParts return to their no-selection values of 0, 0 and
        // -1.
        mTaxId = 0;
        mBillTypeId = 0;
        selSpareParts = -1;
    }
}
