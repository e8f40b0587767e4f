/*
 * Shows a workshop job card's spare parts, lets the user adjust each part's quantity and price,
 * and releases them as a spare sale. The job card arrives as a TractorDo in the intent extra
 * "object", and its arrSparesDos list is shared by reference with the list adapter. Edits in the
 * adapter's watchers change that list and then call MisCalculation on the activity, which
 * refreshes item count, total quantity and grand total. A background thread loads invoice types
 * and categories and keeps the ids whose codes match "WI" and "CRB" for the save call. Release
 * validates the lines, asks for confirmation and calls CommonBL.saveNewSpareSale. The result comes
 * back in dataRetreived, which writes returned stock units locally and shows a success dialog that
 * leads to SpareSalesOptionsActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Besides handling its own clicks, the activity is the DataListener passed to CommonBL, so web
 * service results arrive in dataRetreived.
 */
public class WorkshopIssueDetails extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Root of this screen's layout, inflated in initialize and added to the base activity's
     * llBaseMiddle container.
     */
    private RelativeLayout rlWorkShopDetails;
    private ListView lvSpareParts;

    private TextView tvJobCardCustomerName, tvJobcardNumber, tvModelName, tvJobCardDate, tvJobCardChassisno,
            tvAddMoreSpares, tvRelease, tvTotalItems, tvTotalQty, tvGrandTotal;

    private Preferences preferences;
    /**
     * Both invoice lists are filled on a background thread and read only inside the runOnUiThread
     * block that picks the ids.
     */
    private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;
    private ArrayList<DistrictsDO> arrInvoiceTypes;
    private CommonBL commonBL;

    private WorkShopPartsAdapter workShopPartsAdapter;
    /**
     * Job card being released; stays null when the intent has no "object" extra, in which case
     * setData is skipped and the screen shows no job card data.
     */
    private TractorDo tractorDo;
    /**
     * mTotalQty and mGrandTotal hold the last totals computed by MisCalculation and are sent to
     * the save call. The two invoice ids stay 0 until the background lookup finds a matching code.
     */
    private int mTotalQty = 0, mInvoiceCategoryId = 0, mInvoiceTypeId = 0;
    private double mGrandTotal = 0;
    /**
     * Set to true by the Release check when it finds a line with MRP "0" or QTY 0, which blocks
     * the confirmation dialog.
     */
    private boolean isFilled = false;

    @Override
    public void initialize() {
        // Switches the base layout to the arrow header with this screen's title and turns off the
        // floating menu and drawer.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparesale));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);

        // Inflated without a parent; its layout params are supplied when it is added to
        // llBaseMiddle at the end of this method.
        rlWorkShopDetails = (RelativeLayout) inflater.inflate(R.layout.activity_workshop_details, null);

        tvJobCardCustomerName = rlWorkShopDetails.findViewById(R.id.tvJobCardCustomerName);
        tvJobcardNumber = rlWorkShopDetails.findViewById(R.id.tvJobcardNumber);
        tvModelName = rlWorkShopDetails.findViewById(R.id.tvModelName);
        tvJobCardDate = rlWorkShopDetails.findViewById(R.id.tvJobCardDate);
        tvJobCardChassisno = rlWorkShopDetails.findViewById(R.id.tvJobCardChassisno);
        tvAddMoreSpares = rlWorkShopDetails.findViewById(R.id.tvAddMoreSpares);
        tvRelease = rlWorkShopDetails.findViewById(R.id.tvRelease);
        tvTotalItems = rlWorkShopDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty = rlWorkShopDetails.findViewById(R.id.tvTotalQty);
        tvGrandTotal = rlWorkShopDetails.findViewById(R.id.tvGrandTotal);

        lvSpareParts = rlWorkShopDetails.findViewById(R.id.lvSpareParts);

        if (getIntent().hasExtra("object")) {
            tractorDo = (TractorDo) getIntent().getExtras().get("object");
        }

        preferences = new Preferences(WorkshopIssueDetails.this);
        commonBL = new CommonBL(this, WorkshopIssueDetails.this);

        // The two SalesManagerDA reads run off the UI thread. The id matching runs through
        // runOnUiThread, so the id fields are written on the same thread that later reads them in
        // the confirm handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrInvoiceTypes = new SalesManagerDA().getAllSparesInvoiceTypes();
                arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (arrInvoiceCategory != null && arrInvoiceCategory.size() > 0) {
                            // The loop has no break, so if several categories share the code the
                            // last match wins; for example, matches at indexes 1 and 3 leave index
                            // 3's categoryID.
                            for (int i = 0; i < arrInvoiceCategory.size(); i++) {
                                if (arrInvoiceCategory.get(i).categoryCode.equalsIgnoreCase("WI")) {
                                    mInvoiceCategoryId = arrInvoiceCategory.get(i).categoryID;
                                }
                            }
                        }
                        if (arrInvoiceTypes != null && arrInvoiceTypes.size() > 0) {
                            // Same last-match-wins scan over invoice types, comparing Code
                            // case-insensitively.
                            for (int n = 0; n < arrInvoiceTypes.size(); n++) {
                                if (arrInvoiceTypes.get(n).Code.equalsIgnoreCase("CRB")) {
                                    mInvoiceTypeId = arrInvoiceTypes.get(n).Id;
                                }
                            }
                        }
                    }
                });
            }
        }).start();

        // Runs on the UI thread right away, without waiting for the background invoice lookup.
        if (tractorDo != null) {
            setData();
        }

        // The listeners are attached before the view is added, so both buttons are ready when the
        // screen appears.
        tvRelease.setOnClickListener(this);
        tvAddMoreSpares.setOnClickListener(this);
        llBaseMiddle.addView(rlWorkShopDetails, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the header from tractorDo and, when there are parts, creates the adapter over the same
     * arrSparesDos list and computes the first totals. With an empty list no adapter is set and
     * the total views keep their layout text.
     */
    public void setData() {
        tvJobCardCustomerName.setText(tractorDo.CustomerName);
        tvJobcardNumber.setText(tractorDo.JobCardNumber);
        tvJobCardDate.setText(tractorDo.JobCardDate);
        tvJobCardChassisno.setText(tractorDo.ChasisNo);

        if (tractorDo.arrSparesDos.size() > 0) {
            workShopPartsAdapter = new WorkShopPartsAdapter(this, tractorDo.arrSparesDos);
            lvSpareParts.setAdapter(workShopPartsAdapter);
            MisCalculation();
        }
    }

    /**
     * Recomputes totals from the shared part list: quantity is the sum of QTY, and grand total is
     * the sum of MRP times QTY. Example: lines MRP "250" QTY 2 and "100.5" QTY 1 give 3 items of
     * quantity and 600.50. Both counters are reset before summing so that repeated calls from the
     * watchers do not add up. With an empty list nothing is reset or redrawn.
     */
    public void MisCalculation() {
        if (tractorDo.arrSparesDos != null && tractorDo.arrSparesDos.size() > 0) {
            mTotalQty = 0;
            mGrandTotal = 0.0d;
            for (int n = 0; n < tractorDo.arrSparesDos.size(); n++) {
                mTotalQty = mTotalQty + tractorDo.arrSparesDos.get(n).QTY;
                // Double.parseDouble throws NumberFormatException for MRP text that is not a
                // number, unlike the StringUtils.getDouble calls in the adapter.
                mGrandTotal = mGrandTotal + (Double.parseDouble(tractorDo.arrSparesDos.get(n).MRP) * tractorDo.arrSparesDos.get(n).QTY);
            }
            tvTotalItems.setText("" + tractorDo.arrSparesDos.size());
            tvTotalQty.setText("" + mTotalQty);
            // Shown with two decimals; mGrandTotal itself keeps full precision for the save call.
            tvGrandTotal.setText("" + String.format("%.2f", mGrandTotal));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Hands the same job card to the add-spares screen and finishes this one, so it is not
            // left behind on the back stack.
            case R.id.tvAddMoreSpares:
                Intent sparesEditActivity = new Intent(WorkshopIssueDetails.this, WorkShopAddSparesActivity.class);
                sparesEditActivity.putExtra("object", tractorDo);
                startActivity(sparesEditActivity);
                finish();
                break;
            // Scans the lines and stops at the first one whose MRP string is exactly "0"
            // (case-insensitive) or whose QTY is 0. A price typed as "0.00" does not match the
            // string test.
            case R.id.tvRelease:
                isFilled = false;
                for (int i = 0; i < tractorDo.arrSparesDos.size(); i++) {
                    if (tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("0") || tractorDo.arrSparesDos.get(i).QTY == 0) {
                        isFilled = true;
                        break;
                    }
                }
                // Confirmation is shown only when no such line was found; otherwise an alert
                // explains that quantity cannot be zero.
                if (!isFilled) {
                    showAlertDialog();
                } else {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_INVOICE_QUANTITY_CANNOT_ZERO),
                            "", getResources().getString(R.string.text_Ok), "");
                }
                break;
        }
    }

    /**
     * Confirmation popup for the release. It cannot be cancelled by back or by an outside touch,
     * so only Yes or No closes it.
     */
    public void showAlertDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_order_confirmation);
        // Copies the window's current attributes before overriding only width and height, so the
        // other window settings stay as they are.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvYes = dialog.findViewById(R.id.tvYes);
        TextView tvNo = dialog.findViewById(R.id.tvNo);
        // The prompt names the job card number from tractorDo.
        tvTitle.setText("Are you sure you want to release these spare(s) for Job Card number - " + tractorDo.JobCardNumber + " ?");
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the save starts, so a second tap on Yes cannot
                // reach the save call.
                dialog.dismiss();
                // Sends the sale with the ids from the background lookup, the chassis number, the
                // shared part list, and the totals from the last MisCalculation, plus dealer,
                // company and user ids read from Preferences with 0 as the default. The loader is
                // shown only when the call returns true; the outcome arrives later in
                // dataRetreived, which hides it.
                if (commonBL.saveNewSpareSale(0,
                        mInvoiceCategoryId, //Invoice Category Id
                        mInvoiceTypeId,    //Invoice type id
                        2,
                        CalendarUtils.getCurrentDate(),  //Invoice Date
                        tractorDo.ChasisNo, //Chasis no
                        "",
                        0,
                        tractorDo.arrSparesDos,
                        "0",
                        "",
                        3,
                        "0",
                        tractorDo.arrSparesDos.size(),
                        mTotalQty,
                        mGrandTotal,
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0),
                        0,
                        0,
                        0.0,
                        0.0,
                        "N",
                        tractorDo.JobCardId)) {
                    showloader(getString(R.string.LOADER_MSG_RELEASING_SPARE));
                }
            }
        });
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {
            case WS_SAVE_NEWSPARESALE:
                if (!response.isError) {
                    SparesDo spareSaleDO = (SparesDo) response.data;
                    // Stock is written only when the response carries a non-empty
                    // arrUpdateMaterials list; otherwise the success dialog still shows.
                    if (spareSaleDO != null && spareSaleDO.arrUpdateMaterials != null && spareSaleDO.arrUpdateMaterials.size() > 0) {
                        for (int i = 0; i < spareSaleDO.arrUpdateMaterials.size(); i++) {
                            StoreManagerDA storeManagerDA = new StoreManagerDA();
                            // Stores each returned StockUnits value, as a string, against its
                            // SparePartId through a new StoreManagerDA for each material.
                            storeManagerDA.updateStock(spareSaleDO.arrUpdateMaterials.get(i).SparePartId,
                                    "" + spareSaleDO.arrUpdateMaterials.get(i).StockUnits);
                        }
                    }
                    // The loader is hidden on both branches before any dialog opens, so it never
                    // stays over a dialog.
                    hideloader();
                    showSuccessDialog();
                } else {
                    hideloader();
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data,
                            "", getString(R.string.OK), "");
                }
                break;
        }
    }

    /**
     * Success popup reusing the popup_success layout with the tick, title and print option blanked
     * or hidden. Both Ok and the close icon do the same thing.
     */
    public void showSuccessDialog() {
        final Dialog dialog = new Dialog(this);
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
        ImageView  ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        ImageView  ivTick = (ImageView) dialog.findViewById(R.id.ivTick);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = dialog.findViewById(R.id.tvPrint);
        TextView tvOk = dialog.findViewById(R.id.tvOk);
        ivTick.setVisibility(View.GONE);
        tvTitle.setText("");
        tvPrint.setVisibility(View.GONE);
        tvOk.setVisibility(View.VISIBLE);
        tvDesc.setText("Requested parts have been released successfully");
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent sparesSaleOptions = new Intent(WorkshopIssueDetails.this, SpareSalesOptionsActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if SpareSalesOptionsActivity is already in the
                // task, the activities above it are removed; finish also closes this screen.
                sparesSaleOptions.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sparesSaleOptions);
                finish();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent sparesSaleOptions = new Intent(WorkshopIssueDetails.this, SpareSalesOptionsActivity.class);
                sparesSaleOptions.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(sparesSaleOptions);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Binds each SparesDo as a row that can be expanded or collapsed, with quantity and price
     * editors. The constructor keeps the caller's list reference, so every edit here changes
     * tractorDo.arrSparesDos, which MisCalculation and the save call read.
     */
    public class WorkShopPartsAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context mContext;
        private int isOpen = 0;
        private ArrayList<SparesDo> arrSparesDoDO;

        public class ViewHolder {
            TextView tvPartNo, tvSupplierName, tvDesc, tvTotalAmount, tvMOQ, tvNdp, tvStockUnits;
            ImageView ivDelete, ivPlus, ivMinus;
            EditText etQuantity;
            TextView tvAddtoCart;
        }

        public WorkShopPartsAdapter(Context context, ArrayList<SparesDo> arrSparesDoDO) {
            // Reference assignment, not a copy.
            this.arrSparesDoDO = arrSparesDoDO;
            this.mContext = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Rows are identified only by their position in the list.
            return position;
        }

        /**
         * Each call inflates a fresh row and attaches new listeners and watchers that capture this
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.listitem_workshop_parts, parent, false);
            final LinearLayout llOuterPart = (LinearLayout) view.findViewById(R.id.llOuterPart);
            final LinearLayout llInnerPart = (LinearLayout) view.findViewById(R.id.llInnerPart);

            TextView tvPartNo = (TextView) view.findViewById(R.id.tvPartNo);
            TextView tvInnerPartNo = (TextView) view.findViewById(R.id.tvInnerPartNo);
            TextView tvPartDesc = (TextView) view.findViewById(R.id.tvPartDesc);
            TextView tvStockUnits = (TextView) view.findViewById(R.id.tvStockUnits);
            TextView tvBinNum = (TextView) view.findViewById(R.id.tvBinNum);
            TextView tvMrp = (TextView) view.findViewById(R.id.tvMrp);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvExtensionMrp = (TextView) view.findViewById(R.id.tvExtensionMrp);
            ImageView ivPlus = (ImageView) view.findViewById(R.id.ivPlus);
            ImageView ivMinus = (ImageView) view.findViewById(R.id.ivMinus);
            EditText etQuantity = (EditText) view.findViewById(R.id.etQuantity);
            EditText etMrp = (EditText) view.findViewById(R.id.etMRP);

            try {
                tvPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvInnerPartNo.setText("Part No : " + arrSparesDoDO.get(position).PartNo);
                tvPartDesc.setText(arrSparesDoDO.get(position).PartDescription);
                tvMrp.setText(arrSparesDoDO.get(position).MRP);
                etMrp.setText(arrSparesDoDO.get(position).MRP);
                tvBinNum.setText(arrSparesDoDO.get(position).BinNo);
                etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                tvQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                // ExMRP is recomputed from MRP and QTY each time a row is bound. Example: MRP
                // "120" and QTY 3 store "360.00".
                arrSparesDoDO.get(position).ExMRP = "" + String.format("%.2f", (StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * arrSparesDoDO.get(position).QTY));
                tvExtensionMrp.setText("" + arrSparesDoDO.get(position).ExMRP);
                tvStockUnits.setText("" + arrSparesDoDO.get(position).StockUnits);

                // The expand state lives on the item, so a rebuilt row shows the same inner or
                // outer part as before.
                if (!arrSparesDoDO.get(position).isExpand) {
                    llInnerPart.setVisibility(View.GONE);
                    llOuterPart.setVisibility(View.VISIBLE);
                } else if (arrSparesDoDO.get(position).isExpand) {
                    llInnerPart.setVisibility(View.VISIBLE);
                    llOuterPart.setVisibility(View.GONE);
                }

                // Expanding changes only this row's visibility, without notifying the adapter.
                llOuterPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        arrSparesDoDO.get(position).isExpand = true;
                        llInnerPart.setVisibility(View.VISIBLE);
                        llOuterPart.setVisibility(View.GONE);
                    }
                });

                // Collapsing also calls notifyDataSetChanged, so every visible row is rebuilt from
                // the current item values.
                llInnerPart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        arrSparesDoDO.get(position).isExpand = false;
                        llInnerPart.setVisibility(View.GONE);
                        llOuterPart.setVisibility(View.VISIBLE);
                        notifyDataSetChanged();
                    }
                });

                // Increments only while the typed quantity is below StockUnits; for example, with
                // stock 5 and quantity 5 nothing happens. Clicks already arrive on the UI thread,
                // so runOnUiThread runs the block immediately.
                ivPlus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (StringUtils.getInt(etQuantity.getText().toString()) < arrSparesDoDO.get(position).StockUnits) {
                                    arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                                    // This setText fires the quantity watcher synchronously, which
                                    // updates tvExtensionMrp and the totals, so the ExMRP read
                                    // right after already holds the new extension.
                                    etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                                    etQuantity.setSelection(etQuantity.getText().length());

                                    arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                                    arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                                }
                            }
                        });
                    }
                });

                // Decrements only above 1, so the buttons never bring the quantity below 1; typing
                // can still set it to 0.
                ivMinus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.getInt(etQuantity.getText().toString()) > 1) {
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString()) - 1;
                            // As with plus, this setText runs the quantity watcher, which
                            // recomputes the extension and totals before ExMRP is copied.
                            etQuantity.setText("" + arrSparesDoDO.get(position).QTY);
                            etQuantity.setSelection(etQuantity.getText().length());

                            arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                            arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                        }
                    }
                });

                // Keeps QTY, the row's extension and the screen totals in step with every change
                // in the quantity field.
                etQuantity.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // An empty field or "0" sets QTY to 0, which later makes Release show the
                        // zero-quantity alert.
                        if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                            // A quantity above StockUnits is replaced with "1", or with "0" when
                            // StockUnits is below 1. That setText runs this watcher again with the
                            // new value, which stores QTY. Example: MRP "250", quantity 3 with
                            // stock 5 gives ExMRP "750.00".
                            if (StringUtils.getInt(etQuantity.getText().toString()) <= arrSparesDoDO.get(position).StockUnits) {
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                                double exMrp = StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * StringUtils.getDouble(etQuantity.getText().toString());
                                tvExtensionMrp.setText("" + String.format("%.2f", exMrp));
                                arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                                arrSparesDoDO.get(position).QTY = StringUtils.getInt(etQuantity.getText().toString());
                            } else {
                                etQuantity.setText(arrSparesDoDO.get(position).StockUnits > 0 ? "1" : "0");
                                // The cursor is moved to the end of the replaced text so that
                                // further typing appends to it.
                                etQuantity.setSelection(etQuantity.getText().length());
                                ((BaseActivity) mContext).showCustomDialog(mContext, mContext.getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_INVOICE_STOCK_VALIDATION) + arrSparesDoDO.get(position).StockUnits + "'",
                                        "", mContext.getResources().getString(R.string.text_Ok), "");
                            }
                        } else {
                            arrSparesDoDO.get(position).QTY = 0;
                        }
                        // Totals are refreshed after every change, including the rejected ones
                        // that reset the field.
                        MisCalculation();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                });

                // Keeps the line's MRP and extension in step with the price field.
                etMrp.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void afterTextChanged(Editable editable) {
                        // A non-empty, non-zero price is stored only while the quantity field is
                        // neither empty nor "0"; otherwise MRP keeps its previous value. Example:
                        // price "80" with quantity 2 gives an extension of "160.00".
                        if (editable.length() != 0 && StringUtils.getDouble(editable.toString()) != 0) {
                            if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etQuantity.getText().toString().equalsIgnoreCase("0")) {
                                arrSparesDoDO.get(position).MRP = editable.toString();
                                double exMrp = StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * StringUtils.getDouble(etQuantity.getText().toString());
                                tvExtensionMrp.setText("" + String.format("%.2f", exMrp));
                                arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                            }
                        } else {
                            // An empty or zero price stores MRP as "0", which makes the Release
                            // check reject this line.
                            arrSparesDoDO.get(position).MRP = "0";
                            double exMrp = StringUtils.getDouble(arrSparesDoDO.get(position).MRP) * StringUtils.getDouble(etQuantity.getText().toString());
                            tvExtensionMrp.setText("" + String.format("%.2f", exMrp));
                            arrSparesDoDO.get(position).ExMRP = tvExtensionMrp.getText().toString();
                        }
                        // Totals are refreshed after each price edit so the grand total follows
                        // the new MRP.
                        MisCalculation();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }
                });

            } catch (Exception e) {
                // Any exception while binding is only printed, and the row is returned as far as
                // it was bound, possibly without its listeners.
                e.printStackTrace();
            }
            return view;
        }
    }
}
