/*
 * Lets a user look up spare parts by a typed or scanned part number, pick one from the results,
 * set its quantity and add it to a list of job card parts that goes back to the calling screen.
 * The parts already added arrive in the ADDED_SPARES extra, and the updated list is returned with
 * RESULT_OK on save, on the back arrow and on system back. Lookups go through CommonBL, whose
 * reply arrives in dataRetreived and fills arrServiceSpares, which feeds the RecyclerView. Picking
 * a row sets selectedSpareIndex and switches to the detail view. In edit mode the part at the
 * INDEX extra is shown alone and only its quantity can change.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.JobcardCloseSparesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.listners.SpareItemSelectionListener;
import com.velmera.swaraj.cdms.objects.JobCardPartsModel;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Locale;

public class ServiceJobCardSparesActivity extends BaseActivity implements View.OnClickListener, DataListener {

    /**
     * Request code given to whichever scanner screen is started, and matched again in
     * onActivityResult.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private RelativeLayout view;
    private Preferences preferences;
    private CommonBL commonBL;

    private TextView txtTitle;
    private EditText edtPartNo;
    private RecyclerView rvSpares;
    private LinearLayout llSearchSpare, llPartDetails, llSaveBtns;
    private Button btnSaveClose, btnSave;
    private AppCompatTextView txtPartDescription, txtHSNCode, txtStock, txtMrp, txtTotalCost, txtQty;

    /**
     * Holds only the first whitespace-separated word of the name passed in, and is used in the
     * header title.
     */
    private String CustomerFirstName;
    /**
     * Results of the last successful lookup or, in edit mode, one entry built from the edited
     * part; selectedSpareIndex and the quantity buttons index into this list.
     */
    private ArrayList<SparesDo> arrServiceSpares;
    /**
     * Position in arrServiceSpares of the row the user picked; the list's selection listener sets
     * it.
     */
    private int selectedSpareIndex = 0;
    Utilities util;
    private boolean isEdit = false;
    private int editIndex = 0;
    /**
     * While true, the next setParDetails call resets the shown part's quantity to 1 and then
     * clears the flag. Each row selection sets it again, so a newly picked part starts at one.
     */
    private boolean isFirstTime = true;
    /**
     * Parts already on the job card plus those added here; every exit path returns this list to
     * the caller.
     */
    private ArrayList<JobCardPartsModel> listSpares;

    @Override
    public void initialize() {
        if (getIntent() != null) {
            // Splits on runs of whitespace and keeps index 0, so a value of "alpha  beta" gives
            // "alpha".
            CustomerFirstName = getIntent().getStringExtra(Extras.CUSTOMER_FIRST_NAME.name()).split("\\s+")[0];
        }
        // Replaces the standard header with the arrow header and hides the floating menu and
        // drawer for this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.TXT_ADDITIONAL_DETAIL_TITLE, CustomerFirstName));
        ivNotificationArrow.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        initUI();
    }

    private void initUI() {
        // Inflated without a parent; it is attached to llBaseMiddle once the extras have been
        // read.
        view = (RelativeLayout) inflater.inflate(R.layout.activity_service_job_card_spares, null);

        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        edtPartNo = (EditText) view.findViewById(R.id.edtPartNo);
        view.findViewById(R.id.llSearch).setOnClickListener(this);
        view.findViewById(R.id.imgScanBarCode).setOnClickListener(this);

        rvSpares = (RecyclerView) view.findViewById(R.id.rvSpares);
        llSearchSpare = (LinearLayout) view.findViewById(R.id.llSearchSpare);
        llPartDetails = (LinearLayout) view.findViewById(R.id.llPartDetails);
        llSaveBtns = (LinearLayout) view.findViewById(R.id.llSaveBtns);
        btnSaveClose = (Button) view.findViewById(R.id.btnSaveClose);
        btnSaveClose.setOnClickListener(this);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        llBack.setOnClickListener(this);

        txtPartDescription = (AppCompatTextView) view.findViewById(R.id.txtPartDescription);
        txtHSNCode = (AppCompatTextView) view.findViewById(R.id.txtHSNCode);
        txtStock = (AppCompatTextView) view.findViewById(R.id.txtStock);
        txtMrp = (AppCompatTextView) view.findViewById(R.id.txtMrp);
        txtTotalCost = (AppCompatTextView) view.findViewById(R.id.txtTotalCost);
        txtQty = (AppCompatTextView) view.findViewById(R.id.txtQty);
        view.findViewById(R.id.imgQtyPlus).setOnClickListener(this);
        view.findViewById(R.id.imgQtyMinus).setOnClickListener(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ServiceJobCardSparesActivity.this);
        rvSpares.setLayoutManager(layoutManager);

        arrServiceSpares = new ArrayList<>();
        listSpares = new ArrayList<>();

        // When the extra is present, the list from the bundle replaces the empty list created
        // above, and isValidObj checks new picks against it.
        if (getIntent().hasExtra(Extras.ADDED_SPARES.name())) {
            Bundle bundle = getIntent().getExtras();
            listSpares = bundle.getParcelableArrayList(Extras.ADDED_SPARES.name());
        }

        // These extras must be read before showHideViews(1) runs, because in edit mode that call
        // checks isEdit and reads listSpares at editIndex.
        if (getIntent().hasExtra(Extras.IS_EDIT.name())) {
            isEdit = getIntent().getBooleanExtra(Extras.IS_EDIT.name(), false);
        }
        if (getIntent().hasExtra(Extras.INDEX.name())) {
            editIndex = getIntent().getIntExtra(Extras.INDEX.name(), 0);
        }

        llBaseMiddle.addView(view);
        preferences = new Preferences(this);
        commonBL = new CommonBL(this, this);
        util = Utilities.getInstance(this);

        // Opens on the search and list view, or goes straight to the edited part in edit mode.
        showHideViews(1);
        showKeyboard(edtPartNo);
    }

    /**
     * Focus is requested at once, and the soft keyboard request is posted to run 200 ms later on
     * the field.
     */
    public void showKeyboard(final EditText editText) {
        editText.requestFocus();
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                keyboard.showSoftInput(editText, 0);
            }
        }, 200);
    }

    @Override
    public void onBackPressed() {
        // Puts listSpares into the result before the default back handling finishes the screen, so
        // parts added with "save and add more" reach the caller on back as well.
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    // Edit mode always shows the single edited spare, whatever view is requested
    private void showHideViews(int id) {
        if (isEdit) {
            // Clearing the flag before setParDetails(0) makes the stored quantity show instead of
            // being reset to 1.
            isFirstTime = false;
            txtTitle.setText(getString(R.string.text_spare));
            txtTitle.setAllCaps(false);
            rvSpares.setVisibility(View.GONE);
            llPartDetails.setVisibility(View.VISIBLE);
            llSaveBtns.setVisibility(View.VISIBLE);
            btnSave.setVisibility(View.VISIBLE);
            btnSave.setText(getString(R.string.text_save_and_close));
            btnSaveClose.setVisibility(View.GONE);
            llSearchSpare.setVisibility(View.GONE);
            // Builds a SparesDo from the stored part so the detail views and quantity buttons can
            // work on index 0 as they do for a search result. Stock is held as a string in the
            // part model and is parsed back with Integer.valueOf; a non-numeric stock string
            // throws NumberFormatException.
            arrServiceSpares = new ArrayList<>();
            JobCardPartsModel p = listSpares.get(editIndex);
            SparesDo s = new SparesDo();
            s.PartDescription = p.getPartDesc();
            s.HSNCode = p.getHSNCode();
            s.StockUnits = Integer.valueOf(p.getStock());
            s.QTY = p.getQTY();
            s.MRP = p.getMRP();
            s.MinOrderQty = p.getMinOrderQty();
            arrServiceSpares.add(s);
            setParDetails(0);
        } else {
            switch (id) {
                // List view: the detail panel and save buttons are hidden, the results are shown,
                // and the adapter is rebuilt from the current arrServiceSpares.
                case 1:
                    txtTitle.setText(getString(R.string.text_spareparts));
                    txtTitle.setAllCaps(true);
                    llPartDetails.setVisibility(View.GONE);
                    llSaveBtns.setVisibility(View.GONE);
                    rvSpares.setVisibility(View.VISIBLE);
                    llSearchSpare.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSaveClose.setVisibility(View.VISIBLE);

                    btnSave.setText(getString(R.string.text_saveandaddmore));
                    setupSpareList();
                    break;
                // Detail view for the picked part. The search bar stays visible so that a new
                // lookup can replace the results.
                case 2:
                    txtTitle.setText(getString(R.string.text_addspare));
                    txtTitle.setAllCaps(false);
                    rvSpares.setVisibility(View.GONE);
                    llPartDetails.setVisibility(View.VISIBLE);
                    llSaveBtns.setVisibility(View.VISIBLE);
                    llSearchSpare.setVisibility(View.VISIBLE);
                    btnSave.setVisibility(View.VISIBLE);
                    btnSaveClose.setVisibility(View.VISIBLE);
                    btnSave.setText(getString(R.string.text_saveandaddmore));
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // The back arrow returns the list in the same way as onBackPressed.
            case R.id.llBack:
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.llSearch:
                // An empty field shows an alert instead of running a lookup. Otherwise the trimmed
                // text is sent with "Y" and the dealer, company and user ids from preferences,
                // each defaulting to 0. The loader is shown only when getSparePart returns true.
                if (!edtPartNo.getText().toString().equalsIgnoreCase("")) {
                    if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                        boolean isCallApi = commonBL.getSparePart("" + edtPartNo.getText().toString().trim(), "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                        if (isCallApi)
                            showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                    } else
                        showNoInternetDialog();
                } else
                    showPopup(ServiceJobCardSparesActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ENTER_SPARE_PART), getString(R.string.OK), "", "");
                break;
            case R.id.imgScanBarCode:
                // Picks the scanner by API level: above 22 (Lollipop MR1) it starts
                // ScannerActivity2, otherwise MainActivity. Both reply under QR_SCANNER_REQUEST.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent i = new Intent(this, ScannerActivity2.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                } else {
                    Intent i = new Intent(this, MainActivity.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.btnSaveClose:
                // Copies the picked result into a new JobCardPartsModel, appends it and finishes
                // with the list. The description is written to both description fields. If a part
                // with the same SparePartId is already in listSpares, the already-exists alert is
                // shown and nothing is added.
                if (isValidObj(arrServiceSpares.get(selectedSpareIndex).SparePartId)) {
                    JobCardPartsModel p = new JobCardPartsModel();
                    p.setPartNo(arrServiceSpares.get(selectedSpareIndex).PartNo);
                    p.setSparePartId(arrServiceSpares.get(selectedSpareIndex).SparePartId);
                    p.setPartDescription(arrServiceSpares.get(selectedSpareIndex).PartDescription);
                    p.setPartDesc(arrServiceSpares.get(selectedSpareIndex).PartDescription);
                    p.setStock(String.valueOf(arrServiceSpares.get(selectedSpareIndex).StockUnits));
                    p.setHSNCode(arrServiceSpares.get(selectedSpareIndex).HSNCode);
                    p.setMRP(arrServiceSpares.get(selectedSpareIndex).MRP);
                    p.setQTY(arrServiceSpares.get(selectedSpareIndex).QTY);
                    p.setMinOrderQty(arrServiceSpares.get(selectedSpareIndex).MinOrderQty);
                    listSpares.add(p);

                    Intent sparesIntent = new Intent();
                    sparesIntent.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
                    setResult(RESULT_OK, sparesIntent);
                    finish();
                } else
                    showPopup(ServiceJobCardSparesActivity.this, getResources().getString(R.string.ALERT), getString(R.string.msg_part_already_exists), getString(R.string.OK), "", "");
                break;
            case R.id.btnSave:
                // An edit save writes back only the quantity of the entry at editIndex; its other
                // stored fields stay as they were.
                if (isEdit) {
                    listSpares.get(editIndex).setQTY(arrServiceSpares.get(0).QTY);
                    Intent intent1 = new Intent();
                    intent1.putParcelableArrayListExtra(Extras.ADDED_SPARES.name(), listSpares);
                    setResult(RESULT_OK, intent1);
                    finish();
                } else {
                    // Uses the same copy and duplicate check as save-and-close, but keeps the
                    // screen open. It clears the results, empties the field and returns to the
                    // list view so another part can be searched.
                    if (isValidObj(arrServiceSpares.get(selectedSpareIndex).SparePartId)) {
                        JobCardPartsModel p = new JobCardPartsModel();
                        p.setPartNo(arrServiceSpares.get(selectedSpareIndex).PartNo);
                        p.setSparePartId(arrServiceSpares.get(selectedSpareIndex).SparePartId);
                        p.setPartDescription(arrServiceSpares.get(selectedSpareIndex).PartDescription);
                        p.setPartDesc(arrServiceSpares.get(selectedSpareIndex).PartDescription);
                        p.setStock(String.valueOf(arrServiceSpares.get(selectedSpareIndex).StockUnits));
                        p.setHSNCode(arrServiceSpares.get(selectedSpareIndex).HSNCode);
                        p.setMRP(arrServiceSpares.get(selectedSpareIndex).MRP);
                        p.setQTY(arrServiceSpares.get(selectedSpareIndex).QTY);
                        p.setMinOrderQty(arrServiceSpares.get(selectedSpareIndex).MinOrderQty);
                        listSpares.add(p);
                        arrServiceSpares.clear();
                        edtPartNo.setText("");
                        showHideViews(1);
                    } else
                        showPopup(ServiceJobCardSparesActivity.this, getResources().getString(R.string.ALERT), getString(R.string.msg_part_already_exists), getString(R.string.OK), "", "");
                }
                break;
            case R.id.imgQtyMinus:
                // The quantity stays between 1 and StockUnits: minus stops at 1 and plus stops at
                // the stock. For example, with stock 3 and quantity 3, pressing plus does nothing.
                if (arrServiceSpares.get(selectedSpareIndex).QTY > 1) {
                    arrServiceSpares.get(selectedSpareIndex).QTY = arrServiceSpares.get(selectedSpareIndex).QTY - 1;
                    setParDetails(selectedSpareIndex);
                }
                break;
            case R.id.imgQtyPlus:
                if (arrServiceSpares.get(selectedSpareIndex).QTY < arrServiceSpares.get(selectedSpareIndex).StockUnits) {
                    arrServiceSpares.get(selectedSpareIndex).QTY = arrServiceSpares.get(selectedSpareIndex).QTY + 1;
                    setParDetails(selectedSpareIndex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        super.dataRetreived(response);
        // response.data is cast unchecked to the spare list and replaces the previous results. An
        // empty result leaves the current results and views unchanged, and the loader is hidden
        // on both success and error.
        switch (response.method) {
            case WS_GET_SPAREPART:
                if (!response.isError) {
                    ArrayList<SparesDo> arrResult = new ArrayList<>();
                    arrResult = (ArrayList) response.data;
                    if (arrResult != null && arrResult.size() > 0) {
                        arrServiceSpares = arrResult;
                        showHideViews(1);
                        setupSpareList();
                    }
                    hideloader();
                } else {
                    hideloader();
                    // On error, response.data is cast to String and shown as the alert message.
                    showPopup(ServiceJobCardSparesActivity.this, getResources().getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills the detail views from arrServiceSpares at the given position. The total is MRP parsed
     * as a double times QTY, formatted to two decimals in the US locale: MRP "125.5" and quantity
     * 2 give "251.00". MRP must therefore be a parseable number string.
     */
    private void setParDetails(int position) {
        txtPartDescription.setText(arrServiceSpares.get(position).PartDescription);
        txtHSNCode.setText(arrServiceSpares.get(position).HSNCode);
        txtStock.setText("" + arrServiceSpares.get(position).StockUnits);
        txtMrp.setText(arrServiceSpares.get(position).MRP);
        if (isFirstTime) {
            txtQty.setText("1");
            arrServiceSpares.get(position).QTY = 1;
            isFirstTime = false;
        } else {
            txtQty.setText(String.valueOf(arrServiceSpares.get(position).QTY));
        }
        txtTotalCost.setText(String.format(Locale.US, "%.2f", Double.parseDouble(arrServiceSpares.get(position).MRP) * arrServiceSpares.get(position).QTY));
    }

    private void setupSpareList() {
        // A row tap sets isFirstTime so the quantity resets to 1, records the index and fills the
        // details. It then switches to the detail view; showHideViews(2) does not touch the detail
        // texts, so this order is enough.
        SpareItemSelectionListener selectionListener = new SpareItemSelectionListener() {
            @Override
            public void ItemSelected(int position) {
                isFirstTime = true;
                selectedSpareIndex = position;
                setParDetails(position);
                showHideViews(2);
            }
        };
        // A new adapter is built on each call over the current arrServiceSpares list object, so
        // results that replace the list need another call here.
        JobcardCloseSparesAdapter serviceEstimationJobCardItems = new JobcardCloseSparesAdapter(arrServiceSpares, selectionListener);
        rvSpares.setAdapter(serviceEstimationJobCardItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:
                    // Any exception here is only printed, so no lookup runs and the field keeps
                    // its old text. A scan ending in the dash is sent unchanged.
                    try {
                        // The part number is taken from after the first dash, up to the first
                        // space. "AB-1234 X" splits into "AB" and "1234 X", which is trimmed and
                        // cut at the space to give "1234". If there is no space after the dash,
                        // the whole scanned text is used, dash included. A dash at the start gives
                        // a first piece that is the empty string, and only the second piece is
                        // used.
                        String result = data.getStringExtra("result");
                        if (result.contains("-")) {
                            String[] myResult = result.split("-");
                            if (myResult.length > 1) {
                                String newResult = myResult[1].toString().trim();
                                if (newResult.contains(" ")) {
                                    myResult = newResult.split(" ");
                                    result = myResult[0];
                                }
                            }
                        }
                        // Unlike the search button, the scanned value is sent without trimming and
                        // without an empty check, using the same preference ids.
                        edtPartNo.setText(result);
                        if (NetworkUtility.isNetworkConnectionAvailable(ServiceJobCardSparesActivity.this)) {
                            boolean isCallApi = commonBL.getSparePart(result, "Y", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0));
                            if (isCallApi)
                                showloader(getString(R.string.MSG_SPARE_PARTDETAILS_LOADER));
                        } else
                            showNoInternetDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            try {
                // Any result other than OK, including a cancelled scan, shows the scan-cancelled
                // alert here whatever the request code was.
                if (resultCode == RESULT_CANCELED) {
                    showPopup(ServiceJobCardSparesActivity.this, getResources().getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false when any entry in listSpares has the same SparePartId, and true otherwise,
     * including for an empty list. The whole list is scanned even after a match.
     */
    private boolean isValidObj(int SparePartId) {
        boolean isAdd = true;
        if (listSpares != null && listSpares.size() > 0) {
            for (int i = 0; i < listSpares.size(); i++) {
                if (listSpares.get(i).getSparePartId() == SparePartId) {
                    isAdd = false;
                }
            }
        } else {
            for (int i = 0; i < listSpares.size(); i++) {
                if (listSpares.get(i).getSparePartId() == SparePartId) {
                    isAdd = false;
                }
            }
        }
        return isAdd;
    }
}
