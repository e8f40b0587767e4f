/*
 * Lets a dealer user find tractors for a sales return by chassis number, customer name, phone or
 * location, then pick one to submit. initialize builds the screen, fills the search-type and
 * return-type menus, and wires each field's search key. A non-empty entry is sent through
 * callService to CommonBL on a new thread, and a QR scan can fill the chassis field and search at
 * once. CommonBL answers through dataRetreived, which fills the recycler view and count or shows
 * the server message. The chosen return type is kept in selectedReturnType for later searches, and
 * a picked row opens the submission screen, whose OK result closes this one.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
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

/*
 * Search And List of Tractors for Sales Return
 * Search By
 *  Chassis Number
 *  Customer Name Search
 *  Customer Mobile Number
 *  Customer LocationSearch
 */
public class TractorSaleReturnSearchActivity extends BaseActivity implements View.OnClickListener, DataListener {
    /**
     * Results of the latest successful search; the adapter and onItemClick both index into this
     * same list, so clearing it in BrandsOnItemClickListener empties what the adapter shows.
     */
    public List<TractorModel> arrTractors;
    /**
     * Request code for the submission screen; an OK result for it makes this activity finish with
     * OK too.
     */
    private static final int ACTIVITY_REQUEST_SUBMISSION = 0;
    /**
     * Request code shared by both scanner activities, so onActivityResult handles their results
     * the same way.
     */
    private static final int QR_SCANNER_REQUEST = 45;
    private Preferences preferences;
    private int intentType = 0;
    private String strTitle = "";
    private LinearLayout llCustomerName, llSearchBy, llLocation, llPhone, llReturnType;
    private EditText edtChassisNumber, edtCustomerName, edtLocation, edtPhone;
    private TextView txtCount, txtReturnType, tvNoData, tvSearchText, tvHeadText;
    RelativeLayout rlChasisNumber;
    private ImageView ivScanQR;
    /**
     * Search-type menu entries built by loadData, with ItemID equal to the array position plus
     * one; BrandsOnItemClickListener switches on that ID to choose the visible field.
     */
    private ArrayList<ItemDO> arrSearchList = null;
    /**
     * Return-type menu entries numbered the same way; callService maps IDs 1 and 2 to the type
     * text sent to the server.
     */
    private ArrayList<ItemDO> arrReturnType = null;
    private RecyclerView rvTractors;
    /**
     * Holds whichever popup was created last, so the two item listeners can dismiss it.
     */
    private PopupWindow popupWindowBrands;
    private CommonBL commonBL;
    int VERTICAL_ITEM_SPACE = 20;
    /**
     * These values are passed as the type argument of CommonBL.searchForTractorReturn, one per
     * input field.
     */
    int SEARCH_TYPE_CHASSIS_NUMBER = 1;
    int SEARCH_TYPE_LOCATION = 4;
    int SEARCH_TYPE_PHONE = 3;
    int SEARCH_TYPE_NAME = 2;
    /**
     * Stays null until the user picks a return type; until then every search sends an empty type
     * string.
     */
    ItemDO selectedReturnType = null;
    private LinearLayout view;

