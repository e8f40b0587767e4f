/*
 * Drives a stock-transfer screen. It looks up a tractor by chassis number, collects the transfer
 * details and posts a delivery challan, then offers to email and/or download the challan PDF.
 * initialize builds the form and, on a worker thread, loads dealers, models and branches and sets
 * the transfer kind from the "From" extra. A chassis lookup, whether typed, scanned or passed in,
 * goes through CommonBL and returns in dataRetreived, which fills and reveals the tractor rows.
 * Saving is confirmed through showCustomOverrideDialog and sent by OnButtonYesClick under one of
 * four tags. After a save succeeds, GetPDF fetches the PDF link, showPrintDialog picks the
 * options, and DownloadFile stores the file before the history screen opens.
 */
package com.velmera.swaraj.cdms.activities;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DealersAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.InstModelAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.DealerFilterListner;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DealersDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.OeEditDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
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
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class FMGenerateDeliveryChallanActivity extends BaseActivity implements
        OnClickListener, DealerFilterListner, DataListener, ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {


    /**
     * Request code shared by both scanner activities. onActivityResult matches on it before
     * reading the "result" extra or reporting a cancelled scan.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private LinearLayout llDeliveryDate;
    private TextView tvJobCardTitle, tvDeliveryDate, tvTractorModel, tvTractorColor, tvChasisNumber,
            tvEngineNumber, tvDealerName, tvDealerNameText, tvDealerCode, tvDealerCodeText, tvDealerAddress,
            tvDealerAddressText, tvTinNumber, tvGenerateChallan, tvMaterialNumber,tvTransferType,tvFromBranch,tvToBranch;
    private RelativeLayout rlDelChallan;
    /**
     * receivingCalendar is the earliest date the delivery picker allows. It starts at the moment
     * initialize runs and is moved to the tractor's received date after a successful chassis
     * lookup.
     */
    private Calendar deliveryCalendar, receivingCalendar, pdiCalendar;
    ArrayList<DealersDO> arrDealersDOs;
    private int mDay, mMonth, mYear;
    private CommonBL commonBL;
    private TractorDo tractorDo;
    private LinearLayout llDealerName, llModelNumber, llMaterialNumber,llTransferType,llFromBranch,llToBranch,llToDealerCode,llGstNumber;
    private LinearLayout llTractorColor, llChassisNumber, llEngineNumber, llDealerAddress;
    private LinearLayout llScanLayout;
    private EditText etChassisNumber;
    /**
     * Comma-separated parts of the last long QR code. They are kept so that a failed or empty
     * chassis lookup can rebuild a tractor from them in dataRetreived. This stays null when the
     * chassis was typed or the scanned code was 20 characters or fewer.
     */
    private String[] strChasis;
    /**
     * Dealer id sent as the receiving dealer on save. It comes from the picked dealer, or from the
     * DEALER_ID preference for branch transfers. It is reset to 0 when dealer-to-dealer is picked
     * again, so a dealer must then be chosen.
     */
    private int  mToDealerId =0;
    /**
     * mMaterialId is sent on save. It comes from the material dialog's Code, or from the tractor's
     * MaterialCode when the lookup returned a model. mModelId and the two names are only recorded
     * by the pickers.
     */
    private String mModelId = "", mModelName = "", mMaterialId = "", mMaterialName = "" ;
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * OE detail rows sent with the challan. They are filled from the tractor, whether passed in or
     * looked up, and replaced as a whole when the OE details screen returns under request code
     * 666.
     */
    private ArrayList<OeEditDO> arrOeEditDOs = new ArrayList<>();
    /**
     * Two fixed entries built on the worker thread in initialize: ItemID 1 for dealer to dealer
     * and ItemID 2 for branch/showroom transfers. The rest of the code tests ItemID, not the list
     * position.
     */
    private ArrayList<ItemDO> arrTransferTypeDos = new ArrayList<>();
    /**
     * Branches for the BRANCH_ID preference, loaded on the worker thread. The same list feeds the
     * from-branch picker and the to-branch picker.
     */
    private ArrayList<ItemDO> arrBranchesDos = new ArrayList<>();
    /**
     * selectedItemDO is the transfer type (ItemID 1 or 2). selectedFromBranch and selectedToBranch
     * are required on save only when the type is 2. The pickers refuse to let the two branches
     * share an ItemID.
     */
    private ItemDO selectedItemDO,selectedFromBranch,selectedToBranch;
    /**
     * Link returned in the "Text" field of a "$200" GetPDF reply. Its last path segment becomes
     * the name of the saved file.
     */
    private String pdfUrl = "";
    /**
     * Print choices in fixed order: index 0 sends the email and index 1 saves the PDF.
     * showPrintDialog reads them by these indexes, so the order built in loadPrintOptions must not
     * change.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * download_file_url and filename are set just before DownloadFile starts. DownloadFile's
     * onPostExecute rebuilds the file path from the filename field, not from its own arguments.
     */
    private String download_file_url = "";
    private String filename;

    /**
     * Transfer kind read from the "From" extra in initialize. It decides which list the dealer row
     * opens. It is also forwarded when this screen reopens itself with a rebuilt tractor.
     */
    private int from = 0;
    /**
     * Set to true only in showPrintDialog, when both print options are chosen. After that, a
     * successful email reply starts the download, and the final alert says the PDF was both sent
     * and saved.
     */
    private boolean printEmail = false;

    /**
     * Builds the form, starts the background load and wires the click handlers. When a TractorDo
     * arrives in the intent, it shows the tractor rows at once instead of the scan row.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_FM_STOCK_TRANSFER));
        setDrawerEnabled(false);

        // The layout is inflated without a parent and added to llBaseMiddle only after every
        // listener below has been set.
        rlDelChallan = (RelativeLayout) inflater.inflate(
                R.layout.activity_fm_generate_deliverychallan, null);

        llDeliveryDate = rlDelChallan.findViewById(R.id.llDeliveryDate);
        llDealerName = rlDelChallan.findViewById(R.id.llDealerName);
        etChassisNumber = (EditText) rlDelChallan.findViewById(R.id.etChassisNumber);
        tvDeliveryDate = (TextView) rlDelChallan.findViewById(R.id.tvDeliveryDate);
        tvTractorModel = (TextView) rlDelChallan.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) rlDelChallan.findViewById(R.id.tvTractorColor);
        tvChasisNumber = (TextView) rlDelChallan.findViewById(R.id.tvChassisNumber);
        tvEngineNumber = (TextView) rlDelChallan.findViewById(R.id.tvEngineNumber);
        tvDealerName = (TextView) rlDelChallan.findViewById(R.id.tvDealerName);
        tvDealerCode = (TextView) rlDelChallan.findViewById(R.id.tvDealerCode);
        tvTinNumber = (TextView) rlDelChallan.findViewById(R.id.tvTinNumber);
        tvDealerAddress = (TextView) rlDelChallan.findViewById(R.id.tvDealerAddress);
        tvGenerateChallan = (TextView) rlDelChallan.findViewById(R.id.tvGenerateChallan);
        llModelNumber = rlDelChallan.findViewById(R.id.llModelNumber);
        llMaterialNumber = rlDelChallan.findViewById(R.id.llMaterialNumber);
        tvMaterialNumber = rlDelChallan.findViewById(R.id.tvMaterialNumber);
        llTransferType =  rlDelChallan.findViewById(R.id.llTransferType);
        tvTransferType = (TextView) rlDelChallan.findViewById(R.id.tvTransferType);
        llToDealerCode = rlDelChallan.findViewById(R.id.llToDealerCode);
        llFromBranch = rlDelChallan.findViewById(R.id.llFromBranch);
        tvFromBranch = (TextView) rlDelChallan.findViewById(R.id.tvFromBranchName);
        llToBranch = rlDelChallan.findViewById(R.id.llToBranch);
        tvToBranch = (TextView) rlDelChallan.findViewById(R.id.tvToBranchName);
        llGstNumber = rlDelChallan.findViewById(R.id.llGstNumber);

        llTractorColor = rlDelChallan.findViewById(R.id.llTractorColor);
        llChassisNumber = rlDelChallan.findViewById(R.id.llChassisNumber);
        llEngineNumber = rlDelChallan.findViewById(R.id.llEngineNumber);
        llDealerAddress = rlDelChallan.findViewById(R.id.llDealerAddress);
        llScanLayout = rlDelChallan.findViewById(R.id.llScanLayout);

        tvDealerNameText = rlDelChallan.findViewById(R.id.tvDealerNameText);
        tvDealerCodeText = rlDelChallan.findViewById(R.id.tvDealerCodeText);
        tvDealerAddressText = rlDelChallan.findViewById(R.id.tvDealerAddressText);
        tvJobCardTitle = rlDelChallan.findViewById(R.id.llJobCardTitle);


        // The activity is passed as both context and DataListener, so every CommonBL reply comes
        // back through dataRetreived.
        commonBL = new CommonBL(this, this);
        deliveryCalendar = Calendar.getInstance();
        // Both calendars start at now. Until a lookup sets a received date, the picker's minimum
        // and maximum are both about the current time, so only today can be chosen.
        receivingCalendar = Calendar.getInstance();

        // Database reads and intent parsing run off the main thread, and every view change inside
        // is posted with runOnUiThread. Until this thread finishes, the lists may still be null or
        // empty, which is why the click handlers check both before opening a dialog.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrDealersDOs = new SalesmanDA().getAllDealers(preferences.getIntFromPreference(Preferences.DEALER_ID,0));
                arrInstModelDO = new SalesmanDA().getAllFMModels();
                // BRANCH_ID is read by a literal key rather than a Preferences constant. The same
                // literal key is used for the preset from-branch, the save tags and the request
                // bodies.
                arrBranchesDos = new SalesManagerDA().getAllBranches(preferences.getIntFromPreference("BRANCH_ID", 0));

                // The two transfer types are appended to the list, in this order, each time
                // initialize runs.
                ItemDO itemDO1 = new ItemDO();
                itemDO1.ItemName = "Dealer to Dealer";
                itemDO1.ItemID = 1;
                arrTransferTypeDos.add(itemDO1);
                ItemDO itemDO2 = new ItemDO();
                itemDO2.ItemName = "Branch/Showroom to Branch/Showroom";
                itemDO2.ItemID = 2;
                arrTransferTypeDos.add(itemDO2);

                try {
                    //1 -> Dealer to Dealer
                    //2 -> Showroom to Branch
                    //3 -> Branch to Showroom
                    //4 -> Branch to Branch
                    from = getIntent().getExtras().getInt("From");
                    // A value of 1 selects the dealer-to-dealer type. Values 2, 3 and 4 all select
                    // the branch type and differ only in the title. A missing extras bundle throws
                    // here and is caught; an absent or other value matches no case. Either way
                    // selectedItemDO stays unset and from keeps its last value.
                    switch (from) {
                        case 1:
                            selectedItemDO =new ItemDO();
                            selectedItemDO = arrTransferTypeDos.get(0);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvJobCardTitle.setText(getResources().getString(R.string.text_dealertodealer));
                                }
                            });
                            break;
                        case 2:
                        case 3:
                        case 4:
                            // For branch transfers, the dealer id sent as the receiving dealer is
                            // the user's own DEALER_ID.
                            mToDealerId = preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
                            selectedItemDO = arrTransferTypeDos.get(1);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The dealer labels and hints are reworded for branches, since
                                    // in these modes those rows show the picked to-branch.
                                    tvDealerNameText.setText(getResources().getString(R.string.text_branchname));
                                    tvDealerName.setHint(getResources().getString(R.string.text_branchname));
                                    tvDealerCodeText.setText(getResources().getString(R.string.text_branchcode));
                                    tvDealerCode.setHint(getResources().getString(R.string.text_branchcode));
                                    tvDealerAddressText.setText(getResources().getString(R.string.text_branch_address));
                                    tvDealerAddress.setHint(getResources().getString(R.string.text_branch_address));
                                }
                            });

                            // The from-branch is preset to the user's own BRANCH_ID with only
                            // ItemID filled. This satisfies the non-null check on save even if the
                            // from-branch picker is never used, and GenerateDC and GenerateDC3
                            // send this id.
                            selectedFromBranch = new ItemDO();
                            selectedFromBranch.ItemID = preferences.getIntFromPreference("BRANCH_ID",0);
                            switch (from) {
                                case 2:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvJobCardTitle.setText(getResources().getString(R.string.text_showroomtobranch));
                                        }
                                    });
                                    break;
                                case 3:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvJobCardTitle.setText(getResources().getString(R.string.text_branchtoshowroom));
                                        }
                                    });
                                    break;
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvJobCardTitle.setText(getResources().getString(R.string.text_branchtobranch));
                                        }
                                    });
                                    break;
                            }

                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();


        // The print options are built synchronously here, so they exist before any save can
        // complete.
        loadPrintOptions();
        llDeliveryDate.setOnClickListener(this);
        llDealerName.setOnClickListener(this);
        tvGenerateChallan.setOnClickListener(this);
        llTransferType.setOnClickListener(this);
        llModelNumber.setOnClickListener(this);
        llMaterialNumber.setOnClickListener(this);
        tvMaterialNumber.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        llFromBranch.setOnClickListener(this);
        llToBranch.setOnClickListener(this);
        tvDealerName.setOnClickListener(this);

        llBaseMiddle.addView(rlDelChallan);

        // A tractor rebuilt from a scanned QR code arrives in the "object" extra and fills the form.
        if (getIntent().getSerializableExtra("object") instanceof TractorDo) {
            // The tractor rows replace the scan row. Colour, chassis and engine come from the
            // extra, but the model text is not filled here and is left for the model picker.
            tractorDo = (TractorDo) getIntent().getSerializableExtra("object");
            llScanLayout.setVisibility(View.GONE);
            llDeliveryDate.setVisibility(View.VISIBLE);
            llModelNumber.setVisibility(View.VISIBLE);
            llTractorColor.setVisibility(View.VISIBLE);
            llChassisNumber.setVisibility(View.VISIBLE);
            llEngineNumber.setVisibility(View.VISIBLE);
            etChassisNumber.setText(tractorDo.ChasisNo);
            tvTractorColor.setText(tractorDo.TractorColor);
            tvChasisNumber.setText(tractorDo.ChasisNo);
            tvEngineNumber.setText(tractorDo.EngineNo);
            // A tractor rebuilt in dataRetreived's error path has no arrOEDetails, so the list is
            // added only when present.
            if (tractorDo.arrOEDetails != null) {
                arrOeEditDOs.addAll(tractorDo.arrOEDetails);
            }
        }




        // The keyboard's search action starts a lookup only for non-empty input. Empty input shows
        // an alert and returns false, as does any other action, so default handling still runs.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (etChassisNumber.length() > 0) {
                        callChassisService();
                        return true;
                    } else {
                        showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_CHASSIS_NO_SEARCH), getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every form row and button routes here. Selection rows open pickers, while tvGenerateChallan
     * either looks up the chassis or validates the form and asks for confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivScanQR:
                // Above API 22 the scanner is ScannerActivity2, otherwise MainActivity. Both
                // report back under QR_SCANNER_REQUEST, so onActivityResult handles them the same
                // way.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    startActivityForResult(new Intent(this, ScannerActivity2.class), QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }
                break;
            case R.id.llDealerName:
            case R.id.tvDealerName:
                // Dealers are reloaded from SalesmanDA on a worker thread on each tap, and the
                // dialog opens on the UI thread afterwards.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        arrDealersDOs = new SalesmanDA().getAllDealers(preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dealer to dealer shows the dealer list. Every other mode shows
                                // the branch list with flag 3, so a pick sets selectedToBranch and
                                // writes its name into tvDealerName. Nothing opens when the chosen
                                // list is null or empty.
                                if (from == 1) {
                                    if (arrDealersDOs != null && arrDealersDOs.size() > 0) {
                                        showDealerssDialog();
                                    }
                                } else {
                                    if (arrDealersDOs != null && arrDealersDOs.size() > 0 && from == 1) {
                                        showDealerssDialog();
                                    } else {
                                        if (arrBranchesDos != null && arrBranchesDos.size() > 0) {
                                            showServiceTypeDialog(arrBranchesDos, tvDealerName,3);
                                        }
                                    }
                                }

                            }
                        });
                    }
                }).start();
                break;

            case R.id.llDeliveryDate:
                try {
                    // The locale is switched to "en" while the picker is open. The dismiss
                    // listener restores the language saved under LANG_SEL_ID, whether or not a
                    // date was set.
                    changeLocale("en");
                    mYear = deliveryCalendar.get(Calendar.YEAR);
                    mMonth = deliveryCalendar.get(Calendar.MONTH);
                    mDay = deliveryCalendar.get(Calendar.DAY_OF_MONTH);
                    // The picker opens on the last chosen delivery date, or on the current date
                    // before any choice has been made.
                    DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {


                            deliveryCalendar.set(Calendar.YEAR, year);
                            deliveryCalendar.set(Calendar.MONTH, monthOfYear);
                            deliveryCalendar.set(Calendar.DAY_OF_MONTH,
                                    dayOfMonth);
                            // The date is shown as dd-MM-yyyy with Locale.US; for example, day 5
                            // of monthOfYear 2 shows as 05-03 followed by the year. This text is
                            // what OnButtonYesClick sends as the delivery date.
                            SimpleDateFormat sdf = new SimpleDateFormat(
                                    "dd-MM-yyyy", Locale.US);
                            tvDeliveryDate.setText(sdf.format(deliveryCalendar
                                    .getTime()));

                        }
                    }, mYear, mMonth, mDay);
                    // The allowed range runs from receivingCalendar up to the current time. After
                    // a lookup with a received date, that date is the earliest day that can be
                    // picked.
                    datePickerDialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
                    datePickerDialog.getDatePicker().setMinDate(receivingCalendar.getTime().getTime());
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

             // Flag 2 makes the picker store the choice in selectedFromBranch and refuse a branch
             // equal to the current to-branch.
             case R.id.llFromBranch:
                if (arrBranchesDos != null && arrBranchesDos.size() > 0) {
                    showServiceTypeDialog(arrBranchesDos, tvFromBranch,2);
                }
                break;

            case R.id.llMaterialNumber:
            case R.id.tvMaterialNumber:
                if (arrMaterialsDOs != null && arrMaterialsDOs.size() > 0) {
                    showMaterialDialog(arrMaterialsDOs);
                }
                break;
            case R.id.llModelNumber:
            case R.id.tvTractorModel:
                // Models are reloaded with getAllModels, while initialize used getAllFMModels. The
                // row whose name matches the current model text, ignoring case, is flagged so the
                // dialog shows it selected.
                new Thread(new Runnable() {
                    @Override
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
                            @Override
                            public void run() {
                                if (arrInstModelDO != null && arrInstModelDO.size() > 0) {
                                    showInstModelDialog(arrInstModelDO);
                                }
                            }
                        });
                    }
                }).start();

                break;
            case R.id.llToBranch:
                // The to-branch can be picked only after the from-branch text is filled. That text
                // is set only by the flag 2 picker, which also sets selectedFromBranch.
                if (!tvFromBranch.getText().toString().equalsIgnoreCase("")) {
                    if (arrBranchesDos != null && arrBranchesDos.size() > 0) {
                        showServiceTypeDialog(arrBranchesDos, tvToBranch,3);
                    }
                } else {
                    showCustomDialog(FMGenerateDeliveryChallanActivity.this,getResources().getString(R.string.text_Alert),getString(R.string.MSG_SELECT_BRANCH_FROM_FIRST),getString(R.string.OK),"","");
                }

                break;
            case R.id.llTransferType:
                if (arrTransferTypeDos != null && arrTransferTypeDos.size() > 0) {
                    showServiceTypeDialog(arrTransferTypeDos, tvTransferType,1);
                }
                break;

            case R.id.llViewOE:
                // OE details open with Flag "N". An edited list comes back under request code 666
                // with result code 777.
                Intent i = new Intent(FMGenerateDeliveryChallanActivity.this, StockTransferOEDetailsActivity.class);
                i.putExtra("object", (Serializable) tractorDo);
                i.putExtra("Flag", "N");
                startActivityForResult(i, 666);
                break;


            case R.id.tvGenerateChallan:
                // Checks run in order: chassis, then a lookup instead of a save while the scan row
                // is visible, then delivery date, dealer name and model. The first missing item
                // shows its own alert and stops.
                if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {

                    // While the scan row is visible no tractor has been loaded, so this button
                    // acts as a search for the typed chassis.
                    if (llScanLayout.getVisibility() == View.VISIBLE) {
                        callChassisService();
                    } else {
                        if ((tvDeliveryDate.length() != 0)) {
                            if (tvDealerName.length() != 0) {
                                if (tvTractorModel.length() != 0) {
                                    // The material row stays visible only when the lookup gave no
                                    // model, and then a material must be picked. Tags encode the
                                    // path: GenerateDC or GenerateDC2 here, GenerateDC3 or
                                    // GenerateDC4 below, the first of each pair for branch
                                    // transfers.
                                    if (llMaterialNumber.getVisibility() == View.VISIBLE) {
                                        if (!tvMaterialNumber.getText().toString().equalsIgnoreCase("")) {
                                            // Branch transfers need both branches before
                                            // confirming. A missing from-branch is reported first,
                                            // then a missing to-branch.
                                            if (selectedItemDO.ItemID == 2) {
                                                if (selectedFromBranch != null) {
                                                    if (selectedToBranch !=  null) {
                                                        showCustomOverrideDialog(
                                                                FMGenerateDeliveryChallanActivity.this,
                                                                getResources().getString(R.string.text_Alert),
                                                                getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                                getResources().getString(R.string.text_Yes),
                                                                getResources().getString(R.string.text_No),
                                                                "GenerateDC", FMGenerateDeliveryChallanActivity.this,
                                                                this);
                                                    } else {
                                                        showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_BRANCH), getString(R.string.OK), "", "");
                                                    }

                                                } else {
                                                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_FROM_BRANCH), getString(R.string.OK), "", "");
                                                }

                                            } else {
                                                showCustomOverrideDialog(
                                                        FMGenerateDeliveryChallanActivity.this,
                                                        getResources().getString(R.string.text_Alert),
                                                        getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                        getResources().getString(R.string.text_Yes),
                                                        getResources().getString(R.string.text_No),
                                                        "GenerateDC2", FMGenerateDeliveryChallanActivity.this,
                                                        this);
                                            }

                                        } else {
                                            showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MATERIAL_NUMBER), getString(R.string.OK), "", "");
                                        }
                                    } else {
                                        // Only this path checks the network before confirming;
                                        // OnButtonYesClick checks it again for all four tags.
                                        if (NetworkUtility.isNetworkConnectionAvailable(
                                                FMGenerateDeliveryChallanActivity.this)) {
                                            if (selectedItemDO.ItemID == 2) {
                                                if (selectedFromBranch != null) {
                                                    if (selectedToBranch !=  null) {
                                                        showCustomOverrideDialog(
                                                                FMGenerateDeliveryChallanActivity.this,
                                                                getResources().getString(R.string.text_Alert),
                                                                getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                                getResources().getString(R.string.text_Yes),
                                                                getResources().getString(R.string.text_No),
                                                                "GenerateDC3", FMGenerateDeliveryChallanActivity.this,
                                                                this);
                                                    } else {
                                                        showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_BRANCH), getString(R.string.OK), "", "");
                                                    }
                                                } else {
                                                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_FROM_BRANCH), getString(R.string.OK), "", "");
                                                }
                                            } else {
                                                showCustomOverrideDialog(
                                                        FMGenerateDeliveryChallanActivity.this,
                                                        getResources().getString(R.string.text_Alert),
                                                        getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                        getResources().getString(R.string.text_Yes),
                                                        getResources().getString(R.string.text_No),
                                                        "GenerateDC4", FMGenerateDeliveryChallanActivity.this,
                                                        this);
                                            }

                                        } else {
                                            showNoInternetDialog();
                                        }
                                    }
                                } else {
                                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.text_selecttractormodel), getString(R.string.OK), "", "");
                                }

                            } else {
                                showCustomDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_DEALER_NAME), getString(R.string.OK), "", "");
                            }
                        } else
                            showCustomDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");
                    }

                } else {
                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getResources().getString(R.string.text_enterchasisnumber), getString(R.string.OK), "", "");
                }


                break;
            default:
                break;
        }
    }

    /**
     * Handles the OE details screen and both scanner results. Any exception, such as a null data
     * intent, is caught and printed, and nothing else happens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // 777 is the OE screen's result code. The returned list replaces both arrOeEditDOs and
            // the tractor's OE list, so the two hold the same rows.
            if (requestCode == 666 && resultCode == 777) {
                arrOeEditDOs = (ArrayList<OeEditDO>) data.getSerializableExtra("OEDetails");
                tractorDo.arrOEDetails = new ArrayList<>();
                tractorDo.arrOEDetails.addAll(arrOeEditDOs);
            } else if (resultCode == RESULT_OK && requestCode == QR_SCANNER_REQUEST) {
                final String qrCode = data.getStringExtra("result");
                // Codes of 20 characters or fewer are used whole as the chassis number. For
                // example, "AAAA-1111,BBBB-2222,CCCC-3333" (29 characters) splits into three
                // parts; part 1 is "BBBB-2222", so "2222" fills the field.
                if (qrCode.length() > 20) {
                    // Long codes are comma-separated "label-value" parts; the second part carries the chassis number
                    strChasis = qrCode.split(",");
                    String[] test = strChasis[1].split("-");
                    etChassisNumber.setText(test[1]);
                } else {
                    etChassisNumber.setText(qrCode);
                }
                // A non-empty chassis starts the lookup at once, without waiting for the user.
                if(etChassisNumber.length() != 0) {
                    callChassisService();
                } else {
                    showCustomDialog(this,getString(R.string.ALERT),getString(R.string.MSG_ALERT_EMPTY_SERIAL_NUMBER),getString(R.string.OK),"","");
                }
            } else if (resultCode == RESULT_CANCELED && requestCode == QR_SCANNER_REQUEST) {
                showCustomDialog(this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the lookup through CommonBL and shows the loader only when the call returns true. The
     * reply arrives in dataRetreived as WS_GET_MACHINERY_DETAILS.
     */
    private void callChassisService() {
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (commonBL.GetMachineryDetails(getJSONRequest())) {
                showloader(getString(R.string.MSG_LOADER_GET_FM_DETAILS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds the lookup body from a fixed SalesOrderId of 1, the trimmed chassis text, and the
     * dealer, company, user and branch ids from preferences, each 0 when unset. All backslashes
     * are removed from the serialized text, so a "\/" escape becomes "/". On an exception the
     * result is an empty string.
     */
    public String getJSONRequest() {
        String request = "";
        try {
            JSONObject requestObj = new JSONObject();
            requestObj.put(JsonTags.SalesOrderId.name(), 1);
            requestObj.put(JsonTags.ChasisNo.name(), etChassisNumber.getText()
                    .toString().trim());
            requestObj.put(JsonTags.dealerId.name(),
                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
            requestObj.put(JsonTags.companyId.name(),
                    preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
            requestObj.put(JsonTags.userId.name(), preferences.getIntFromPreference(Preferences.USER_ID, 0));
            requestObj.put(JsonTags.BranchId.name(), preferences.getIntFromPreference("BRANCH_ID", 0));
            request = requestObj.toString().replace("\\", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    /**
     * Dealer picker with a search box. The adapter filters on the typed text. A pick fills the
     * name, code, GST number and address, shows their rows, and sets mToDealerId.
     */
    public void showDealerssDialog() {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvDialogTitle.setText(getResources().getString(R.string.text_selectdealer));
        etSearch.setHint("Search By Dealer Name");

        final DealersAdapter adapter = new DealersAdapter(FMGenerateDeliveryChallanActivity.this, arrDealersDOs, FMGenerateDeliveryChallanActivity.this);
        lvModels.setAdapter(adapter);


        // Only onTextChanged acts: each change reapplies the filter with the whole current text,
        // so deleting characters widens the list again.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // filter your list from your input
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        llClose.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // arg2 indexes arrDealersDOs directly, so that list must hold the rows in the same order
        // the adapter shows them.
        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                llToDealerCode.setVisibility(View.VISIBLE);
                llGstNumber.setVisibility(View.VISIBLE);
                llDealerAddress.setVisibility(View.VISIBLE);
                tvDealerName.setText(arrDealersDOs.get(arg2).Name);
                tvDealerCode.setText("" + arrDealersDOs.get(arg2).Code);
                tvTinNumber.setText(""+ arrDealersDOs.get(arg2).GSTNumber);
                // The address is "village, district" when both are non-empty, for example "X, Y",
                // and only the non-empty one otherwise. When both are empty, the previous address
                // text is kept.
                if(!arrDealersDOs.get(arg2).VillageName.equalsIgnoreCase("") && !arrDealersDOs.get(arg2).DistrictName.equalsIgnoreCase(""))
                {
                    tvDealerAddress.setText(
                            arrDealersDOs.get(arg2).VillageName + ", " + arrDealersDOs.get(arg2).DistrictName);
                } else if(arrDealersDOs.get(arg2).VillageName.equalsIgnoreCase("") && !arrDealersDOs.get(arg2).DistrictName.equalsIgnoreCase("")) {
                    tvDealerAddress.setText(arrDealersDOs.get(arg2).DistrictName);
                } else if(!arrDealersDOs.get(arg2).VillageName.equalsIgnoreCase("") && arrDealersDOs.get(arg2).DistrictName.equalsIgnoreCase("")) {
                    tvDealerAddress.setText(arrDealersDOs.get(arg2).VillageName);
                }

                mToDealerId = arrDealersDOs.get(arg2).Id;
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Success popup that cannot be cancelled by back or outside touch. strResp, the save reply, is
     * passed to GetPDF as the stock transfer id.
     */
    public void showSuccessDialog(final String strResp) {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final ImageView ivClose = (ImageView) dialog
                .findViewById(R.id.ivClose);
        final TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        final TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Delivery Challan has been successfully generated.");

        // Closing opens the transfers history with CLEAR_TOP and finishes this screen.
        ivClose.setOnClickListener(new OnClickListener() {

                                       @Override
                                       public void onClick(View v) {
                                           dialog.dismiss();
                                           Intent i = new Intent(FMGenerateDeliveryChallanActivity.this,
                                                   FMStockTransfersHistoryActivity.class);
                                           finish();
                                           i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                           startActivity(i);
                                       }
                                   }
        );

        tvPrint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                    // On API 11 and above, the task runs on the thread-pool executor instead of
                    // the default serial one, so other AsyncTasks cannot queue it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(strResp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
                    else
                        new GetPDF(strResp).execute();
                } else {
                    showNoInternetDialog();
                }
            }
        });

        dialog.show();
    }

    /**
     * Replaces the contents of the dealer list in place with arrSearch. The dialog's click handler
     * reads positions from this same list object, so the positions then match the filtered rows.
     */
    @Override
    public void UpdateArray(ArrayList<DealersDO> arrSearch) {
        arrDealersDOs.clear();
        arrDealersDOs.addAll(arrSearch);
    }

    /**
     * Single callback for CommonBL replies, switched on response.method. Each handled case hides
     * the loader and shows its result.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            // Email reply. If both print options were chosen, a success goes on to download the
            // link from GetPDF. Otherwise a "PdfSaved" alert, with the sent message or the
            // server's error text, leads back to history through OnButtonYesClick.
            case WS_SEND_FM_STOCK_TRANSFER_PDF_EMAIL:
                if (!response.isError) {
                    if(printEmail) {
                        download_file_url = pdfUrl;
                        String[] filenameArray = download_file_url.split("/");
                        filename = filenameArray[filenameArray.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else {
                            showNoInternetDialog();
                        }
                    } else {
                        showCustomOverrideDialog(this,getString(R.string.ALERT),getString(R.string.MSG_STOCK_TRANSFER_PDF_SENT),getString(R.string.OK),"","PdfSaved",this,this);
                    }
                } else {
                    String error = (String) response.data;
                    showCustomOverrideDialog(this,getString(R.string.ALERT),error,getString(R.string.OK),"","PdfSaved",this,this);
                }
                hideloader();
                break;
            // Save reply. On success, response.data is the new transfer id string, which goes to
            // the success popup; on error, it is the message shown.
            case WS_SAVE_FM_STOCK_TRANSFER:
                hideloader();
                if (!response.isError) {
                    String strResp = (String) response.data;
                    showSuccessDialog(strResp);
                } else {
                    String error = (String) response.data;
                    showCustomDialog(this,getString(R.string.ALERT),error,getString(R.string.OK),"","");
                }
                break;
            // Chassis lookup reply. A tractor fills and reveals the tractor rows. No tractor, or
            // an error, falls back to rebuilding one from the scanned parts when a long code was
            // scanned.
            case WS_GET_MACHINERY_DETAILS:
                hideloader();
                if (!response.isError) {
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {
                        if (tractorDo != null) {
                            llScanLayout.setVisibility(View.GONE);
                            llDeliveryDate.setVisibility(View.VISIBLE);
                            llModelNumber.setVisibility(View.VISIBLE);
                            llTractorColor.setVisibility(View.VISIBLE);
                            llChassisNumber.setVisibility(View.VISIBLE);
                            llEngineNumber.setVisibility(View.VISIBLE);

                            tvTractorModel.setText(tractorDo.ModelNo);
                            tvTractorColor.setText(tractorDo.TractorColor);
                            tvChasisNumber.setText(tractorDo.ChasisNo);
                            tvEngineNumber.setText(tractorDo.EngineNo);

                            // When the server gives a model, the material is taken from
                            // MaterialCode and the model rows stop responding to taps. The
                            // material row is hidden, so validation skips the material check.
                            if(!tractorDo.ModelNo.equalsIgnoreCase("")) {
                                llMaterialNumber.setVisibility(View.GONE);
                                mMaterialId = tractorDo.MaterialCode;
                                tvTractorModel.setClickable(false);
                                llModelNumber.setClickable(false);
                            }

                            // OE rows are appended to arrOeEditDOs, and this list is sent on save.
                            arrOeEditDOs.addAll(tractorDo.arrOEDetails);
                            // The received date is split on dashes as day, month and year. Its
                            // month is 1-based, so "03" becomes Calendar index 2. When the date is
                            // missing or has no dash, the picker's minimum stays at the current
                            // time.
                            receivingCalendar = Calendar.getInstance();
                            if(tractorDo.TractorReceivedDate != null &&  !tractorDo.TractorReceivedDate.equalsIgnoreCase("") && tractorDo.TractorReceivedDate.contains("-")) {
                                String[] receivedDate = tractorDo.TractorReceivedDate.split("-");
                                if(receivedDate.length > 1) {
                                    receivingCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(receivedDate[0]));
                                    receivingCalendar.set(Calendar.MONTH, StringUtils.getInt(receivedDate[1]) - 1);
                                    receivingCalendar.set(Calendar.YEAR, StringUtils.getInt(receivedDate[2]));
                                }

                            }

                        }
                    } else {
                        // The server sent no tractor. If a long QR code was scanned, a tractor is
                        // rebuilt from its parts: part 0 is the engine, part 1 the chassis, part 2
                        // the colour. This screen opens again with it only when the engine and the
                        // colour part have a value after their dash.
                        if(strChasis != null && strChasis.length > 0) {
                            if (strChasis[0].contains("-")) {
                                String[] engineNoarr = strChasis[0].split("-");
                                if(engineNoarr.length > 1) {
                                    tractorDo = new TractorDo();
                                    tractorDo.EngineNo = engineNoarr[1];
                                    if(strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                        String[] chassisNoArr = strChasis[1].split("-");
                                        tractorDo.ChasisNo = chassisNoArr[1];
                                    }
                                    if(strChasis.length > 2 && strChasis[2].split("-").length > 1) {
                                        String[] colorArr = strChasis[2].split("-");
                                        tractorDo.TractorColor = colorArr[1];
                                        tractorDo.arrOEDetails = new ArrayList<>();
                                        // Opens a new instance of this screen, whose initialize
                                        // shows the rebuilt tractor from the "object" extra and
                                        // keeps the same transfer kind through "From". This
                                        // instance is not finished.
                                        Intent i = new Intent(this, FMGenerateDeliveryChallanActivity.class);
                                        i.putExtra("object", (Serializable) tractorDo);
                                        i.putExtra("From", from);
                                        startActivity(i);
                                    }
                                }
                            }
                        } else {
                            // With no scanned parts, the server's message is shown with the
                            // "allotment" tag.
                            String error = (String) response.data;
                            showCustomDialog(this, getString(R.string.ALERT), error, getString(R.string.OK), "", "allotment");
                        }
                    }
                } else {
                    // Error replies take the same rebuild path. Here arrOEDetails is left unset,
                    // which initialize allows for by checking it for null.
                    if(strChasis != null && strChasis.length > 0) {
                        if (strChasis[0].contains("-")) {
                            String[] engineNoarr = strChasis[0].split("-");
                            if(engineNoarr.length > 1) {
                                tractorDo = new TractorDo();
                                tractorDo.EngineNo = engineNoarr[1];
                                if(strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                    String[] chassisNoArr = strChasis[1].split("-");
                                    tractorDo.ChasisNo = chassisNoArr[1];
                                }
                                if(strChasis.length > 2 && strChasis[2].split("-").length > 1) {
                                    String[] colorArr = strChasis[2].split("-");
                                    tractorDo.TractorColor = colorArr[1];
                                    Intent i = new Intent(this, FMGenerateDeliveryChallanActivity.class);
                                    i.putExtra("object", (Serializable) tractorDo);
                                    i.putExtra("From", from);
                                    startActivity(i);
                                }
                            }
                        }
                    } else {
                        String error = (String) response.data;
                        showCustomDialog(this, getString(R.string.ALERT), error, getString(R.string.OK), "", "allotment");
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Model picker with search. A pick marks only that row as selected, records the model id and
     * name, loads that model's materials, and shows the name.
     */
    public void showInstModelDialog(ArrayList<InstModelDO> arrInstModelDO) {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");
        llSearch.setVisibility(View.VISIBLE);
        final InstModelAdapter adapter = new InstModelAdapter(FMGenerateDeliveryChallanActivity.this, arrInstModelDO, FMGenerateDeliveryChallanActivity.this);
        lvModels.setAdapter(adapter);
        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null) {
                    // filter your list from your input
                    adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The loop runs over the list passed in, which at the call site is the
                // arrInstModelDO field. UpdateModelArray refills that same object in place, so
                // positions stay aligned with the adapter.
                for (int i = 0; i < arrInstModelDO.size(); i++) {
                    if (i == position) {
                        arrInstModelDO.get(i).isSelect = true;
                        mModelId = arrInstModelDO.get(i).ModelID;
                        mModelName = arrInstModelDO.get(i).ModelName;
                    } else {
                        arrInstModelDO.get(i).isSelect = false;
                    }
                }
                // Materials are read here on the UI thread. They must be loaded before the
                // material picker will open, since it checks for a non-empty list.
                arrMaterialsDOs = new SalesManagerDA().getAllMaterials(arrInstModelDO.get(position).ModelID);
                tvTractorModel.setText("" + arrInstModelDO.get(position).ModelName);
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Material picker without search. A pick stores the material's Code as mMaterialId, which is
     * sent on save, along with its Name, and shows the name.
     */
    public void showMaterialDialog(ArrayList<MaterialsDO> arrInstModelDO) {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);

        MaterialAdapter adapter = new MaterialAdapter(FMGenerateDeliveryChallanActivity.this, arrInstModelDO);
        lvModels.setAdapter(adapter);


        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mMaterialId =  "" + arrInstModelDO.get(position).Code;
                mMaterialName = arrInstModelDO.get(position).Name;
                tvMaterialNumber.setText("" + arrInstModelDO.get(position).Name);
                dialog.dismiss();
            }
        });



        dialog.show();
    }

    /**
     * Handles "Yes" from the confirmation dialogs by tag. The parameter named from hides the field
     * of the same name inside this method.
     */
    @Override
    public void OnButtonYesClick(String from) {
        // PdfSaved ends the flow: the history screen opens with CLEAR_TOP, then this screen
        // finishes.
        if (from.equalsIgnoreCase("PdfSaved")) {
            Intent i = new Intent(this, FMStockTransfersHistoryActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        } else if(from.equalsIgnoreCase("GenerateDC")) {
            if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                if (commonBL.saveFMStockTransfer(tvDeliveryDate.getText().toString().trim(), "" + mToDealerId, "" + selectedFromBranch.ItemID,
                        "" + selectedToBranch.ItemID, tractorDo.ChasisNo, mMaterialId,
                        tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(),
                        arrOeEditDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                }
            } else {
                showNoInternetDialog();
            }
        } else if(from.equalsIgnoreCase("GenerateDC2")) {
            if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                if (commonBL.saveFMStockTransfer(tvDeliveryDate.getText().toString().trim(), "" + mToDealerId, "" + preferences.getIntFromPreference("BRANCH_ID", 0),
                        "0", tractorDo.ChasisNo, mMaterialId,
                        tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(),
                        arrOeEditDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                }
            } else {
                showNoInternetDialog();
            }
        } else if(from.equalsIgnoreCase("GenerateDC3")) {
            if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                if (commonBL.saveFMStockTransfer(tvDeliveryDate.getText().toString().trim(), "" + mToDealerId, "" + selectedFromBranch.ItemID,
                        "" + selectedToBranch.ItemID, tractorDo.ChasisNo, mMaterialId,
                        tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(),
                        arrOeEditDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                }
            } else {
                showNoInternetDialog();
            }
        } else if(from.equalsIgnoreCase("GenerateDC4")) {
            if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                if (commonBL.saveFMStockTransfer(tvDeliveryDate.getText().toString().trim(), "" + mToDealerId, "" + preferences.getIntFromPreference("BRANCH_ID", 0),
                        "0", tractorDo.ChasisNo, mMaterialId,
                        tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(),
                        arrOeEditDOs, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                    showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                }
            } else {
                showNoInternetDialog();
            }
        }
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    /**
     * One list picker serves three purposes chosen by flag: 1 for transfer type, 2 for
     * from-branch, 3 for to-branch. The chosen name is written into tvServiceType, and the adapter
     * ticks the row whose name equals that view's current text.
     */
    public void showServiceTypeDialog(final ArrayList<ItemDO> arrItemDOs, final TextView tvServiceType, int flag) {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvModels = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvDialogTitle);

        switch (flag) {
            case 1:
                tvTitle.setText(getResources().getString(R.string.text_Select_Transfer_Type));
                break;
            case 2:
                tvTitle.setText(getResources().getString(R.string.text_Select_From_Branch));
                break;
            case 3:
                tvTitle.setText(getResources().getString(R.string.text_Select_To_Branch));
                break;
        }

        lvModels.setAdapter(new TransferTypesAdapter(FMGenerateDeliveryChallanActivity.this, arrItemDOs, tvServiceType));


        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The flag is copied into a final local so the anonymous listener can read it.
        final int finalFlag = flag;
        lvModels.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (finalFlag) {
                    case 1:
                        selectedItemDO = arrItemDOs.get(position);
                        tvServiceType.setText("" + arrItemDOs.get(position).ItemName);

                        // Dealer to dealer hides the branch rows, unlocks the dealer fields and
                        // clears them, with mToDealerId reset to 0. The branch type locks those
                        // fields and fills them with the user's own dealer name, code and location
                        // from preferences.
                        if(selectedItemDO.ItemID == 1) {
                            llFromBranch.setVisibility(View.GONE);
                            llToBranch.setVisibility(View.GONE);
                            tvDealerName.setClickable(true);
                            tvDealerName.setEnabled(true);
                            tvDealerCode.setClickable(true);
                            tvDealerCode.setEnabled(true);
                            tvDealerAddress.setClickable(true);
                            tvDealerAddress.setEnabled(true);
                            mToDealerId = 0;
                            tvDealerName.setText("");
                            tvDealerCode.setText("");
                            tvDealerAddress.setText("");
                        } else {
                            llFromBranch.setVisibility(View.VISIBLE);
                            llToBranch.setVisibility(View.VISIBLE);
                            tvDealerName.setClickable(false);
                            tvDealerName.setEnabled(false);
                            tvDealerCode.setClickable(false);
                            tvDealerCode.setEnabled(false);
                            tvDealerAddress.setClickable(false);
                            tvDealerAddress.setEnabled(false);
                            mToDealerId = preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
                            tvDealerName.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
                            tvDealerCode.setText(preferences.getStringFromPreference(Preferences.DEALER_CODE,""));
                            tvDealerAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION,""));
                        }
                        dialog.dismiss();

                        break;
                    case 2:
                        // A from-branch equal to the current to-branch is refused with an alert.
                        // The break leaves the dialog open so another branch can be picked.
                        if (selectedToBranch != null && selectedToBranch.ItemID == arrItemDOs.get(position).ItemID) {
                            showCustomDialog(FMGenerateDeliveryChallanActivity.this,
                                    getString(R.string.ALERT),getString(R.string.MSG_SAME_FROM_TO_BRANCH),getString(R.string.OK),"","");
                            break;
                        }
                        selectedFromBranch = arrItemDOs.get(position);
                        tvServiceType.setText("" + arrItemDOs.get(position).ItemName);
                        dialog.dismiss();
                        break;
                    case 3:
                        // selectedToBranch is set before the comparison. On a clash it goes back
                        // to null and the dialog stays open, so save will ask for a to-branch
                        // again. For example, with from-branch ItemID 4, picking 4 is refused and
                        // picking 7 fills the code and address.
                        selectedToBranch = arrItemDOs.get(position);

                        if(selectedFromBranch != null &&  selectedFromBranch.ItemID == selectedToBranch.ItemID) {
                            selectedToBranch = null;
                            showCustomDialog(FMGenerateDeliveryChallanActivity.this,
                                    getString(R.string.ALERT),getString(R.string.MSG_SAME_FROM_TO_BRANCH),getString(R.string.OK),"","");
                        } else {
                            tvServiceType.setText("" + arrItemDOs.get(position).ItemName);
                            tvDealerCode.setText(arrItemDOs.get(position).ItemCode);
                            tvDealerAddress.setText(arrItemDOs.get(position).ItemDesc);
                            dialog.dismiss();
                        }
                        // The dealer labels switch to branch wording, and the code and address
                        // rows show the accepted branch's ItemCode and ItemDesc.
                        llToDealerCode.setVisibility(View.VISIBLE);
                        llDealerAddress.setVisibility(View.VISIBLE);
                        tvDealerNameText.setText(getResources().getString(R.string.text_branchname));
                        tvDealerCodeText.setText(getResources().getString(R.string.text_branchcode));
                        tvDealerAddressText.setText(getResources().getString(R.string.text_branch_address));
                        break;
                }

            }
        });
        dialog.show();
    }


    /**
     * Refills the model list in place, keeping the same list object that the model dialog and its
     * click handler use.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {
        this.arrInstModelDO.clear();
        this.arrInstModelDO.addAll(arrInstModelDO);
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int position) {
    }

    /**
     * Rebuilt on each call with two options, email (Id 1) then PDF (Id 2). Clearing first keeps
     * repeated calls from adding duplicates.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO optEmail = new DistrictsDO();
        optEmail.Id = 1;
        optEmail.Code = "1";
        optEmail.Name = "Send Email";
        arrPrintOpts.add(optEmail);
        DistrictsDO optPdf = new DistrictsDO();
        optPdf.Id = 2;
        optPdf.Code = "2";
        optPdf.Name =  "Save PDF";
        arrPrintOpts.add(optPdf);
    }

    /**
     * Multi-select print options with a Submit button. Tapping a row toggles its isSelect flag.
     * Closing without submitting finishes this screen.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String strStockTransferId) {
        final Dialog dialog = new Dialog(FMGenerateDeliveryChallanActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsDOs = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(FMGenerateDeliveryChallanActivity.this, arrPrintsDO);
        lvItemsDOs.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });

        lvItemsDOs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                if (arrPrintsDO.get(position).isSelect) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                // The adapter is notified so rows redraw with the new selection.
                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both options: the email goes first with printEmail set, and dataRetreived
                // downloads after a successful reply. Email only: the reply ends at the PdfSaved
                // alert. PDF only: pdfUrl is downloaded directly. None: an alert shows and the
                // dialog stays open.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    if (commonBL.sendFMStockTransferEmail("" + strStockTransferId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    if (commonBL.sendFMStockTransferEmail("" + strStockTransferId, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    download_file_url = pdfUrl;
                    String[] filenameArray = download_file_url.split("/");
                    // The file name is the last "/" segment of the link; for example, "a/b/c.pdf"
                    // gives "c.pdf".
                    filename = filenameArray[filenameArray.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(FMGenerateDeliveryChallanActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else {
                        showNoInternetDialog();
                    }
                    dialog.dismiss();
                } else {
                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }


    /**
     * Single-choice list for transfer types and branches. The tick follows the text of the bound
     * TextView, not an isSelect flag, so it shows the value currently in the form.
     */
    class TransferTypesAdapter extends BaseAdapter {

        private ArrayList<ItemDO> itemDOs;
        /**
         * One holder field is reused across getView calls, and each call sets it before use.
         */
        private ViewHolder holder;
        private Context mContext;
        private TextView textView;

        class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;
        }

        public TransferTypesAdapter(Context context, ArrayList<ItemDO> arrInstModelDO, TextView textView) {
            this.itemDOs = arrInstModelDO;
            this.mContext = context;
            this.textView = textView;
        }

        @Override
        public int getCount() {
            return itemDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return itemDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // A row is inflated only when no recycled view is supplied; otherwise its holder comes
            // from the view's tag.
            if (v == null) {
                LayoutInflater vi = inflater;
                v = vi.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) v.findViewById(R.id.tvModelName);

                v.setTag(holder);
            } else
                holder = (ViewHolder) v.getTag();

            // Every row is reset to unchecked first, because a recycled row may still show an
            // earlier tick.
            holder.ivSelect.setImageResource(R.mipmap.uncheck);
            // Names are compared ignoring case, so every item whose name matches the field text
            // gets a tick.
            if (textView.getText().toString().equalsIgnoreCase(itemDOs.get(position).ItemName)) {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            try {
                holder.tvModelName.setText(itemDOs.get(position).ItemName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return v;
        }
    }

    /**
     * Plain list of materials showing each Name. Unlike TransferTypesAdapter, it shows no tick.
     */
    class MaterialAdapter extends BaseAdapter {

        private ArrayList<MaterialsDO> itemDOs;
        private MaterialAdapter.ViewHolder holder;
        private Context mContext;

        class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;
        }

        public MaterialAdapter(Context context, ArrayList<MaterialsDO> arrInstModelDO) {
            this.itemDOs = arrInstModelDO;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return itemDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return itemDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = inflater;
                v = vi.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new MaterialAdapter.ViewHolder();
                holder.ivSelect = (ImageView) v.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) v.findViewById(R.id.tvModelName);

                v.setTag(holder);
            } else
                holder = (MaterialAdapter.ViewHolder) v.getTag();

            try {
                holder.tvModelName.setText(itemDOs.get(position).Name);
            } catch (Exception e) {
            }

            return v;
        }
    }


    /**
     * Fetches the PDF link for a saved transfer. The loader shows before the request and hides
     * after it. A "$200" reply stores the link and opens the print options.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {

        String stockTransferId;
        String response;

        protected GetPDF(String stockTransferId) {
            this.stockTransferId = stockTransferId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The request body carries the transfer id plus the dealer, company, user and branch
            // ids from preferences. The text posted is the serialized JSON with backslashes
            // removed.
            JSONObject jObj = new JSONObject();
            try {
                jObj.put("TransferId", stockTransferId);
                jObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jObj.toString().replace("\"", "");
                response = jObj.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);
                // Posts to the URL mapped for WS_GET_FM_STOCK_TRANSFER_PDF. Any exception leaves
                // response null, which onPostExecute reports as no response.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(FMGenerateDeliveryChallanActivity.this, ServiceMethods.WS_GET_FM_STOCK_TRANSFER_PDF), response);
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            try {
                // A null reply, or the literal "0", counts as no response from the server.
                if (response == null || "0".equals(response)) {
                    showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT),
                            getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                } else {

                    LogUtils.errorLog("Response", response);

                    JSONObject jObj = new JSONObject(response);
                    // The Type prefix picks the outcome: "$200" stores Text as pdfUrl and opens
                    // print options. "$100" and "$300" show the part of Type after the first dash,
                    // so "$100-Not found" shows "Not found", and a Type without a dash is shown
                    // whole. Other prefixes show nothing. Non-JSON replies reach the catch.
                    if (jObj.getString("Type").startsWith("$200")) {
                        pdfUrl = jObj.getString("Text");
                        if (arrPrintOpts.size() > 0) {
                            showPrintDialog(arrPrintOpts, stockTransferId);
                        }
                    } else if (jObj.getString("Type").startsWith("$100")) {
                        response = jObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "", "");
                    } else if (jObj.getString("Type").startsWith("$300")) {
                        response = jObj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT),
                                response, getString(R.string.OK), "", "");
                    }
                }
            } catch (Exception e) {
                showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT),
                        getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Downloads the PDF into Swaraj/PDFs under the app's file directory, then shows the PdfSaved
     * alert, whose OK returns to history.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        private boolean saved;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMGenerateDeliveryChallanActivity.this);
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            // Missing folders are created and an empty file is made first. A failure to create the
            // file is only printed.
            folder.mkdirs();
            final File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            downloadFile(fileUrl, pdfFile);
            // Success is judged only by the file being non-empty after downloadFile returns.
            saved = pdfFile.length() > 0;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            hideloader();
            // On failure only an error alert shows, without the PdfSaved tag, so this screen stays
            // open.
            if (!saved) {
                showCustomDialog(FMGenerateDeliveryChallanActivity.this, getString(R.string.ALERT),
                        getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
                return;
            }
            String extStorageDirectory = FileUtils.getFileDirectoryPath(FMGenerateDeliveryChallanActivity.this);
            // The path is rebuilt from the filename field, using the same folder that
            // doInBackground wrote into.
            File file = new File(extStorageDirectory + "/Swaraj/PDFs/" + filename.trim());
            Uri path = Uri.fromFile(file);
            if (path != null) {
                // The message differs when the email was also sent. Both alerts use the PdfSaved
                // tag, which leads to history.
                if (printEmail) {
                    showCustomOverrideDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_STOCK_TRANSFER_PDF_SENT_SAVED) ,
                            getResources().getString(R.string.text_Ok), "", "PdfSaved", FMGenerateDeliveryChallanActivity.this, FMGenerateDeliveryChallanActivity.this);
                } else {
                    showCustomOverrideDialog(FMGenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert),
                            getString(R.string.MSG_PDF_SAVED) ,
                            getResources().getString(R.string.text_Ok), "", "PdfSaved", FMGenerateDeliveryChallanActivity.this, FMGenerateDeliveryChallanActivity.this);
                }
            }
        }
    }
}
