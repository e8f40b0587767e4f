/*
 * Records the transfer of one tractor between dealers, or between branches and showrooms, and then
 * produces its delivery challan document. The tractor is found by a typed or scanned chassis
 * number through CommonBL, whose replies arrive in dataRetreived and reveal the date, model,
 * material and OE rows. onClick checks those rows before a Yes/No dialog, and the dialog's tag
 * picks one of four saveStockTransfer calls in OnButtonYesClick. The "From" extra read in
 * initialize fixes the transfer type and titles, and fields such as tractorDo, arrOeEditDOs,
 * mToDealerId and the chosen branches carry state from step to step. After a save, the success
 * dialog fetches a PDF link with GetPDF, and the print dialog emails the PDF, saves it with
 * DownloadFile, or does both with the email first.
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
import android.view.View;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The activity implements the click, filter, model, data and dialog-button interfaces so it can
 * pass itself to CommonBL, the adapters and the confirmation dialogs as the callback for each of
 * them.
 */
public class GenerateDeliveryChallanActivity extends BaseActivity implements View.OnClickListener, DealerFilterListner, DataListener, ModelListner, OnButtonYesClickListner, OnButtonNoClickListner {
    private CommonBL commonBL;
    /**
     * deliveryCalendar holds the chosen delivery date and is where the picker opens.
     * receivingCalendar is the earliest date the picker allows, and it is reset from the tractor's
     * received date once the lookup returns details.
     */
    private Calendar deliveryCalendar, receivingCalendar, pdiCalendar;
    private int mYear, mMonth, mDay;
    private RelativeLayout rlDelChallan;
    private LinearLayout llDeliveryDate,
            llDealerName, llViewOE, llChassisNumber,llModelNumber,llMaterialNumber,
            llTransferType,llToDealerCode,llFromBranch,llToBranch,llGstNumber,llTractorColor,
    llEngineNumber,llDealerAddress,llScanLayout;

    private TextView tvDeliveryDate,tvTractorModel, tvTractorColor, tvChassisNumber, tvEngineNumber,
            tvDealerName, tvDealerCode, tvTinNumber, tvDealerAddress, tvGenerateChallan, tvMaterialNumber,
            tvTransferType,tvFromBranch,tvToBranch,tvDealerNameText,tvDealerCodeText,tvDealerAddressText,tvJobCardTitle;
    /**
     * Holds the comma-separated fields of the last scanned code. It is set only for scan results
     * longer than 20 characters, and dataRetreived falls back on it to rebuild a tractor when the
     * lookup finds nothing or fails.
     */
    private String[] strChasis;
    /**
     * Receiving dealer id sent to saveStockTransfer. It is 0 until a dealer is picked, and it is
     * the user's own DEALER_ID for branch/showroom transfers, in both modes 2 to 4 and after the
     * type-2 choice in the transfer type picker.
     */
    private int mToDealerId = 0;
    /**
     * mMaterialId is the material code sent on save. It comes from the material dialog, or from
     * the tractor's MaterialCode when the lookup returns a non-empty model.
     */
    private String mModelId = "", mModelName = "",mMaterialId="",mMaterialName="";
    private EditText etChassisNumber;
    private ImageView ivScanQR;
    /**
     * One request code serves both scanner screens, so onActivityResult handles their replies the
     * same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private TractorDo tractorDo;
    ArrayList<DealersDO> arrDealersDOs;
    /**
     * arrMaterialsDOs stays null until a model is picked in the model dialog, so the material
     * picker opens nothing before then.
     */
    private ArrayList<InstModelDO> arrInstModelDO;
    private ArrayList<MaterialsDO> arrMaterialsDOs;
    /**
     * OE lines for the tractor. Every save path refuses to proceed while this list is empty. It is
     * filled from the lookup or the passed-in tractor and is replaced by the OE screen's result.
     */
    private ArrayList<OeEditDO> arrOeEditDOs = new ArrayList<OeEditDO>();
    private ArrayList<ItemDO> arrTransferTypeDos = new ArrayList<ItemDO>();
    private ArrayList<ItemDO> arrBranchesDos = new ArrayList<ItemDO>();
    /**
     * selectedItemDO is the chosen transfer type (ItemID 1 dealer to dealer, ItemID 2
     * branch/showroom). selectedFromBranch and selectedToBranch are the branch picks that a type-2
     * save needs to be non-null.
     */
    private ItemDO selectedItemDO,selectedFromBranch,selectedToBranch;
    private String filename;
    /**
     * Link to the generated PDF, set by GetPDF on a successful reply. Its last path segment
     * becomes the name of the saved file.
     */
    private String pdfUrl = "";
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<DistrictsDO>();
    private String download_file_url = "";
    /**
     * Screen mode read from the "From" extra. Mode 1 is dealer to dealer, and modes 2 to 4 are
     * branch/showroom flows that differ only in their title. It stays 0 if the extra cannot be
     * read.
     */
    private int from=0;
    /**
     * Set when both print options are submitted together. The email reply then starts the PDF
     * download, and the final message mentions both the email and the save.
     */
    private boolean printEmail = false;

