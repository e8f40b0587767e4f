/*
 * Shows warranty claim history for one warranty type, searchable by claim number, date range,
 * chassis, job card or status, and lets the user fetch a claim's PDF and email or save it. Every
 * search goes through commonBL.getWarrantyClaimHistory and comes back in dataRetreived, which
 * fills the list through HistoryAdaper. The print path runs showPDFTypePopup, then GetPDF (which
 * stores the file link in download_file_url), then showPrintDialog, then the email reply in
 * dataRetreived and DownloadFile. Search criteria and print state live in shared fields, so each
 * step reads whatever the previous step left there.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ClaimHistoryActivity;
import com.velmera.swaraj.cdms.adapters.ClaimsImagesAdapter;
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
import com.velmera.swaraj.cdms.listners.UpdateViewListener;
import com.velmera.swaraj.cdms.objects.ClaimHistoryDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.viewcomponents.HorizontalSpaceItemDecoration;
import com.velmera.swaraj.cdms.viewcomponents.VerticalSpaceItemDecoration;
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

/**
 * Implements OnClickListener for every tappable row wired in onCreateView, DataListener so
 * CommonBL can hand web service replies back to dataRetreived, and ItemDOFilterListner because
 * this fragment is passed to the ItemsSearchAdapter of the status popup.
 */
public class ClaimHistoryRegularFragment extends Fragment implements OnClickListener, DataListener, ItemDOFilterListner {

    /**
     * Start and end of the claim date range. Both begin as the current moment. Choosing the date
     * mode moves cFrom back one month. Each picker limits the other: the from-picker cannot go
     * past cTo and the to-picker cannot go before cFrom.
     */
    Calendar cFrom;
    Calendar cTo;
    /**
     * Input rows. BrandsOnItemClickListener makes exactly one of llClaimNo, llDateFromTo,
     * llChasisNumber, llJobcardno and llClaimType visible per search mode and hides the other
     * four. llReason starts hidden and is shown only when mFrom is 3.
     */
    private LinearLayout llSearchBy, llClaimNo, llJobcardno, llClaimDate, llClaimDateTo, llDateFromTo, llChasisNumber, llClaimType, llReason;
    private ListView lvClaimHistory;
    private TextView tvSearchText, tvClaimDate, tvClaimDateTo, tvWarrantyReason, tvHeadText, tvClaimType;
    /**
     * Recreated on every dropdown tap in onClick. BrandsOnItemClickListener dismisses it, so a
     * choice is handled only after onClick has assigned the popup that is showing.
     */
    private PopupWindow popupWindowBrands;
    /**
     * Search-by options from loadPopData. Their ItemID values 1 to 5 pick the case in
     * BrandsOnItemClickListener, while the list position only indexes this list.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    private EditText etClaimNo, etJobcardNo, etChassisNumber;
    private TextView tvNoData;
    /**
     * Warranty type id sent with every history request. It stays 0 until warrantyTypeThread has
     * looked up the code for mFrom. It also stays 0 when mFrom is not 1 to 4, because only that
     * thread assigns it.
     */
    private int warrantyType = 0;
    /**
     * Latest successful result of WS_GET_CLIAM_HISTORY. dataRetreived replaces it on each reply
     * and hands the same list to a new HistoryAdaper.
     */
    private ArrayList<ClaimHistoryDO> arrClaimHistoryDOs;

    private Preferences preferences;
    private CommonBL commonBL;
    /**
     * Status choices for the status popup, read by the startup thread. The field is null until
     * that thread finishes, which is why onClick checks it before opening the popup.
     */
    private ArrayList<ItemDO> arrOperationTypes;
    /**
     * Scratch values that seed whichever date picker opens next. Each picker case first overwrites
     * them from its own calendar.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * The int read from the "from" argument, or 0 when arguments are missing. It chooses the
     * warranty type code in warrantyTypeThread and reveals the reason row for 3. It also decides
     * which detail sections HistoryAdaper shows in each row.
     */
    private int mFrom = 0;

    /**
     * Reason list for the reason popup, loaded by the startup thread. GoodWillReasonsAdapter gives
     * its first entry a different reason letter from the rest.
     */
    private ArrayList<DistrictsDO> arrReasonDos;
    /**
     * The reason popup created by showPopup(ArrayList<DistrictsDO>). It is kept as a field so
     * GoodWillReasonsAdapter rows can dismiss it after a pick. Other methods declare locals of the
     * same name, which hide this field inside those methods.
     */
    protected Dialog dialog;
    /**
     * Two print choices from loadPrintOptions: index 0 sends by email and index 1 saves the PDF.
     * showPrintDialog reads the selection by these indexes. The isSelect flags persist between
     * dialogs because the same objects are reused each time.
     */
    public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
    /**
     * Last path segment of download_file_url, set just before a download starts.
     * DownloadFile.onPostExecute rebuilds the saved file's path from it.
     */
    private String filename;
    /**
     * File link taken from the "Text" field of a successful GetPDF reply. The email and save steps
     * both split it on "/" to get filename.
     */
    private String download_file_url = "";
    /**
     * dataRetreived acts on a successful claim email reply only while this is true. It starts
     * true, and showPrintDialog sets it true again when both options are chosen.
     */
    private boolean printEmail = true;


    /**
     * True when the user picked both email and save. After the email reply succeeds, dataRetreived
     * then starts DownloadFile with the "y" flag instead of showing the sent message.
     */
    boolean isFromBoth = false;
    /**
     * Search criteria kept between actions so the reason popup can rerun the current search.
     * toDate and fromDate are yyyy-MM-dd strings, searchBy is the mode code (WCN, WCD, CN, JN or
     * STATUS), claimStatus is the chosen status code and resonCode is the reason letter.
     */
    String toDate = "";
    String fromDate = "";
    String searchBy = "";
    String claimStatus = "";
    String resonCode = "";
    /**
     * Overwritten by the text watchers of all three edit texts and by the date and status choices.
     * It therefore holds whichever value was set last, which may belong to a different mode than
     * the current one.
     */
    String searchString = "";
    String encodedJobCard = "";
    /**
     * Set only by the date pickers. The to-picker sends fromDateForService as searchString, and
     * that value stays empty until the from-picker has been used once.
     */
    String fromDateForService = "";
    String toDateForService = "";
    /**
     * ItemID of the status last picked in the status popup.
     */
    private int mOperationTypeId;

