/*
 * Lets the user search warranty claim history in one of several modes, show the results in a list,
 * and fetch PDFs for a chosen claim. The host must be MachineryClaimHistoryActivity, because every
 * loader, alert and locale change is a cast call on getActivity(). The user picks a mode (claim
 * number, claim date range, serial/chassis number, job card number or status), fills its input,
 * and each search calls CommonBL.getFMWarrantyClaimHistory; the reply reaches dataRetreived, which
 * fills the list through HistoryAdaper. The search inputs live in shared string fields, so picking
 * a reason later re-runs the last search with that reason added. A row's print icon opens a choice
 * of PDF types based on the claim's status code. GetPDF fetches the PDF URL, and showPrintDialog
 * then emails it, saves it through DownloadFile, or does both, in which case the email reply
 * starts the download.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.MachineryClaimHistoryActivity;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.adapters.ItemsSearchAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.ClaimHistoryDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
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
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class FMClaimHistoryFragment extends Fragment implements View.OnClickListener,DataListener,ItemDOFilterListner{
    /**
     * Drop-down of search modes, built again on every tap of the search-by row.
     * BrandsOnItemClickListener dismisses it, so a mode can only be picked after onClick has
     * assigned it.
     */
    private PopupWindow popupWindowBrands;
    private LinearLayout llSearchBy, llClaimNo, llJobcardno, llClaimDate,llClaimDateTo, llDateFromTo, llChasisNumber, llClaimType, llReason;
    private TextView tvSearchText, tvClaimDate,tvClaimDateTo, tvClaimType;
    private EditText etClaimNo, etJobcardNo, etChassisNumber;
    /**
     * The five search modes from loadPopData. Each entry's ItemID, not its list position, picks
     * the branch in BrandsOnItemClickListener.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private ListView lvClaimHistory;
    private Preferences preferences;
    private TextView tvNoData;
    private TextView tvWarrantyReason,tvHeadText;
    private CommonBL commonBL;
    /**
     * Last non-error result list delivered to dataRetreived. The adapter built from it is what the
     * list view shows.
     */
    private ArrayList<ClaimHistoryDO> arrClaimHistoryDOs;
    /**
     * Bounds of the claim date range. Both start at the time the view is created. The start picker
     * is capped at cTo and the end picker is floored at cFrom, so the start cannot fall after the
     * end.
     */
    Calendar cFrom, cTo;
    /**
     * Warranty type id looked up from tbl_warrantytypes for mFrom on a worker thread. Every search
     * sends it. It stays 0 until that lookup finishes, and stays 0 for good when mFrom is not 1, 2
     * or 3.
     */
    private int warrantyType = 0;
    /**
     * Value of the "from" argument: 1 looks up code R, 2 code P, 3 code NG. 3 also shows the
     * reason selector and the extra row columns. It also decides which columns HistoryAdaper
     * shows.
     */
    private int mFrom=0;

    /**
     * Print choices built by loadPrintOptions: position 0 is send email and position 1 is save
     * PDF, which is the order showPrintDialog reads them in. The same objects are passed to each
     * print dialog, so their isSelect flags carry over from one dialog to the next.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * PDF location taken from a successful GetPDF reply. Its last '/' segment becomes the saved
     * file name, so "docs/pdf/CL_9.pdf" is saved as "CL_9.pdf".
     */
    private String download_file_url = "";
    private String filename;
    /**
     * Checked by the claim email reply before it moves on to a download or a "sent" message. It
     * starts true and showPrintDialog only ever sets it to true.
     */
    private boolean printEmail = true;
    /**
     * True when the user chose both email and save. The email reply then starts DownloadFile with
     * "y" instead of showing the "sent" alert.
     */
    boolean isFromBoth = false;

    /**
     * Dialog of the reason popup. It is kept in a field so that a row click inside
     * GoodWillReasonsAdapter can dismiss it.
     */
    protected Dialog dialog;
    /**
     * Reason and status lists filled by the worker thread in onCreateView. They are null until it
     * finishes, and taps on their selectors do nothing while they are null or empty.
     */
    private ArrayList<DistrictsDO> arrReasonDos;
    private ArrayList<ItemDO> arrOperationTypes;
    private int mOperationTypeId;

    /**
     * Search state shared by every search path. searchBy is the mode code, searchString the value,
     * fromDate and toDate are yyyy-MM-dd, claimStatus is the code picked from the status popup,
     * and resonCode is "" until a reason is picked and then "T" or "C".
     */
    String toDate = "", fromDate = "", searchBy = "", claimStatus = "", resonCode = "",searchString="",encodedJobCard="",fromDateForService="",toDateForService="";



    /**
     * Inflates the layout, binds the views, builds the two fixed lists, wires the click and
     * keyboard search handlers, and starts two worker threads: one loads the reason and status
     * lists, the other resolves warrantyType. No search runs here; results arrive later through
     * dataRetreived.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.claim_history, container, false);

        // Both calendars start at the current time. cTo keeps that value until the user picks an
        // end date, so a Claim Date search ends now by default.
        cFrom = Calendar.getInstance();
        cTo = Calendar.getInstance();
        llSearchBy = (LinearLayout) v.findViewById(R.id.llSearchBy);
        llClaimNo = (LinearLayout) v.findViewById(R.id.llClaimNo);
        llJobcardno = (LinearLayout) v.findViewById(R.id.llJobcardno);
        llClaimDate = (LinearLayout) v.findViewById(R.id.llClaimDate);
        llClaimDateTo = (LinearLayout) v.findViewById(R.id.llClaimDateTo);
        llDateFromTo = (LinearLayout) v.findViewById(R.id.llDateFromTo);
        llChasisNumber = (LinearLayout) v.findViewById(R.id.llChasisNumber);
        llClaimType = (LinearLayout) v.findViewById(R.id.llClaimType);
        llReason = (LinearLayout) v.findViewById(R.id.llReason);
        tvSearchText = (TextView) v.findViewById(R.id.tvSearchText);
        tvClaimDate = (TextView) v.findViewById(R.id.tvClaimDate);
        tvClaimDateTo = (TextView) v.findViewById(R.id.tvClaimDateTo);
        tvClaimType = (TextView) v.findViewById(R.id.tvClaimType);
        etClaimNo = (EditText) v.findViewById(R.id.etClaimNo);
        etJobcardNo = (EditText) v.findViewById(R.id.etJobcardNo);
        etChassisNumber = (EditText) v.findViewById(R.id.etChassisNumber);
        lvClaimHistory = (ListView) v.findViewById(R.id.lvClaimHistory);
        tvNoData = (TextView) v.findViewById(R.id.tvNoData);
        tvWarrantyReason = (TextView) v.findViewById(R.id.tvWarrantyReason);
        tvHeadText = (TextView) v.findViewById(R.id.tvHeadText);

        // The reason row and header start hidden. Only the mFrom 3 branch below shows the reason
        // row again.
        llReason.setVisibility(View.GONE);
        tvHeadText.setVisibility(View.GONE);

        // Passing this as the DataListener routes every CommonBL reply, including the email
        // replies, to dataRetreived.
        commonBL = new CommonBL(getActivity(), this);

        preferences = new Preferences(getActivity());

        // These lists must be filled before the search-by popup or a print dialog opens, since
        // both read them directly. loadPrintOptions uses getString, so it needs the fragment to be
        // attached.
        loadPopData();
        loadPrintOptions();

        llClaimNo.setOnClickListener(this);
        llJobcardno.setOnClickListener(this);
        llDateFromTo.setOnClickListener(this);
        llChasisNumber.setOnClickListener(this);
        llClaimType.setOnClickListener(this);
        tvSearchText.setOnClickListener(this);
        tvClaimDate.setOnClickListener(this);
        tvClaimDateTo.setOnClickListener(this);
        llClaimDate.setOnClickListener(this);
        llClaimDateTo.setOnClickListener(this);
        tvClaimType.setOnClickListener(this);
        llSearchBy.setOnClickListener(this);
        llReason.setOnClickListener(this);
        tvWarrantyReason.setOnClickListener(this);

        // Reads the reason and status lists off the UI thread. Until this finishes, the null
        // checks in onClick make the reason and status selectors do nothing.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrReasonDos = new ServiceManagerDA().getGoodWillReasons();
                arrOperationTypes = new SalesManagerDA().getPendingApprovalData();
            }
        }).start();

        // If there are no arguments the exception is caught and mFrom stays 0. That leaves
        // warrantyType at 0, hides the reason row, and shows only the always-visible columns.
        try {
            mFrom = getArguments().getInt("from");
        } catch (Exception e){
            e.printStackTrace();
        }

        // The lookup runs on its own thread, so a search started before it finishes sends
        // warrantyType 0. An mFrom outside 1 to 3 matches no case.
        new Thread(new Runnable() {
            @Override
            public void run() {
                switch (mFrom){
                    case 1:
                        warrantyType = new SalesManagerDA().getIdWithCode("R", "tbl_warrantytypes");
                        break;
                    case 2:
                        warrantyType = new SalesManagerDA().getIdWithCode("P", "tbl_warrantytypes");
                        break;
                    case 3:
                        // View changes must happen on the UI thread, so this case posts the
                        // reason-row change back to it before running the database lookup on this
                        // thread.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llReason.setVisibility(View.VISIBLE);
                            }
                        });
                        warrantyType = new SalesManagerDA().getIdWithCode("NG", "tbl_warrantytypes");
                        break;
                }

            }
        }).start();

        // Every text watcher writes its field's latest text into the shared searchString. Typing
        // in any field therefore replaces the value that another mode set earlier.
        etClaimNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etJobcardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //Editor action for Claim No.
        etClaimNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Acts only on the keyboard Search action. It returns true to consume that action and
            // false for any other action, which keeps the default handling.
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty claim number shows an alert instead of sending a request.
                    if (!etClaimNo.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-reads the field on the worker thread so the request carries
                                // the exact text. Mode "WCN" sends no dates. The loader is shown
                                // only when getFMWarrantyClaimHistory returns true, and
                                // dataRetreived hides it.
                                searchString = etClaimNo.getText().toString();
                                if(commonBL.getFMWarrantyClaimHistory(warrantyType, "WCN", searchString, resonCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((MachineryClaimHistoryActivity ) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        }).start();
                    } else {
                        ((MachineryClaimHistoryActivity ) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                getString(R.string.MSG_SELECT_CLAIM_NUMBER_SEARCH), "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        //Editor action for Jobcard No.
        etJobcardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Same Search-action rule as the claim number field: only IME_ACTION_SEARCH is
                // consumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etJobcardNo.getText().toString().equalsIgnoreCase("")) {
                        try {
                            // URLEncoder in UTF-8 turns "JC 12/A" into "JC+12%2FA". If encoding
                            // throws, encodedJobCard keeps its previous value.
                            encodedJobCard =  URLEncoder.encode(searchString, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                searchString = etJobcardNo.getText().toString();
                                // Job card mode "JN" is the only mode that sends the URL-encoded
                                // value; the other modes send the text as typed.
                                if(commonBL.getFMWarrantyClaimHistory(warrantyType, "JN", encodedJobCard, resonCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((MachineryClaimHistoryActivity ) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        }).start();

                    } else {
                        ((MachineryClaimHistoryActivity ) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                getString(R.string.MSG_SELECT_JC_SEARCH), "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        etChassisNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchString = s.toString();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //Editor action for Chassis number
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty serial/chassis field shows an alert instead of searching.
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                searchString = etChassisNumber.getText().toString();
                                // Serial/chassis mode "CN" sends the field text read on the worker
                                // thread, with no dates.
                                if(commonBL.getFMWarrantyClaimHistory(warrantyType, "CN", searchString, resonCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((MachineryClaimHistoryActivity ) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        }).start();
                    } else {
                        ((MachineryClaimHistoryActivity ) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                getString(R.string.MSG_SELECT_SUPPLIER_NAME_SEARCH), "",
                                getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        return v;
    }

    /**
     * Builds the five search modes anew on each call. IDs 1 to 5 are the values the switch in
     * BrandsOnItemClickListener matches, and the names are the labels shown in the drop-down.
     */
    private void loadPopData(){
        arrSearchList = new ArrayList<>();
        ItemDO itemDO = new ItemDO();
        itemDO.ItemID = 1;
        itemDO.ItemName = "Claim No";
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 2;
        itemDO.ItemName = "Claim Date";
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 3;
        itemDO.ItemName = "Serial No";
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 4;
        itemDO.ItemName = "Job Card No";
        arrSearchList.add(itemDO);

        itemDO = new ItemDO();
        itemDO.ItemID = 5;
        itemDO.ItemName = "Claim Status";
        arrSearchList.add(itemDO);
    }

    /**
     * Builds the search-mode drop-down: a ListView of arrSearchList inside a focusable
     * PopupWindow. onClick creates it again on every tap and stores it in popupWindowBrands.
     */
    public PopupWindow popupWindowBrands() {

        // initialize a pop up window type
        PopupWindow popupWindow = new PopupWindow(getActivity());

        // the drop down list is a list view
        ListView listViewSort = new ListView(getActivity());

        // A ListView has no background of its own, so this drawable gives the drop-down its
        // visible frame over the transparent popup.
        listViewSort.setBackground(getResources().getDrawable(R.drawable.dialog_background));

        // set our adapter and pass our pop up window contents
        listViewSort.setDividerHeight(0);
        listViewSort.setAdapter(new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya"));
        // set the item click listener
        listViewSort.setOnItemClickListener(new BrandsOnItemClickListener());

        // some other visual settings
        popupWindow.setFocusable(true);
        // Width is copied from llSearchBy, so that row must already be laid out. Before layout
        // getWidth returns 0.
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Setting a background drawable on a focusable PopupWindow lets a touch outside it close
        // the popup. Transparent keeps the list's own background visible.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the list view as pop up window content
        popupWindow.setContentView(listViewSort);

        return popupWindow;
    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> itemDOs, String from) {

    }

    void saveFile() {

    }

    /**
     * Receives every CommonBL reply and branches on response.method. Each branch hides the loader
     * that the request path showed. Other methods fall through the switch without any change.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_FM_CLIAM_HISTORY:
                if (!response.isError) {
                    // Successful history replies carry an ArrayList of ClaimHistoryDO in
                    // response.data. This unchecked cast depends on that.
                    arrClaimHistoryDOs = (ArrayList<ClaimHistoryDO>) response.data;
                    // A successful but empty or null list hides the list and shows the no-data
                    // text, which keeps whatever text it last had.
                    if (arrClaimHistoryDOs != null && arrClaimHistoryDOs.size() > 0) {
                        lvClaimHistory.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // A new adapter is built for each reply, so the list always shows the
                        // latest result set from the top.
                        lvClaimHistory.setAdapter(new HistoryAdaper(getActivity(), arrClaimHistoryDOs));
                    } else {
                        lvClaimHistory.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On an error, response.data is the message text, and it replaces the no-data
                    // label.
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    String text = (String) response.data;
                    tvNoData.setText(text);
                }
                ((MachineryClaimHistoryActivity) getActivity()).hideloader();
                break;
            // Claim email reply. On success it takes the file name from download_file_url. When
            // both options were chosen it downloads with "y", which gives the "sent and saved"
            // message; otherwise it shows the "sent" alert. Without a network connection it shows
            // the no-internet dialog.
            case WS_SEND_WARRANTY_CLAIM_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        // Splitting on '/' keeps the last segment, so "a/b/CL_9.pdf" gives
                        // "CL_9.pdf". A URL with no '/' gives back the whole string.
                        String[] segments = download_file_url.split("/");
                        filename = segments[segments.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if(isFromBoth)
                                new DownloadFile().execute(download_file_url, filename.trim(), "y");
                            else
                                ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.ALERT),
                                        getString(R.string.MSG_PDF_SENT), getString(R.string.OK), "", "");
                        } else
                            ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
                    }
                } else{
                    // The server message arrives in response.data and is shown as is.
                    String text = (String) response.data;
                    ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), text, getString(R.string.OK), "", "");
                }
                ((MachineryClaimHistoryActivity) getActivity()).hideloader();
                break;
            // Tax invoice email reply. It follows the same path as the claim email reply but
            // without the printEmail check.
            case WS_SEND_WARRANTY_TAX_INVOICE_EMAIL:
                if (!response.isError) {String[] segments = download_file_url.split("/");
                    filename = segments[segments.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                        if(isFromBoth)
                            new DownloadFile().execute(download_file_url, filename.trim(), "y");
                        else
                            ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                                    getString(R.string.ALERT),
                                    getString(R.string.MSG_PDF_SENT), getString(R.string.OK), "", "");
                    } else
                        ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
                } else{
                    String text = (String) response.data;
                    ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), text, getString(R.string.OK), "", "");
                }
                ((MachineryClaimHistoryActivity) getActivity()).hideloader();
                break;
        }
    }

    /**
     * Applies a search-mode pick: closes the drop-down, shows the mode name, clears that mode's
     * input, hides the old results, records searchBy, and shows only that mode's input row. Only
     * Claim Date searches at once; the other modes wait for keyboard Search or a status pick.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            view.getContext();

            // change the animation here
            Animation mAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade-in on the tapped row, started just before the popup is dismissed.
            int mDuration = 10;
            mAnimation.setDuration(mDuration);
            view.startAnimation(mAnimation);

            // dismiss the pop up
            popupWindowBrands.dismiss();
            // The switch matches ItemID, so reordering arrSearchList does not change which branch
            // runs.
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            switch (arrSearchList.get(position).ItemID) {
                case 1:
                    etClaimNo.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    searchBy = "WCN";
                    llClaimNo.setVisibility(View.VISIBLE);
                    llDateFromTo.setVisibility(View.GONE);
                    llJobcardno.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.GONE);
                    llClaimType.setVisibility(View.GONE);
                    break;
                case 2:
                    tvClaimDate.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    // Claim Date mode sets a default range, shows it as dd-MM-yyyy, and sends it
                    // as yyyy-MM-dd.
                    searchBy = "WCD";

                    SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy",Locale.US);
                    SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                    // A fresh calendar one month before now becomes the start. cTo is not reset,
                    // so the end is whatever date was picked last, or the time the view was
                    // created.
                    cFrom = Calendar.getInstance();
                    cFrom.add(Calendar.MONTH, -1);
                    toDate = spf2.format(cTo.getTime());
                    fromDate = spf2.format(cFrom.getTime());
                    tvClaimDate.setText(spf.format(cFrom.getTime()));
                    tvClaimDateTo.setText(spf.format(cTo.getTime()));

                    // The start date also goes in searchString, in addition to fromDate.
                    searchString = fromDate;

                    // Unlike the keyboard searches, this request is started on the UI thread, from
                    // inside the click handler.
                    if(commonBL.getFMWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        ((MachineryClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");
                    llClaimNo.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.VISIBLE);
                    llJobcardno.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.GONE);
                    llClaimType.setVisibility(View.GONE);
                    break;
                case 3:
                    etChassisNumber.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    searchBy = "CN";
                    llClaimNo.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.GONE);
                    llJobcardno.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.VISIBLE);
                    llClaimType.setVisibility(View.GONE);
                    break;
                case 4:
                    etJobcardNo.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    searchBy = "JN";
                    llClaimNo.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.GONE);
                    llJobcardno.setVisibility(View.VISIBLE);
                    llChasisNumber.setVisibility(View.GONE);
                    llClaimType.setVisibility(View.GONE);
                    break;
                case 5:
                    tvClaimType.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    searchBy = "STATUS";
                    llClaimNo.setVisibility(View.GONE);
                    llDateFromTo.setVisibility(View.GONE);
                    llJobcardno.setVisibility(View.GONE);
                    llChasisNumber.setVisibility(View.GONE);
                    llClaimType.setVisibility(View.VISIBLE);
                    break;
            }

        }

    }

    /**
     * Calendar.MONTH is zero-based, so January gives 0 and December gives 11.
     */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Current year from a new Calendar in the default time zone.
     */
    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Scratch values used to open a date picker on the date currently held by cFrom or cTo.
     */
    private int mDay, mMonth, mYear;

    /**
     * Dispatches taps by view id. The label and its surrounding row share a case, so both open the
     * same popup or picker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                // A new popup is built on each tap and anchored below llSearchBy with no offset.
                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;
            case R.id.llClaimDate:
            case R.id.tvClaimDate:
                ((MachineryClaimHistoryActivity) getActivity()).changeLocale("en");

                // The picker opens on the current start date. The locale is switched to English
                // just before it, and the dismiss listener switches it back.
                mYear = cFrom.get(Calendar.YEAR);
                mMonth = cFrom.get(Calendar.MONTH);
                mDay = cFrom.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        // DatePicker months are zero-based like Calendar's, so monthOfYear is
                        // stored without any change.
                        cFrom.set(Calendar.YEAR, year);
                        cFrom.set(Calendar.MONTH, monthOfYear);
                        cFrom.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                        SimpleDateFormat spf2 = new SimpleDateFormat("dd-MM-yyyy",Locale.US);

                        // The same yyyy-MM-dd string goes to fromDateForService and fromDate. The
                        // label uses dd-MM-yyyy.
                        fromDateForService = spf.format(cFrom.getTime());
                        tvClaimDate.setText(spf2.format(cFrom.getTime()));

                        fromDate = spf.format(cFrom.getTime());

                        searchString = fromDateForService;

                        // Re-runs the date search with the new start and the current toDate.
                        if(commonBL.getFMWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity ) getActivity()).showloader("Getting Claim data...");
                    }
                }, mYear, mMonth, mDay);
                // Dismiss also fires after a date is set, so the language is restored in both
                // cases. The stored LANG_SEL_ID is parsed with StringUtils.getInt and passed
                // through the activity's loadData to changeLocale.
                datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MachineryClaimHistoryActivity) getActivity()).changeLocale(((MachineryClaimHistoryActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });
                // The start date cannot be set later than the current end date.
                datePickerDialog.getDatePicker().setMaxDate(cTo.getTimeInMillis());
                datePickerDialog.show();
                break;
            case R.id.llClaimDateTo:
            case R.id.tvClaimDateTo:
                ((MachineryClaimHistoryActivity) getActivity()).changeLocale("en");

                // The end picker opens on cTo. The locale handling is the same as for the start
                // picker.
                mYear = cTo.get(Calendar.YEAR);
                mMonth = cTo.get(Calendar.MONTH);
                mDay = cTo.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog datePickerDialog2 = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        cTo.set(Calendar.YEAR, year);
                        cTo.set(Calendar.MONTH, monthOfYear);
                        cTo.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                        SimpleDateFormat spf = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                        SimpleDateFormat spf2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                        // The end date is kept as yyyy-MM-dd for the request and shown as
                        // dd-MM-yyyy.
                        toDateForService = spf2.format(cTo.getTime());
                        tvClaimDateTo.setText(spf.format(cTo.getTime()));

                        toDate = spf2.format(cTo.getTime());

                        searchString = fromDateForService;

                        // Picking an end date re-runs the date search with the current fromDate.
                        if(commonBL.getFMWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity ) getActivity()).showloader("Getting Claim data...");
                    }
                }, mYear, mMonth, mDay);
                datePickerDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((MachineryClaimHistoryActivity) getActivity()).changeLocale(((MachineryClaimHistoryActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });
                // The end date cannot be set earlier than the current start date.
                datePickerDialog2.getDatePicker().setMinDate(cFrom.getTimeInMillis());
                datePickerDialog2.show();
                break;
            case R.id.llReason:
            case R.id.tvWarrantyReason:
                // The reason popup opens only after the worker thread has loaded at least one
                // reason.
                if(arrReasonDos !=null && arrReasonDos.size()>0)
                    showPopup(arrReasonDos);
                break;

            case R.id.llTypeOfFailure:
            case R.id.llClaimType:
            case R.id.tvClaimType:
                // The failure-type row and the claim-type row share this handler. Type 3 gives the
                // status popup its claim type title.
                if(arrOperationTypes !=null && arrOperationTypes.size()>0)
                    showPopup(arrOperationTypes, 3);
                break;
        }
    }

    /**
     * Status picker: a list dialog with its search box hidden. A row tap turns the row position
     * into a status code, searches by "STATUS" and closes the dialog.
     */
    public void showPopup(final ArrayList<ItemDO> arrItemDO, int type) {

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
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);

        // The type goes to ItemsSearchAdapter as a string, so 3 becomes "3".
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO, this, type + "");
        lvItemsSearch.setAdapter(adapter);

        // Titles exist for type 1 and type 3. onClick passes only 3, and any other type leaves the
        // layout's title text.
        if (type == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchservicetype));
            tvTitle.setText(getResources().getString(R.string.text_servicetype));
        }
        else if(type == 3){
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_claim_type_selection));
        }

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvClaimType.setText(arrItemDO.get(position).ItemName);
                mOperationTypeId = arrItemDO.get(position).ItemID;

                // Position, not ItemID, chooses the code: 0→"02", 1→"01", 2→"03", 3→"04", 4→"07",
                // 5→"05", 6→"06", so the third row sends "03". A position above 6 keeps the
                // previous claimStatus.
                if (position == 0) {
                    claimStatus = "02";
                } else if (position == 1) {
                    claimStatus = "01";
                } else if (position == 2) {
                    claimStatus = "03";
                } else if (position == 3) {
                    claimStatus = "04";
                } else if (position == 4) {
                    claimStatus = "07";
                } else if (position == 5) {
                    claimStatus = "05";
                } else if (position == 6) {
                    claimStatus = "06";
                }

                searchString = claimStatus;

                // A status search sends no dates. resonCode is included, so a reason picked
                // earlier still applies.
                if(commonBL.getFMWarrantyClaimHistory(warrantyType, "STATUS", searchString, resonCode, "", "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    ((MachineryClaimHistoryActivity ) getActivity()).showloader("Getting Claim data...");

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reason picker with a visible filter box. The dialog goes into the dialog field because the
     * GoodWillReasonsAdapter row click, not a list listener, applies the choice and dismisses it.
     */
    public void showPopup(final ArrayList<DistrictsDO> arrItemDO) {

        dialog = new Dialog(getActivity());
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
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        // The adapter keeps a full copy of the reasons in bufferlist, so clearing the filter
        // brings back every entry.
        final GoodWillReasonsAdapter adapter = new GoodWillReasonsAdapter(getActivity(), arrItemDO);
        lvItemsSearch.setAdapter(adapter);

        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_Reason));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke runs the adapter's Filter, which matches names case-insensitively
                // against the full list.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    // method for show print options
    public void showPrintOptionsDialog(int from, final String claimId, final String isShowJC, final String isShowCN, final String isShowRejectedNote) {
        // Builds a print-choice dialog from explicit flags. Each entry starts GetPDF for claimId:
        // claim type 1, tax invoice 5, credit note 2, debit note 3, rejected note 4.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Neither Back nor an outside touch closes it, so only the close row or an entry dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        final LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        final LinearLayout llJobCardClose1 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose1);
        final LinearLayout llJobCardClose2 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose2);

        final View vStage1 = (View) dialog.findViewById(R.id.vStage1);
        final View vStage3 = (View) dialog.findViewById(R.id.vStage3);
        final View vStage4 = (View) dialog.findViewById(R.id.vStage4);

        final ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        final ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        final ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
        final ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);
        final ImageView ivCloseSelect2 = (ImageView) dialog.findViewById(R.id.ivCloseSelect2);

        TextView tvStage1 = (TextView) dialog.findViewById(R.id.tvStage1Text);
        TextView tvStage2 = (TextView) dialog.findViewById(R.id.tvStage2Text);
        TextView tvJobClose1 = (TextView) dialog.findViewById(R.id.jobclose1);
        TextView tvJobClose2 = (TextView) dialog.findViewById(R.id.jobclose2);
        TextView tvJobClose3 = (TextView) dialog.findViewById(R.id.jobclose3);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        tvTitle.setText(getActivity().getResources().getString(R.string.text_take_print_of));

        llStage2.setVisibility(View.VISIBLE);
        vStage1.setVisibility(View.VISIBLE);
        // from 1 hides the tax invoice entry and its divider. The three flags are compared with
        // "Y", ignoring case: isShowCN shows the type 2 entry, isShowJC the type 3 entry and
        // isShowRejectedNote the type 4 entry.
        if (from == 1) {
            llStage2.setVisibility(View.GONE);
            vStage1.setVisibility(View.GONE);
        }

        tvStage1.setText(getActivity().getResources().getString(R.string.text_claim));
        tvStage2.setText(getActivity().getResources().getString(R.string.text_warranty_tax_invoice));
        tvJobClose1.setText(getActivity().getResources().getString(R.string.text_credit_note));
        tvJobClose2.setText(getActivity().getResources().getString(R.string.text_debit_note));
        tvJobClose3.setText(getActivity().getResources().getString(R.string.text_rejected_note));

        // All three note rows are made visible first, and the flags below then hide any that are
        // not wanted.
        llJobCardClose.setVisibility(View.VISIBLE);
        llJobCardClose1.setVisibility(View.VISIBLE);
        llJobCardClose2.setVisibility(View.VISIBLE);

        if (isShowCN.equalsIgnoreCase("Y")) {
            llJobCardClose.setVisibility(View.VISIBLE);
            vStage3.setVisibility(View.VISIBLE);
        } else {
            llJobCardClose.setVisibility(View.GONE);
            vStage3.setVisibility(View.GONE);
        }

        if (isShowJC.equalsIgnoreCase("Y")) {
            llJobCardClose1.setVisibility(View.VISIBLE);
            vStage4.setVisibility(View.VISIBLE);
        } else {
            llJobCardClose1.setVisibility(View.GONE);
            vStage4.setVisibility(View.GONE);
        }

        if (isShowRejectedNote.equalsIgnoreCase("Y"))
            llJobCardClose2.setVisibility(View.VISIBLE);
        else
            llJobCardClose2.setVisibility(View.GONE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llStage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check mark is set just before the dialog is dismissed, so it shows only for
                // that instant.
                ivStage1Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    // From HONEYCOMB on, THREAD_POOL_EXECUTOR lets this task run next to other
                    // AsyncTasks instead of waiting behind them in the default serial queue.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimId+"", 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimId+"", 1).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llStage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage2Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimId+"", 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimId+"", 5).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llJobCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimId+"", 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimId+"", 2).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llJobCardClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect1.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimId+"", 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimId+"", 3).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        llJobCardClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect2.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimId+"", 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimId+"", 4).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        dialog.show();
    }
    //method for get invoice/claim/jobcard pdf urls
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request JSON text, then the server reply, then the extracted message on a $100
         * or $300 reply.
         */
        private String response;
        /**
         * PDF kind, going by the dialog labels: 1 claim, 2 credit note, 3 debit note, 4 rejected
         * note, 5 tax invoice, 6 partial rejection tax invoice.
         */
        private int type;
        private String claimNum;

        /**
         * Runs on the UI thread before doInBackground and shows the loader that onPostExecute
         * hides.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((MachineryClaimHistoryActivity) getActivity()).showloader(getString(R.string.GETTING_WARRANTY_CLAIM_PDF));
        }

        /**
         * claimNum is sent as the ClaimId, and type chooses the endpoint and the PdfType.
         */
        protected GetPDF(String claimNum, int type) {
            this.claimNum = claimNum;
            this.type = type;
        }

        /**
         * Builds the JSON request and posts it synchronously on the worker thread. The reply text
         * is left in response for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // ClaimId is sent as a string. DealerId, CompanyId, UserId and BranchId come from
            // preferences, with 0 when absent.
            JSONObject requestObj = new JSONObject();
            try {
                requestObj.put("ClaimId", claimNum);
                requestObj.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                requestObj.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                requestObj.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                requestObj.put("BranchId", preferences.getIntFromPreference("BRANCH_ID",0));

                // Only the tax invoice (5) leaves out PdfType. Types 4 and 6 go to the tax invoice
                // endpoint with PdfType set, so type 4 sends PdfType 4.
                if (type!=5)
                    requestObj.put("PdfType", type);

                response = requestObj.toString().replace("\"", "");

                // Removes every backslash from the JSON text, such as the one org.json puts before
                // a slash, so the posted body has the value as entered.
                response = requestObj.toString().replace("\\", "");
                LogUtils.errorLog("Request", response);

                // Types 1 to 3 go to the claim PDF endpoint and types 4 to 6 to the tax invoice
                // PDF endpoint.
                if (type == 1 || type == 2 || type==3) {
                    LogUtils.infoLog("PDF URL ",ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF));
                    LogUtils.infoLog("REQUEST ",response);
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF), response);
                }
                else if (type == 5 || type == 6 || type==4) {
                    LogUtils.infoLog("PDF URL ",ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_TAX_INVOICE_PDF));
                    LogUtils.infoLog("REQUEST ",response);
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_TAX_INVOICE_PDF), response);
                }
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Runs on the UI thread. It hides the loader, then reads the JSON reply by the prefix of
         * its Type field.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((MachineryClaimHistoryActivity) getActivity()).hideloader();
            try {
                // A null reply or the text "0" shows the no-response alert without any parsing.
                if (response != null && !"0".equals(response)) {
                    LogUtils.errorLog("Response", response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A "$200" Type means Text holds the PDF URL, which is stored for the email
                    // and download steps before the print dialog opens.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        // loadPrintOptions has already filled two entries, so the print dialog
                        // opens in practice.
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, claimNum, type);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // Keeps the text after the first '-': "$100-Claim not found" gives "Claim
                        // not found". With no '-', indexOf returns -1 and the whole Type is shown.
                        // A Type with no known prefix shows nothing.
                        response = response.substring(response.indexOf("-") + 1);
                        ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                response, getString(R.string.OK),
                                "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                response, getString(R.string.OK),
                                "", "");
                    }

                } else {
                    ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK),
                            "", "");
                }
            } catch (Exception e) {
                ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK),
                        "", "");
            }
        }
    }
    /**
     * Clears the list and adds email first and save second. showPrintDialog reads those two
     * positions, so this order must not change.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id=1;
        districtsDO.Code="1";
        districtsDO.Name=getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(districtsDO);

        districtsDO = new DistrictsDO();
        districtsDO.Id=2;
        districtsDO.Code="2";
        districtsDO.Name=getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(districtsDO);
    }
    // method for show print dialog
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String claimNum, final int type) {

        // Print choice dialog. Rows toggle isSelect, and Submit acts on the two flags: both, email
        // only, save only, or none. None shows an alert and leaves the dialog open.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
        final DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);

        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap toggles the row's flag, and notifyDataSetChanged redraws it in its new
                // state.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;

                adapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both chosen: the email request goes first. Its reply in dataRetreived then
                // starts the download, because isFromBoth is true.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    isFromBoth = true;
                    // Types 1 to 3 are emailed through the claim email call and every other type
                    // through the tax invoice email call.
                    if(type == 1 || type ==2 || type ==3 ) {
                        // The loader shows only if CommonBL starts the request, and dataRetreived
                        // hides it.
                        if (commonBL.sendWarrantyClaimEmail(claimNum + "", type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
                    }
                    else {
                        if (commonBL.sendWarrantyTaxInvoiceEmail(claimNum + "", type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_TAX_INVOICE_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    // Email only: isFromBoth false makes the reply show the "sent" alert instead
                    // of downloading.
                    isFromBoth = false;
                    if(type == 1 || type ==2 || type==3) {
                        if (commonBL.sendWarrantyClaimEmail(claimNum + "", type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
                    }
                    else {
                        if (commonBL.sendWarrantyTaxInvoiceEmail(claimNum + "", type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((MachineryClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_TAX_INVOICE_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    isFromBoth = false;
                    // Save only: the name is taken from download_file_url as in dataRetreived, and
                    // DownloadFile gets two arguments, so it reports "saved".
                    String[] segments = download_file_url.split("/");
                    filename = segments[segments.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

                    dialog.dismiss();
                } else {
                    // Nothing chosen: an alert is shown and the dialog stays open for another
                    // choice.
                    isFromBoth = false;
                    ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * Alert with optional OK and Cancel buttons. Both buttons only dismiss it, and Back or an
     * outside touch cannot close it.
     */
    private void showCustomSuccessDialog(Context context, String title, String description, String okButtonText, String cancelButtonText, final String type, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        tvTitle.setText(title);

        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvDesc.setText(description);


        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

        // An empty button text hides that button, so passing "" as the cancel text shows only OK.
        if (!okButtonText.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okButtonText);
        } else
            tvOk.setVisibility(View.GONE);

        if (!cancelButtonText.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelButtonText);
        } else
            tvCancel.setVisibility(View.GONE);

        tvOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
        //method for download PDF
    private class DownloadFile extends AsyncTask<String, Void, Void> {

        /**
         * Outcome marker for this download: "y" means after a successful email and "b" means save
         * only. It is set to "n" before and after the run.
         */
        String isFromBoth;
        /**
         * Shows the download loader on the UI thread and resets the marker before doInBackground
         * sets it.
         */
        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            isFromBoth = "n";
            ((MachineryClaimHistoryActivity)getActivity()).showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        /**
         * Expects the URL, then the file name, then an optional marker. A third argument that is
         * not empty is kept, and otherwise the marker becomes "b".
         */
        @Override
        protected Void doInBackground(String... params) {
            String fileUrl = params[0];

            String fileName = params[1];
            if (params.length==3 && !params[2].equalsIgnoreCase(""))
                isFromBoth = params[2];
            else
                isFromBoth = "b";

            // The file goes in a PDFs subfolder under the app's file directory. mkdirs creates any
            // missing folders, and createNewFile leaves an empty file in place before the
            // download.
            String directory_path = FileUtils.getFileDirectoryPath(getActivity());

            File directory = new File(directory_path, "Swaraj/PDFs");
            directory.mkdirs();
            File outputFile = new File(directory, fileName);
            try {
                outputFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The activity's static downloadFile writes the content into outputFile on this worker
            // thread.
            MachineryClaimHistoryActivity.downloadFile(fileUrl, outputFile);

            return null;
        }

        /**
         * Success is judged by the file on disk. If it exists with a non-zero length, the result
         * is a success alert; an empty file left by createNewFile counts as a failure.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((MachineryClaimHistoryActivity)getActivity()).hideloader();
            // The path is rebuilt from the fragment's filename field, which was also the source of
            // the name passed to doInBackground.
            File pdfFile = new File(FileUtils.getFileDirectoryPath(getActivity()) + "/Swaraj/PDFs/" + filename.trim());
            Uri mDocPath = pdfFile.exists() && pdfFile.length() > 0 ? Uri.fromFile(pdfFile) : null;
            if (mDocPath != null){
                // "y" reports the PDF as sent and saved, and any other marker as saved only.
                if (isFromBoth.equalsIgnoreCase("y"))
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SENT_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", mDocPath);
                else
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", mDocPath);
            } else {
                ((MachineryClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
            isFromBoth = "n";
        }
    }
    //adapter for show claim history
    private class HistoryAdaper extends BaseAdapter {

        /**
         * The list passed in by dataRetreived. The adapter reads it directly and keeps no copy.
         */
        private ArrayList<ClaimHistoryDO> arrClaimHistoryDOs;
        private Context context;

        protected HistoryAdaper(Context context, ArrayList<ClaimHistoryDO> arrClaimHistoryDOs) {
            this.context = context;
            this.arrClaimHistoryDOs = arrClaimHistoryDOs;
        }

        @Override
        public int getCount() {
            return arrClaimHistoryDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrClaimHistoryDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the rows have no stable key.
            return position;
        }

        /**
         * One holder field is shared by every getView call. Each call sets it to the holder of the
         * view being bound.
         */
        private ViewHolder holder = null;

        @Override
        public View getView(int position, View view, ViewGroup parent) {

            // A row view is inflated only when there is none to recycle. A recycled view brings
            // its holder back through the tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(
                        R.layout.listitem_claim_history, parent, false);
                holder = new ViewHolder();
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
                holder.tvClaimNumber = (TextView) view.findViewById(R.id.tvClaimNumber);
                holder.tvClaimDate = (TextView) view.findViewById(R.id.tvClaimDate);
                holder.tvModel = (TextView) view.findViewById(R.id.tvModel);
                holder.tvJobCardNo = (TextView) view.findViewById(R.id.tvJobCardNo);
                holder.tvChassisNumber = (TextView) view.findViewById(R.id.tvChassisNumber);
                holder.txtTitleChassis = (TextView) view.findViewById(R.id.txtTitleChassis);
                holder.tvAwddDate = (TextView) view.findViewById(R.id.tvAwddDate);
                holder.tvReason = (TextView) view.findViewById(R.id.tvReason);
                holder.tvAmountShared = (TextView) view.findViewById(R.id.tvAmountShared);
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
                holder.llReason = (LinearLayout) view.findViewById(R.id.llReason);
                holder.llAmountShared = (LinearLayout) view.findViewById(R.id.llAmountShared);
                holder.llLocation = (LinearLayout) view.findViewById(R.id.llLocation);
                holder.llCustomerName = (LinearLayout) view.findViewById(R.id.llCustomerName);
                holder.ivCall = (ImageView)view.findViewById(R.id.ivCall);
                holder.tvWarrantyStatus = (TextView)view.findViewById(R.id.tvWarrantyStatus);
                holder.tvAwddDateTitle = (TextView)view.findViewById(R.id.tvAwddDateTitle);
                // The chassis heading is relabeled as the serial number heading once, when the row
                // is inflated.
                holder.txtTitleChassis.setText(getResources().getString(R.string.TEXT_SR_NO));

                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();

            final ClaimHistoryDO sparesReceivedDO = arrClaimHistoryDOs.get(position);

            // A null entry skips data binding. The visibility and click handling below still run.
            if(sparesReceivedDO !=null) {
                holder.tvSalesmanName.setText(sparesReceivedDO.CustomerName);
                holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                holder.tvClaimNumber.setText(sparesReceivedDO.ClaimNo);
                holder.tvClaimDate.setText(sparesReceivedDO.ClaimDate);
                holder.tvModel.setText(sparesReceivedDO.Model);
                holder.tvJobCardNo.setText(sparesReceivedDO.JobcardNo);
                holder.tvChassisNumber.setText(sparesReceivedDO.ChasisNo);
                holder.tvAwddDate.setText(sparesReceivedDO.AWDDDate);
                holder.tvReason.setText(sparesReceivedDO.GWReason);
                holder.tvAmountShared.setText(sparesReceivedDO.GWShare);
                holder.tvWarrantyStatus.setText(sparesReceivedDO.Status);
                // A status equal to the localized "rejected" text, ignoring case, is drawn in red,
                // and any other status in tab_green.
                if(sparesReceivedDO.Status.equalsIgnoreCase(getString(R.string.txt_rejected)))
                    holder.tvWarrantyStatus.setTextColor(Color.RED);
                else
                    holder.tvWarrantyStatus.setTextColor(context.getResources().getColor(R.color.tab_green));

                // The model image loads from its URL, with the preloader image shown until it
                // arrives. The last argument is 24*60*60*1000 = 86,400,000 ms, one day.
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, sparesReceivedDO.ModelImage, R.mipmap.ic_pre_loader_machinery, 24 * 60 * 60 * 1000L);
            }

            // All four optional blocks are hidden first, because recycled views may still show
            // them from an earlier row. mFrom 3 then shows all four, mFrom 1 shows location and
            // customer name, and other values show none.
            holder.llReason.setVisibility(View.GONE);
            holder.llAmountShared.setVisibility(View.GONE);
            holder.llLocation.setVisibility(View.GONE);
            holder.llCustomerName.setVisibility(View.GONE);

            if(mFrom==3){
                holder.llReason.setVisibility(View.VISIBLE);
                holder.llAmountShared.setVisibility(View.VISIBLE);
                holder.llLocation.setVisibility(View.VISIBLE);
                holder.llCustomerName.setVisibility(View.VISIBLE);
            }else if(mFrom==1){
                holder.llLocation.setVisibility(View.VISIBLE);
                holder.llCustomerName.setVisibility(View.VISIBLE);
            }

            holder.ivCall.setVisibility(View.GONE);

            // A new listener is attached on each bind. It captures this row's ClaimId and
            // StatusCode, so a recycled view never prints the previous row's claim.
            holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFTypePopup(sparesReceivedDO.ClaimId+"", sparesReceivedDO.StatusCode);
                }
            });

            // The AWDD date and its heading are hidden only when mFrom is 2.
            if (mFrom == 2) {
                holder.tvAwddDateTitle.setVisibility(View.GONE);
                holder.tvAwddDate.setVisibility(View.GONE);
            } else {
                holder.tvAwddDateTitle.setVisibility(View.VISIBLE);
                holder.tvAwddDate.setVisibility(View.VISIBLE);
            }
            return view;
        }

        public class ViewHolder {
            TextView tvSalesmanName, tvChassisNumber;
            TextView tvLeadLocation, txtTitleChassis;
            TextView tvClaimNumber;
            TextView tvClaimDate;
            TextView tvModel,tvWarrantyStatus,tvAwddDateTitle;
            TextView tvJobCardNo;
            TextView tvAwddDate;
            TextView tvReason;
            TextView tvAmountShared;
            ImageView ivModelImage;
            ImageView ivPrint;
            ImageView ivCall;
            LinearLayout llReason, llAmountShared, llLocation, llCustomerName;


        }
    }
    //adapter for show goodwill reasons
    class GoodWillReasonsAdapter extends BaseAdapter implements Filterable {


        private LayoutInflater inflater;
        private Context mContext;
        /**
         * arrInstModelDO is the list on screen, first the caller's list and after filtering the
         * filter's result. bufferlist is the full copy that every filter starts from.
         */
        private ArrayList<DistrictsDO> arrInstModelDO, bufferlist = new ArrayList<>();
        private ItemDOFilter itemDOFilter;


        public GoodWillReasonsAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
            // The full list is copied once at construction, and filtering never changes this copy.
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private ViewHolder holder = null;

        /**
         * Binds a reason name and attaches the click handler that applies the choice. The
         * description line is always hidden.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            try {
                holder.tvItemName.setText(arrInstModelDO.get(position).Name);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The row click sets the reason label and code, then re-runs the search using the mode
            // state left by the last search and the current dates.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWarrantyReason.setText(arrInstModelDO.get(position).Name);

                    // The first reason of the unfiltered list sends "T" and every other reason
                    // sends "C", whatever filter has been typed.
                    if (arrInstModelDO.get(position) == bufferlist.get(0))
                        resonCode = "T";
                    else
                        resonCode = "C";

                    // searchBy, searchString, fromDate and toDate come from whatever search ran
                    // last. Before any mode is chosen they are all "".
                    if(commonBL.getFMWarrantyClaimHistory(warrantyType, searchBy, searchString, resonCode, fromDate, toDate, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        ((MachineryClaimHistoryActivity ) getActivity()).showloader("Getting Claim data...");

                    // Closes the reason popup through the fragment's dialog field that showPopup
                    // assigned.
                    if(dialog!=null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName, tvItemDesc;
        }

        /**
         * Filters on the UI thread: it clears the shown list and refills it from bufferlist with
         * the names that contain the lowercased text. Empty text restores all entries, and "eng"
         * matches "Engine noise".
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO wp : bufferlist) {
                    if (wp.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Creates one filter on first use and returns the same one on later calls.
         */
        @Override
        public Filter getFilter() {
            if (itemDOFilter == null)
                itemDOFilter = new ItemDOFilter();
            return itemDOFilter;
        }

        /**
         * Android runs performFiltering on a worker thread and publishResults on the UI thread.
         * Only publishResults changes the list the adapter shows.
         */
        private class ItemDOFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // A null or empty constraint returns bufferlist itself, which restores every
                // reason.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<DistrictsDO> filterList = new ArrayList<>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        // The match ignores case and matches anywhere in the name, so "noi"
                        // matches "Engine noise".
                        if (bufferlist.get(i).Name.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(bufferlist.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = bufferlist.size();
                    results.values = bufferlist;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // After this, positions in the click handler index the filtered list, so a tap
                // selects the reason shown in that row.
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Print choices for one claim, based on its status code. Each choice starts GetPDF with its
     * type: claim 1, tax invoice 5, credit note 2, debit note 3, rejected note 4, option six 6.
     * Rows the code does not show or hide keep their layout visibility.
     */
    private void showPDFTypePopup(final String claimNum, final String claimStatus) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        final LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        final LinearLayout llJobCardClose1 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose1);
        final LinearLayout llJobCardClose2 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose2);

        final View vStage1 = (View) dialog.findViewById(R.id.vStage1);
        final View vStage2 = (View) dialog.findViewById(R.id.vStage2);
        final View vStage3 = (View) dialog.findViewById(R.id.vStage3);
        final View vStage4 = (View) dialog.findViewById(R.id.vStage4);

        final ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        final ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        final ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
        final ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);
        final ImageView ivCloseSelect2 = (ImageView) dialog.findViewById(R.id.ivCloseSelect2);

        TextView tvStage1 = (TextView) dialog.findViewById(R.id.tvStage1Text);
        TextView tvStage2 = (TextView) dialog.findViewById(R.id.tvStage2Text);
        TextView tvJobClose1 = (TextView) dialog.findViewById(R.id.jobclose1);
        TextView tvJobClose2 = (TextView) dialog.findViewById(R.id.jobclose2);
        TextView tvJobClose3 = (TextView) dialog.findViewById(R.id.jobclose3);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        LinearLayout llOptionSix = (LinearLayout) dialog.findViewById(R.id.llOptionSix);
        TextView tvOptionSix = (TextView) dialog.findViewById(R.id.txtOptionSix);
        View vStage5 = (View) dialog.findViewById(R.id.vStage5);

        tvTitle.setText(getActivity().getResources().getString(R.string.text_take_print_of));
        tvStage1.setText(getActivity().getResources().getString(R.string.text_claim));
        tvStage2.setText(getActivity().getResources().getString(R.string.text_warranty_tax_invoice));
        // Status "06" relabels the credit note entry as revised. It still requests type 2.
        if (claimStatus.equalsIgnoreCase("06"))
            tvJobClose1.setText(getActivity().getResources().getString(R.string.TEXT_CR_NOTE_REVISED));
        else
            tvJobClose1.setText(getActivity().getResources().getString(R.string.text_credit_note));
        tvJobClose2.setText(getActivity().getResources().getString(R.string.text_debit_note));
        tvJobClose3.setText(getActivity().getResources().getString(R.string.text_rejected_note));
        tvOptionSix.setText(getActivity().getResources().getString(R.string.TEXT_PARTIAL_REJ_TAX_INVOICE));

        // The tax invoice and credit note rows and their dividers start hidden. Each status branch
        // then shows only what it allows.
        llStage2.setVisibility(View.GONE);
        vStage1.setVisibility(View.GONE);
        llJobCardClose.setVisibility(View.GONE);
        vStage2.setVisibility(View.GONE);

        if (claimStatus.equalsIgnoreCase("01") || claimStatus.equalsIgnoreCase("03"))
        {
            // only the claim print is offered
        }else if(claimStatus.equalsIgnoreCase("02") || claimStatus.equalsIgnoreCase("04"))
        {
            llStage2.setVisibility(View.VISIBLE);
            vStage1.setVisibility(View.VISIBLE);
        }
        else if(claimStatus.equalsIgnoreCase("07"))
        {
            llStage2.setVisibility(View.VISIBLE);
            vStage1.setVisibility(View.VISIBLE);
            llJobCardClose.setVisibility(View.VISIBLE);
            vStage2.setVisibility(View.VISIBLE);
        }
        else if(claimStatus.equalsIgnoreCase("05"))
        {
            llStage2.setVisibility(View.VISIBLE);
            vStage1.setVisibility(View.VISIBLE);
            llJobCardClose.setVisibility(View.VISIBLE);
            vStage2.setVisibility(View.VISIBLE);
            llJobCardClose1.setVisibility(View.VISIBLE);
            vStage3.setVisibility(View.VISIBLE);
            llJobCardClose2.setVisibility(View.VISIBLE);
            vStage4.setVisibility(View.VISIBLE);
        }
        else if(claimStatus.equalsIgnoreCase("06"))
        {
            llStage2.setVisibility(View.VISIBLE);
            vStage1.setVisibility(View.VISIBLE);
            llJobCardClose.setVisibility(View.VISIBLE);
            vStage2.setVisibility(View.VISIBLE);
            llJobCardClose1.setVisibility(View.VISIBLE);
            vStage3.setVisibility(View.VISIBLE);
            llJobCardClose2.setVisibility(View.VISIBLE);
            vStage4.setVisibility(View.VISIBLE);
            llOptionSix.setVisibility(View.VISIBLE);
            vStage5.setVisibility(View.VISIBLE);
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llStage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage1Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    // From HONEYCOMB on, the task runs on the thread pool, as in the other print
                    // entries.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 1).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llStage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage2Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 5).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llJobCardClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 2).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();

            }
        });

        llJobCardClose1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect1.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 3).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        llJobCardClose2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect2.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 4).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        // Option six is shown only for status "06" and requests type 6, which goes to the tax
        // invoice endpoint with PdfType 6.
        llOptionSix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ImageView) dialog.findViewById(R.id.ivOptionSix)).setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                // The dialog is dismissed before the network check, so it closes even when the
                // no-internet dialog follows.
                dialog.dismiss();

                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
                        new GetPDF(claimNum+"", 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
                    else
                        new GetPDF(claimNum+"", 6).execute();
                } else
                    ((MachineryClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        dialog.show();
    }
}