    /**
     * Builds the form inside the base layout, loads the lookup lists on a worker thread, wires
     * every tappable view to onClick, and prefills the form when a TractorDo was passed in.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_stocktransfer));
        setDrawerEnabled(false);
        rlDelChallan = (RelativeLayout) inflater.inflate(R.layout.activity_generate_deliverychallan, null);

        llDeliveryDate = (LinearLayout) rlDelChallan.findViewById(R.id.llDeliveryDate);
        llDealerName = (LinearLayout) rlDelChallan.findViewById(R.id.llDealerName);
        llViewOE = (LinearLayout) rlDelChallan.findViewById(R.id.llViewOE);
        ivScanQR = (ImageView) rlDelChallan.findViewById(R.id.ivScanQR);
        etChassisNumber = (EditText) rlDelChallan.findViewById(R.id.etChassisNumber);
        tvDeliveryDate = (TextView) rlDelChallan.findViewById(R.id.tvDeliveryDate);
        tvTractorModel = (TextView) rlDelChallan.findViewById(R.id.tvTractorModel);
        tvTractorColor = (TextView) rlDelChallan.findViewById(R.id.tvTractorColor);
        tvChassisNumber = (TextView) rlDelChallan.findViewById(R.id.tvChassisNumber);
        tvEngineNumber = (TextView) rlDelChallan.findViewById(R.id.tvEngineNumber);
        tvDealerName = (TextView) rlDelChallan.findViewById(R.id.tvDealerName);
        tvDealerCode = (TextView) rlDelChallan.findViewById(R.id.tvDealerCode);
        tvTinNumber = (TextView) rlDelChallan.findViewById(R.id.tvTinNumber);
        tvDealerAddress = (TextView) rlDelChallan.findViewById(R.id.tvDealerAddress);
        tvGenerateChallan = (TextView) rlDelChallan.findViewById(R.id.tvGenerateChallan);

        llModelNumber = (LinearLayout) rlDelChallan.findViewById(R.id.llModelNumber);
        llMaterialNumber = (LinearLayout) rlDelChallan.findViewById(R.id.llMaterialNumber);
        tvMaterialNumber    = (TextView) rlDelChallan.findViewById(R.id.tvMaterialNumber);

        llTransferType = (LinearLayout) rlDelChallan.findViewById(R.id.llTransferType);
        tvTransferType    = (TextView) rlDelChallan.findViewById(R.id.tvTransferType);
        llToDealerCode= (LinearLayout) rlDelChallan.findViewById(R.id.llToDealerCode);
        llFromBranch=(LinearLayout) rlDelChallan.findViewById(R.id.llFromBranch);
        tvFromBranch= (TextView) rlDelChallan.findViewById(R.id.tvFromBranchName);
        llToBranch=(LinearLayout) rlDelChallan.findViewById(R.id.llToBranch);
        tvToBranch= (TextView) rlDelChallan.findViewById(R.id.tvToBranchName);

        llGstNumber= (LinearLayout) rlDelChallan.findViewById(R.id.llGstNumber);
        llTractorColor = (LinearLayout) rlDelChallan.findViewById(R.id.llTractorColor);
        llChassisNumber= (LinearLayout) rlDelChallan.findViewById(R.id.llChassisNumber);
        llEngineNumber= (LinearLayout) rlDelChallan.findViewById(R.id.llEngineNumber);
        llDealerAddress = (LinearLayout) rlDelChallan.findViewById(R.id.llDealerAddress);
        llScanLayout= (LinearLayout) rlDelChallan.findViewById(R.id.llScanLayout);

        tvDealerNameText = (TextView) rlDelChallan.findViewById(R.id.tvDealerNameText);
        tvDealerCodeText = (TextView) rlDelChallan.findViewById(R.id.tvDealerCodeText);
        tvDealerAddressText = (TextView) rlDelChallan.findViewById(R.id.tvDealerAddressText);
        tvJobCardTitle=(TextView)rlDelChallan.findViewById(R.id.llJobCardTitle);
        // CommonBL receives this activity both as its context and as its DataListener, so every
        // service reply comes back through dataRetreived.
        commonBL = new CommonBL(this, this);
        deliveryCalendar = Calendar.getInstance();
        receivingCalendar = Calendar.getInstance();

        // Database reads run off the main thread. Views touched inside are updated through
        // runOnUiThread, because Android allows view changes only on the main thread. The dealer
        // and model handlers in onClick reread their own lists, so they do not rely on this thread
        // having finished.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // Dealers are read for the user's saved DEALER_ID, and branches for the saved
                // BRANCH_ID preference.
                arrDealersDOs = new SalesmanDA().getAllDealers(preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                arrInstModelDO = new SalesmanDA().getAllModels();
                arrBranchesDos=new SalesManagerDA().getAllBranches(preferences.getIntFromPreference("BRANCH_ID", 0));
                // The two transfer types are built in code in a fixed order: index 0 has ItemID 1
                // and index 1 has ItemID 2. The switch below picks them by index, so that order
                // must hold.
                ItemDO item = new ItemDO();
                item.ItemName="Dealer to Dealer";
                item.ItemID=1;
                arrTransferTypeDos.add(item);
                ItemDO item2 = new ItemDO();
                item2.ItemName="Branch/Showroom to Branch/Showroom";
                item2.ItemID=2;
                arrTransferTypeDos.add(item2);

                try{

                    // A missing extras bundle throws here and is caught below. That leaves from at
                    // 0 and selectedItemDO null, so a later save takes the own-branch path under
                    // tag GenerateDC2 or GenerateDC4.
                    from=getIntent().getExtras().getInt("From");
                    switch (from){
                        // Mode 1 preselects dealer to dealer. mToDealerId stays 0 until a dealer
                        // is chosen in the dealer dialog.
                        case 1:
                            selectedItemDO=new ItemDO();
                            selectedItemDO=arrTransferTypeDos.get(0);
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
                            // Modes 2 to 4 preselect the branch/showroom type, take the user's own
                            // dealer as the receiver, and relabel the dealer name, code and
                            // address fields and hints with branch wording.
                            mToDealerId=preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
                            selectedItemDO=arrTransferTypeDos.get(1);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    tvDealerNameText.setText(getResources().getString(R.string.text_branchname));
                                    tvDealerName.setHint(getResources().getString(R.string.text_branchname));
                                    tvDealerCodeText.setText(getResources().getString(R.string.text_branchcode));
                                    tvDealerCode.setHint(getResources().getString(R.string.text_branchcode));
                                    tvDealerAddressText.setText(getResources().getString(R.string.text_branch_address));
                                    tvDealerAddress.setHint(getResources().getString(R.string.text_branch_address));
                                }
                            });
                            // The from-branch is the user's own BRANCH_ID, held in a bare ItemDO
                            // with only its id set. This makes the non-null from-branch check in
                            // onClick pass without a pick, although tvFromBranch still shows no
                            // name.
                            selectedFromBranch=new ItemDO();
                            selectedFromBranch.ItemID=preferences.getIntFromPreference("BRANCH_ID", 0);
                            // Modes 2, 3 and 4 share everything above and differ only in the title
                            // set here.
                            switch (from){
                                case 4:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvJobCardTitle.setText(getResources().getString(R.string.text_branchtobranch));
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
                                case 2:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvJobCardTitle.setText(getResources().getString(R.string.text_showroomtobranch));
                                        }
                                    });
                                    break;
                            }

                            break;

                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        t.start();
        // The print options are built now, so the print dialog shown after a save finds them
        // already filled.
        loadPrintOptions();
        llDeliveryDate.setOnClickListener(this);
        llDealerName.setOnClickListener(this);
        llViewOE.setOnClickListener(this);
        tvGenerateChallan.setOnClickListener(this);
        llTransferType.setOnClickListener(this);
        llModelNumber.setOnClickListener(this);
        llMaterialNumber.setOnClickListener(this);
        tvMaterialNumber.setOnClickListener(this);
        tvTractorModel.setOnClickListener(this);
        llFromBranch.setOnClickListener(this);
        llToBranch.setOnClickListener(this);
        tvDealerName.setOnClickListener(this);
        ivScanQR.setOnClickListener(this);
        llBaseMiddle.addView(rlDelChallan);
        // A tractor rebuilt from a scanned QR code arrives in the "object" extra and fills the form.
        if (getIntent().getSerializableExtra("object") instanceof TractorDo) {
            // A passed-in tractor skips the lookup: the scan row is hidden and the detail rows are
            // shown, so the Generate button goes straight to validation. The model text is not
            // filled here, so the user must still pick a model.
            tractorDo = (TractorDo) getIntent().getSerializableExtra("object");
            llScanLayout.setVisibility(View.GONE);
            llDeliveryDate.setVisibility(View.VISIBLE);
            llModelNumber.setVisibility(View.VISIBLE);
            llTractorColor.setVisibility(View.VISIBLE);
            llChassisNumber.setVisibility(View.VISIBLE);
            llEngineNumber.setVisibility(View.VISIBLE);
            llViewOE.setVisibility(View.VISIBLE);
            etChassisNumber.setText(tractorDo.ChasisNo);
            tvTractorColor.setText(tractorDo.TractorColor);
            tvChassisNumber.setText(tractorDo.ChasisNo);
            tvEngineNumber.setText(tractorDo.EngineNo);
            // arrOEDetails is null-checked because the error path in dataRetreived builds the
            // TractorDo it passes without assigning this list.
            if (tractorDo.arrOEDetails != null) {
                arrOeEditDOs.addAll(tractorDo.arrOEDetails);
            }
        }
        // The keyboard's search action runs the same chassis lookup as the Generate button.
        // Returning true consumes the action. The empty case shows an alert and returns false,
        // leaving the keyboard's default handling in place.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Call api to get chassis details
                    if (etChassisNumber.length() > 0) {
                        callChassisService();
                        return true;
                    } else {
                        // Show alert that please enter chassis number to search
                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ENTER_CHASSIS_NO_SEARCH), getString(R.string.OK), "", "");
                    }
                }
                return false;
            }
        });
    }

    /**
     * Routes each tappable view. Several rows share one case with their inner text view, so a tap
     * on either one behaves the same.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.llDeliveryDate:
                try {
                    // changeLocale("en") runs before the picker is built, and the language id
                    // saved under LANG_SEL_ID is reapplied when the picker is dismissed. The app's
                    // own language setting is therefore back in place after the picker closes.
                    changeLocale("en");
                    mYear = deliveryCalendar.get(Calendar.YEAR);
                    mMonth = deliveryCalendar.get(Calendar.MONTH);
                    mDay = deliveryCalendar.get(Calendar.DAY_OF_MONTH);
                    DatePickerDialog datePickerDialog = new DatePickerDialog(GenerateDeliveryChallanActivity.this, new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // The chosen day is written back into deliveryCalendar, so reopening
                            // the picker starts on it. It is shown as dd-MM-yyyy with Locale.US,
                            // and that text is exactly what saveStockTransfer later sends.
                            deliveryCalendar.set(Calendar.YEAR, year);
                            deliveryCalendar.set(Calendar.MONTH, month);
                            deliveryCalendar.set(Calendar.DAY_OF_MONTH, day);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvDeliveryDate.setText(sdf.format(deliveryCalendar.getTime()));
                        }
                    }, mYear, mMonth, mDay);
                    // Days after now or before receivingCalendar cannot be picked. Until a lookup
                    // sets the received date, receivingCalendar holds the moment it was created,
                    // so only the current day is selectable. This includes the passed-in tractor
                    // path, which never sets it.
                    Calendar c1 = Calendar.getInstance();
                    datePickerDialog.getDatePicker().setMaxDate(c1.getTimeInMillis());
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

            case R.id.ivScanQR:
                // Devices above API 22 (LOLLIPOP_MR1) open ScannerActivity2 and older ones open
                // MainActivity. Both report back to onActivityResult under QR_SCANNER_REQUEST.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent intent = new Intent(GenerateDeliveryChallanActivity.this, ScannerActivity2.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                } else {
                    Intent intent = new Intent(GenerateDeliveryChallanActivity.this, MainActivity.class);
                    startActivityForResult(intent, QR_SCANNER_REQUEST);
                }

                break;

            case R.id.llDealerName:
            case R.id.tvDealerName:
                // The dealer list is reread on a worker thread on each tap. In mode 1 the dealer
                // dialog opens. In every other mode this field opens the branch list as type 3, so
                // a pick here sets selectedToBranch and fills the branch code and address. An
                // empty list opens nothing.
                Thread t1 = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        arrDealersDOs = new SalesmanDA().getAllDealers(preferences.getIntFromPreference(Preferences.DEALER_ID, 0));

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(from==1){
                                    if (arrDealersDOs != null && arrDealersDOs.size() > 0)
                                        showDealerssDialog();
                                }
                                else {
                                    if (arrDealersDOs != null && arrDealersDOs.size() > 0&&from==1)
                                        showDealerssDialog();
                                    else if(arrBranchesDos!=null&&arrBranchesDos.size()>0)
                                        showServiceTypeDialog(arrBranchesDos,tvDealerName, 3);
                                }
                            }
                        });
                    }
                });
                t1.start();
                break;
            case R.id.llFromBranch:
                // A from-branch pick uses type 2, which only records selectedFromBranch and shows
                // its name.
                if(arrBranchesDos!=null&&arrBranchesDos.size()>0)
                    showServiceTypeDialog(arrBranchesDos,tvFromBranch, 2);
                break;
            case R.id.llMaterialNumber:
            case R.id.tvMaterialNumber:
                // The material list exists only after a model has been chosen in the model dialog,
                // so before that this tap does nothing.
                if(arrMaterialsDOs!=null&&arrMaterialsDOs.size()>0)
                    showMaterialDialog(arrMaterialsDOs);
                break;
            case R.id.llToBranch:
                // A to-branch can be chosen only while a from-branch name is showing, because type
                // 3 compares the two branch ids. In modes 2 to 4 the from-branch is preset but its
                // name is not, so the user must still pick it here first.
                if(!tvFromBranch.getText().toString().equalsIgnoreCase("")){
                    if(arrBranchesDos!=null&&arrBranchesDos.size()>0)
                        showServiceTypeDialog(arrBranchesDos,tvToBranch, 3);
                }
                else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_BRANCH_FROM_FIRST), getString(R.string.OK), "", "");

                }

                break;

            case R.id.llModelNumber:
            case R.id.tvTractorModel:
                Thread t2 = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        // Models are reloaded off the main thread. The model whose name matches
                        // the current model text, ignoring case, is flagged isSelect and every
                        // other model is cleared before the dialog opens.
                        arrInstModelDO = new SalesmanDA().getAllModels();
                        for (int i = 0; i < arrInstModelDO.size(); i++) {
                            if (tvTractorModel.getText().toString().
                                    equalsIgnoreCase(arrInstModelDO.get(i).ModelName)) {
                                arrInstModelDO.get(i).isSelect = true;
                            } else {
                                arrInstModelDO.get(i).isSelect = false;
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (arrInstModelDO != null && arrInstModelDO.size() > 0)
                                    showInstModelDialog(arrInstModelDO);
                            }
                        });
                    }
                });
                t2.start();
                break;

            case R.id.llTransferType:
                // The transfer type dialog lists the two built-in types as type 1.
                if(arrTransferTypeDos!=null&&arrTransferTypeDos.size()>0)
                    showServiceTypeDialog(arrTransferTypeDos,tvTransferType, 1);



                break;
            case R.id.llViewOE:
                // Navigate to OE view screen
                Intent in = new Intent(GenerateDeliveryChallanActivity.this, StockTransferOEDetailsActivity.class);
                in.putExtra("object", tractorDo);
                in.putExtra("Flag","N");
                // The OE screen receives the current tractor with Flag "N". It reports back under
                // request code 666 with result code 777, which onActivityResult handles.
                startActivityForResult(in, 666);
                break;
            case R.id.tvGenerateChallan:
                // Generate Delivery challan
                if (etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.text_enterchasisnumber), getString(R.string.OK), "", "");
                } else {
                    // Once details are showing, the delivery date, the receiving dealer or branch
                    // name, and the model must each be filled, in that order.
                    if(llScanLayout.getVisibility() != View.VISIBLE){
                        if(tvDeliveryDate.length()==0){
                            showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert),
                                  getResources().getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");
                        }
                        else if (tvDealerName.length()==0) {
                            showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_DEALER_NAME), getString(R.string.OK), "", "");
                        }
                        else if(tvTractorModel.length()==0){
                            // select model
                            showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.text_selecttractormodel), getString(R.string.OK), "", "");
                        }
                        else if(llMaterialNumber.getVisibility()==View.VISIBLE){
                            if(!tvMaterialNumber.getText().toString().equalsIgnoreCase(""))
                            {
                                if(selectedItemDO!=null&&selectedItemDO.ItemID==2){
                                    if (selectedFromBranch != null) {
                                        if (selectedToBranch != null) {
                                            showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources()
                                                    .getString(R.string.text_Alert),
                                                    getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                    getResources().getString(R.string.text_Yes),
                                                    getResources().getString(R.string.text_No),
                                                    "GenerateDC", this,
                                                    this);
                                        } else {
                                            showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_BRANCH), getString(R.string.OK), "", "");

                                        }


                                    }
                                    else {
                                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_FROM_BRANCH), getString(R.string.OK), "", "");
                                    }
                                }
                                else {
                                    showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources()
                                            .getString(R.string.text_Alert),
                                            getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                            getResources().getString(R.string.text_Yes),
                                            getResources().getString(R.string.text_No),
                                            "GenerateDC2", this,
                                            this);
                                }

                            }
                            else {
                                showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_MATERIAL_NUMBER), getString(R.string.OK), "", "");
                            }
                        }
                        else {
                            // ask for confirmation before generating delivery challan
                            if(NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)){
                                // Reached when the material row is hidden, which follows a lookup
                                // that returned a model and set mMaterialId from the tractor. The
                                // connection is checked before asking. Type 2 needs both branches
                                // and uses GenerateDC3, and any other type uses GenerateDC4.
                                if(selectedItemDO!=null&&selectedItemDO.ItemID==2){
                                    if (selectedFromBranch != null) {
                                        if (selectedToBranch != null) {
                                            showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources()
                                                            .getString(R.string.text_Alert),
                                                    getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                                    getResources().getString(R.string.text_Yes),
                                                    getResources().getString(R.string.text_No),
                                                    "GenerateDC3", this,
                                                    this);
                                        } else {
                                            showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_BRANCH), getString(R.string.OK), "", "");

                                        }


                                    }
                                    else {
                                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SELECT_FROM_BRANCH), getString(R.string.OK), "", "");
                                    }
                                }else {
                                    showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources()
                                                    .getString(R.string.text_Alert),
                                            getString(R.string.MSG_CONFIRMATION_GENERATE_DELIVERY_CHALLAN),
                                            getResources().getString(R.string.text_Yes),
                                            getResources().getString(R.string.text_No),
                                            "GenerateDC4", this,
                                            this);
                                }

                            }
                            else {
                                showNoInternetDialog();
                            }
                        }
                    }
                    else {
                        // call chassis service
                        callChassisService();
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Handles the OE screen's reply and both scanners' replies. Any exception, such as a long scan
     * whose second comma field has no dash, is caught and only printed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            if (requestCode == 666 && resultCode == 777) {

                // The edited OE list replaces arrOeEditDOs, and a fresh copy is put on tractorDo,
                // so reopening the OE screen shows the edits.
                arrOeEditDOs = (ArrayList<OeEditDO>) data.getSerializableExtra("OEDetails");
                tractorDo.arrOEDetails = new ArrayList<OeEditDO>();
                tractorDo.arrOEDetails.addAll(arrOeEditDOs);
            } else if (resultCode == RESULT_OK && requestCode == QR_SCANNER_REQUEST) {

                // Results over 20 characters are read as comma-separated label-dash-value fields,
                // and the chassis is the value of the second field. Example:
                // "EN-ENG001,CH-CHS0077,CL-RED" gives the fields "EN-ENG001", "CH-CHS0077" and
                // "CL-RED", and splitting the second on "-" yields "CHS0077". Shorter results are
                // used whole.
                String strroadpermit_no = data.getStringExtra("result");
                if (strroadpermit_no.length() > 20) {
                    strChasis = strroadpermit_no.split(",");
                    String[] chasisNumber = strChasis[1].split("-");
                    etChassisNumber.setText(chasisNumber[1]);
                } else
                    etChassisNumber.setText(strroadpermit_no);
                // A scan starts the lookup at once. An empty field after a scan shows an alert
                // instead.
                if (etChassisNumber.length() != 0) {
                    callChassisService();
                } else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_EMPTY_CHASSIS), getString(R.string.OK), "", "");
                }
            } else if (resultCode == RESULT_CANCELED && requestCode == QR_SCANNER_REQUEST) {
                showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ALERT_SCAN_CANCLED), getString(R.string.OK), "", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Starts the tractor lookup by trimmed chassis number, with the user's dealer, company and
     * user ids. The loader shows only when GetTractorDetails returns true, and the reply arrives
     * in dataRetreived as WS_GET_TRACTORDETAILS.
     */
    private void callChassisService() {
        if (NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)) {
            if (commonBL.GetTractorDetails(1, etChassisNumber.getText().toString().trim(), preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {

                this.showloader(getString(R.string.MSG_LOADER_GET_TRACTOR_DETAILS));
            }
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Shows the dealer list with a search box that filters through DealersAdapter. The adapter
     * also receives this activity as a listener, and this activity's UpdateArray refills
     * arrDealersDOs in place.
     */
    public void showDealerssDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        // The dialog window's current attributes are copied before only the width and height
        // change, so the dialog spans the full width and wraps its content height.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvIntModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        tvTitle.setText(getResources().getString(R.string.text_selectdealer));
        etSearch.setHint("Search By Dealer Name");
        final DealersAdapter dealersAdapter = new DealersAdapter(GenerateDeliveryChallanActivity.this, arrDealersDOs, GenerateDeliveryChallanActivity.this);
        lvIntModel.setAdapter(dealersAdapter);

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (dealersAdapter != null)
                    dealersAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvIntModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking a dealer shows the code, GST and address rows and sets mToDealerId. The
                // dealer is read by position from arrDealersDOs, the same list that UpdateArray
                // refills.
                llToDealerCode.setVisibility(View.VISIBLE);
                llGstNumber.setVisibility(View.VISIBLE);
                llDealerAddress.setVisibility(View.VISIBLE);
                tvDealerName.setText(arrDealersDOs.get(i).Name);
                tvDealerCode.setText(arrDealersDOs.get(i).Code + "");
                tvTinNumber.setText(arrDealersDOs.get(i).GSTNumber+"");
                // The address joins village and district with ", " when both are non-empty, and
                // uses whichever one is non-empty otherwise. For example, "V1" and "D1" give "V1,
                // D1", while "" and "D1" give "D1". When both are empty, the previous address text
                // stays.
                if (!arrDealersDOs.get(i).VillageName.equalsIgnoreCase("") && !arrDealersDOs.get(i).DistrictName.equalsIgnoreCase(""))
                    tvDealerAddress.setText(arrDealersDOs.get(i).VillageName +", "+ arrDealersDOs.get(i).DistrictName);
                else if (arrDealersDOs.get(i).VillageName.equalsIgnoreCase("") && !arrDealersDOs.get(i).DistrictName.equalsIgnoreCase(""))
                    tvDealerAddress.setText(arrDealersDOs.get(i).DistrictName);
                else if (!arrDealersDOs.get(i).VillageName.equalsIgnoreCase("") && arrDealersDOs.get(i).DistrictName.equalsIgnoreCase(""))
                    tvDealerAddress.setText(arrDealersDOs.get(i).VillageName);

                mToDealerId = arrDealersDOs.get(i).Id;
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Lists the models with a search box. The list passed in is the arrInstModelDO field, which
     * UpdateModelArray(list) refills in place, so the positions clicked here index its current
     * contents.
     */
    public void showInstModelDialog(ArrayList<InstModelDO> arrInstModelDO) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvIntModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        etSearch.setHint("Search Model");

        final InstModelAdapter instModelAdapter = new InstModelAdapter(GenerateDeliveryChallanActivity.this, arrInstModelDO, GenerateDeliveryChallanActivity.this);
        lvIntModel.setAdapter(instModelAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (instModelAdapter != null)
                    instModelAdapter.getFilter().filter(s.toString());

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        lvIntModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the clicked position is flagged isSelect, and its id and name are kept in
                // mModelId and mModelName.
                for (int j = 0; j < arrInstModelDO.size(); j++) {
                    if (j == i) {
                        arrInstModelDO.get(j).isSelect = true;
                        mModelId = arrInstModelDO.get(j).ModelID;
                        mModelName = arrInstModelDO.get(j).ModelName;
                    } else {
                        arrInstModelDO.get(j).isSelect = false;
                    }
                }

                // The materials of the chosen model are read on each pick, so the material dialog
                // only offers materials of the model last chosen here.
                arrMaterialsDOs=new SalesManagerDA().getAllMaterials(arrInstModelDO.get(i).ModelID);
                tvTractorModel.setText(arrInstModelDO.get(i).ModelName + "");
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Lists the materials without a search box. A pick stores the material's Code as mMaterialId,
     * which is the value sent on save, and shows its Name.
     */
    public void showMaterialDialog(ArrayList<MaterialsDO> arrMaterials) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvIntModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        final MaterialAdapter materialAdapter = new MaterialAdapter(GenerateDeliveryChallanActivity.this, arrMaterials);
        lvIntModel.setAdapter(materialAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvIntModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mMaterialId=arrMaterials.get(i).Code+"";
                mMaterialName=arrMaterials.get(i).Name;
                tvMaterialNumber.setText(arrMaterials.get(i).Name + "");
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    /**
     * Receives every CommonBL reply and switches on the service method. Each branch hides the
     * loader itself before showing its result.
     */
    @Override
    public void dataRetreived(Response response) {

        switch (response.method) {
            case WS_SAVE_STOCKTRANSFER:
                // A successful save returns a string. It goes to the success dialog and is later
                // sent as the transfer id when GetPDF fetches the document.
                if (!response.isError) {
                    hideloader();
                    String strResp = (String) response.data;
                    showSuccessDialog(strResp);
                } else {
                    hideloader();
                    String Msg = (String) response.data;
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), Msg, getString(R.string.OK), "", "");
                }
                break;

            case WS_GET_TRACTORDETAILS:
                if (!response.isError) {
                    hideloader();
                    // A returned tractor hides the scan row and shows the detail rows, so from
                    // then on the Generate button validates and saves instead of looking up.
                    tractorDo = (TractorDo) response.data;
                    if (tractorDo != null) {
                        llScanLayout.setVisibility(View.GONE);
                        llDeliveryDate.setVisibility(View.VISIBLE);
                        llModelNumber.setVisibility(View.VISIBLE);
                        llTractorColor.setVisibility(View.VISIBLE);
                        llChassisNumber.setVisibility(View.VISIBLE);
                        llEngineNumber.setVisibility(View.VISIBLE);
                        llViewOE.setVisibility(View.VISIBLE);
                        tvTractorModel.setText(tractorDo.ModelNo);
                        tvTractorColor.setText(tractorDo.TractorColor);
                        tvChassisNumber.setText(tractorDo.ChasisNo);
                        tvEngineNumber.setText(tractorDo.EngineNo);
                        // A non-empty model from the lookup hides the material row and stops the
                        // model row from reacting to taps. The tractor's MaterialCode becomes the
                        // material sent on save, which sends onClick down the
                        // GenerateDC3/GenerateDC4 path.
                        if (!tractorDo.ModelNo.equalsIgnoreCase("")) {
                            llMaterialNumber.setVisibility(View.GONE);
                            mMaterialId = tractorDo.MaterialCode;
                            tvTractorModel.setClickable(false);
                            llModelNumber.setClickable(false);
                        }
                        arrOeEditDOs.addAll(tractorDo.arrOEDetails);
                        receivingCalendar = Calendar.getInstance();
                        // received date comes as dd-MM-yyyy and limits the earliest delivery date
                        if (tractorDo.TractorReceivedDate != null && !tractorDo.TractorReceivedDate.equalsIgnoreCase("")
                                && tractorDo.TractorReceivedDate.contains("-")) {
                            String[] strDate = tractorDo.TractorReceivedDate.split("-");
                            if (strDate.length > 1) {
                                // The day, month and year parts are set separately, and the hour
                                // and minute stay at the current time. Calendar months count from
                                // 0, so a month part of "03" becomes 2.
                                receivingCalendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(strDate[0]));
                                receivingCalendar.set(Calendar.MONTH, StringUtils.getInt(strDate[1]) - 1);
                                receivingCalendar.set(Calendar.YEAR, StringUtils.getInt(strDate[2]));
                            }
                        }
                    } else {

                        // The lookup returned no tractor. If the last scan had "label-value"
                        // fields, a TractorDo is built from them and this screen is opened again
                        // with it as the "object" extra. That only happens when the engine and a
                        // third field (the colour) have a value after their dash.
                        if (strChasis != null && strChasis.length > 0) {
                            if (strChasis[0].contains("-")) {
                                String[] strEngine = strChasis[0].split("-");
                                if (strEngine.length > 1) {
                                    tractorDo = new TractorDo();
                                    tractorDo.EngineNo = strEngine[1];

                                    if (strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                        String[] strChassis = strChasis[1].split("-");
                                        tractorDo.ChasisNo = strChassis[1];
                                    }
                                    if (strChasis.length > 2 && strChasis[2].split("-").length > 1) {
                                        String[] strColor = strChasis[2].split("-");
                                        tractorDo.TractorColor = strColor[1];
                                        tractorDo.arrOEDetails = new ArrayList<>();
                                        // The rebuilt tractor gets an empty OE list and the
                                        // current mode in "From". This screen is not finished, so
                                        // it stays below the new one.
                                        Intent intent2 = new Intent(this, GenerateDeliveryChallanActivity.class);
                                        intent2.putExtra("object", tractorDo);
                                        intent2.putExtra("From", from);
                                        startActivity(intent2);
                                    }
                                }
                            }
                        } else {
                            // Without a scanned field list, the reply's data string becomes the
                            // alert text.
                            String strResp = (String) response.data;
                            showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), strResp, getString(R.string.OK), "", "allotment");
                        }
                    }
                } else {
                    hideloader();
                    // The error path rebuilds a tractor from the scanned fields by the same dash
                    // rule as the empty-result path, but it never assigns arrOEDetails, which
                    // initialize tolerates.
                    if (strChasis != null && strChasis.length > 0) {
                        if (strChasis[0].contains("-")) {
                            String[] strEngine = strChasis[0].split("-");
                            if (strEngine.length > 1) {
                                tractorDo = new TractorDo();
                                tractorDo.EngineNo = strEngine[1];

                                if (strChasis.length > 1 && strChasis[1].split("-").length > 1) {
                                    String[] strChassis = strChasis[1].split("-");
                                    tractorDo.ChasisNo = strChassis[1];
                                }
                                if (strChasis.length > 2 && strChasis[2].split("-").length > 1) {
                                    String[] strColor = strChasis[2].split("-");
                                    tractorDo.TractorColor = strColor[1];
                                    Intent intent2 = new Intent(this, GenerateDeliveryChallanActivity.class);
                                    intent2.putExtra("object", tractorDo);
                                    intent2.putExtra("From", from);
                                    startActivity(intent2);
                                }
                            }
                        }
                    } else {
                        String strResp = (String) response.data;
                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), strResp, getString(R.string.OK), "", "allotment");
                    }

                }
                break;
            case WS_SEND_STOCK_TRANSFER_EMAIL:
                // When both print options were chosen, email success continues into the PDF
                // download, whose message covers both. Otherwise a sent message tagged PdfSaved
                // appears, and its OK returns to the transfers list. Failures also use the
                // PdfSaved tag.
                if (!response.isError) {
                    if(printEmail){
                        download_file_url = pdfUrl;
                        String[] split = download_file_url.split("/");
                        filename = split[split.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)) {
                            new DownloadFile().execute(download_file_url, filename.trim());
                        } else
                            showNoInternetDialog();
                    }else {
                        showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_STOCK_TRANSFER_PDF_SENT), getString(R.string.OK), "", "PdfSaved", GenerateDeliveryChallanActivity.this, GenerateDeliveryChallanActivity.this);
                    }
                } else {
                    String Msg = (String) response.data;
                    showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), Msg, getString(R.string.OK), "", "PdfSaved", GenerateDeliveryChallanActivity.this, GenerateDeliveryChallanActivity.this);
                }
                // The loader is hidden after either branch has run. A download that was started
                // shows its own loader in onPreExecute.
                hideloader();
                break;
            default:
                break;
        }

    }

    /**
     * The success dialog cannot be dismissed with back or an outside tap, so the user must either
     * close it or ask for the print options.
     */
    public void showSuccessDialog(final String strResp) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);

        tvTitle.setText("");
        tvDesc.setText("Your Delivery Challan has been successfully generated.");

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing returns to the transfers list with FLAG_ACTIVITY_CLEAR_TOP, which
                // removes screens above an existing instance, and finishes this screen.
                dialog.dismiss();
                Intent intent = new Intent(GenerateDeliveryChallanActivity.this, StockTransfersActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });

        tvPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // On API 11 and later GetPDF runs on the thread pool executor, so it does not wait
                // behind other AsyncTasks on the default serial executor.
                if (NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(strResp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    else
                        new GetPDF(strResp).execute();
                } else {
                    showNoInternetDialog();
                }

            }
        });

        dialog.show();
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arr, int count) {

    }

    /**
     * Replaces the contents of arrDealersDOs in place, keeping the same list object that the
     * dealer dialog's click handler reads by position.
     */
    @Override
    public void UpdateArray(ArrayList<DealersDO> arrTemp) {
        arrDealersDOs.clear();
        arrDealersDOs.addAll(arrTemp);
    }

    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrTemp) {
        // Refills arrInstModelDO in place, so the model dialog's click handler, which holds the
        // same list, sees the new contents.
        arrInstModelDO.clear();
        arrInstModelDO.addAll(arrTemp);
    }

    /**
     * Runs the action named by the dialog tag. All four GenerateDC tags check the connection and
     * need at least one OE line before calling saveStockTransfer. They send the same date text,
     * receiver, chassis, material, engine, colour and OE lines, and differ only in the branch ids.
     */
    @Override
    public void OnButtonYesClick(String strID) {
        // PdfSaved returns to the transfers list with FLAG_ACTIVITY_CLEAR_TOP.
        if (strID.equalsIgnoreCase("PdfSaved")) {
            Intent intent = new Intent(GenerateDeliveryChallanActivity.this, StockTransfersActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        }
        else if(strID.equalsIgnoreCase("GenerateDC")){
            // call api to generate delivery challan
            if(NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)){
                if(arrOeEditDOs!=null&&arrOeEditDOs.size()>0){
                    // GenerateDC sends the picked from- and to-branch ids, which onClick already
                    // checked are non-null. The chassis comes from tractorDo rather than the edit
                    // text, so it is the number the lookup or scan produced.
                    if (commonBL.saveStockTransfer(tvDeliveryDate.getText().toString().trim(), mToDealerId+"",selectedFromBranch.ItemID+"",
                            selectedToBranch.ItemID+"", tractorDo.ChasisNo,
                            mMaterialId, tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(), arrOeEditDOs,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                      showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                    }
                }
                else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_VERIFY_OE_DETAILS), getString(R.string.OK), "", "");

                }
            }
            else {
                showNoInternetDialog();
            }
        }
       else if(strID.equalsIgnoreCase("GenerateDC2")){
            // call api to generate delivery challan
            if(NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)){
                if(arrOeEditDOs!=null&&arrOeEditDOs.size()>0){
                    // GenerateDC2 sends the user's own BRANCH_ID as the source and "0" as the
                    // destination branch, since no branch pick applies to these types.
                    if (commonBL.saveStockTransfer(tvDeliveryDate.getText().toString().trim(), mToDealerId+"",preferences.getIntFromPreference("BRANCH_ID", 0)+"",
                            "0", tractorDo.ChasisNo,
                            mMaterialId, tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(), arrOeEditDOs,
                           preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                    }
                }
                else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_VERIFY_OE_DETAILS), getString(R.string.OK), "", "");

                }
            }
            else {
                showNoInternetDialog();
            }
        }

        else if(strID.equalsIgnoreCase("GenerateDC3")){
            // call api to generate delivery challan
            if(NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)){
                if(arrOeEditDOs!=null&&arrOeEditDOs.size()>0){
                    // GenerateDC3 matches GenerateDC; it is reached when the material row is
                    // hidden and the connection was already checked in onClick.
                    if (commonBL.saveStockTransfer(tvDeliveryDate.getText().toString().trim(), mToDealerId+"",selectedFromBranch.ItemID+"",
                            selectedToBranch.ItemID+"", tractorDo.ChasisNo,
                            mMaterialId, tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(), arrOeEditDOs,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                    }
                }
                else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_VERIFY_OE_DETAILS), getString(R.string.OK), "", "");

                }
            }
            else {
                showNoInternetDialog();
            }
        }

        else if(strID.equalsIgnoreCase("GenerateDC4")){
            // call api to generate delivery challan
            if(NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)){
                if(arrOeEditDOs!=null&&arrOeEditDOs.size()>0){
                    // GenerateDC4 matches GenerateDC2 and sends the own BRANCH_ID with a "0"
                    // destination.
                    if (commonBL.saveStockTransfer(tvDeliveryDate.getText().toString().trim(), mToDealerId+"",preferences.getIntFromPreference("BRANCH_ID", 0)+"",
                            "0", tractorDo.ChasisNo,
                            mMaterialId, tvEngineNumber.getText().toString(), tvTractorColor.getText().toString(), arrOeEditDOs,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_GENERATING_DELIVERY_CHALLAN));
                    }
                }
                else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_VERIFY_OE_DETAILS), getString(R.string.OK), "", "");

                }
            }
            else {
                showNoInternetDialog();
            }
        }

    }

    @Override
    public void OnButtonNoClick(String strID) {

    }

    /**
     * Adapter for the material dialog. It reuses the model list row layout, shows only each
     * material's Name, and never changes the row's select image.
     */
    class MaterialAdapter extends BaseAdapter {
        private ArrayList<MaterialsDO> arrMaterials;

        private MaterialAdapter.ViewHolder holder;
        private Context mContext;

        public MaterialAdapter(Context mContext, ArrayList<MaterialsDO> materials) {
            arrMaterials = materials;
            this.mContext = mContext;

        }

        @Override
        public int getCount() {
            return arrMaterials.size();
        }

        @Override
        public Object getItem(int i) {
            return arrMaterials.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated once and its views are cached in the view's tag. Recycled rows
            // reuse that holder and skip findViewById.
            if (view == null) {
                view = inflater.inflate(
                        R.layout.listitem_instmodel, viewGroup, false);
                holder = new MaterialAdapter.ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (MaterialAdapter.ViewHolder) view.getTag();
            }

            try {
                holder.tvModelName.setText(arrMaterials.get(i).Name);
            } catch (Exception e) {

            }
            return view;
        }

        public class ViewHolder {
            public ImageView ivSelect;
            public TextView tvModelName;
            public LinearLayout llText;
        }
    }

    /**
     * One picker serves three uses chosen by type: 1 is the transfer type, 2 the from-branch and 3
     * the to-branch. The same type decides the title and what a pick stores. The adapter checks
     * the item whose name equals tvServiceType's current text.
     */
    public void showServiceTypeDialog(final ArrayList<ItemDO> arrItemDOs, final TextView tvServiceType, final int type) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvIntModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        switch (type){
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

        final TransferTypesAdapter transferTypesAdapter = new TransferTypesAdapter(GenerateDeliveryChallanActivity.this, arrItemDOs,tvServiceType);
        lvIntModel.setAdapter(transferTypesAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        lvIntModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                switch (type){
                    case 1:
                        // Dealer to dealer (ItemID 1) hides the branch rows, re-enables the dealer
                        // fields and clears the receiver and mToDealerId. Any other type shows the
                        // branch rows, disables the dealer fields and fills them from the user's
                        // own dealer preferences, which also becomes mToDealerId.
                        selectedItemDO = arrItemDOs.get(i);
                        tvServiceType.setText(arrItemDOs.get(i).ItemName+"");
                        if(selectedItemDO.ItemID==1){
                            llFromBranch.setVisibility(View.GONE);
                            llToBranch.setVisibility(View.GONE);
                            tvDealerName.setClickable(true);
                            tvDealerName.setEnabled(true);
                            tvDealerCode.setClickable(true);
                            tvDealerCode.setEnabled(true);
                            tvDealerAddress.setClickable(true);
                            tvDealerAddress.setEnabled(true);
                            mToDealerId=0;
                            tvDealerName.setText("");
                            tvDealerCode.setText("");
                            tvDealerAddress.setText("");
                        }
                        else {
                            llFromBranch.setVisibility(View.VISIBLE);
                            llToBranch.setVisibility(View.VISIBLE);
                            tvDealerName.setClickable(false);
                            tvDealerName.setEnabled(false);
                            tvDealerCode.setClickable(false);
                            tvDealerCode.setEnabled(false);
                            tvDealerAddress.setClickable(false);
                            tvDealerAddress.setEnabled(false);
                            mToDealerId=preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
                            tvDealerName.setText(preferences.getStringFromPreference(Preferences.DEALER_NAME, ""));
                            tvDealerCode.setText(preferences.getStringFromPreference(Preferences.DEALER_CODE, ""));
                            tvDealerAddress.setText(preferences.getStringFromPreference(Preferences.DEALER_LOCATION, ""));
                        }
                        dialog.dismiss();
                        break;
                    case 2:
                        // A from-branch pick only records the item and shows its name. It does not
                        // recheck an existing to-branch.
                        selectedFromBranch = arrItemDOs.get(i);
                        tvServiceType.setText(arrItemDOs.get(i).ItemName+"");
                        dialog.dismiss();
                        break;
                    case 3:
                        // A to-branch with the same id as the from-branch is rejected:
                        // selectedToBranch returns to null, an alert shows and the list stays
                        // open. Example: with from-branch id 4, tapping id 4 is rejected, while id
                        // 5 fills the name, code and address and closes the list.
                        selectedToBranch=arrItemDOs.get(i);
                        if(selectedFromBranch!=null&&selectedFromBranch.ItemID==selectedToBranch.ItemID){
                            // show dialog saying from and to branch can not same
                            selectedToBranch=null;
                            showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_SAME_FROM_TO_BRANCH), getString(R.string.OK), "", "");
                        }
                        else {
                            tvServiceType.setText(arrItemDOs.get(i).ItemName+"");
                            tvDealerCode.setText(arrItemDOs.get(i).ItemCode);
                            tvDealerAddress.setText(arrItemDOs.get(i).ItemDesc);
                            dialog.dismiss();
                        }

                        // The code and address rows and the branch labels are set on every type-3
                        // tap, including a rejected one.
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
     * Builds the two print options in a fixed order. showPrintDialog reads index 0 as Send Email
     * and index 1 as Save PDF, so that order must hold. Clearing first keeps repeat calls from
     * adding duplicates.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO dosend = new DistrictsDO();
        dosend.Id = 1;
        dosend.Code = "1";
        dosend.Name = "Send Email";
        arrPrintOpts.add(dosend);

        DistrictsDO dosave = new DistrictsDO();
        dosave.Id = 2;
        dosave.Code = "2";
        dosave.Name = "Save PDF";
        arrPrintOpts.add(dosave);
    }

    /**
     * Shows the print options as a toggle list with a submit button. The dialog cannot be
     * dismissed by back or an outside tap, and closing it finishes this screen.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String strStockTransferId) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvIntModel = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(GenerateDeliveryChallanActivity.this, arrPrintsDO);
        lvIntModel.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });
        lvIntModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each tap flips the option's isSelect, and notifyDataSetChanged redraws the list
                // so the adapter can show the new state.
                if (arrPrintsDO.get(i).isSelect) {
                    arrPrintsDO.get(i).isSelect = false;
                } else {
                    arrPrintsDO.get(i).isSelect = true;
                }
                districtsAdapter.notifyDataSetChanged();


            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With both options selected, printEmail is set and the email is sent first. The
                // download follows only after the email reply succeeds. The dialog closes whether
                // or not the request started.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    // email, then save pdf

                    printEmail=true;
                    if (commonBL.sendStockTransferEmail(strStockTransferId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // email
                    if (commonBL.sendStockTransferEmail(strStockTransferId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        showloader(getString(R.string.LOADER_MSG_SENDING_STOCK_TRANSFER_PDF));
                    }

                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    // save pdf
                    download_file_url = pdfUrl;

                    // The file name is the last "/"-separated part of pdfUrl, so "a/b/dc_12.pdf"
                    // gives "dc_12.pdf". An empty pdfUrl gives an empty name.
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(GenerateDeliveryChallanActivity.this)) {
                        new DownloadFile().execute(download_file_url, filename.trim());
                    } else
                        showNoInternetDialog();


                    dialog.dismiss();
                } else {
                    // With nothing selected an alert shows and the dialog stays open.
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }


            }
        });


        dialog.show();

    }

    /**
     * Posts the transfer id with the dealer, company, user and branch ids to the PDF service off
     * the main thread, then reads the reply's Type and Text on the main thread.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        String response, stockTransferId;

        protected GetPDF(String strStockTransferId){
            stockTransferId = strStockTransferId;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.LOADER_MSG_GETTING_STOCK_TRANSFER_PDF));
        }

        @Override
        protected Void doInBackground(Void... voids) {
            JSONObject jsonObject = new JSONObject();
            try {

               jsonObject.put("TransferId", stockTransferId);
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));

                response = jsonObject.toString().replace("\"", "");
                // The body sent is the JSON text with every backslash removed.
                String str = jsonObject.toString().replace("\\", "");
                response = str;
                LogUtils.errorLog("Request", str);

                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(GenerateDeliveryChallanActivity.this, ServiceMethods.WS_GET_STOCK_TRANSFER_PDF), str);
                LogUtils.errorLog("Response", response);

            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideloader();
            JSONObject jsonObject = null;

            try {
                // A null or "0" reply shows the no-response alert. A Type starting with "$200"
                // makes Text the PDF link and opens the print options. "$100" or "$300" shows the
                // part of Type after its first dash, so "$100-Not found" shows "Not found". Any
                // other Type shows nothing, and parse errors show the generic error.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    jsonObject = new JSONObject(response);
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        pdfUrl = jsonObject.getString("Text");

                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, stockTransferId);

                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);

                        showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                showCustomDialog(GenerateDeliveryChallanActivity.this, getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }


    /**
     * Takes the URL and the file name as its two arguments. It creates the fixed PDFs subfolder
     * under the app's file directory when needed and writes the download there through
     * BaseActivity.downloadFile.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showloader(getString(R.string.MSG_DOWNLOADING_PDF));

        }

        @Override
        protected Void doInBackground(String... arg0) {
            String fileUrl = arg0[0];
            String nameOfFile = arg0[1];

            String rootdir = FileUtils.getFileDirectoryPath(GenerateDeliveryChallanActivity.this);

            File rootFile = new File(rootdir, "Swaraj/PDFs");
            rootFile.mkdirs();

            File f = new File(rootFile, nameOfFile);
            try {
                // A failure of createNewFile is only printed, and the download is still attempted
                // into the same path.
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();

            }
            BaseActivity.downloadFile(fileUrl, f);
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            hideloader();

            // The path is rebuilt from the filename field set before the download began. The
            // message depends on printEmail, and both messages carry PdfSaved, so OK returns to
            // the transfers list.
            Uri uri = Uri.fromFile(new File(FileUtils.getFileDirectoryPath(GenerateDeliveryChallanActivity.this) + "/Swaraj/PDFs/" + filename.trim()));
            if (uri != null) {
                if(printEmail){
                    showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_STOCK_TRANSFER_PDF_SENT_SAVED), getResources().getString(R.string.text_Ok), "", "PdfSaved", GenerateDeliveryChallanActivity.this, GenerateDeliveryChallanActivity.this);
                }
                else {
                    showCustomOverrideDialog(GenerateDeliveryChallanActivity.this, getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "PdfSaved", GenerateDeliveryChallanActivity.this, GenerateDeliveryChallanActivity.this);
                }


            }
        }
    }
    /**
     * Adapter for the transfer type and branch pickers. It keeps the target text view so each row
     * can show a check when its name matches that view's text, ignoring case.
     */
    class TransferTypesAdapter extends BaseAdapter {
        private ArrayList<ItemDO> arrItems;

        private ViewHolder holder;
        private Context mContext;
        private TextView textView;

        public TransferTypesAdapter(Context mContext, ArrayList<ItemDO> items,TextView textView) {
            arrItems = items;
            this.mContext = mContext;
            this.textView=textView;

        }

        @Override
        public int getCount() {
            return arrItems.size();
        }

        @Override
        public Object getItem(int i) {
            return arrItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = inflater.inflate(
                        R.layout.listitem_instmodel, viewGroup, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The icon is reset to unchecked before the match test because a recycled row keeps
            // the image it had for its previous item.
            holder.ivSelect.setImageResource(R.mipmap.uncheck);
            if(textView.getText().toString().equalsIgnoreCase(arrItems.get(i).ItemName))
            {
                holder.ivSelect.setImageResource(R.mipmap.check);
            }
            try {
                holder.tvModelName.setText(arrItems.get(i).ItemName);
            } catch (Exception e) {

            }
            return view;
        }

        public class ViewHolder {
            public ImageView ivSelect;
            public TextView tvModelName;
            public LinearLayout llText;
        }
    }
}
