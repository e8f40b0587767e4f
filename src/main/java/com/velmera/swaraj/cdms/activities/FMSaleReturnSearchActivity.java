/*
 * Runs a search screen for tractors that can get a sale or advance return. The user picks a search
 * field and an optional return type from popup lists, then types or scans a value, and the query
 * goes through CommonBL, whose reply arrives in dataRetreived and fills the RecyclerView.
 * initialize must run first, because it builds the views, the two option lists (via loadData) and
 * every listener. Results live in arrTractors, which the list adapter, the search-type listener
 * and onItemClick all share. Picking a row opens the submission screen, and a finished submission
 * closes this screen with RESULT_OK.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.TractorSalesReturnAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorModel;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves both as the click handler for the two dropdown triggers and as the DataListener that
 * CommonBL reports search replies to.
 */
public class FMSaleReturnSearchActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private LinearLayout view, llSearchBy, llCustomerName, llLocation, llReturnType, llPhone;
    RelativeLayout rlChasisNumber;
    private TextView tvNoData, tvSearchText, txtReturnType, txtCount;
    private TextView tvHeadText;
    private EditText edtCustomerName, edtLocation, edtPhone, edtChassisNumber;
    private RecyclerView rvTractors;
    private CommonBL commonBL;
    /**
     * The SEARCH_TYPE_* values are the codes sent to searchForFMReturn (chassis 1, name 2, phone
     * 3, location 4). They are separate from the search-type menu's ItemIDs, which follow the
     * resource array order.
     */
    int VERTICAL_ITEM_SPACE = 20, SEARCH_TYPE_CHASSIS_NUMBER = 1, SEARCH_TYPE_LOCATION = 4, SEARCH_TYPE_PHONE = 3, SEARCH_TYPE_NAME = 2;
    private ArrayList<ItemDO> arrSearchList, arrReturnType;
    /**
     * Holds whichever popup was built last. Both item listeners dismiss through this field, which
     * is why onClick assigns it before showing the popup.
     */
    private PopupWindow popupWindowBrands;
    private ImageView ivScanQR;
    private int intentType = 0;
    private String strTitle = "";
    private Preferences preferences;
    /**
     * Stays null until a return type is picked from the popup, and while null, callService sends
     * an empty return type.
     */
    ItemDO selectedReturnType = null;
    /**
     * Filled from the latest successful search and handed to the adapter as the same instance, so
     * clearing it also empties the shown list once the adapter is notified.
     */
    public List<TractorModel> arrTractors;

    /**
     * Request codes read back in onActivityResult: 0 for the submission screen and 45 for either
     * QR scanner.
     */
    private static final int ACTIVITY_REQUEST_SUBMISSION = 0;
    private static final int QR_SCANNER_REQUEST = 45;

    @Override
    public void initialize() {


        // Configures the inherited base layout: the arrow header replaces the plain header,
        // notification icons and badges stay visible, and the floating menu and drawer are turned
        // off.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_FM_SALES_RETURN_HEADER));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        llBadge.setVisibility(View.VISIBLE);
        llArrowBadge.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);


        // Inflated without a parent. It is attached to llBaseMiddle with match_parent in both
        // directions only at the end of initialize.
        view = (LinearLayout) inflater.inflate(R.layout.layout_fm_sale_retun_search, null);
        rlChasisNumber = view.findViewById(R.id.rlChasisNumber);
        llSearchBy = view.findViewById(R.id.llSearchBy);
        llReturnType = view.findViewById(R.id.llReturnType);
        llCustomerName = view.findViewById(R.id.llCustomerName);
        llLocation = view.findViewById(R.id.llLocation);
        llPhone = view.findViewById(R.id.llPhone);
        ivScanQR = view.findViewById(R.id.ivScanQR);
        tvHeadText = view.findViewById(R.id.tvHeadText);
        tvNoData = view.findViewById(R.id.tvNoData);
        tvSearchText = view.findViewById(R.id.tvSearchText);
        txtReturnType = view.findViewById(R.id.txtReturnType);
        txtCount = view.findViewById(R.id.txtCount);
        edtChassisNumber = view.findViewById(R.id.edtChassisNumber);
        edtCustomerName = view.findViewById(R.id.edtCustomerName);
        edtLocation = view.findViewById(R.id.edtLocation);
        edtPhone = view.findViewById(R.id.edtPhone);
        preferences = new Preferences(FMSaleReturnSearchActivity.this);

        rvTractors = view.findViewById(R.id.rvTractors);
        rvTractors.setLayoutManager(new LinearLayoutManager(this));
        rvTractors.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));
        // CommonBL gets this activity as both context and listener, so search replies come back
        // through dataRetreived.
        commonBL = new CommonBL(this, this);


        llSearchBy.setOnClickListener(this);
        llReturnType.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        txtReturnType.setOnClickListener(this);

        // Builds both option lists before any popup can be opened from the click handlers set just
        // above.
        loadData();


        // All four search fields work the same way. The keyboard's search action with non-blank
        // trimmed text calls callService on a new background thread with that field's search code,
        // while blank text shows an alert naming the field. Returning true consumes the search
        // action in both cases, and other editor actions fall through.
        edtChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(edtChassisNumber.getText().toString().trim())) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callService(edtChassisNumber.getText().toString().trim(), SEARCH_TYPE_CHASSIS_NUMBER);

                            }
                        }).start();

                    } else {
                        showCustomDialog(FMSaleReturnSearchActivity.this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE, getResources().getString(R.string.text_chasisnumber)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow as the chassis field, sending SEARCH_TYPE_PHONE (3).
        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(edtPhone.getText().toString().trim())) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callService(edtPhone.getText().toString().trim(), SEARCH_TYPE_PHONE);

                            }
                        }).start();

                    } else {
                        showCustomDialog(FMSaleReturnSearchActivity.this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE, getResources().getString(R.string.text_phoneno)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow as the chassis field, sending SEARCH_TYPE_NAME (2).
        edtCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    if (!TextUtils.isEmpty(edtCustomerName.getText().toString().trim()))
                    {
                        new Thread(new Runnable() {
                            @Override
                            public void run()
                            {
                                callService(edtCustomerName.getText().toString().trim(), SEARCH_TYPE_NAME);

                            }
                        }).start();

                    }
                    else
                    {
                        showCustomDialog(FMSaleReturnSearchActivity.this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE, getResources().getString(R.string.text_cusname)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Same flow as the chassis field, sending SEARCH_TYPE_LOCATION (4).
        edtLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!TextUtils.isEmpty(edtLocation.getText().toString().trim())) {

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                callService(edtLocation.getText().toString().trim(), SEARCH_TYPE_LOCATION);

                            }
                        }).start();

                    } else {
                        showCustomDialog(FMSaleReturnSearchActivity.this, getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE, getResources().getString(R.string.text_location)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Devices above API 22 open ScannerActivity2 and older ones open MainActivity.
                // Both use QR_SCANNER_REQUEST, so onActivityResult handles them alike and reads
                // the code from the "result" extra.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent goQrScanerIntent = new Intent(FMSaleReturnSearchActivity.this, ScannerActivity2.class);
                    startActivityForResult(goQrScanerIntent, QR_SCANNER_REQUEST);


                } else {
                    Intent goQrScanerIntent = new Intent(FMSaleReturnSearchActivity.this, MainActivity.class);
                    startActivityForResult(goQrScanerIntent, QR_SCANNER_REQUEST);

                }
            }
        });

        // Attaching here means the layout joins the screen only after every listener is in place.
        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }


    /**
     * Maps the chosen return type to the text the service takes: ItemID 1 gives "Sale Return", 2
     * gives "Advance Return", and no choice or any other ID gives an empty string. That text goes
     * out with the search text, its type code and the dealer, company and user IDs from
     * Preferences, each defaulting to 0. The loader shows only when searchForFMReturn returns
     * true, and dataRetreived hides it.
     */
    private void callService(String strSearch, int strSearchType) {

        String strReturnType = "";

        if (selectedReturnType != null) {
            // ItemID is the position in arrReturnType plus one, so this mapping depends on the
            // entry order of the arrReturnType resource array.
            if (selectedReturnType.ItemID == 1) {
                strReturnType = "Sale Return";
            } else if (selectedReturnType.ItemID == 2) {
                strReturnType = "Advance Return";
            }
        }


        if (commonBL.searchForFMReturn(strSearch, strSearchType, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0), strReturnType)) {
            showloader(getResources().getString(R.string.LOADNING_MSG));
        }
    }

    /**
     * Builds the two popup lists from string-array resources, numbering ItemID from 1 in array
     * order, so a three-entry array gets IDs 1, 2 and 3. BrandsOnItemClickListener and callService
     * both branch on these IDs.
     */
    private void loadData() {

        arrSearchList = new ArrayList<>();

        String[] searchTypes = getResources().getStringArray(R.array.arrSalesReturnSearchTypeFM);

        for (int i = 0; i < searchTypes.length; i++) {
            ItemDO itemDO = new ItemDO();
            itemDO.ItemID = i + 1;
            itemDO.ItemName = searchTypes[i];
            arrSearchList.add(itemDO);
        }


        arrReturnType = new ArrayList<>();

        String[] returnTypes = getResources().getStringArray(R.array.arrReturnType);

        for (int i = 0; i < returnTypes.length; i++) {
            ItemDO itemDO = new ItemDO();
            itemDO.ItemID = i + 1;
            itemDO.ItemName = returnTypes[i];
            arrReturnType.add(itemDO);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled QR scan only shows an alert. A cancelled submission matches no case, so this
        // screen simply stays open.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode) {
                case QR_SCANNER_REQUEST:

                    try {
                        showCustomDialog(this, getString(R.string.ALERT), "You Have Cancelled Scan\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

            }
        } else {

            try {
                if (resultCode == RESULT_OK) {
                    switch (requestCode) {
                        case QR_SCANNER_REQUEST:
                            // If data is null or the extra is missing, the code below throws
                            // inside this try, and the catch ends in the "Unable to read QR Code"
                            // alert.
                            String resultQR = data.getStringExtra("result");

                            // Long QR contents are comma separated; the chassis number is taken
                            // from the second dash-separated part of the second field
                            if (resultQR.length() > 20) {
                                // Example: "AAAA,BBB-CCC123,DDDDDDD" has 23 characters, so it
                                // splits into three fields and the chassis field gets "CCC123". A
                                // result of 20 characters or fewer goes into the field unchanged.
                                String exactDataArray[] = resultQR.split(",");
                                if (exactDataArray.length > 1) {
                                    // If the second field has no "-", indexing [1] throws. The
                                    // catch below logs it and shows an alert, and no search runs.
                                    edtChassisNumber.setText(exactDataArray[1].split("-")[1]);
                                } else {
                                    showCustomDialog(this, getString(R.string.ALERT), "Chassis Number is missing in QR Code", getString(R.string.OK), "", "ProductionQR");
                                    // Leaves the switch with no search run, so the field keeps its
                                    // earlier text.
                                    break;
                                }
                            } else {
                                edtChassisNumber.setText(resultQR);
                            }

                            // Moves the cursor to the end of the text just set.
                            edtChassisNumber.setSelection(edtChassisNumber.getText().length());

                            // Runs the chassis search at once on the main thread, without waiting
                            // for the search action. An empty scan result skips it.
                            if (!TextUtils.isEmpty(resultQR)) {
                                callService(edtChassisNumber.getText().toString().trim(), SEARCH_TYPE_CHASSIS_NUMBER);
                            }
                            break;

                        // A completed submission closes this screen too and passes RESULT_OK back
                        // to whatever opened it.
                        case ACTIVITY_REQUEST_SUBMISSION:
                            setResult(RESULT_OK);
                            finish();
                            break;
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Only the QR path gets an alert here. An exception in the submission branch is
                // only logged.
                if (requestCode == QR_SCANNER_REQUEST) {
                    showCustomDialog(this, getString(R.string.ALERT), "Unable to read QR Code\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
                }
            }
        }

    }

    @Override
    public void onClick(View v) {

        // The row and its label open the same popup, which is anchored under the row so its width
        // matches it.
        switch (v.getId()) {
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                popupWindowBrands = popupWindowBrands(0);
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;

            case R.id.llReturnType:
            case R.id.txtReturnType:
                popupWindowBrands = popupWindowBrands(1);
                popupWindowBrands.showAsDropDown(llReturnType, 0, 0);
                break;

        }

    }

    @Override
    public void dataRetreived(Response response) {

        // Only the search reply is handled. The success branch treats data as a list of
        // TractorModel, and the error branch treats it as a String message.
        switch (response.method) {

            case WS_SEARCH_FM_FOR_RETURN:
                if (!response.isError) {

                    tvNoData.setVisibility(View.GONE);
                    rvTractors.setVisibility(View.VISIBLE);
                    arrTractors = (ArrayList<TractorModel>) response.data;
                    txtCount.setText(String.valueOf(arrTractors.size()));
                    // A new adapter is built on every successful reply, always receiving the
                    // arrTractors instance just assigned.
                    TractorSalesReturnAdapter tractorAdapter = new TractorSalesReturnAdapter(this, arrTractors, true);
                    rvTractors.setAdapter(tractorAdapter);


                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvTractors.setVisibility(View.GONE);
                    String errorMsg = (String) response.data;
                    // On error the count shows 0 and tvNoData shows the returned message in place
                    // of the list.
                    txtCount.setText(String.valueOf(0));
                    tvNoData.setText(errorMsg);

                }

                // Runs after both branches, so the loader shown by callService is closed for
                // success and error alike.
                hideloader();


                break;

        }

    }


    @Override
    public void onBackPressed() {
        // Back always returns RESULT_CANCELED, which lets the caller tell it apart from a finished
        // submission.
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Builds a new dropdown on each call. listFor 0 lists search types with
     * BrandsOnItemClickListener, listFor 1 lists return types with ReturnTypeClickListener, and in
     * each case the width matches the row it drops under. Any other value gives a list with no
     * adapter and no item listener.
     */
    public PopupWindow popupWindowBrands(final int listFor) {

        PopupWindow popup = new PopupWindow(this);

        ListView listView = new ListView(this);
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));

        listView.setDividerHeight(0);

        switch (listFor) {

            case 0:

                listView.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));
                popup.setWidth(llSearchBy.getWidth());
                listView.setOnItemClickListener(new BrandsOnItemClickListener());
                break;

            case 1:
                listView.setAdapter(new CustomSpinnerAdapter(this, arrReturnType, "loya"));
                popup.setWidth(llReturnType.getWidth());
                listView.setOnItemClickListener(new ReturnTypeClickListener());

                break;
        }


        // Focusable so the popup takes touch and key input ahead of the screen behind it. The
        // transparent background leaves the list's own dialog drawable as the only visible frame.
        popup.setFocusable(true);

        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        popup.setContentView(listView);

        return popup;

    }

    /**
     * Opens the submission screen for the tractor at position in arrTractors, so position must
     * index the list from the latest search. The result comes back under
     * ACTIVITY_REQUEST_SUBMISSION.
     */
    public void onItemClick(int position) {
        Intent salesSubmissionIntent = new Intent(FMSaleReturnSearchActivity.this, FMSalesReturnSubmissionActivity.class);
        salesSubmissionIntent.putExtra(Extras.SELECTED_ITEM.name(), arrTractors.get(position));
        startActivityForResult(salesSubmissionIntent, ACTIVITY_REQUEST_SUBMISSION);
    }


    /**
     * Applies a search-type choice: sets the label, empties any previous results and their count,
     * then shows only the input that matches the chosen ItemID and clears that input's text.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Context mContext = view.getContext();

            // A 10 ms fade-in gives brief feedback on the tapped row before the popup closes.
            Animation animation = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);

            popupWindowBrands.dismiss();

            tvSearchText.setText(arrSearchList.get(position).ItemName);


            // arrTractors is null until the first successful search, so before then there is
            // nothing to clear.
            if (arrTractors != null) {

                arrTractors.clear();
                if (rvTractors.getAdapter() != null) {
                    rvTractors.getAdapter().notifyDataSetChanged();
                }
                txtCount.setText(String.valueOf(arrTractors.size()));
            }

            // Here ItemID 1 shows the name field, 2 location, 3 phone and 4 chassis, following
            // menu order. The code actually sent with a search comes from the editor listener of
            // the visible field, not from this ID.
            switch (arrSearchList.get(position).ItemID) {

                case 1:

                    edtCustomerName.getText().clear();
                    tvNoData.setVisibility(View.VISIBLE);
                    llCustomerName.setVisibility(View.VISIBLE);
                    llLocation.setVisibility(View.GONE);
                    llPhone.setVisibility(View.GONE);
                    rlChasisNumber.setVisibility(View.GONE);

                    break;


                case 2:

                    edtLocation.getText().clear();
                    tvNoData.setVisibility(View.VISIBLE);
                    llCustomerName.setVisibility(View.GONE);
                    llLocation.setVisibility(View.VISIBLE);
                    llPhone.setVisibility(View.GONE);
                    rlChasisNumber.setVisibility(View.GONE);
                    break;

                case 3:
                    edtPhone.getText().clear();
                    tvNoData.setVisibility(View.VISIBLE);
                    llCustomerName.setVisibility(View.GONE);
                    llLocation.setVisibility(View.GONE);
                    llPhone.setVisibility(View.VISIBLE);
                    rlChasisNumber.setVisibility(View.GONE);
                    break;

                case 4:
                    edtChassisNumber.getText().clear();
                    tvNoData.setVisibility(View.VISIBLE);
                    llCustomerName.setVisibility(View.GONE);
                    llLocation.setVisibility(View.GONE);
                    llPhone.setVisibility(View.GONE);
                    rlChasisNumber.setVisibility(View.VISIBLE);
                    break;

            }
        }
    }


    /**
     * Records the chosen return type for the next search. Results already on screen stay as they
     * are.
     */
    public class ReturnTypeClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Animation animation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);

            popupWindowBrands.dismiss();

            txtReturnType.setText(arrReturnType.get(position).ItemName);
            selectedReturnType = arrReturnType.get(position);
        }
    }
}
