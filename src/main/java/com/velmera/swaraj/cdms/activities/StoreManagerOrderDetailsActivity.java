/*
 * Shows one spare-parts purchase order taken from the launching intent, and lets the user add
 * parts, recompute totals, save, confirm or cancel it. initialize reads the extras, decides which
 * controls are visible, and fills the header and part list through loadOrderDetails. After that,
 * arrSpares holds the order's rows for every later save. Add-part mode (mFlag 1) swaps the order
 * view for a searchable list of candidate parts from StoreManagerDA; the inner adapter's filter
 * reports back through UpdateArray, and Submit appends the ticked rows and recomputes the totals.
 * Save, confirm and cancel go through CommonBL, whose replies arrive in dataRetreived, and
 * showCustomDialog's action string decides what each dialog button does.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.StoreManagerSparesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.listners.SpareOrderListner;
import com.velmera.swaraj.cdms.listners.SparesOrderDeleteListner;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

public class StoreManagerOrderDetailsActivity extends BaseActivity implements View.OnClickListener, DataListener,SpareOrderListner,SparesOrderDeleteListner {

    private RelativeLayout rlOrderDetails;
    private TextView tvOrderId,tvTransportation,tvSupplierName,tvTotalItems,tvTotalQuantity,tvStatus,tvOrderDate,tvOrderType;
    private TextView tvSubmit,tvAmount,tvSaveAndClose,tvConfirmOrder,tvCopyPo,tvPrint;
    private ImageView ivEdit,ivStatus,ivAddNewSpare,ivDelete;
    private LinearLayout llMain,llBack,llGeneralFooter,llSaveFooter,llHeaderBack;
    private RelativeLayout rlAddSpareParts;
    private ListView lvSparesinOrder,lvSpareParts;
    private StoreAddSpareOrderPartsAdapter storeAddSpareOrderPartsAdapter;
    /**
     * The order being shown; null when the launching intent had no "object" extra.
     */
    private OrdersDo ordersDo;
    /**
     * Rows of the order as shown on screen and as sent on save or confirm.
     */
    private ArrayList<MaterialsDO> arrSpares=new ArrayList<MaterialsDO>();
    /**
     * Candidate parts for add-part mode, loaded from StoreManagerDA when the add icon is tapped
     * and kept as the full, unfiltered list by UpdateArray.
     */
    private ArrayList<MaterialsDO> arrTotalSpares=new ArrayList<MaterialsDO>();
    private CommonBL commonBL;
    private String Status="";
    private String flag="";
    private EditText etSearch;
    private ArrayList<OrdersDo> arrSpareOrders=new ArrayList<OrdersDo>();
    /**
     * 1 while the add-part view is shown, 0 for the order view; Back and tvSubmit check it.
     */
    private int mFlag=0;
    private int mSpareSupplierId=0;
    private boolean firsttime=true;
    /**
     * Builds the screen once: inflates the details layout into llBaseMiddle, reads the "Status",
     * "flag" and "object" extras, and wires the buttons to onClick. Missing extras leave Status
     * and flag as empty strings and ordersDo null; then no details load and the flag checks below
     * match neither branch.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.GONE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_orderdetails));
        rlOrderDetails = (RelativeLayout) inflater.inflate(R.layout.activity_storemanager_orderdetails, null);

        lvSparesinOrder = (ListView) rlOrderDetails.findViewById(R.id.lvSparesinOrder);
        lvSpareParts = (ListView) rlOrderDetails.findViewById(R.id.lvSpareParts);
        tvOrderId = (TextView) rlOrderDetails.findViewById(R.id.tvOrderId);
        tvTransportation = (TextView) rlOrderDetails.findViewById(R.id.tvTransportation);
        tvSupplierName = (TextView) rlOrderDetails.findViewById(R.id.tvSupplierName);
        tvTotalItems = (TextView) rlOrderDetails.findViewById(R.id.tvTotalItems);
        tvTotalQuantity = (TextView) rlOrderDetails.findViewById(R.id.tvTotalQuantity);
        tvStatus = (TextView) rlOrderDetails.findViewById(R.id.tvStatus);
        tvOrderDate = (TextView) rlOrderDetails.findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) rlOrderDetails.findViewById(R.id.tvOrderType);
        tvSubmit=(TextView)rlOrderDetails.findViewById(R.id.tvSubmit);
        tvAmount=(TextView)rlOrderDetails.findViewById(R.id.tvAmount);
        tvSaveAndClose=(TextView)rlOrderDetails.findViewById(R.id.tvSaveAndClose);
        tvConfirmOrder=(TextView)rlOrderDetails.findViewById(R.id.tvConfirmOrder);
        ivEdit=(ImageView)rlOrderDetails.findViewById(R.id.ivEdit);
        ivStatus=(ImageView)rlOrderDetails.findViewById(R.id.ivStatus);
        ivAddNewSpare=(ImageView)rlOrderDetails.findViewById(R.id.ivAddNewSpare);
        ivDelete=(ImageView)rlOrderDetails.findViewById(R.id.ivDelete);
        llMain=(LinearLayout)rlOrderDetails.findViewById(R.id.llMain);
        llBack=(LinearLayout)rlOrderDetails.findViewById(R.id.llBack);
        rlAddSpareParts=(RelativeLayout)rlOrderDetails.findViewById(R.id.rlAddSpareParts);
        llGeneralFooter=(LinearLayout)rlOrderDetails.findViewById(R.id.llGeneralFooter);
        llSaveFooter=(LinearLayout)rlOrderDetails.findViewById(R.id.llSaveFooter);
        llHeaderBack=(LinearLayout)rlOrderDetails.findViewById(R.id.llHeaderBack);
        tvCopyPo=(TextView)rlOrderDetails.findViewById(R.id.tvCopyPo);
        tvPrint=(TextView)rlOrderDetails.findViewById(R.id.tvPrint);
        etSearch=(EditText)rlOrderDetails.findViewById(R.id.etSearch);

        commonBL=new CommonBL(this,this);

        if(getIntent().hasExtra("Status")){
            Status=getIntent().getStringExtra("Status");
        }
        if(getIntent().hasExtra("flag")){
            flag=getIntent().getStringExtra("flag");
        }
        if(getIntent().hasExtra("object")){
            ordersDo = (OrdersDo) getIntent().getExtras().get("object");
        }
        // For "MyOrders", a confirmed ("SU") order gets the general footer and no edit or add
        // controls, while any other status gets both plus the save footer. Both matches ignore
        // case.
        if(flag.equalsIgnoreCase("MyOrders")) {
            if (Status.equalsIgnoreCase("SU")) {
                ivEdit.setVisibility(View.GONE);
                ivAddNewSpare.setVisibility(View.GONE);
                llGeneralFooter.setVisibility(View.VISIBLE);
                llSaveFooter.setVisibility(View.GONE);
            } else {
                ivEdit.setVisibility(View.VISIBLE);
                ivAddNewSpare.setVisibility(View.VISIBLE);
                llGeneralFooter.setVisibility(View.GONE);
                llSaveFooter.setVisibility(View.VISIBLE);
            }
        }else if(flag.equalsIgnoreCase("ReOrders")){
            if (Status.equalsIgnoreCase("SU")) {
                ivEdit.setVisibility(View.GONE);
            } else {
                ivEdit.setVisibility(View.VISIBLE);
            }
        }

        // loadOrderDetails reads ordersDo fields directly, so it runs only when the "object" extra
        // was present.
        if(ordersDo!=null)
            loadOrderDetails();

        ivAddNewSpare.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvCopyPo.setOnClickListener(this);
        tvConfirmOrder.setOnClickListener(this);
        tvSaveAndClose.setOnClickListener(this);
        tvPrint.setOnClickListener(this);
        ivEdit.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        // Leaves add-part mode the same way onBackPressed does, without taking any ticked rows
        // into the order; only tvSubmit takes them.
        llBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFlag=0;
                llBaseArrowHeader.setVisibility(View.VISIBLE);
                llMain.setVisibility(View.VISIBLE);
                rlAddSpareParts.setVisibility(View.GONE);
                lvSpareParts.setVisibility(View.GONE);
                llGeneralFooter.setVisibility(View.GONE);
                llSaveFooter.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                setDrawerEnabled(false);
            }
        });
        // Each keystroke runs the adapter's asynchronous filter on the candidate list. The size
        // check also keeps the adapter from being used before it exists, because arrTotalSpares
        // starts empty and the adapter is created as soon as onClick fills it.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(arrTotalSpares!=null && arrTotalSpares.size()>0) {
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
        // The layout is attached last, after every view has been found and wired.
        llBaseMiddle.addView(rlOrderDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Fills the header from ordersDo and builds arrSpares from its materials. Order number,
     * transport and vendor get a " : " prefix; totals, amount and date are shown as the stored
     * strings.
     */
    public void loadOrderDetails(){
        tvOrderId.setText(" : "+ordersDo.PurchaseOrderNo);
        tvTransportation.setText(" : "+ordersDo.TransportTypeName);
        tvSupplierName.setText(" : "+ordersDo.VendorName);
        tvTotalItems.setText(ordersDo.TotalItems);
        tvTotalQuantity.setText(ordersDo.TotalQty);
        tvAmount.setText(ordersDo.GrandTotal);
        tvOrderDate.setText(ordersDo.OrderDate);
        tvOrderType.setText(ordersDo.OrderTypeName);
        // A status of "SU", in any case, shows the order as confirmed and hides the cancel icon;
        // every other status, including empty, shows it as not confirmed with the icon visible.
        if(ordersDo.OrderStatus.equalsIgnoreCase("SU")){
            ivStatus.setImageResource(R.mipmap.confirmed);
            tvStatus.setText("Confirmed");
            ivDelete.setVisibility(View.GONE);
        }else{
            ivStatus.setImageResource(R.mipmap.no_confirmed);
            tvStatus.setText("Not Confirmed");
            ivDelete.setVisibility(View.VISIBLE);
        }
        // The order list (GetSparesOrderParser) fills arrSparesDos; this screen works on MaterialsDO rows.
        if (ordersDo.arrMaterials.isEmpty()) {
            // Each spare becomes a MaterialsDO added straight to ordersDo.arrMaterials, so the
            // edit and copy screens later receive the converted rows. PartNo becomes Name, which
            // add-part mode compares to hide duplicates, and NDP fills both NDP and SellPrice.
            for (SparesDo spare : ordersDo.arrSparesDos) {
                MaterialsDO material = new MaterialsDO();
                material.Id = spare.SparePartId;
                material.Code = spare.Code;
                material.Name = spare.PartNo;
                material.Description = spare.PartDescription;
                material.Qty = spare.QTY;
                material.NDP = spare.NDP;
                material.MRP = spare.MRP;
                material.SellPrice = spare.NDP;
                material.SupplierName = spare.SupplierName;
                material.MinOrderQty = spare.MOQ;
                ordersDo.arrMaterials.add(material);
            }
        }
        if(ordersDo.arrMaterials!=null && ordersDo.arrMaterials.size()>0) {
            // arrSpares gets its own list holding the same row objects. Parts added later by
            // tvSubmit therefore stay out of ordersDo.arrMaterials until ivEdit copies them back.
            arrSpares.addAll(ordersDo.arrMaterials);
            lvSparesinOrder.setAdapter(new StoreManagerSparesAdapter(this, arrSpares, ordersDo.OrderStatus, flag,this));
        }
    }

    /**
     * Replaces arrSpares with five newly constructed MaterialsDO rows and shows them using the
     * Status extra and the literal "order" mode.
     */
    public void loadSparesData(){

        arrSpares=new ArrayList<MaterialsDO>();
        for(int i=0;i<5;i++){
            MaterialsDO mdo=new MaterialsDO();

            arrSpares.add(mdo);
        }
        if(arrSpares!=null && arrSpares.size()>0) {
            lvSparesinOrder.setAdapter(new StoreManagerSparesAdapter(this, arrSpares, Status, "order",this));
        }
    }

    /**
     * Handles every button wired in initialize. The add, submit, edit and copy cases act only on
     * local state or open other screens, while save, confirm and cancel reach the server through
     * CommonBL, directly or through a dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivAddNewSpare:
                // Clears the search first so the candidate list opens unfiltered.
                etSearch.setText("");
                // When the vendor name equals the name checked here, ignoring case, only parts of
                // the locally stored supply line id are listed; when that id is 0, arrTotalSpares
                // keeps whatever it held before. Any other vendor lists all spare materials.
                if(!ordersDo.VendorName.equalsIgnoreCase("") && ordersDo.VendorName.equalsIgnoreCase("Swaraj")){
                    mSpareSupplierId = new StoreManagerDA().getSupplyLineId();
                    if (mSpareSupplierId != 0) {
                        arrTotalSpares = new StoreManagerDA().getAllSpareMaterialsBySupplyLineID(mSpareSupplierId);
                    }
                }else{
                    // Once loadOrderDetails has run, this text is " : " plus the vendor name, so
                    // the check passes whenever details were shown.
                    if(!tvSupplierName.getText().toString().equalsIgnoreCase(""))
                        arrTotalSpares = new StoreManagerDA().getAllSpareMaterials();
                }
                // Add-part mode starts only when there are candidates; with none, the screen stays
                // as it is and mFlag stays 0.
                if(arrTotalSpares!=null && arrTotalSpares.size()>0) {
                    mFlag=1;
                    llBaseArrowHeader.setVisibility(View.GONE);
                    llMain.setVisibility(View.GONE);
                    rlAddSpareParts.setVisibility(View.VISIBLE);
                    lvSpareParts.setVisibility(View.VISIBLE);
                    llGeneralFooter.setVisibility(View.GONE);
                    llSaveFooter.setVisibility(View.GONE);
                    tvSubmit.setVisibility(View.VISIBLE);
                    // Hide parts that are already in the order
                    ArrayList<MaterialsDO> arrTemp=new ArrayList<MaterialsDO>();
                    for(MaterialsDO mdo:arrTotalSpares){
                        for(MaterialsDO mdo1:arrSpares){
                            if(mdo.Name.equalsIgnoreCase(mdo1.Name)){
                                arrTemp.add(mdo);
                            }
                        }
                    }
                    if(arrTemp.size()>0)
                        arrTotalSpares.removeAll(arrTemp);

                    // The adapter shows arrTotalSpares itself and keeps a copy for filtering. Both
                    // hold the same row objects, so ticks made in any filtered view are seen here
                    // on Submit.
                    storeAddSpareOrderPartsAdapter = new StoreAddSpareOrderPartsAdapter(StoreManagerOrderDetailsActivity.this, arrTotalSpares, StoreManagerOrderDetailsActivity.this);
                    lvSpareParts.setAdapter(storeAddSpareOrderPartsAdapter);
                }
                break;

            case R.id.tvSubmit:
                // Acts only in add-part mode; otherwise the button does nothing.
                if(mFlag==1){
                    mFlag=0;
                    // arrTotalSpares holds the full candidate list here, because UpdateArray
                    // refills it after each filter, so rows ticked under an earlier search are
                    // also taken. Ticked rows are appended after the existing order rows.
                    for(int i=0;i<arrTotalSpares.size();i++){
                        if(arrTotalSpares.get(i).isSelect){
                            arrSpares.add(arrTotalSpares.get(i));
                        }
                    }
                    // arrSpares still holds the order's original rows, so this branch also runs
                    // when nothing new was ticked. The alert appears only when neither the order
                    // nor the selection has any rows.
                    if(arrSpares!=null && arrSpares.size()>0) {
                        llBaseArrowHeader.setVisibility(View.GONE);
                        llMain.setVisibility(View.VISIBLE);
                        rlAddSpareParts.setVisibility(View.GONE);
                        lvSpareParts.setVisibility(View.GONE);
                        llGeneralFooter.setVisibility(View.GONE);
                        llSaveFooter.setVisibility(View.VISIBLE);
                        tvSubmit.setVisibility(View.GONE);

                        lvSparesinOrder.setAdapter(new StoreManagerSparesAdapter(this, arrSpares, Status, "order",this));
                        // Totals are recomputed from every row: the item count is the row count,
                        // quantity sums Qty, and amount sums Qty times NDP parsed as a double.
                        // Example: rows with Qty 2 at NDP "10.5" and Qty 1 at NDP "4" give "2",
                        // "3" and "25.0". An NDP that is not a number makes Double.parseDouble
                        // throw.
                        ordersDo.TotalItems=""+arrSpares.size();
                        int qty=0;
                        double amt=0;
                        for(int i=0;i<arrSpares.size();i++){
                            qty=qty+arrSpares.get(i).Qty;
                            amt=amt+Double.parseDouble(""+(arrSpares.get(i).Qty*Double.parseDouble(arrSpares.get(i).NDP)));
                        }
                        ordersDo.TotalQty=""+qty;
                        ordersDo.GrandTotal=""+amt;
                        tvTotalItems.setText(ordersDo.TotalItems);
                        tvTotalQuantity.setText(ordersDo.TotalQty);
                        tvAmount.setText(ordersDo.GrandTotal);
                    }else{
                        // The action "NotSelected" matches neither "confirm" nor "cancel", so
                        // pressing OK here reaches the dialog's last branch and finishes the
                        // activity.
                        showCustomDialog(this,getString(R.string.ALERT),"Please check atleast one Spare Part",getString(R.string.OK),"","NotSelected");
                    }
                }
                break;

            case R.id.ivEdit:
                // The current rows, including any added here, replace ordersDo.arrMaterials before
                // the order goes to the edit screen; with no rows, the old list is sent. This
                // screen then finishes.
                if(ordersDo!=null) {
                    if(arrSpares!=null && arrSpares.size()>0){
                        ordersDo.arrMaterials=new ArrayList<MaterialsDO>();
                        ordersDo.arrMaterials.addAll(arrSpares);
                    }
                    Intent intent = new Intent(this, Store_NewSpareOrderActivity.class);
                    intent.putExtra("ReorderDO", ordersDo);
                    intent.putExtra("Edit","Edit");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                break;

            case R.id.tvCopyPo:
                // The order goes to the same screen without the "Edit" extra, and this screen
                // stays open. The materials it carries are the ones loaded, not rows added here
                // since.
                if(ordersDo!=null) {
                    Intent intent = new Intent(this, Store_NewSpareOrderActivity.class);
                    intent.putExtra("ReorderDO", ordersDo);
                    startActivity(intent);
                }
                break;

            case R.id.tvConfirmOrder:
                // Nothing is sent here; the network check only gates the dialog. Its "Yes"
                // confirms with status "SU" and its "Save & Close" saves with "RU".
                if(NetworkUtility.isNetworkConnectionAvailable(this)) {

                    if(ordersDo!=null && arrSpares.size()>0){
                        for(int i=0;i<arrSpares.size();i++) {
                            // Line amounts are computed before the dialog opens, so both of its
                            // buttons send current amounts. NDP keeps its decimals, as in the
                            // on-screen totals.
                            arrSpares.get(i).Amount=(arrSpares.get(i).Qty*StringUtils.getFloat(arrSpares.get(i).NDP));
                        }
                    }
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), "Are you sure,you want to confirm the order?", "Yes", "Save & Close", "Confirm");

                }else{
                    showNoInternetDialog();
                }
                break;

            case R.id.tvSaveAndClose:
                if(NetworkUtility.isNetworkConnectionAvailable(this)) {
                    // Saves the order without confirming it, as status "RU". Row amounts are
                    // refreshed first, as in tvConfirmOrder. The item count comes from arrSpares,
                    // while quantity and total come from ordersDo, which tvSubmit and
                    // UpdateOrderArray keep current. VendorId must parse as an int or
                    // Integer.parseInt throws.
                    if(ordersDo!=null){

                        if(arrSpares.size()>0){
                            for(int i=0;i<arrSpares.size();i++) {
                                arrSpares.get(i).Amount=(arrSpares.get(i).Qty*StringUtils.getFloat(arrSpares.get(i).NDP));
                            }
                        }
                        boolean updateStatus=commonBL.saveNewSpareOrder(StringUtils.getInt(ordersDo.OrderId),CalendarUtils.getCurrentTimeStamp(),ordersDo.OrderType,tvOrderDate.getText().toString().trim(),""+arrSpares.size(),""+ordersDo.TotalQty,""+ordersDo.GrandTotal,Integer.parseInt(ordersDo.VendorId),"RU",""+ordersDo.TransportType,arrSpares,ordersDo.ChasisNumber,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        // The loader appears only when saveNewSpareOrder returns true; the reply
                        // arrives in dataRetreived, which hides it.
                        if(updateStatus) {
                            showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                        }

                    }
                }else{
                    showNoInternetDialog();
                }
                break;

            case R.id.ivDelete:
                // The "cancel" action makes the dialog's Yes call deleteSpareOrder; No only closes
                // the dialog.
                showCustomDialog(this, getResources().getString(R.string.text_Alert), "Are you sure,you want to cancel the order?", "Yes", "No", "cancel");
                break;

            case R.id.tvPrint:
                // Because the action is empty, OK on this notice finishes the activity.
                showCustomDialog(this, getString(R.string.ALERT), "Currently print option is not available", getString(R.string.OK), "", "");
                break;
        }
    }

    /**
     * Handles CommonBL replies after the base class has seen them. Each success dialog uses an
     * action other than "confirm" or "cancel", so its OK closes the screen; error dialogs use the
     * empty action and do the same.
     */
    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        switch (response.method) {

            case WS_SAVE_SPAREORDERS:
                if (!response.isError) {
                    // The status of the first order in the reply picks the message, where "SU"
                    // means it was confirmed. An empty or null list shows no dialog, but the
                    // loader is still hidden.
                    arrSpareOrders = (ArrayList<OrdersDo>) response.data;
                    if (arrSpareOrders != null && arrSpareOrders.size() > 0) {
                        if(arrSpareOrders.get(0).OrderStatus.equalsIgnoreCase("SU")){
                            showCustomDialog(this,"Success","Spares Order has been confirmed successfully.",getString(R.string.OK),"","ordersuccess");
                        }else{
                            showCustomDialog(this,"Success","Spares Order has been saved successfully.",getString(R.string.OK),"","ordersuccess");
                        }
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error the response data is shown as the message, so it must be a String.
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;

            case WS_DELETE_SPAREORDER:
                if (!response.isError) {
                    showCustomDialog(this, getResources().getString(R.string.text_Alert),"You Order has been cancelled", getString(R.string.OK), "", "");
                    hideloader();
                } else {
                    hideloader();
                    showCustomDialog(this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;

        }
    }

    /**
     * In add-part mode, Back returns to the order view instead of leaving the screen; ticked rows
     * are not added.
     */
    @Override
    public void onBackPressed() {
        if(mFlag==1){
            mFlag=0;
            llBaseArrowHeader.setVisibility(View.VISIBLE);
            llMain.setVisibility(View.VISIBLE);
            rlAddSpareParts.setVisibility(View.GONE);
            lvSpareParts.setVisibility(View.GONE);
            llGeneralFooter.setVisibility(View.GONE);
            llSaveFooter.setVisibility(View.VISIBLE);
            tvSubmit.setVisibility(View.GONE);
            setDrawerEnabled(false);
        }else {
            super.onBackPressed();
        }
    }

    /**
     * The adapter's filter calls this only with a non-empty result. It rebuilds arrTotalSpares
     * from the adapter's unfiltered list, so tvSubmit sees every candidate however the list is
     * filtered.
     */
    @Override
    public void UpdateArray(ArrayList<MaterialsDO> arrSpareSales) {

        if(arrSpareSales!=null && arrSpareSales.size()>0){
            lvSpareParts.setVisibility(View.VISIBLE);
            arrTotalSpares.clear();
            arrTotalSpares.addAll(storeAddSpareOrderPartsAdapter.bufferlist);
        }else{
            lvSpareParts.setVisibility(View.GONE);
        }
    }

    /**
     * The argument only decides whether to recompute. With a non-empty list, totals are rebuilt
     * from arrSpares exactly as in tvSubmit; with an empty or null one, the shown totals stay as
     * they were.
     */
    @Override
    public void UpdateOrderArray(ArrayList<MaterialsDO> arrMaterialsDOs) {
        if(arrMaterialsDOs!=null && arrMaterialsDOs.size()>0){
            ordersDo.TotalItems=""+arrSpares.size();
            int qty=0;
            double amt=0;
            for(int i=0;i<arrSpares.size();i++){
                qty=qty+arrSpares.get(i).Qty;
                amt=amt+Double.parseDouble(""+(arrSpares.get(i).Qty*Double.parseDouble(arrSpares.get(i).NDP)));
            }
            ordersDo.TotalQty=""+qty;
            ordersDo.GrandTotal=""+amt;
            tvTotalItems.setText(ordersDo.TotalItems);
            tvTotalQuantity.setText(ordersDo.TotalQty);
            tvAmount.setText(ordersDo.GrandTotal);
        }
    }

    /**
     * Builds a full-width dialog that cannot be cancelled; an empty label hides its button. For
     * "confirm", OK saves with status "SU" and the second button saves with "RU". For "cancel", OK
     * deletes the order. For any other action, OK finishes the activity and the second button just
     * closes the dialog.
     */
    @Override
    public void showCustomDialog(Context con, String title, String message, String okBtn, String cancelBtn, final String action) {
        final Dialog mDialog;
        mDialog = new Dialog(con);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mDialog.getWindow().setAttributes(lp);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ((TextView) mDialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) mDialog.findViewById(R.id.tvDesc)).setText(message);
        TextView tvOk = (TextView) mDialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) mDialog.findViewById(R.id.tvCancel);


        if (!okBtn.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okBtn);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelBtn.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelBtn);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Matching ignores case, so the "Confirm" action from tvConfirmOrder lands here.
                // The save uses the totals stored in ordersDo and the row amounts computed before
                // the dialog opened.
                if(!action.equalsIgnoreCase("") && action.equalsIgnoreCase("confirm")) {
                    boolean updateStatus=commonBL.saveNewSpareOrder(StringUtils.getInt(ordersDo.OrderId),CalendarUtils.getCurrentTimeStamp(),ordersDo.OrderType,tvOrderDate.getText().toString().trim(),""+arrSpares.size(),""+ordersDo.TotalQty,""+ordersDo.GrandTotal,Integer.parseInt(ordersDo.VendorId),"SU",""+ordersDo.TransportType,arrSpares,ordersDo.ChasisNumber,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if(updateStatus) {
                        showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                    }
                } else if(action.equalsIgnoreCase("cancel")) {
                    boolean deleteStatus=commonBL.deleteSpareOrder(ordersDo.OrderId,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if(deleteStatus) {
                        showloader(getString(R.string.LOADER_MSG_DELETING_SPARE));
                    }
                }else{
                    finish();
                }
                // The dialog is dismissed after the chosen work has started, whichever branch ran.
                mDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!action.equalsIgnoreCase("") && action.equalsIgnoreCase("confirm")) {
                    boolean updateStatus=commonBL.saveNewSpareOrder(StringUtils.getInt(ordersDo.OrderId),CalendarUtils.getCurrentTimeStamp(),ordersDo.OrderType,tvOrderDate.getText().toString().trim(),""+arrSpares.size(),""+ordersDo.TotalQty,""+ordersDo.GrandTotal,Integer.parseInt(ordersDo.VendorId),"RU",""+ordersDo.TransportType,arrSpares,ordersDo.ChasisNumber,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0));
                    if(updateStatus) {
                        showloader(getString(R.string.LOADER_MSG_SAVING_SPARE_ORDER));
                    }
                }
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    /**
     * Lists the candidate parts with a tick on each row and a search by name. arrSpareSales is
     * what the list shows, and bufferlist is the unfiltered set that both filter paths search. The
     * rows are shared objects, so a tick set on a filtered row is also set in bufferlist and in
     * the activity's lists.
     */
    public class StoreAddSpareOrderPartsAdapter extends BaseAdapter implements Filterable {

        private ArrayList<MaterialsDO> arrSpareSales = new ArrayList<MaterialsDO>();
        private ArrayList<MaterialsDO> bufferlist=new ArrayList<>();
        private LayoutInflater inflater;
        private Context context;
        private ViewHolder holder;
        private SparesFilter sparesFilter;
        private SpareOrderListner spareOrderListner;


        public StoreAddSpareOrderPartsAdapter(Context context, ArrayList<MaterialsDO> _items,SpareOrderListner spareOrderListner) {
            this.arrSpareSales = _items;
            this.context=context;
            bufferlist.addAll(arrSpareSales);
            this.spareOrderListner=spareOrderListner;
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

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

        /**
         * Rows are recycled through ViewHolder tags, and holder is a field reassigned on each
         * call. Any exception while binding is printed, and the row is returned as far as it was
         * filled.
         */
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

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                if(arrSpareSales.get(position).isSelect)
                    holder.ivSelect.setImageResource(R.mipmap.check);
                else
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);

                // Tapping the tick or the whole row flips isSelect on the item now at this
                // position in the shown list and redraws, so the icon follows the flag.
                holder.ivSelect.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(arrSpareSales.get(position).isSelect)
                            arrSpareSales.get(position).isSelect=false;
                        else
                            arrSpareSales.get(position).isSelect=true;

                        notifyDataSetChanged();
                    }
                });

                convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(arrSpareSales.get(position).isSelect)
                                arrSpareSales.get(position).isSelect=false;
                            else
                                arrSpareSales.get(position).isSelect=true;

                        notifyDataSetChanged();
                        }
                });

                holder.tvPartNo.setText(arrSpareSales.get(position).Name);
                holder.tvSupplierName.setText(arrSpareSales.get(position).SupplierName);
                holder.tvDesc.setText(arrSpareSales.get(position).Description);
                holder.tvNdp.setText(arrSpareSales.get(position).NDP);
                holder.tvSellingPrice.setText(arrSpareSales.get(position).SellPrice);
                holder.tvStockUnits.setText(arrSpareSales.get(position).Stock);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }


        /**
         * Filters in place on the calling thread: it clears arrSpareSales and refills it from
         * bufferlist with rows whose Name contains the text, ignoring case. Empty text restores
         * all rows.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrSpareSales.clear();
            if(charText.length() == 0) {
                arrSpareSales.addAll(bufferlist);
            } else {
                for(MaterialsDO mdo: bufferlist)  {
                    if (mdo.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrSpareSales.add(mdo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * One SparesFilter is made on first use and reused after that.
         */
        @Override
        public Filter getFilter() {
            if(sparesFilter == null) {
                sparesFilter = new SparesFilter();
            }
            return sparesFilter;
        }
        private  class SparesFilter extends Filter {

            /**
             * Under Android's Filter this runs off the main thread and reads only bufferlist. The
             * name match is a case-insensitive substring test. Example: names "AB12", "XY34" and
             * "ab99" with the query "Ab" give "AB12" and "ab99". An empty or null query returns
             * bufferlist itself.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults filterResults = new FilterResults();
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<MaterialsDO> filterList = new ArrayList<MaterialsDO>();
                    for( MaterialsDO sparesDo: bufferlist) {
                        if ((sparesDo.Name.toLowerCase()).contains(constraint.toString().toLowerCase())) {
                            filterList.add(sparesDo);
                        }
                    }
                    filterResults.count = filterList.size();
                    filterResults.values = filterList;
                } else {
                    filterResults.count =bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // On the main thread the shown list becomes the result list without a copy, so
                // after an empty query arrSpareSales and bufferlist are the same list.
                arrSpareSales = (ArrayList<MaterialsDO>) results.values;

                // A non-empty result is reported to the activity before the list redraws.
                if(arrSpareSales!=null && arrSpareSales.size()>0){
                    spareOrderListner.UpdateArray(arrSpareSales);
                    notifyDataSetChanged();
                }else{
                    // The OK text is placed on the dialog's second button, which for this empty
                    // action only closes the dialog. Clearing the search text then runs the filter
                    // again with an empty query, which brings back the full list.
                    showCustomDialog(context,context.getResources().getString(R.string.text_Alert),"No matching part available","",getString(R.string.OK),"");
                    etSearch.setText("");
                }
            }
        }

        /**
         * Caches a row's views so findViewById runs only once per inflated row.
         */
        public class ViewHolder {

            ImageView ivSelect;
            TextView tvPartNo;
            TextView tvDesc;
            TextView tvStockUnits;
            TextView tvNdp;
            TextView tvSellingPrice;
            TextView tvSupplierName;

        }
    }


}
