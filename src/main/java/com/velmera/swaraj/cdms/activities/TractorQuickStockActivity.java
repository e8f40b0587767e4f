/*
 * Android screen for looking up tractor stock by model or chassis number. It lists the results and
 * can narrow them by delivery status. initialize builds the layout and fills the status options. A
 * search click sends the chosen model id and chassis text through CommonBL, and dataRetreived puts
 * the returned rows into StockAdapter. Model picking runs through a searchable dialog that writes
 * mModelId and the model label. The filter dialog toggles entries in arrOptionsDOs, and its Done
 * button rebuilds the list from arrTractorDos. Filtering is only offered after a search has
 * returned at least one row, because ivFilter checks arrTractorDos first.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.StockTractorDO;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Shared state between the handlers is mModelId, arrTractorDos and arrOptionsDOs. Each is read and
 * written only from the click handlers and the data callback.
 */
public class TractorQuickStockActivity extends BaseActivity implements DataListener, View.OnClickListener,ModelListner{
    private CommonBL commonBL;
    private LinearLayout llTractorModel,llStock;
    private EditText etChassisNumber;
    private TextView tvTractorModel,tvNoData;
    /**
     * Stays "0" until a model is picked in the dialog, and the refresh button sets it back to "0".
     * This value is sent as the model argument of the stock request.
     */
    private String mModelId = "0";
    private ArrayList<InstModelDO> arrInstModelDO;
    /**
     * arrTractorDos holds the last successful search result unfiltered. arrTractorTemDOs holds the
     * subset kept by the last filter Done.
     */
    private ArrayList<StockTractorDO> arrTractorDos,arrTractorTemDOs;
    private ImageView ivSearchTractor,ivFilter,ivRefreshTractor;
    private ListView lvQuickStock;
    private StockAdapter stockAdapter;
    private Preferences preferences;
    private RelativeLayout rlTractorModel;
    /**
     * Holds the statuses currently ticked in the filter dialog. Each Name must equal a row's
     * Status text, ignoring case, for that row to survive filtering.
     */
    private ArrayList<DistrictsDO> arrOptionsDOs = new ArrayList<>();

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_quickstocktractor));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        // The screen body is inflated detached and then added to llBaseMiddle at the end of
        // initialize, so all child lookups go through llStock.
        llStock = (LinearLayout) inflater.inflate(R.layout.quick_search_tractor, null);

        llTractorModel = (LinearLayout) llStock.findViewById(R.id.llTractorModel);
        tvTractorModel = (TextView) llStock.findViewById(R.id.tvTractorModel);
        etChassisNumber = (EditText) llStock.findViewById(R.id.etChassisNumber);
        ivSearchTractor = (ImageView) llStock.findViewById(R.id.ivSearchTractor);
        ivRefreshTractor = (ImageView) llStock.findViewById(R.id.ivRefreshTractor);
        rlTractorModel = (RelativeLayout) llStock.findViewById(R.id.rlTractorModel);
        lvQuickStock = (ListView) llStock.findViewById(R.id.lvQuickStock);
        ivFilter = (ImageView) llStock.findViewById(R.id.ivFilter);
        tvNoData = (TextView) llStock.findViewById(R.id.tvNoData);
        // The activity is handed to CommonBL, and the stock response is handled in dataRetreived
        // below.
        commonBL = new CommonBL(this,this);
        preferences=new Preferences(this);
        // Runs on the still-empty option list, so all three statuses start ticked.
        loadFilterOptions();
        ivSearchTractor.setOnClickListener(this);
        ivRefreshTractor.setOnClickListener(this);
        llTractorModel.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        rlTractorModel.setOnClickListener(this);
        ivFilter.setOnClickListener(this);
        // Loads the model list from SalesmanDA off the UI thread. A click on the model row loads
        // it again before the picker opens.
        new Thread(new Runnable() {
            public void run() {
                arrInstModelDO = new SalesmanDA().getAllModels();
            }
        }).start();
        llBaseMiddle.addView(llStock, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** Load Filter options **/
    private void loadFilterOptions() {
        // Appends rather than replaces, so a caller must clear arrOptionsDOs first or the options
        // appear twice. The search click does this. The three names are the Status strings that
        // the Done filter and the row binding compare against.
        DistrictsDO ddo = new DistrictsDO();
        ddo.Id = 1;
        ddo.Name="In Showroom";
        arrOptionsDOs.add(ddo);
        DistrictsDO ddo1 = new DistrictsDO();
        ddo1.Id = 2;
        ddo1.Name="In Branch";
        arrOptionsDOs.add(ddo1);
        DistrictsDO ddo2 = new DistrictsDO();
        ddo2.Id = 3;
        ddo2.Name="Delivered";
        arrOptionsDOs.add(ddo2);

    }

    @Override
    public void dataRetreived(Response response) {
        // Only the tractor stock response is handled; any other method falls through untouched.
        // The loader is hidden on both the success and the error path.
        switch (response.method) {
            case WS_GET_TRACTOR_STOCK:
                if(!response.isError){
                    tvNoData.setVisibility(View.GONE);
                    lvQuickStock.setVisibility(View.VISIBLE);
                    // A new adapter is built on each successful response, so earlier filtering is
                    // dropped and the full result shows.
                    arrTractorDos = (ArrayList<StockTractorDO>) response.data;
                    stockAdapter = new StockAdapter(this,arrTractorDos);
                    lvQuickStock.setAdapter(stockAdapter);
                }else{
                    tvNoData.setVisibility(View.VISIBLE);
                    lvQuickStock.setVisibility(View.GONE);
                    // On error the payload is cast to String and shown twice: as the empty-state
                    // text and in an alert.
                    String data = (String) response.data;
                    tvNoData.setText(data);
                    showCustomDialog(this,getResources().getString(R.string.text_Alert),data,getResources().getString(R.string.text_Ok),"","");
                }
                hideloader();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRefreshTractor:
                // Clears the results and inputs and hides the list. With arrTractorDos now empty,
                // the filter button does nothing until the next search returns rows.
                arrTractorDos = new ArrayList<>();
                tvTractorModel.setText("");
                etChassisNumber.setText("");
                mModelId="0";
                tvNoData.setVisibility(View.VISIBLE);
                lvQuickStock.setVisibility(View.GONE);
                break;
            case R.id.ivSearchTractor:
                // Each search first resets the filter to all three statuses, so a new result
                // always starts unfiltered.
                arrOptionsDOs.clear();
                loadFilterOptions();
                // A search needs either a model label or chassis text. When both are empty, only
                // an alert is shown and no request is made.
                if(tvTractorModel.getText().toString().equalsIgnoreCase("") && etChassisNumber.getText().toString().equalsIgnoreCase("")){
                    showCustomDialog(this,getResources().getString(R.string.text_Alert),getResources().getString(R.string.text_selectmodelorchassis),getResources().getString(R.string.text_Ok),"","");
                }else{
                    // The third argument is always empty. Dealer, company and user ids come from
                    // Preferences and default to 0 when absent.
                    if (commonBL.getTractorStockList(mModelId,etChassisNumber.getText().toString(), "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        // The loader is shown only when the request call returns true, and
                        // dataRetreived hides it again.
                        showloader(getString(R.string.LOADER_MSG_GETTING_STOCK));
                    }
                }
                break;
            case R.id.ivFilter:
                if(arrTractorDos != null && arrTractorDos.size() >0){
                    showFilterDialog();
                }
                break;
            case R.id.tvTractorModel:
            case R.id.llTractorModel:
                // Reloads the models on a worker thread and marks as selected the one whose
                // ModelName matches the current label, ignoring case. The dialog is then opened
                // back on the UI thread, and only when the list is not empty.
                new Thread(new Runnable() {
                    public void run() {
                        arrInstModelDO = new SalesmanDA().getAllModels();
                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvTractorModel.getText().toString().equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                arrInstModelDO.get(i).isSelect = true;
                            } else {
                                arrInstModelDO.get(i).isSelect = false;
                            }
                        }
                            runOnUiThread(new Runnable() {
                            public void run() {
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0) {
                                    showInstModelDialog( arrInstModelDO);
                                }
                            }
                        });
                    }
                }).start();
                break;
        }
    }

    /**
     * Picker dialog for a tractor model. Typing in the search box runs the adapter's filter, and
     * tapping a row stores that row's ModelID and name.
     */
    public void showInstModelDialog(final  ArrayList<InstModelDO> arrInstModelDO) {
        final  Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        LinearLayout llSearch = (LinearLayout)dialog.findViewById(R.id.llSearch);
        final EditText etSearch = (EditText)dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);
        // The activity is passed as the ModelListner. UpdateModelArray replaces the contents of
        // arrInstModelDO in place, and the click handler below indexes that same list.
        final  InstModelAdapter adapter = new InstModelAdapter(this,arrInstModelDO,this);
        lvInstModel.setAdapter(adapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable arg0) {
            }
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if (adapter != null) {
                    adapter.getFilter().filter(cs.toString());
                }
            }
        });


        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the selection single: the tapped position is set and every other entry is
                // cleared. For example, tapping position 2 of 5 leaves only index 2 with isSelect
                // true.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId =arrInstModelDO.get(i).ModelID ;
                    } else {
                        arrInstModelDO.get(i).isSelect = false;
                    }
                }
                tvTractorModel.setText(""+arrInstModelDO.get(position).ModelName);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Status filter dialog with three toggle rows and a Done button. Each toggle changes
     * arrOptionsDOs at once, so closing without Done keeps the new ticks but leaves the list as it
     * was.
     */
    public void showFilterDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        dialog.setContentView(R.layout.quickstock_tractor_filter_options);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llInShowRoom = (LinearLayout) dialog.findViewById(R.id.llInShowRoom);
        LinearLayout llInBranch = (LinearLayout) dialog.findViewById(R.id.llInBranch);
        LinearLayout llDelivered = (LinearLayout) dialog.findViewById(R.id.llDelivered);
        final ImageView ivInShowRoomSelect = (ImageView) dialog.findViewById(R.id.ivInShowRoomSelect);
        final ImageView ivBranchSelect = (ImageView) dialog.findViewById(R.id.ivBranchSelect);
        final ImageView ivDeliverSelect = (ImageView) dialog.findViewById(R.id.ivDeliverSelect);
        TextView tvFilterDone = (TextView) dialog.findViewById(R.id.tvFilterDone);
        // Every tick starts blank. The loop below then ticks each status still present in
        // arrOptionsDOs, so the dialog mirrors the current selection.
        ivInShowRoomSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.uncheck));
        ivBranchSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.uncheck));
        ivDeliverSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.uncheck));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        for(int i=0;i<arrOptionsDOs.size();i++){
            switch (arrOptionsDOs.get(i).Id){
                case 1:
                    ivInShowRoomSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.check));
                    break;
                case 2:
                    ivBranchSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.check));
                    break;
                case 3:
                    ivDeliverSelect.setImageDrawable(this.getResources().getDrawable(R.mipmap.check));
                    break;
            }
        }
        llInShowRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle on id 1. If that id is present, its found index is removed and
                // the tick cleared. Otherwise a fresh entry named "In Showroom" is appended and
                // ticked.
                DistrictsDO ddo = new DistrictsDO();
                ddo.Id = 1;
                ddo.Name="In Showroom";
                boolean isExist = false;
                int selectIndex = -1;
                for(int i=0; i<arrOptionsDOs.size();i++){
                    int optionId = arrOptionsDOs.get(i).Id;
                    if(optionId == 1){
                        isExist = true;
                        selectIndex = i;
                        break;
                    }
                }
                if(!isExist) {
                    ivInShowRoomSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.check));
                    arrOptionsDOs.add(ddo);
                }
                else{
                    ivInShowRoomSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.uncheck));
                    arrOptionsDOs.remove(selectIndex);
                }

            }
        });
        llInBranch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for id 2, "In Branch". The new entry's Name must stay equal to the
                // Status text that Done compares.
                DistrictsDO ddo = new DistrictsDO();
                ddo.Id = 2;
                ddo.Name="In Branch";
                boolean isExist = false;
                int selectIndex = -1;
                for(int i=0; i<arrOptionsDOs.size();i++){
                    int optionId = arrOptionsDOs.get(i).Id;
                    if(optionId == 2){
                        isExist = true;
                        selectIndex = i;
                        break;
                    }
                }
                if(!isExist){
                    ivBranchSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.check));
                    arrOptionsDOs.add(ddo);
                }else{
                    ivBranchSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.uncheck));
                    arrOptionsDOs.remove(selectIndex);
                }

            }
        });
        llDelivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle for id 3, "Delivered", the status that getView also treats
                // specially.
                DistrictsDO ddo = new DistrictsDO();
                ddo.Id = 3;
                ddo.Name="Delivered";
                boolean isExist = false;
                int selectIndex = -1;
                for(int i=0; i<arrOptionsDOs.size();i++){
                    int optionId = arrOptionsDOs.get(i).Id;
                    if(optionId == 3){
                        isExist = true;
                        selectIndex = i;
                        break;
                    }
                }
                if(!isExist){
                    ivDeliverSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.check));
                    arrOptionsDOs.add(ddo);
                }else{
                    ivDeliverSelect.setImageDrawable(TractorQuickStockActivity.this.getResources().getDrawable(R.mipmap.uncheck));
                    arrOptionsDOs.remove(selectIndex);
                }
            }
        });
        tvFilterDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh temp list is built on each Done, so results from an earlier filter never
                // carry over.
                arrTractorTemDOs = new ArrayList<>();
                // When all three statuses are ticked, the full result is shown unchanged, with no
                // per-row matching. This includes rows whose Status matches none of the three
                // names.
                if(arrOptionsDOs.size() == 3){
                    arrTractorTemDOs.addAll(arrTractorDos);
                    tvNoData.setVisibility(View.GONE);
                    lvQuickStock.setVisibility(View.VISIBLE);
                    stockAdapter.refresh(arrTractorDos);
                }else {
                    // Keeps each row whose Status equals one ticked Name, ignoring case. Because
                    // the three names differ, a row is added at most once. Example: with "In
                    // Showroom" and "Delivered" ticked, rows with Status "In Showroom" and
                    // "DELIVERED" are kept, and "In Branch" rows are dropped.
                    for (int i = 0; i < arrTractorDos.size(); i++) {
                        for (int j = 0; j < arrOptionsDOs.size(); j++) {
                            if (arrTractorDos.get(i).Status.equalsIgnoreCase(arrOptionsDOs.get(j).Name)) {
                                arrTractorTemDOs.add(arrTractorDos.get(i));
                            }
                        }
                    }
                    if (arrTractorTemDOs.size() > 0) {
                        tvNoData.setVisibility(View.GONE);
                        lvQuickStock.setVisibility(View.VISIBLE);
                        stockAdapter.refresh(arrTractorTemDOs);
                    } else {
                        // When no rows match, or nothing is ticked, the list is hidden. tvNoData
                        // keeps whatever text it last held.
                        tvNoData.setVisibility(View.VISIBLE);
                        lvQuickStock.setVisibility(View.GONE);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Replaces the contents of arrInstModelDO rather than the reference. The list captured by an
     * open model dialog therefore sees the new entries.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrModels) {
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrModels);
    }

    /**
     * This overload has no effect on this screen.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrModels, int position) {
    }


    /**
     * Binds the rows through the standard BaseAdapter contract. The backing list is only swapped
     * through refresh, and item ids are simply positions.
     */
    class StockAdapter extends BaseAdapter {

        private Context context;
        private ViewHolder holder;
        private ArrayList<StockTractorDO> arrStockTractorDOs;

        protected StockAdapter(Context ctx, ArrayList<StockTractorDO> arrTractorDOs) {
            this.context = ctx;
            this.arrStockTractorDOs = arrTractorDOs;
        }

        @Override
        public int getCount() {
            return arrStockTractorDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrStockTractorDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. Each new row gets its own
            // ViewHolder, stored in the view's tag. The holder field is just the last holder
            // bound.
            if (convertView == null) {
                convertView = (RelativeLayout) TractorQuickStockActivity.this.inflater.inflate(
                        R.layout.quick_search_tractor_cell, null);
                holder = new ViewHolder();
                holder.tvSalesmanName = (TextView) convertView
                        .findViewById(R.id.tvSalesmanName);
                holder.tvChassisNumber = (TextView) convertView
                        .findViewById(R.id.tvChassisNumber);
                holder.tvGrnNo = (TextView) convertView.findViewById(R.id.tvGrnNo);
                holder.tvGrnDate = (TextView) convertView.findViewById(R.id.tvGrnDate);
                holder.tvEngineNumber = (TextView) convertView.findViewById(R.id.tvEngineNumber);
                holder.tvBranchName = (TextView) convertView.findViewById(R.id.tvBranchName);
                holder.tvLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
                holder.tvBranchNameText = (TextView) convertView.findViewById(R.id.tvBranchNameText);
                holder.tvMaterialDesc = (TextView) convertView.findViewById(R.id.tvMaterialDesc);
                holder.tvShowroom = (TextView) convertView.findViewById(R.id.tvShowroom);
                holder.tvVehicleNumber = (TextView) convertView.findViewById(R.id.tvVehicleNumber);
                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // These four views are hidden on every bind, because a recycled row may still show
            // them from a previous status. The status checks below turn back on only what applies.
            // An "In Showroom" row ends with all four hidden.
            holder.tvSalesmanName.setVisibility(View.GONE);
            holder.llLocation.setVisibility(View.GONE);
            holder.tvBranchName.setVisibility(View.GONE);
            holder.tvBranchNameText.setVisibility(View.GONE);
            StockTractorDO stdo = arrStockTractorDOs.get(position);
            if (stdo != null) {
                // Status is dereferenced here and below, so every row must carry a non-null
                // Status. "Delivered" shows customer, location and branch. "In Branch" shows only the
                // branch.
                if(stdo.Status.equalsIgnoreCase("Delivered")){
                    holder.tvBranchName.setVisibility(View.VISIBLE);
                    holder.tvBranchNameText.setVisibility(View.VISIBLE);
                    holder.tvSalesmanName.setVisibility(View.VISIBLE);
                    holder.llLocation.setVisibility(View.VISIBLE);
                }else if(stdo.Status.equalsIgnoreCase("In Branch")){
                    holder.tvBranchName.setVisibility(View.VISIBLE);
                    holder.tvBranchNameText.setVisibility(View.VISIBLE);
                }
                holder.tvSalesmanName.setText(stdo.CustomerName);
                // Location is always built as Village, comma, District. It only shows on delivered
                // rows, because llLocation is visible only there.
                holder.tvLocation.setText(stdo.Village+", "+stdo.District);
                holder.tvGrnNo.setText(stdo.GRNNo);
                holder.tvGrnDate.setText(stdo.GRNDate);
                holder.tvEngineNumber.setText(stdo.EngineNo);
                holder.tvBranchName.setText(stdo.Branch);
                holder.tvMaterialDesc.setText(stdo.MaterialDesc);
                // Delivered rows read the status plus "on" and DCDate. Every other status reads
                // the status plus a dash and Branch. Example: Status "In Branch" with Branch
                // "North" shows "In Branch - North".
                if(stdo.Status.equalsIgnoreCase("Delivered"))
                    holder.tvShowroom.setText(stdo.Status+" on "+stdo.DCDate);
                else
                    holder.tvShowroom.setText(stdo.Status+" - "+stdo.Branch);
                holder.tvChassisNumber.setText(stdo.ChasisNo);
                holder.tvVehicleNumber.setText(stdo.ModelName);
                // The model image is set from stdo.ModelImage on every bind, so a recycled row
                // shows the current row's image and not the previous one's.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, stdo.ModelImage,
                        R.mipmap.pre_loader, 86400000L);
            }
            return convertView;
        }

        /**
         * Caches the row's child views so findViewById runs only once, when the row is first
         * inflated.
         */
        public class ViewHolder {
            TextView tvSalesmanName;
            TextView tvChassisNumber,tvGrnNo,tvGrnDate,tvEngineNumber,tvBranchName,tvLocation;
            TextView tvVehicleNumber,tvMaterialDesc,tvShowroom,tvBranchNameText;
            ImageView ivModelImage;
            LinearLayout llLocation;
        }

        /**
         * Keeps the given list reference and redraws. When all statuses are ticked, Done passes
         * arrTractorDos itself here.
         */
        public void refresh(ArrayList<StockTractorDO> arrTractorDOs) {
            this.arrStockTractorDOs = arrTractorDOs;
            notifyDataSetChanged();
        }
    }

}