    @Override
    public void initialize() {
        // Swaps the normal header for the arrow header and disables the drawer and floating menu
        // for this sub-screen.
        llBaseHeader.setVisibility(View.GONE);

        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TITLE_SALES_RETURN_HEADER));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        ivNotificationArrow.setVisibility(View.VISIBLE);
        llBadge.setVisibility(View.VISIBLE);
        llArrowBadge.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);
        // Inflated without a parent; it is added to llBaseMiddle with full width and height only
        // at the end of this method, after all listeners are set.
        view = (LinearLayout) inflater.inflate(R.layout.layout_sale_retun_search, null);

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

        // Read on each search for the dealer, company and user IDs.
        preferences = new Preferences(this);
        rvTractors = view.findViewById(R.id.rvTractors);
        rvTractors.setLayoutManager(new LinearLayoutManager(this));
        rvTractors.addItemDecoration(new VerticalSpaceItemDecoration(VERTICAL_ITEM_SPACE));



        // This activity serves as both context and DataListener, so search results come back to
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        llSearchBy.setOnClickListener(this);
        llReturnType.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        txtReturnType.setOnClickListener(this);

        // Must run before either popup is opened, because popupWindowBrands hands these lists to
        // its adapters.
        loadData();
        //Search By Chassis
        edtChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action triggers a lookup and returns true to consume
                // it; other actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed first, so input made only of spaces gets the alert
                    // instead of a request.
                    if(!TextUtils.isEmpty(edtChassisNumber.getText().toString().trim())) {
                        // The request runs on a fresh thread, which reads and trims the field text
                        // again when it starts.
                        new Thread(new Runnable() {
                            public void run() {
                                callService(edtChassisNumber.getText().toString().trim(), SEARCH_TYPE_CHASSIS_NUMBER);
                            }
                        }).start();
                    } else{
                        // One format string with the field's name filled in serves as the
                        // empty-input alert for all four fields.
                        showCustomDialog(TractorSaleReturnSearchActivity.this,getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE,getResources().getString(R.string.text_chasisnumber)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        //Search by Phone Number
        edtPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same flow as the chassis field, sending SEARCH_TYPE_PHONE (3).
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(edtPhone.getText().toString().trim())) {
                        new Thread(new Runnable() {
                            public void run() {
                                callService(edtPhone.getText().toString().trim(), SEARCH_TYPE_PHONE);
                            }
                        }).start();
                    } else{
                        showCustomDialog(TractorSaleReturnSearchActivity.this,getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE,getResources().getString(R.string.text_phoneno)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        //SearchBy Customer Name
        edtCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same flow as the chassis field, sending SEARCH_TYPE_NAME (2).
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(edtCustomerName.getText().toString().trim())) {
                        new Thread(new Runnable() {
                            public void run() {
                                callService(edtCustomerName.getText().toString().trim(), SEARCH_TYPE_NAME);
                            }
                        }).start();
                    } else{
                        showCustomDialog(TractorSaleReturnSearchActivity.this,getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE,getResources().getString(R.string.text_cusname)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        //SearchBy Customer Location
        edtLocation.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same flow as the chassis field, sending SEARCH_TYPE_LOCATION (4).
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if(!TextUtils.isEmpty(edtLocation.getText().toString().trim())) {
                        new Thread(new Runnable() {
                            public void run() {
                                callService(edtLocation.getText().toString().trim(), SEARCH_TYPE_LOCATION);
                            }
                        }).start();
                    } else{
                        showCustomDialog(TractorSaleReturnSearchActivity.this,getString(R.string.ALERT), getResources().getString(R.string.EMPTY_MSG_SEARCH_SEARCH_TYPE,getResources().getString(R.string.text_location)), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        ivScanQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Above API level 22 the scan goes to ScannerActivity2, otherwise to MainActivity;
                // both use QR_SCANNER_REQUEST and must return the text in the "result" extra that
                // onActivityResult reads.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    Intent i = new Intent(TractorSaleReturnSearchActivity.this, ScannerActivity2.class);
                    startActivityForResult(i, QR_SCANNER_REQUEST);
                    return;
                }
                Intent i = new Intent(TractorSaleReturnSearchActivity.this, MainActivity.class);
                startActivityForResult(i, QR_SCANNER_REQUEST);
                return;
            }
        });
        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Sends one search request; text is the trimmed input and type one of the SEARCH_TYPE values.
     */
    private void callService(String text, int type) {
        String strType = "";
        // Return type ID 1 gives "Sale Return" and ID 2 gives "Advance Return"; no selection, or
        // any other ID, leaves the type empty.
        if(selectedReturnType!=null) {
            if (selectedReturnType.ItemID == 1) {
                strType = "Sale Return";
            } else if (selectedReturnType.ItemID == 2) {
                strType = "Advance Return";
            }
        }
        // Missing preference IDs default to 0. The loader is shown only when CommonBL reports that
        // the request was started, and dataRetreived hides it again.
        if (commonBL.searchForTractorReturn(text, type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0),strType)) {

            showloader(getResources().getString(R.string.LOADNING_MSG));
        }
    }


    //Load Search Data
    private void loadData() {
        // Both lists are rebuilt from string arrays; a three-entry array yields items with IDs 1,
        // 2 and 3 in array order.
        arrSearchList = new ArrayList<>();
        String[] menuList = getResources().getStringArray(R.array.arrSalesReturnSearchType);
        for (int i = 0; i < menuList.length; i++) {
            ItemDO item = new ItemDO();
            item.ItemID = i+1;
            item.ItemName = menuList[i];
            arrSearchList.add(item);
        }
        arrReturnType =  new ArrayList<>();
        String[] arrReturn = getResources().getStringArray(R.array.arrReturnType);
        for (int i = 0; i < arrReturn.length; i++) {
            ItemDO item = new ItemDO();
            item.ItemID = i+1;
            item.ItemName = arrReturn[i];
            arrReturnType.add(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled scan shows a retry hint and a cancelled submission does nothing; in both
        // cases the method returns before the result handling below.
        if (resultCode == RESULT_CANCELED) {
            switch (requestCode){
                case QR_SCANNER_REQUEST:
                    try {
                        showCustomDialog(TractorSaleReturnSearchActivity.this, getString(R.string.ALERT), "You Have Cancelled Scan\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        try {
            if (resultCode == RESULT_OK) {
                if(requestCode ==QR_SCANNER_REQUEST){
                    // A null data intent or a missing "result" extra throws here, and the catch
                    // block reports it as an unreadable code.
                    String result = data.getStringExtra("result");

                    // Results longer than 20 characters are read as comma-separated fields, with
                    // the chassis number in the second field after a '-'; a result of 20
                    // characters or fewer becomes the chassis number as it is.
                    if(result.length()>20){
                        String arResult[] = result.split(",");
                        if(arResult.length >1) {
                            // A second field without '-' throws here; the outer catch prints the
                            // trace and shows an alert, and the chassis field keeps its previous text.
                            String arResult1[] = arResult[1].split("-");
                            // Takes the text between the first and second '-' of the second field;
                            // for a second field of "AB-123" the chassis field gets "123".
                            edtChassisNumber.setText(arResult1[1]);
                        } else{
                            showCustomDialog(TractorSaleReturnSearchActivity.this, getString(R.string.ALERT), "Chassis Number is missing in QR Code", getString(R.string.OK), "", "ProductionQR");
                            return;
                        }
                    } else {
                        edtChassisNumber.setText(result);
                    }
                    // Moves the cursor to the end of the text that was just set.
                    edtChassisNumber.setSelection(edtChassisNumber.getText().length());

                    // The search uses the trimmed field text rather than the raw result, and it
                    // runs on the calling thread instead of a new one.
                    if(!TextUtils.isEmpty(result)){
                        callService(edtChassisNumber.getText().toString().trim(), SEARCH_TYPE_CHASSIS_NUMBER);
                    }
                    return;
                }
                // When the submission screen returns OK, this screen passes OK back to its own
                // caller and closes.
                if(requestCode ==ACTIVITY_REQUEST_SUBMISSION){
                    setResult(RESULT_OK);
                    finish();
                }
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only scan failures show an alert; other exceptions are just printed.
            if (requestCode == QR_SCANNER_REQUEST) {
                showCustomDialog(TractorSaleReturnSearchActivity.this, getString(R.string.ALERT), "Unable to read QR Code\nPlease Press Scan to Start Again!", getString(R.string.OK), "", "");
            }
        }
    }

    @Override
    public void onClick(final View v) {
        // Tapping either the row or its label opens the same menu, anchored below the row.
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
            default:
                break;
        }
    }


    /*
    Search results returned from web service is set to adapter for recycler view
     */
    @Override
    public void dataRetreived(Response response) {
        // Only WS_SEARCH_TRACTOR_FOR_RETURN is handled, so responses for other methods leave the
        // loader showing.
        switch (response.method) {
            case WS_SEARCH_TRACTOR_FOR_RETURN:
                if (!response.isError) {
                    tvNoData.setVisibility(View.GONE);
                    rvTractors.setVisibility(View.VISIBLE);
                    // On success response.data holds the tractor list; a new adapter is created
                    // for each result set, and the count shows its size.
                    arrTractors = (ArrayList<TractorModel>) response.data;
                    txtCount.setText(String.valueOf(arrTractors.size()));
                    TractorSalesReturnAdapter dlrAdapter = new TractorSalesReturnAdapter(this, arrTractors,false);
                    rvTractors.setAdapter(dlrAdapter);
                } else {
                    tvNoData.setVisibility(View.VISIBLE);
                    rvTractors.setVisibility(View.GONE);
                    // On error response.data holds the message text, which is shown in place of
                    // the list with a count of 0.
                    String msg = (String) response.data;

                    txtCount.setText("0");
                    tvNoData.setText(msg);
                }

                hideloader();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always ends this screen with RESULT_CANCELED and does not call the base class back
        // handling.
        setResult(RESULT_CANCELED);
        finish();
    }

    /*
    Pop up with Return Type and Search Type
    type 0: Search TYpe
    type 1: Return Type
     */
    public PopupWindow popupWindowBrands(int type) {
        // Builds a fresh popup on each tap: type 0 lists the search types and type 1 the return
        // types. Any other value yields a popup with no adapter or item listener.
        PopupWindow popupWindow = new PopupWindow(this);

        // Creating a ListView

        ListView listView = new ListView(this);
        listView.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listView.setDividerHeight(0);
        // Defining Adapter For ListView
        switch(type) {
            case 0:
                listView.setAdapter(new CustomSpinnerAdapter(this, arrSearchList, "loya"));
                // The width is copied from the anchor row when the popup is built, so the popup
                // lines up with the row it drops from.
                popupWindow.setWidth(llSearchBy.getWidth());
                listView.setOnItemClickListener(new BrandsOnItemClickListener());
                break;
            case 1:
                listView.setAdapter(new CustomSpinnerAdapter(this, arrReturnType, "loya"));
                popupWindow.setWidth(llReturnType.getWidth());
                listView.setOnItemClickListener(new ReturnTypeClickListener());
                break;
            }

        // A focusable popup takes touches and the back key, so the user can dismiss it without
        // choosing.
        popupWindow.setFocusable(true);

        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The transparent window background lets the list's own drawable show.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Setting the view of the popup window

        popupWindow.setContentView(listView);

        return popupWindow;
    }


    /**
     * Return Type Selection
     */
     public class ReturnTypeClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            // The 10 ms fade is the only feedback on the tapped row before the popup closes.
            Animation animation = AnimationUtils.loadAnimation(view.getContext(),android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);
            // Dismisses the popup held in popupWindowBrands, which is the one holding this list
            // because every tap replaces that field.
            popupWindowBrands.dismiss();
            txtReturnType.setText(arrReturnType.get(position).ItemName);
            // Kept for callService, so the chosen type applies to every search from now on.
            selectedReturnType = arrReturnType.get(position);
        }
    }

    //Search Type Selection
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(),android.R.anim.fade_in);
            animation.setDuration(10);
            view.startAnimation(animation);
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);

            //Set zero Count
            if(arrTractors !=null) {
                arrTractors.clear();
                rvTractors.setAdapter(new TractorSalesReturnAdapter(TractorSaleReturnSearchActivity.this, arrTractors,false));
                txtCount.setText(String.valueOf(arrTractors.size()));
            }

            // The ID is the array position plus one from loadData. Each case clears the field it
            // shows and hides the other three, so only one input is visible at a time; an ID
            // outside 1 to 4 changes no visibility.
            switch(arrSearchList.get(position).ItemID){
                case 1: //Customer Name
                    //Clearing the name field and only the name field is visible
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
     * Opens the submission screen with the tapped tractor as the SELECTED_ITEM extra, so position
     * must be a valid index into arrTractors. An OK result from that screen makes onActivityResult
     * finish this one too.
     */
    public void onItemClick(int position) {
        Intent iTractorSubmission = new Intent(this, SalesReturnSubmissionActivity.class);
        iTractorSubmission.putExtra(Extras.SELECTED_ITEM.name(), arrTractors.get(position));
        startActivityForResult(iTractorSubmission, ACTIVITY_REQUEST_SUBMISSION);
    }

}