    /**
     * Binds the layout, wires the listeners and starts the background loads. The threads write
     * warrantyType, arrReasonDos and arrOperationTypes some time after the view is returned, so
     * code that reads them early sees null or 0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.claim_history, container, false);
        // Both ends start at the current moment; case 2 of BrandsOnItemClickListener later pulls
        // cFrom back a month.
        cFrom = Calendar.getInstance();
        cTo = Calendar.getInstance();
        llSearchBy = (LinearLayout) view.findViewById(R.id.llSearchBy);
        llClaimNo = (LinearLayout) view.findViewById(R.id.llClaimNo);
        llJobcardno = (LinearLayout) view.findViewById(R.id.llJobcardno);
        llClaimDate = (LinearLayout) view.findViewById(R.id.llClaimDate);
        llClaimDateTo = (LinearLayout) view.findViewById(R.id.llClaimDateTo);
        llDateFromTo = (LinearLayout) view.findViewById(R.id.llDateFromTo);
        llChasisNumber = (LinearLayout) view.findViewById(R.id.llChasisNumber);
        llClaimType = (LinearLayout) view.findViewById(R.id.llClaimType);
        llReason = (LinearLayout) view.findViewById(R.id.llReason);
        tvSearchText = (TextView) view.findViewById(R.id.tvSearchText);
        tvClaimDate = (TextView) view.findViewById(R.id.tvClaimDate);
        tvClaimDateTo = (TextView) view.findViewById(R.id.tvClaimDateTo);
        tvClaimType = (TextView) view.findViewById(R.id.tvClaimType);
        etClaimNo = (EditText) view.findViewById(R.id.etClaimNo);
        etJobcardNo = (EditText) view.findViewById(R.id.etJobcardNo);
        etChassisNumber = (EditText) view.findViewById(R.id.etChassisNumber);
        lvClaimHistory = (ListView) view.findViewById(R.id.lvClaimHistory);
        tvNoData = (TextView) view.findViewById(R.id.tvNoData);
        tvWarrantyReason = (TextView) view.findViewById(R.id.tvWarrantyReason);
        tvHeadText = (TextView) view.findViewById(R.id.tvHeadText);
        // Hidden until warrantyTypeThread finds that mFrom is 3.
        llReason.setVisibility(View.GONE);
        tvHeadText.setVisibility(View.GONE);
        // Passing this as the DataListener routes every web service reply started through commonBL
        // back to dataRetreived.
        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());
        // Both lists must exist before any listener can fire: the dropdown reads arrSearchList and
        // GetPDF checks arrPrintOpts. loadPrintOptions calls getString, which needs the fragment
        // attached, as it is during onCreateView.
        loadPopData();
        loadPrintOptions();
        // One listener serves all rows; onClick dispatches on the view id.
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

        // Reads the reason and status lists off the main thread. The fields are assigned only when
        // the reads finish. A tap on the reason or status row before then does nothing, because
        // onClick finds the list null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                arrReasonDos = new ServiceManagerDA().getGoodWillReasons();
                arrOperationTypes = new SalesManagerDA().getPendingApprovalData();
            }
        });
        thread.start();

        // getArguments() returns null when the fragment was created without a Bundle. The
        // resulting exception is caught and printed, and mFrom stays 0.
        try {
            mFrom = getArguments().getInt("from");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Started after mFrom is read, so the thread sees its final value. Cases 1 to 4 look up
        // the warranty type id by code in tbl_warrantytypes, and any other mFrom leaves
        // warrantyType at 0. Case 3 also reveals the reason row, which has to happen on the UI
        // thread, hence runOnUiThread.
        Thread warrantyTypeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                switch (mFrom) {
                    case 1:
                        warrantyType = new SalesManagerDA().getIdWithCode("R", "tbl_warrantytypes");
                        break;

                    case 2:
                        warrantyType = new SalesManagerDA().getIdWithCode("P", "tbl_warrantytypes");
                        break;

                    case 3:
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                llReason.setVisibility(View.VISIBLE);
                            }
                        });

                        warrantyType = new SalesManagerDA().getIdWithCode("NG", "tbl_warrantytypes");
                        break;

                    case 4:
                        warrantyType = new SalesManagerDA().getIdWithCode("ZR", "tbl_warrantytypes");
                        break;
                }
            }
        });
        warrantyTypeThread.start();

        // Each change copies the field's text into the shared searchString. The job card search
        // below encodes this value.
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

        // Only the keyboard's search action triggers a request, and empty input shows an alert
        // instead. The request runs on a new thread and searches by claim number (WCN) with no
        // date range. The loader is shown only when the call returns true.
        etClaimNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // equalsIgnoreCase("") is true only for the empty string, so input made only
                    // of spaces still starts a search.
                    if (!etClaimNo.getText().toString().equalsIgnoreCase("")) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is read again on the worker thread, so the request
                                // uses the text present at that moment.
                                searchString = etClaimNo.getText().toString();
                                if (commonBL.getWarrantyClaimHistory(warrantyType, "WCN", searchString, resonCode, "", "",
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        });
                        t.start();
                    } else {
                        ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_SUPPLIER_NAME_SEARCH), "", getString(R.string.OK), "");
                    }
                    // Returning true consumes the search action. Any other action returns false so
                    // the default editor handling runs.
                    return true;
                }
                return false;
            }
        });

        // Job card search (JN). The value is URL-encoded as UTF-8 before the thread starts, so "JC
        // 12/3" is sent as "JC+12%2F3". The encoder reads searchString, which holds whichever
        // watched field changed last. If encoding throws, encodedJobCard keeps its previous value.
        etJobcardNo.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etJobcardNo.getText().toString().equalsIgnoreCase("")) {
                        try {
                            encodedJobCard = URLEncoder.encode(searchString, "UTF-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                searchString = etJobcardNo.getText().toString();
                                if (commonBL.getWarrantyClaimHistory(warrantyType, "JN", encodedJobCard, resonCode, "", "",
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        });
                        t.start();
                    } else {
                        ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_SUPPLIER_NAME_SEARCH), "", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Chassis text goes into searchString as it is typed, the same as the other watchers.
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

        // Chassis number search (CN), built the same way as the claim number search.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                        Thread t = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                searchString = etChassisNumber.getText().toString();
                                if (commonBL.getWarrantyClaimHistory(warrantyType, "CN", searchString, resonCode, "", "",
                                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_CLAIM_DATA));
                            }
                        });
                        t.start();
                    } else {
                        ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_SUPPLIER_NAME_SEARCH), "", getString(R.string.OK), "");
                    }

                    return true;
                }
                return false;
            }
        });
        return view;
    }

    /**
     * Builds the five search-by choices. Their ItemID values are the case labels in
     * BrandsOnItemClickListener, so renumbering one here means changing the matching case too.
     */
    private void loadPopData() {
        arrSearchList = new ArrayList<ItemDO>();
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
        itemDO.ItemName = "Chassis No";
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
     * Builds a fresh dropdown each time, listing arrSearchList through CustomSpinnerAdapter. The
     * width is copied from llSearchBy, whose getWidth is 0 until layout has run. That is why this
     * is built from a click rather than during onCreateView. The popup is focusable so it takes
     * input focus while open.
     */
    public PopupWindow popupWindowBrands() {
        PopupWindow popupWindow = new PopupWindow(getActivity());
        ListView listViewDB = new ListView(getActivity());
        listViewDB.setBackground(getResources().getDrawable(R.drawable.dialog_background));
        listViewDB.setDividerHeight(0);
        CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(getActivity(), arrSearchList, "loya");
        listViewDB.setAdapter(customSpinnerAdapter);
        listViewDB.setOnItemClickListener(new BrandsOnItemClickListener());
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setContentView(listViewDB);
        return popupWindow;
    }

    /**
     * Receives replies for the three web service methods this fragment starts. Every branch hides
     * the loader at the end, whether the reply is an error or not. A loader shown for these
     * requests is therefore cleared here.
     */
    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_CLIAM_HISTORY:
                if (!response.isError) {
                    // For this method the reply's data is cast to a list of ClaimHistoryDO.
                    arrClaimHistoryDOs = (ArrayList<ClaimHistoryDO>) response.data;
                    // A successful but null or empty list hides the list and shows the no-data
                    // text, which keeps whatever text it last had.
                    if (arrClaimHistoryDOs != null && arrClaimHistoryDOs.size() > 0) {
                        lvClaimHistory.setVisibility(View.VISIBLE);
                        tvNoData.setVisibility(View.GONE);
                        // A new adapter is set for each reply, so the list starts again from the
                        // top.
                        lvClaimHistory.setAdapter(new HistoryAdaper(getActivity(), arrClaimHistoryDOs));
                    } else {
                        lvClaimHistory.setVisibility(View.GONE);
                        tvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For an error reply, data holds the message string, and that message replaces
                    // the no-data text.
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    String text = (String) response.data;
                    tvNoData.setText(text);
                }
                ((ClaimHistoryActivity) getActivity()).hideloader();
                break;

            // Claim email reply. On success with printEmail set, the file name is the last segment
            // of download_file_url, e.g. "a/b/Claim_55.pdf" gives "Claim_55.pdf". With isFromBoth
            // the PDF is also downloaded, and "y" makes DownloadFile report sent and saved;
            // otherwise only the sent message appears. An error shows the server's message.
            case WS_SEND_WARRANTY_CLAIM_EMAIL:
                if (!response.isError) {
                    if (printEmail) {
                        String[] split = download_file_url.split("/");
                        filename = split[split.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (isFromBoth) {
                                new DownloadFile().execute(download_file_url, filename.trim(), "y");
                            } else {
                                ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_PDF_SENT), getString(R.string.OK), "", "");
                            }
                        } else {
                            ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
                        }
                    }
                } else {
                    String msg = (String) response.data;
                    ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                ((ClaimHistoryActivity) getActivity()).hideloader();
                break;

            // Tax invoice email reply. It is handled like the claim email reply except that
            // printEmail is not checked.
            case WS_SEND_WARRANTY_TAX_INVOICE_EMAIL:
                if (!response.isError) {
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                        if (isFromBoth) {
                            new DownloadFile().execute(download_file_url, filename.trim(), "y");
                        } else {
                            ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_PDF_SENT), getString(R.string.OK), "", "");
                        }
                    } else {
                        ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
                    }
                } else {
                    String msg = (String) response.data;
                    ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), msg, getString(R.string.OK), "", "");
                }
                ((ClaimHistoryActivity) getActivity()).hideloader();
                break;
        }
    }

    /**
     * Calendar.MONTH is zero-based, so this returns 0 for January and 11 for December.
     */
    public int getCurrentMonth() {
        return Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Year of the device clock's current date.
     */
    public int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Handles a pick from the search-by dropdown. Every case clears that mode's input, hides the
     * list behind the no-data text, records the mode code in searchBy and shows only that mode's
     * input row. Only the date mode also starts a search at once.
     */
    public class BrandsOnItemClickListener implements OnItemClickListener {
        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Context context = view.getContext();
            Animation anim = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // A 10 ms fade on the tapped row; the popup is dismissed right after it.
            anim.setDuration(10);
            view.startAnimation(anim);
            // popupWindowBrands was assigned in onClick just before showing, so it is the popup
            // this row belongs to.
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);

            // The switch uses ItemID from loadPopData, not the list position.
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

                // Date mode sets the range from one month before now up to cTo and searches
                // immediately. cTo is not reset here, so a to-date picked earlier stays.
                // Calendar.add clamps the day of month: on the 31st, when the previous month has
                // 30 days, the start becomes that month's 30th.
                case 2:
                    tvClaimDate.setText("");
                    lvClaimHistory.setVisibility(View.GONE);
                    tvNoData.setVisibility(View.VISIBLE);
                    searchBy = "WCD";
                    // The display text uses day-month-year and the request strings use
                    // year-month-day. Locale.ENGLISH keeps the digits ASCII whatever the device
                    // language.
                    SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                    SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                    cFrom = Calendar.getInstance();
                    cFrom.add(Calendar.MONTH, -1);
                    toDate = finalFormat.format(cTo.getTime());
                    fromDate = finalFormat.format(cFrom.getTime());
                    tvClaimDate.setText(displayFormat.format(cFrom.getTime()));
                    tvClaimDateTo.setText(displayFormat.format(cTo.getTime()));
                    // For WCD the start date doubles as the search string.
                    searchString = fromDate;
                    // The loader is shown only when the call returns true. The reply arrives in
                    // dataRetreived, which hides the loader.
                    if (commonBL.getWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        ((ClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");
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
                // Status mode only prepares the row. The search runs once a status is picked in
                // showPopup(ArrayList<ItemDO>, int).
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
     * Dispatches clicks from the rows wired in onCreateView. A row and its label share one branch,
     * so either view opens the same picker or popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A new dropdown is built on every tap and anchored directly below llSearchBy.
            case R.id.llSearchBy:
            case R.id.tvSearchText:
                popupWindowBrands = popupWindowBrands();
                popupWindowBrands.showAsDropDown(llSearchBy, 0, 0);
                break;

            // From-date picker. The app locale is switched to English while the picker is open and
            // restored on dismiss from the saved language id. The picker starts at cFrom and
            // cannot pass cTo. A chosen date updates cFrom, the shown text and both start strings,
            // then reruns the WCD search with the current toDate.
            case R.id.llClaimDate:
            case R.id.tvClaimDate:
                ((ClaimHistoryActivity) getActivity()).changeLocale("en");
                mYear = cFrom.get(Calendar.YEAR);
                mMonth = cFrom.get(Calendar.MONTH);
                mDay = cFrom.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog dialog = new DatePickerDialog(getActivity(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int day) {
                        cFrom.set(Calendar.YEAR, year);
                        cFrom.set(Calendar.MONTH, monthOfYear);
                        cFrom.set(Calendar.DAY_OF_MONTH, day);

                        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        // fromDateForService and fromDate get the same string. The to-picker reads
                        // fromDateForService as its search string, while both pickers send
                        // fromDate as the range start.
                        fromDateForService = finalFormat.format(cFrom.getTime());
                        tvClaimDate.setText(displayFormat.format(cFrom.getTime()));

                        fromDate = finalFormat.format(cFrom.getTime());
                        searchString = fromDateForService;
                        if (commonBL.getWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");
                    }
                }, mYear, mMonth, mDay);

                // Runs after a date choice and after a cancel alike, so the saved language is
                // restored either way.
                dialog.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((ClaimHistoryActivity) getActivity()).changeLocale(((ClaimHistoryActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                // Capping at cTo keeps the start from passing the end date.
                dialog.getDatePicker().setMaxDate(cTo.getTimeInMillis());
                dialog.show();

                break;

            // To-date picker, the mirror of the from-picker. It starts at cTo, cannot go before
            // cFrom, and updates cTo and toDate. It then reruns the WCD search with
            // fromDateForService as searchString, which is empty until the from-picker has been
            // used.
            case R.id.llClaimDateTo:
            case R.id.tvClaimDateTo:
                ((ClaimHistoryActivity) getActivity()).changeLocale("en");
                mYear = cTo.get(Calendar.YEAR);
                mMonth = cTo.get(Calendar.MONTH);
                mDay = cTo.get(Calendar.DAY_OF_MONTH);
                final DatePickerDialog dialog1 = new DatePickerDialog(getActivity(), new OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker arg0, int year, int monthOfYear, int day) {
                        cTo.set(Calendar.YEAR, year);
                        cTo.set(Calendar.MONTH, monthOfYear);
                        cTo.set(Calendar.DAY_OF_MONTH, day);
                        SimpleDateFormat displayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
                        SimpleDateFormat finalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
                        toDateForService = finalFormat.format(cTo.getTime());
                        tvClaimDateTo.setText(displayFormat.format(cTo.getTime()));
                        toDate = finalFormat.format(cTo.getTime());
                        searchString = fromDateForService;
                        if (commonBL.getWarrantyClaimHistory(warrantyType, "WCD", searchString, resonCode, fromDate, toDate,
                                preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                                preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");
                    }
                }, mYear, mMonth, mDay);

                dialog1.setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ((ClaimHistoryActivity) getActivity()).changeLocale(((ClaimHistoryActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                    }
                });

                // setMinDate keeps the end from falling before the start.
                dialog1.getDatePicker().setMinDate(cFrom.getTimeInMillis());
                dialog1.show();

                break;

            // Opens the reason list only after the startup thread has loaded a non-empty list.
            case R.id.llReason:
            case R.id.tvWarrantyReason:
                if (arrReasonDos != null && arrReasonDos.size() > 0)
                    showPopup(arrReasonDos);
                break;

            // Opens the status list with from = 3, which selects the claim type title in
            // showPopup.
            case R.id.llTypeOfFailure:
            case R.id.llClaimType:
            case R.id.tvClaimType:
                if (arrOperationTypes != null && arrOperationTypes.size() > 0)
                    showPopup(arrOperationTypes, 3);
                break;
        }
    }

    /**
     * Shows the status list in a dialog whose search bar row is hidden. A pick shows the item's
     * name, maps the list position to a two-digit status code, runs the STATUS search with no date
     * range and closes the dialog. The mapping follows the order of arrItemDO, not ItemID.
     */
    public void showPopup(final ArrayList<ItemDO> arrItemDO, final int from) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        // Copies the window's current attributes first, so only width and height change: full
        // screen width and content height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);

        // The int is passed as a string tag, e.g. 3 becomes "3".
        final ItemsSearchAdapter adapter = new ItemsSearchAdapter(getActivity(), arrItemDO, this, "" + from);
        lvItemsSearch.setAdapter(adapter);

        // from values 1 and 3 pick the title and hint; any other value keeps the layout's own
        // text.
        if (from == 1) {
            etSearch.setHint(getResources().getString(R.string.text_searchservicetype));
            tvTitle.setText(getResources().getString(R.string.text_servicetype));
        } else if (from == 3) {
            etSearch.setHint(getResources().getString(R.string.text_search));
            tvTitle.setText(getResources().getString(R.string.text_claim_type_selection));
        }
        // Each change runs the query through the adapter's Filter.
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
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

        lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                tvClaimType.setText(arrItemDO.get(position).ItemName);
                mOperationTypeId = arrItemDO.get(position).ItemID;
                // Position to status code: 0 gives 02, 1 gives 01, 2 gives 03, 3 gives 04, 4 gives
                // 07, 5 gives 05 and 6 gives 06. A position past 6 leaves claimStatus unchanged,
                // so the previous code is searched again.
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

                // For STATUS the status code is sent as the search string.
                searchString = claimStatus;
                if (commonBL.getWarrantyClaimHistory(warrantyType, "STATUS", searchString, resonCode, "", "",
                        preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                        preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                        preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                    ((ClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");

                // Dismissed after the request is made, whether or not the call returned true.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Adapter for the reason popup. bufferlist holds every reason, while arrInstModelDO is the
     * list shown, which can shrink under a filter. The pick is handled by a click listener on each
     * row, which sets the reason and reruns the current search.
     */
    class GoodWillReasonsAdapter extends BaseAdapter implements Filterable {

        private LayoutInflater inflater;
        private ArrayList<DistrictsDO> arrInstModelDO;
        /**
         * Filled once in the constructor with the full reason list. Both filters rebuild the shown
         * list from it.
         */
        private ArrayList<DistrictsDO> bufferlist = new ArrayList<DistrictsDO>();
        private Context mContext;
        /**
         * Holder of the row bound most recently. getView sets it before using it on each call.
         */
        private ViewHolder holder;
        private ItemDOFilter itemDOFilter;

        /**
         * arrInstModelDO keeps the list object the caller passed, so the in-place filter(String)
         * also changes the caller's list.
         */
        public GoodWillReasonsAdapter(Context context, ArrayList<DistrictsDO> arrInstModelDO) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
            bufferlist.addAll(arrInstModelDO);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

        /**
         * Inflates a row only when no recycled view is offered, and caches its children in a
         * ViewHolder tag. Each bind sets a fresh click listener that captures this position, so a
         * recycled row acts on its current item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_warranty_pop_cell, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
                holder.tvItemDesc = (TextView) convertView.findViewById(R.id.tvItemDesc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A binding error is printed, and the row is returned with whatever text it held.
            try {
                holder.tvItemName.setText(arrInstModelDO.get(position).Name);
                holder.tvItemDesc.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Row click shows the reason name, sets resonCode to "T" for the first item of the
            // full list and "C" otherwise, then reruns the current search.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvWarrantyReason.setText(arrInstModelDO.get(position).Name);
                    // indexOf searches bufferlist, so even a filtered list maps the first original
                    // reason to "T". An item that is not found gives -1 and so "C".
                    if (bufferlist.indexOf(arrInstModelDO.get(position)) == 0) {
                        resonCode = "T";
                    } else {
                        resonCode = "C";
                    }
                    // Reuses the mode and criteria that earlier actions left in the fields.
                    // searchBy is empty if no mode has been picked yet.
                    if (commonBL.getWarrantyClaimHistory(warrantyType, searchBy, searchString, resonCode, fromDate, toDate,
                            preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                            preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
                            preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        ((ClaimHistoryActivity) getActivity()).showloader("Getting Claim data...");

                    // dialog here is the fragment's field, which showPopup(ArrayList<DistrictsDO>)
                    // sets.
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                }
            });
            return convertView;
        }

        /**
         * In-place filter: clears arrInstModelDO and refills it from bufferlist with names
         * containing the lower-cased text. Empty text restores every reason. getFilter works
         * differently, because it swaps the list reference instead of editing it.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (DistrictsDO objects : bufferlist) {
                    if (objects.Name.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(objects);
                    }
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public Filter getFilter() {
            // The filter is created once and reused for every query.
            if (itemDOFilter == null) {
                itemDOFilter = new ItemDOFilter();
            }

            return itemDOFilter;
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvItemName;
            TextView tvItemDesc;
        }

        private class ItemDOFilter extends Filter {

            /**
             * Filter runs this on a worker thread, and the method reads only bufferlist, not the
             * list being shown. Matching is a case-insensitive substring test, so "ab" matches
             * "Cab".
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // We implement here the filter logic
                if (constraint == null || constraint.length() <= 0) {
                    // No filter implemented we return all the list
                    results.values = bufferlist;
                    results.count = bufferlist.size();
                } else {
                    // We perform filtering operation
                    ArrayList<DistrictsDO> filteredList = new ArrayList<DistrictsDO>();

                    for (DistrictsDO p : bufferlist) {
                        if (p.Name.toLowerCase().contains(constraint.toString().toLowerCase()))
                            filteredList.add(p);
                    }

                    results.values = filteredList;
                    results.count = filteredList.size();

                }
                return results;
            }

            /**
             * Runs on the UI thread and makes arrInstModelDO the result object. For an empty query
             * that object is bufferlist itself.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Now we have to inform the adapter about the new list
                // filtered
                arrInstModelDO = (ArrayList<DistrictsDO>) results.values;
                notifyDataSetChanged();
            }

        }

    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> arrItemDO, String tag) {

    }

    /**
     * Shows the reason list in a dialog with its search bar row visible, and typing filters
     * through GoodWillReasonsAdapter.getFilter(). The adapter's row click handles the pick, and
     * the dialog is stored in the field so that click can close it.
     */
    public void showPopup(final ArrayList<DistrictsDO> list) {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsearch);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.VISIBLE);

        final GoodWillReasonsAdapter adapter = new GoodWillReasonsAdapter(getActivity(), list);
        lvItemsSearch.setAdapter(adapter);
        etSearch.setHint(getResources().getString(R.string.text_search));
        tvTitle.setText(getResources().getString(R.string.text_Reason));

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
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
        dialog.show();

    }

    /**
     * Asks which document to fetch for one claim, with rows shown by statusCode. 02 and 04 add the
     * tax invoice row; 07 also adds llJobCardClose; 05 also adds llJobCardClose1 and
     * llJobCardClose2; 06 adds llOptionSix as well. A pick closes the dialog and runs GetPDF with
     * a type: llStage1 1, llStage2 5, llJobCardClose 2, llJobCardClose1 3, llJobCardClose2 4,
     * llOptionSix 6.
     */
    private void showPDFTypePopup(final String claimId, final String statusCode) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        // Not cancelable, so only llClose or picking a document closes it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        LinearLayout llJobCardClose1 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose1);
        LinearLayout llJobCardClose2 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose2);
        View vStage1 = dialog.findViewById(R.id.vStage1);
        View vStage2 = dialog.findViewById(R.id.vStage2);
        View vStage3 = dialog.findViewById(R.id.vStage3);
        View vStage4 = dialog.findViewById(R.id.vStage4);
        ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
        ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);
        ImageView ivCloseSelect2 = (ImageView) dialog.findViewById(R.id.ivCloseSelect2);
        TextView tvStage1Text = (TextView) dialog.findViewById(R.id.tvStage1Text);
        TextView tvStage2Text = (TextView) dialog.findViewById(R.id.tvStage2Text);
        TextView tvJobClose1 = (TextView) dialog.findViewById(R.id.jobclose1);
        TextView tvJobClose2 = (TextView) dialog.findViewById(R.id.jobclose2);
        TextView tvJobClose3 = (TextView) dialog.findViewById(R.id.jobclose3);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        LinearLayout llOptionSix = (LinearLayout) dialog.findViewById(R.id.llOptionSix);
        final ImageView ivOptionSix = (ImageView) dialog.findViewById(R.id.ivOptionSix);
        TextView txtOptionSix = (TextView) dialog.findViewById(R.id.txtOptionSix);
        View  vStage5 = dialog.findViewById(R.id.vStage5);


        tvTitle.setText(getActivity().getResources().getString(R.string.text_take_print_of));

        tvStage1Text.setText(getActivity().getResources().getString(R.string.text_claim));
        tvStage2Text.setText(getActivity().getResources().getString(R.string.text_warranty_tax_invoice));
        // Status 06 changes the label of jobclose1; the other labels are the same for every
        // status.
        if (statusCode.equalsIgnoreCase("06")) {
            tvJobClose1.setText(getActivity().getResources().getString(R.string.TEXT_CR_NOTE_REVISED));
        } else {
            tvJobClose1.setText(getActivity().getResources().getString(R.string.text_credit_note));
        }
        tvJobClose2.setText(getActivity().getResources().getString(R.string.text_debit_note));
        tvJobClose3.setText(getActivity().getResources().getString(R.string.text_rejected_note));

        txtOptionSix.setText(getActivity().getResources().getString(R.string.TEXT_PARTIAL_REJ_TAX_INVOICE));
        // Starts from the smallest set, with the tax invoice row and llJobCardClose hidden.
        // llJobCardClose1, llJobCardClose2 and llOptionSix are only made visible in this method,
        // never hidden, so otherwise they keep the layout's setting.
        llStage2.setVisibility(View.GONE);
        vStage1.setVisibility(View.GONE);

        llJobCardClose.setVisibility(View.GONE);
        vStage2.setVisibility(View.GONE);

        // 01 and 03 skip every branch and keep the starting set, as do codes not named below.
        if (!(statusCode.equalsIgnoreCase("01") || statusCode.equalsIgnoreCase("03"))) {
            if ((statusCode.equalsIgnoreCase("02") || statusCode.equalsIgnoreCase("04"))) {
                llStage2.setVisibility(View.VISIBLE);
                vStage1.setVisibility(View.VISIBLE);
            } else {
                if (statusCode.equalsIgnoreCase("07")) {
                    llStage2.setVisibility(View.VISIBLE);
                    vStage1.setVisibility(View.VISIBLE);
                    llJobCardClose.setVisibility(View.VISIBLE);
                    vStage2.setVisibility(View.VISIBLE);
                } else if (statusCode.equalsIgnoreCase("05")) {
                    llStage2.setVisibility(View.VISIBLE);
                    vStage1.setVisibility(View.VISIBLE);
                    llJobCardClose.setVisibility(View.VISIBLE);
                    vStage2.setVisibility(View.VISIBLE);
                    llJobCardClose1.setVisibility(View.VISIBLE);
                    vStage3.setVisibility(View.VISIBLE);
                    llJobCardClose2.setVisibility(View.VISIBLE);
                    vStage4.setVisibility(View.VISIBLE);
                } else if (statusCode.equalsIgnoreCase("06")){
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
            }
        }

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llStage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage1Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                // The inner if-else is the whole body of the network check, so the last else pairs
                // with that check and shows the no-internet dialog. From Honeycomb on,
                // AsyncTask.execute runs tasks one at a time on a shared serial executor.
                // THREAD_POOL_EXECUTOR lets this task run alongside others.
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 1).execute();
                    }
                else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        // Type 5, which GetPDF sends to the tax invoice endpoint without a PdfType.
        llStage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage2Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 5).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        // Type 2, sent to the claim PDF endpoint with PdfType 2.
        llJobCardClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 2).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });
        // Type 3, sent to the claim PDF endpoint.
        llJobCardClose1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect1.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 3).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });
        // Type 4, sent to the tax invoice endpoint with PdfType 4.
        llJobCardClose2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect2.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 4).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        // Type 6, sent to the tax invoice endpoint with PdfType 6.
        llOptionSix.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivOptionSix.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(claimId + "", 6).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(claimId + "", 6).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        dialog.show();
    }

    /**
     * A variant of showPDFTypePopup driven by flags instead of a status code. from 1 hides the tax
     * invoice row. Each of isShowCN, isShowJC and isShowRejectedNote shows its row only when it
     * equals "Y" in any case, so none may be null. Picks map to the same GetPDF types as in
     * showPDFTypePopup.
     */
    public void showPrintOptionsDialog(final int from, final String id, String isShowJC, String isShowCN, String isShowRejectedNote) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.jobcard_edit_dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
        LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
        LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
        LinearLayout llJobCardClose1 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose1);
        LinearLayout llJobCardClose2 = (LinearLayout) dialog.findViewById(R.id.llJobCardClose2);
        View vStage1 = dialog.findViewById(R.id.vStage1);
        View vStage2 = dialog.findViewById(R.id.vStage2);
        View vStage3 = dialog.findViewById(R.id.vStage3);
        View vStage4 = dialog.findViewById(R.id.vStage4);
        ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
        ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
        ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);
        ImageView ivCloseSelect1 = (ImageView) dialog.findViewById(R.id.ivCloseSelect1);
        ImageView ivCloseSelect2 = (ImageView) dialog.findViewById(R.id.ivCloseSelect2);
        TextView tvStage1Text = (TextView) dialog.findViewById(R.id.tvStage1Text);
        TextView tvStage2Text = (TextView) dialog.findViewById(R.id.tvStage2Text);
        TextView tvJobClose1 = (TextView) dialog.findViewById(R.id.jobclose1);
        TextView tvJobClose2 = (TextView) dialog.findViewById(R.id.jobclose2);
        TextView tvJobClose3 = (TextView) dialog.findViewById(R.id.jobclose3);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);

        tvTitle.setText(getActivity().getResources().getString(R.string.text_take_print_of));

        // The tax invoice row starts visible and is hidden only for from 1.
        llStage2.setVisibility(View.VISIBLE);
        vStage1.setVisibility(View.VISIBLE);

        if (from == 1) {
            llStage2.setVisibility(View.GONE);
            vStage1.setVisibility(View.GONE);
        }

        tvStage1Text.setText(getActivity().getResources().getString(R.string.text_claim));
        tvStage2Text.setText(getActivity().getResources().getString(R.string.text_warranty_tax_invoice));
        tvJobClose1.setText(getActivity().getResources().getString(R.string.text_credit_note));
        tvJobClose2.setText(getActivity().getResources().getString(R.string.text_debit_note));
        tvJobClose3.setText(getActivity().getResources().getString(R.string.text_rejected_note));

        llJobCardClose.setVisibility(View.VISIBLE);
        llJobCardClose1.setVisibility(View.VISIBLE);
        llJobCardClose2.setVisibility(View.VISIBLE);

        // isShowCN controls llJobCardClose (type 2) together with divider vStage3.
        if (isShowCN.equalsIgnoreCase("Y")) {
            llJobCardClose.setVisibility(View.VISIBLE);
            vStage3.setVisibility(View.VISIBLE);
        } else {
            llJobCardClose.setVisibility(View.GONE);
            vStage3.setVisibility(View.GONE);
        }

        // isShowJC controls llJobCardClose1 (type 3) together with divider vStage4.
        if (isShowJC.equalsIgnoreCase("Y")) {
            llJobCardClose1.setVisibility(View.VISIBLE);
            vStage4.setVisibility(View.VISIBLE);
        } else {
            llJobCardClose1.setVisibility(View.GONE);
            vStage4.setVisibility(View.GONE);
        }

        // isShowRejectedNote controls llJobCardClose2 (type 4); no divider changes with it.
        if (isShowRejectedNote.equalsIgnoreCase("Y")) {
            llJobCardClose2.setVisibility(View.VISIBLE);
        } else {
            llJobCardClose2.setVisibility(View.GONE);
        }

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        llStage1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage1Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(id + "", 1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(id + "", 1).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        llStage2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivStage2Select.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(id + "", 5).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(id + "", 5).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        llJobCardClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(id + "", 2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(id + "", 2).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });
        llJobCardClose1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect1.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(id + "", 3).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(id + "", 3).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });
        llJobCardClose2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ivCloseSelect2.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.check));
                dialog.dismiss();
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new GetPDF(id + "", 4).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                    } else {
                        new GetPDF(id + "", 4).execute();
                    }
                } else
                    ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
            }
        });

        dialog.show();
    }

    /**
     * Fetches a document link for one claim. The request is built and posted in the background,
     * and the JSON reply with Type and Text is read on the UI thread. A Type starting with "$200"
     * stores Text in download_file_url and opens the print dialog. A Type starting with "$100" or
     * "$300" shows the message after the first hyphen.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request text first and then the reply. onPostExecute parses whatever it holds
         * by then.
         */
        private String response;
        private String claimNum;
        private int type;

        /**
         * claimNum is sent as the ClaimId string, and type chooses both the endpoint and the
         * PdfType.
         */
        protected GetPDF(String claimNum, int type) {
            this.claimNum = claimNum;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.GETTING_WARRANTY_CLAIM_PDF));
        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Example: claim "55" with type 2 gives an object with "ClaimId":"55" and "PdfType":2
            // beside the stored ids.
            JSONObject json = new JSONObject();

            try {
                json.put("ClaimId", claimNum);
                // Ids that were never stored are sent as 0.
                json.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                json.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                json.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                json.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                // Type 5 sends no PdfType; the other types send their own number.
                if (type != 5) {
                    json.put("PdfType", type);
                }

                response = json.toString().replace("\"", "");

                // Every backslash is removed from the JSON text before it is logged and sent, so
                // any escape sequence JSONObject produced loses its backslash.
                LogUtils.errorLog("Request", (response = json.toString().replace("\\", "")));
                // Types 1 to 3 go to the claim PDF endpoint and 4 to 6 to the tax invoice
                // endpoint. Any other type posts nothing and leaves the request text in response.
                if (type == 1 || type == 2 || type == 3) {
                    LogUtils.infoLog("PDF URL ", ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF));
                    LogUtils.infoLog("REQUEST ", response);
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_CLAIM_PDF), response);
                } else if (type == 5 || type == 6 || type == 4) {
                    LogUtils.infoLog("PDF URL ", ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_TAX_INVOICE_PDF));
                    LogUtils.infoLog("REQUEST ", response);
                    response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_WARRANTY_TAX_INVOICE_PDF), response);
                }
                LogUtils.errorLog("Response", response);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ((ClaimHistoryActivity) getActivity()).hideloader();
            try {
                // A null reply or the literal "0" counts as no response.
                if (response != null && !response.equals("0")) {
                    LogUtils.errorLog("Response", response);
                    // A reply that is not valid JSON throws here and ends in the error dialog.
                    JSONObject jsonObject = new JSONObject(response);
                    // Only these three prefixes are handled. Any other Type closes the loader and
                    // shows nothing.
                    if (jsonObject.getString("Type").startsWith("$200")) {
                        download_file_url = jsonObject.getString("Text");
                        // arrPrintOpts has two entries after loadPrintOptions, so the print dialog
                        // opens. The claim id and type are passed on to choose the email call.
                        if (arrPrintOpts.size() > 0)
                            showPrintDialog(arrPrintOpts, claimNum, type);
                    } else if (jsonObject.getString("Type").startsWith("$100")) {
                        response = jsonObject.getString("Type");
                        // Keeps the text after the first '-': "$100-No record" gives "No record".
                        // With no hyphen, indexOf is -1, and the whole Type string is shown.
                        response = response.substring(response.indexOf("-") + 1);
                        ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    } else if (jsonObject.getString("Type").startsWith("$300")) {
                        response = jsonObject.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }

                } else {
                    ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }

            } catch (Exception e) {
                ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }


    /**
     * Cleared first, so calling this again does not duplicate entries. Id and Code are set, but
     * showPrintDialog reads the entries by position: 0 for email, 1 for save.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO districtsDO = new DistrictsDO();
        districtsDO.Id = 1;
        districtsDO.Code = "1";
        districtsDO.Name = getString(R.string.TXT__SEND_EMAIL);
        arrPrintOpts.add(districtsDO);

        districtsDO = new DistrictsDO();
        districtsDO.Id = 2;
        districtsDO.Code = "2";
        districtsDO.Name = getString(R.string.TXT_SAVE_PDF);
        arrPrintOpts.add(districtsDO);
    }

    /**
     * Multi-choice dialog for a fetched PDF. Tapping a row toggles isSelect, and Submit acts on
     * entries 0 (email) and 1 (save). Both sends the email first, and dataRetreived downloads
     * after the reply succeeds. Email only makes just the email call. Save only downloads right
     * away. Neither shows an alert and keeps the dialog open.
     */
    public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO, final String claimNum, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter adapter = new DistrictsAdapter(getActivity(), arrPrintsDO);
        lvItemsSearch.setAdapter(adapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);

        llClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles the flag on the shared object, so the choice is still set the next time
                // this dialog opens.
                if (arrPrintsDO.get(position).isSelect)
                    arrPrintsDO.get(position).isSelect = false;
                else
                    arrPrintsDO.get(position).isSelect = true;
                adapter.notifyDataSetChanged();
            }
        });
        tvSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entries are read by index, so arrPrintsDO needs at least two items.
                if (arrPrintsDO.get(0).isSelect && arrPrintsDO.get(1).isSelect) {
                    printEmail = true;
                    isFromBoth = true;

                    // Same grouping as GetPDF: the claim email for types 1 to 3 and the tax
                    // invoice email otherwise.
                    if (type == 1 || type == 2 || type == 3) {
                        if (commonBL.sendWarrantyClaimEmail("" + claimNum, type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
                    } else {
                        if (commonBL.sendWarrantyTaxInvoiceEmail("" + claimNum, type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_TAX_INVOICE_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(0).isSelect) {
                    isFromBoth = false;
                    if (type == 1 || type == 2 || type == 3) {
                        if (commonBL.sendWarrantyClaimEmail("" + claimNum, type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_WARRANTY_CLAIM_PDF));
                    } else {
                        if (commonBL.sendWarrantyTaxInvoiceEmail("" + claimNum, type, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
                                preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.SENDING_TAX_INVOICE_PDF));
                    }
                    dialog.dismiss();
                } else if (arrPrintsDO.get(1).isSelect) {
                    isFromBoth = false;
                    // Save only: the file name is the text after the last "/" of
                    // download_file_url. DownloadFile gets no flag argument, so it records "b".
                    String[] split = download_file_url.split("/");
                    filename = split[split.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(getActivity()))
                        new DownloadFile().execute(download_file_url, filename.trim());
                    else
                        ((ClaimHistoryActivity) getActivity()).showNoInternetDialog();
                    dialog.dismiss();
                } else {
                    // With no option chosen, isFromBoth is cleared and an alert is shown while the
                    // dialog stays open.
                    isFromBoth = false;
                    ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });
        dialog.show();
    }

    /**
     * A simple message dialog. A button with empty text is hidden, and either button only closes
     * the dialog. The dialog is not cancelable, so a button is the only way out.
     */
    private void showCustomSuccessDialog(Context context, String title, String message, String okStr, String cancelStr, String type, final Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = LayoutParams.MATCH_PARENT;
        lp.height = LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(message);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        if (!okStr.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okStr);
        } else {
            tvOk.setVisibility(View.GONE);
        }

        if (!cancelStr.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelStr);
        } else {
            tvCancel.setVisibility(View.GONE);
        }

        tvOk.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tvCancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Downloads the PDF into a fixed PDFs subfolder of the FileUtils directory. The arguments are
     * the link, the file name and an optional flag; "y" means the email was also sent and selects
     * the sent-and-saved message. Its String field isFromBoth hides the fragment's boolean of the
     * same name inside this class.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        String isFromBoth = "n";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            ((ClaimHistoryActivity) getActivity()).showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // A non-empty third argument is kept. Otherwise the flag becomes "b", which
            // onPostExecute treats like any value other than "y".
            if (strings.length == 3 && !strings[2].equalsIgnoreCase(""))
                isFromBoth = strings[2];
            else
                isFromBoth = "b";
            String extStorageDirectory = FileUtils.getFileDirectoryPath(getActivity());
            // mkdirs and createNewFile leave an existing folder or file in place, and their
            // results are not checked. ClaimHistoryActivity.downloadFile then writes the content
            // into pdfFile.
            File folder = new File(extStorageDirectory, "Swaraj/PDFs");
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);

            try {
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ClaimHistoryActivity.downloadFile(fileUrl, pdfFile);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            ((ClaimHistoryActivity) getActivity()).hideloader();
            // The path is rebuilt from the fragment's filename, not the argument; both call sites
            // pass that same trimmed name. A missing or zero-length file counts as failure.
            File pdfFile = new File(FileUtils.getFileDirectoryPath(getActivity()) + "/Swaraj/PDFs/" + filename.trim());
            Uri uri = pdfFile.exists() && pdfFile.length() > 0 ? Uri.fromFile(pdfFile) : null;

            if (uri != null) {
                if (isFromBoth.equalsIgnoreCase("y"))
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SENT_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);
                else
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "invoivepdf", uri);
            } else {
                ((ClaimHistoryActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
            isFromBoth = "n";
        }
    }

    void saveFile() {
    }

    /**
     * List adapter for claim history rows. The sections a row shows depend on mFrom, and its print
     * icon opens showPDFTypePopup for that row's claim.
     */
    private class HistoryAdaper extends BaseAdapter {
        /**
         * The holder bound last. setClaimsImagesAdapter uses it, so it must be called within the
         * same getView call.
         */
        private ViewHolder holder;
        private Context context;
        private ArrayList<ClaimHistoryDO> arrClaimHistoryDOs;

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_claim_history, parent, false);
                holder = new ViewHolder();
                holder.tvSalesmanName = (TextView) convertView.findViewById(R.id.tvSalesmanName);
                holder.tvLeadLocation = (TextView) convertView.findViewById(R.id.tvLeadLocation);
                holder.tvClaimNumber = (TextView) convertView.findViewById(R.id.tvClaimNumber);
                holder.tvClaimDate = (TextView) convertView.findViewById(R.id.tvClaimDate);
                holder.tvModel = (TextView) convertView.findViewById(R.id.tvModel);
                holder.tvJobCardNo = (TextView) convertView.findViewById(R.id.tvJobCardNo);
                holder.tvChassisNumber = (TextView) convertView.findViewById(R.id.tvChassisNumber);
                holder.tvAwddDate = (TextView) convertView.findViewById(R.id.tvAwddDate);
                holder.tvReason = (TextView) convertView.findViewById(R.id.tvReason);
                holder.tvAmountShared = (TextView) convertView.findViewById(R.id.tvAmountShared);
                holder.ivModelImage = (ImageView) convertView.findViewById(R.id.ivModelImage);
                holder.ivPrint = (ImageView) convertView.findViewById(R.id.ivPrint);
                holder.llReason = (LinearLayout) convertView.findViewById(R.id.llReason);
                holder.llAmountShared = (LinearLayout) convertView.findViewById(R.id.llAmountShared);
                holder.llLocation = (LinearLayout) convertView.findViewById(R.id.llLocation);
                holder.llCustomerName = (LinearLayout) convertView.findViewById(R.id.llCustomerName);
                holder.ivCall = (ImageView) convertView.findViewById(R.id.ivCall);
                holder.tvWarrantyStatus = (TextView) convertView.findViewById(R.id.tvWarrantyStatus);
                holder.tvAwddDateTitle = (TextView) convertView.findViewById(R.id.tvAwddDateTitle);
                holder.llImages = (LinearLayout) convertView.findViewById(R.id.llImages);
                holder.rvImages = (RecyclerView) convertView.findViewById(R.id.rvImages);
                // Layout manager, animator and spacing are set once per inflated view. Adding them
                // on every bind would stack another pair of item decorations each time.
                holder.rvImages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                holder.rvImages.setItemAnimator(new DefaultItemAnimator());
                holder.rvImages.addItemDecoration(new VerticalSpaceItemDecoration(10));
                holder.rvImages.addItemDecoration(new HorizontalSpaceItemDecoration(10, 10));
                holder.rvImages.setNestedScrollingEnabled(false);
                holder.rvImages.setHasFixedSize(true);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            // Fields come straight from the result object, and an empty AWDDDate shows the NA
            // string. Status must not be null, since equalsIgnoreCase is called on it. A status
            // equal to the rejected text turns red; any other turns green.
            final ClaimHistoryDO sparesReceivedDO = arrClaimHistoryDOs.get(position);
            if (sparesReceivedDO != null) {
                holder.tvSalesmanName.setText(sparesReceivedDO.CustomerName);
                holder.tvLeadLocation.setText(sparesReceivedDO.CustomerVillage);
                holder.tvClaimNumber.setText(sparesReceivedDO.ClaimNo);
                holder.tvClaimDate.setText(sparesReceivedDO.ClaimDate);
                holder.tvModel.setText(sparesReceivedDO.Model);
                holder.tvJobCardNo.setText(sparesReceivedDO.JobcardNo);
                holder.tvChassisNumber.setText(sparesReceivedDO.ChasisNo);
                holder.tvAwddDate.setText(TextUtils.isEmpty(sparesReceivedDO.AWDDDate) ? getString(R.string.NA) : sparesReceivedDO.AWDDDate);
                holder.tvReason.setText(sparesReceivedDO.GWReason);
                holder.tvAmountShared.setText(sparesReceivedDO.GWShare);
                holder.tvWarrantyStatus.setText(sparesReceivedDO.Status);
                if (sparesReceivedDO.Status.equalsIgnoreCase(getString(R.string.txt_rejected))) {
                    holder.tvWarrantyStatus.setTextColor(Color.RED);
                } else {
                    holder.tvWarrantyStatus.setTextColor(context.getResources().getColor(R.color.tab_green));
                }
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, sparesReceivedDO.ModelImage, R.mipmap.pre_loader, 86400000L);

                // Claim images get a new ClaimsImagesAdapter on each bind. With none, the images
                // row is hidden.
                if(sparesReceivedDO.arrClaimImages != null && sparesReceivedDO.arrClaimImages.size() > 0) {
                    holder.llImages.setVisibility(View.VISIBLE);
                    setClaimsImagesAdapter(sparesReceivedDO.arrClaimImages);
                }else{
                    holder.llImages.setVisibility(View.GONE);
                }
            }


            // Recycled rows keep their old visibility, so these four sections are hidden first and
            // then shown per mFrom. 3 shows all four and 1 shows location and customer. 4 shows
            // those two only when AWDDDate is set. 2 or any other value shows none.
            holder.llReason.setVisibility(View.GONE);
            holder.llAmountShared.setVisibility(View.GONE);
            holder.llLocation.setVisibility(View.GONE);
            holder.llCustomerName.setVisibility(View.GONE);

            if (mFrom == 3) {
                holder.llReason.setVisibility(View.VISIBLE);
                holder.llAmountShared.setVisibility(View.VISIBLE);
                holder.llLocation.setVisibility(View.VISIBLE);
                holder.llCustomerName.setVisibility(View.VISIBLE);
            } else if (mFrom == 1) {
                holder.llLocation.setVisibility(View.VISIBLE);
                holder.llCustomerName.setVisibility(View.VISIBLE);
            } else if (mFrom == 4) {
                if (TextUtils.isEmpty(sparesReceivedDO.AWDDDate)) {
                    holder.llLocation.setVisibility(View.GONE);
                    holder.llCustomerName.setVisibility(View.GONE);
                } else {
                    holder.llLocation.setVisibility(View.VISIBLE);
                    holder.llCustomerName.setVisibility(View.VISIBLE);
                }
            }

            holder.ivCall.setVisibility(View.GONE);

            // Set on every bind, so a recycled row opens the dialog for its current claim. ClaimId
            // becomes a string by concatenation.
            holder.ivPrint.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPDFTypePopup(sparesReceivedDO.ClaimId + "", sparesReceivedDO.StatusCode);
                }
            });

            // mFrom 2 hides the AWDD date title and value; every other value shows them.
            if (mFrom == 2) {
                holder.tvAwddDateTitle.setVisibility(View.GONE);
                holder.tvAwddDate.setVisibility(View.GONE);
            } else {
                holder.tvAwddDateTitle.setVisibility(View.VISIBLE);
                holder.tvAwddDate.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Binds the images to the row held in holder, which getView has just set for this
         * position. updateViewListener is handed to ClaimsImagesAdapter so it can reach the
         * fragment's callbacks.
         */
        private void setClaimsImagesAdapter(ArrayList<String> arrImages) {
            ClaimsImagesAdapter claimsImagesAdapter = new ClaimsImagesAdapter(getActivity(), updateViewListener, arrImages);
            holder.rvImages.setAdapter(claimsImagesAdapter);
        }

        public class ViewHolder {
            TextView tvSalesmanName;
            TextView tvLeadLocation;
            TextView tvClaimNumber;
            TextView tvClaimDate;
            TextView tvModel;
            TextView tvJobCardNo;
            TextView tvChassisNumber;
            TextView tvAwddDate;
            TextView tvReason;
            TextView tvAmountShared;
            TextView tvWarrantyStatus;
            TextView tvAwddDateTitle;
            ImageView ivCall;
            ImageView ivModelImage;
            ImageView ivPrint;
            LinearLayout llReason;
            LinearLayout llAmountShared;
            LinearLayout llLocation;
            LinearLayout llCustomerName;
            LinearLayout llImages;

            RecyclerView rvImages;
        }
    }

    /**
     * Callbacks given to each ClaimsImagesAdapter; among them only showUploadedImage has a body
     * here.
     */
    UpdateViewListener updateViewListener = new UpdateViewListener() {
        @Override
        public void updateView(int position) {

        }

        // Opens a square dialog whose sides both equal the screen width, and loads the image only
        // when the path is non-empty. It is not cancelable, so only the cross closes it.
        @Override
        public void showUploadedImage(String imagePath) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_expand_image);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;
            int width = displayMetrics.widthPixels;
            dialog.getWindow().setLayout(width, width);
            ImageView imgCancel = (ImageView) dialog.findViewById(R.id.imgCross);
            ImageView expandImage = (ImageView) dialog.findViewById(R.id.ivExpandImage);
            if (!TextUtils.isEmpty(imagePath)) {
                UrlImageViewHelper.setUrlDrawable(expandImage, imagePath, R.drawable.ic_photo_placeholder, 86400000L);
            }
            imgCancel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

        @Override
        public void updateData(int position) {

        }
    };
}
