/*
 * Lists saved spare-sale invoices for a host SavedPerformasActivity and searches them by one of
 * four criteria: customer name, contact number, invoice number or invoice date. The user first
 * picks a criterion from a popup, which sets searchType and shows the matching input row. Each
 * search goes through CommonBL.getSpareSales, and the reply arrives later in dataRetreived, which
 * keeps only records whose IsPerforma is "N". Each row can dial the customer, open the record, or
 * start GetPDF. GetPDF stores download_file_url and opens the print dialog. From there the user
 * emails the invoice, saves it with DownloadFile, or both; the printEmail and filename fields
 * carry the choice across these asynchronous steps.
 */
package com.velmera.swaraj.cdms.fragments;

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
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.Cart_InvoiceActivity;
import com.velmera.swaraj.cdms.activities.SavedPerformasActivity;
import com.velmera.swaraj.cdms.activities.SpareSalesOptionsActivity;
import com.velmera.swaraj.cdms.activities.SpareSalesOrderDetailsActivity;
import com.velmera.swaraj.cdms.adapters.CustomSpinnerAdapter;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The host activity must be a SavedPerformasActivity, which is also a BaseActivity, because the
 * code casts getActivity() to both. The fragment receives CommonBL replies through DataListener
 * and handles taps on the search-by row and the invoice-date row.
 */
public  class SavedPerformas_GeneratedFragment extends Fragment implements DataListener, View.OnClickListener {

   private EditText etCustomerName,etPhoneNum, etInvoiceNumber;
   private TextView tvInvoiceDate, tvSearchText,tvNodata;
   /**
    * arrSpareSales holds either the list handed over by the host activity or the whole last search
    * reply. arrSpareSalesGenerated holds only the records from that reply whose IsPerforma is "N",
    * and it is what the list shows after a search.
    */
   private ArrayList<SparesDo> arrSpareSales,arrSpareSalesGenerated;
   /**
    * Holds the four search criteria built by loadData. Their ItemID values 1 to 4, not their
    * positions, decide the search code chosen in BrandsOnItemClickListener.
    */
   private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
   private CommonBL commonBL;
   private Preferences preferences;
   private PopupWindow popupWindowBrands;
   /**
    * Starts empty and is set only by picking a criterion in the popup. Every getSpareSales call
    * sends it as the search type, so a search made before any choice sends "".
    */
   private String searchType = "";
   private LinearLayout llSearchBy,llCustomerName, llContactNumber, llInvoiceNumber, llInvoiceDate;
   private ListView lvSpareSales;
   /**
    * These seed the date picker. They are read again from fromCalendar each time the picker opens,
    * so it reopens on the last chosen day.
    */
   private int fromYear, fromMonth, fromDay;
   private Calendar fromCalendar;
   /**
    * Entry 0 is Send Email and entry 1 is Save PDF. showPrintDialog reads the choices by these
    * indexes, so their order here decides what each checkbox does.
    */
   public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();
   /**
    * Set from the "Text" field of a "$200" GetPDF reply. Both the print dialog and the email reply
    * take the file name from its last "/" segment.
    */
   private String download_file_url = "";
   /**
    * The download buffer never grows past this many bytes (1,048,576).
    */
   private static final int           MEGABYTE  = 1024 * 1024;
   /**
    * Set just before DownloadFile runs, and read again in its onPostExecute to rebuild the path of
    * the saved file.
    */
   private String filename="";
   /**
    * True only when both print options were chosen. In that case the email-success reply starts a
    * PDF download instead of showing a plain confirmation.
    */
   private boolean printEmail=false;
   /**
    * Binds the views, builds the fixed criteria and print-option lists, and shows the host's list
    * at once. It also wires the three text searches and the two clickable rows.
    */
   @Nullable
   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_savedperforma, container, false);
        llSearchBy=view.findViewById(R.id.llSearchBy);
        llCustomerName=view.findViewById(R.id.llCustomerName);
        llContactNumber=view.findViewById(R.id.llContactNumber);
        llInvoiceNumber=view.findViewById(R.id.llInvoiceNumber);
        llInvoiceDate=view.findViewById(R.id.llInvoiceDate);
        etCustomerName=view.findViewById(R.id.etCustomerName);
        etPhoneNum=view.findViewById(R.id.etPhoneNum);
        etInvoiceNumber=view.findViewById(R.id.etInvoiceNumber);
        tvInvoiceDate=view.findViewById(R.id.tvInvoiceDate);
        tvSearchText=view.findViewById(R.id.tvSearchText);
        tvNodata=view.findViewById(R.id.tvNodata);
        lvSpareSales=view.findViewById(R.id.lvSpareSales);

        commonBL = new CommonBL(getActivity(),this);
        preferences = new Preferences(getActivity());
        // The search popup and the print dialog both depend on these lists being filled before the
        // user can tap anything.
        loadData();
        loadPrintOptions();
        // The first rows come from the host activity. If that list is null or empty, no adapter is
        // set and the list shows nothing until a search succeeds.
        arrSpareSales = ((SavedPerformasActivity) getActivity()).getSavedPerforma();
        // The calendar starts at the current moment and later holds whatever date the picker last
        // set.
        fromCalendar = Calendar.getInstance();
        fromYear = fromCalendar.get(fromCalendar.YEAR);
        fromMonth = fromCalendar.get(fromCalendar.MONTH);
        fromDay = fromCalendar.get(fromCalendar.DAY_OF_MONTH);
        commonBL = new CommonBL(getActivity(), SavedPerformas_GeneratedFragment.this);
        preferences = new Preferences(getActivity());
        // A search starts only on the keyboard's search action. It sends the typed name with the
        // host's from/to date texts, its flag, and the dealer, company and user ids, each of which
        // defaults to 0 when not stored. Empty text shows an alert instead, and with no network a
        // no-internet dialog appears.
        etCustomerName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!(etCustomerName.getText().toString()).equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            // The loader appears only when getSpareSales reports that a request
                            // was sent. dataRetreived hides it when the reply comes back.
                            if (commonBL.getSpareSales(searchType,etCustomerName.getText().toString(),((SavedPerformasActivity) getActivity()).tvFromDate.getText().toString(),((SavedPerformasActivity) getActivity()).tvToDate.getText().toString(), ((SavedPerformasActivity) getActivity()).flag,preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences
                                    .getIntFromPreference(Preferences.COMPANY_ID, 0),preferences
                                    .getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_ORDERS_LIST));
                            }
                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENETR_CUSTOMER_NAME_SEARCH),"", getString(R.string.OK), "");
                    }
                    // Returning true consumes the search action whether a request went out or an
                    // alert was shown. Any other action returns false so the default handling
                    // still runs.
                    return true;
                }
                return false;
            }
        });

        // Removes a field value that is only a single "." or a single space, so a name cannot
        // begin with either.
        etCustomerName.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // This matches only when the whole text is exactly "." or " ". Typing "." into
                    // an empty field clears it, while "A." is kept. The setText call fires this
                    // listener again with "", which matches neither case, so the clearing stops
                    // after one pass.
                    if (s.toString().equals(".")) {
                        etCustomerName.setText(s.toString().replace(".", ""));
                    } else if (s.toString().equals(" ")) {
                        etCustomerName.setText(s.toString().replace(" ", ""));
                    }
                }
            }

            public void afterTextChanged(Editable s) {

            }
        });

        // Contact-number search: it follows the same checks and request as the name search, but
        // uses the contact alert and the spare-sale loader text.
        etPhoneNum.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!(etPhoneNum.getText().toString()).equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSpareSales(searchType,etPhoneNum.getText().toString(),((SavedPerformasActivity) getActivity()).tvFromDate.getText().toString(),((SavedPerformasActivity) getActivity()).tvToDate.getText().toString(),((SavedPerformasActivity) getActivity()).flag,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences
                                            .getIntFromPreference(Preferences.COMPANY_ID, 0),preferences
                                            .getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SPARE_SALE));
                            }
                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_CONTACT_NUMBER_SEARCH),"", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // Invoice-number search: it follows the same checks and request as the other text
        // searches, with the invoice-number alert on empty input.
        etInvoiceNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView arg0, int actionId, KeyEvent arg2) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!(etInvoiceNumber.getText().toString()).equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            if (commonBL.getSpareSales(searchType, etInvoiceNumber.getText().toString(),((SavedPerformasActivity) getActivity()).tvFromDate.getText().toString(),((SavedPerformasActivity) getActivity()).tvToDate.getText().toString(),((SavedPerformasActivity) getActivity()).flag,
                                    preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences
                                            .getIntFromPreference(Preferences.COMPANY_ID, 0),preferences
                                            .getIntFromPreference(Preferences.USER_ID, 0))) {
                                ((BaseActivity) getActivity()).showloader("Getting Spare Sales...");
                            }
                        } else {
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_INVOICE_NO_SEARCH),"", getString(R.string.OK), "");
                    }
                    return true;
                }
                return false;
            }
        });

        // The list stays hidden until data exists. On an empty initial list, tvNodata is not
        // touched here.
        if (arrSpareSales != null && arrSpareSales.size() > 0) {
            lvSpareSales.setVisibility(View.VISIBLE);
            lvSpareSales.setAdapter(new StoreSpareSalesAdapter(getActivity(), arrSpareSales));
        }
        llSearchBy.setOnClickListener(this);
        llInvoiceDate.setOnClickListener(this);
        return view;
    }

    /**
     * CommonBL calls this with a finished reply, and response.method tells which request it
     * answers. Search replies refill the list; email replies either confirm or go on to download.
     */
    @Override
    public void dataRetreived(com.velmera.swaraj.cdms.webaccess.Response response) {
        switch (response.method) {

            case WS_GET_SPARESALES:
                // All three inputs are cleared on every search reply, whether it succeeded or
                // failed.
                etCustomerName.setText("");
                etInvoiceNumber.setText("");
                etPhoneNum.setText("");
                if (!response.isError) {
                    arrSpareSales = new ArrayList<>();
                    arrSpareSalesGenerated=new ArrayList<>();
                    ((BaseActivity) getActivity()).hideloader();
                    // The reply replaces the whole list, and only records with IsPerforma equal to
                    // "N" in any case are copied for display. For example, a reply of Y, N, n
                    // gives two rows. arrSpareSales itself keeps all three.
                    arrSpareSales  = (ArrayList<SparesDo>) response.data;
                    if (arrSpareSales != null && arrSpareSales.size() > 0) {
                        for (int i=0;i<arrSpareSales.size();i++){
                            if(arrSpareSales.get(i).IsPerforma.equalsIgnoreCase("N")){
                                arrSpareSalesGenerated.add(arrSpareSales.get(i));
                            }
                        }

                    }
                    // When nothing passes the filter, the list is hidden and a no-results dialog
                    // opens. tvNodata keeps its current visibility in that case.
                    if (arrSpareSalesGenerated != null && arrSpareSalesGenerated.size() > 0) {
                        lvSpareSales.setVisibility(View.VISIBLE);
                        tvNodata.setVisibility(View.GONE);
                        lvSpareSales.setAdapter(new StoreSpareSalesAdapter(getActivity(), arrSpareSalesGenerated));
                    }
                    else{
                        lvSpareSales.setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_NO_SEARCH_RESULTS),getString(R.string.OK),"","");
                    }

                } else {
                    ((BaseActivity) getActivity()).hideloader();
                    lvSpareSales.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // On error the reply data is cast to a String and shown as the dialog message.
                    String response1=(String)response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), response1, getString(R.string.OK), "", "");
                }
                break;
            // This is the reply to SendSpareInvoiceEmail from the print dialog. What follows
            // depends on printEmail, which the dialog set before sending.
            case WS_GET_SPAREINVOICE_EMAIL:
                if (!response.isError) {
                    if(printEmail==true) {
                        // The file name is the last "/" segment of the PDF address. For example,
                        // "files/inv/INV12.pdf" gives "INV12.pdf".
                        String[] splited = download_file_url.split("/");
                        filename = splited[splited.length - 1];
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                            // The loader is left showing. DownloadFile shows its own loader text
                            // and hides it in onPostExecute.
                            new DownloadFile().execute(download_file_url, filename.trim());

                        } else {
                            ((BaseActivity) getActivity()).hideloader();
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }

                    }
                    else {
                        ((BaseActivity)getActivity()).hideloader();
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SALE_INVOICE_SENT), getString(R.string.OK), "","SaveSpareSale");
                    }
                } else {
                    ((BaseActivity)getActivity()).hideloader();
                    // On failure the reply data is cast to a String and shown. The dialog gets the
                    // same "SaveSpareSale" tag as the success message.
                    String response1=(String)response.data;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response1, getString(R.string.OK), "", "SaveSpareSale");
                }

                break;

            default:
                break;
        }

    }

    /**
     * This handles only the search-by row and the invoice-date row; any other view id is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llSearchBy:
                // A new popup is built on every tap and anchored under the tapped row. Nothing
                // opens if the criteria list is empty.
                if(arrSearchList!=null && arrSearchList.size()>0) {
                    popupWindowBrands = popupWindowBrands();
                    popupWindowBrands.showAsDropDown(v, 0, 0);
                }
                break;

            // Date search: the picker opens on the last chosen day and cannot go past today.
            // Setting a date runs the search at once.
            case R.id.llInvoiceDate:
                try {
                    // These are re-read so the picker opens on whatever date fromCalendar holds,
                    // not the date from when the fragment was created.
                    fromYear = fromCalendar.get(fromCalendar.YEAR);
                    fromMonth = fromCalendar.get(fromCalendar.MONTH);
                    fromDay = fromCalendar.get(fromCalendar.DAY_OF_MONTH);
                    ((BaseActivity) getActivity()).changeLocale("en");
                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        // Writes the chosen day into fromCalendar and shows it. Then it runs the
                        // search with that text as the value and empty from/to dates, unlike the
                        // text searches, which send the host's date range.
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            fromCalendar.set(Calendar.YEAR, year);
                            fromCalendar.set(Calendar.MONTH, monthOfYear);
                            fromCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            // monthOfYear is zero-based, so picker month 2 with day 5 shows as
                            // "05-03-" followed by the four-digit year.
                            SimpleDateFormat outputDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                            tvInvoiceDate.setText(outputDate.format(fromCalendar.getTime()));
                            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                                if (commonBL.getSpareSales(searchType, tvInvoiceDate.getText().toString(),"","",((SavedPerformasActivity) getActivity()).flag, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences
                                        .getIntFromPreference(Preferences.COMPANY_ID, 0),preferences
                                        .getIntFromPreference(Preferences.USER_ID, 0))) {
                                    ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SPARE_SALE));
                                }
                            } else {
                                ((BaseActivity) getActivity()).showNoInternetDialog();
                            }
                        }


                    }, fromYear, fromMonth, fromDay);
                    Calendar c = Calendar.getInstance();
                    Date date = c.getTime();
                    // The latest selectable moment is now, so today can always be
                    // picked and later days cannot.
                    datePickerDialog.getDatePicker().setMaxDate(date.getTime());
                    // An empty title stops the picker from showing a header title.
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // The listener is attached after show(), but it still fires when this dialog
                    // is dismissed later, by choosing a date or by cancelling.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    // Any failure while building the picker is only printed, so the tap then does
                    // nothing visible.
                    e.printStackTrace();
                }
                break;
        }



    }
    /**
     * Builds the four search criteria in display order. The ItemID values 1 to 4 are what
     * BrandsOnItemClickListener compares, and each maps to one search code.
     */
    public void loadData() {

        arrSearchList = new ArrayList<ItemDO>();

        ItemDO brandDO = new ItemDO();
        brandDO.ItemID = 1;
        brandDO.ItemName = "Customer Name";
        arrSearchList.add(brandDO);

        ItemDO brandDO11 = new ItemDO();
        brandDO11.ItemID = 2;
        brandDO11.ItemName = "Customer Contact";
        arrSearchList.add(brandDO11);

        ItemDO brandDO12 = new ItemDO();
        brandDO12.ItemID = 3;
        brandDO12.ItemName = "Invoice Number";
        arrSearchList.add(brandDO12);

        ItemDO brandDO13 = new ItemDO();
        brandDO13.ItemID = 4;
        brandDO13.ItemName = "Invoice Date";
        arrSearchList.add(brandDO13);

    }
    /**
     * Clears the list first so that calling this again does not add duplicates. It then adds Send
     * Email at index 0 and Save PDF at index 1, the indexes showPrintDialog relies on.
     */
    private void loadPrintOptions() {
        arrPrintOpts.clear();
        DistrictsDO printDO1=new DistrictsDO();
        printDO1.Id=1;
        printDO1.Code="1";
        printDO1.Name="Send Email";
        arrPrintOpts.add(printDO1);

        DistrictsDO printDO=new DistrictsDO();
        printDO.Id=2;
        printDO.Code="2";
        printDO.Name="Save PDF";
        arrPrintOpts.add(printDO);

    }
    /**
     * Downloads the PDF on a background thread. The first argument is the file address and the
     * second is the file name inside the PDFs folder. When it finishes, it shows a success dialog
     * or an error.
     */
    private class DownloadFile extends AsyncTask<String, Void, Void> {
        /**
         * The worker thread writes this, and onPostExecute reads it. The join in doInBackground
         * makes the worker's write visible before onPostExecute runs.
         */
        private boolean downloaded = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) getActivity()).showloader(getString(R.string.MSG_DOWNLOADING_PDF));
        }

        @Override
        protected Void doInBackground(String... strings) {
            String fileUrl = strings[0];
            String fileName = strings[1];
            // The file goes into a PDFs subfolder of the directory from FileUtils. mkdirs is
            // harmless if the folder already exists.
            String extStorageDirectory =FileUtils.getFileDirectoryPath(getActivity());
            File folder = new File(extStorageDirectory, "Acme/PDFs");
            folder.mkdirs();
            File pdfFile = new File(folder, fileName);
            try {
                // createNewFile leaves an existing file in place. The FileOutputStream in
                // downloadFile truncates it anyway, so an earlier copy with the same name is
                // overwritten.
                pdfFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The download runs on its own thread, which is joined at once. doInBackground
            // therefore blocks until the file is written, and downloaded is final by the time it
            // returns.
            Thread downloadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    downloaded = downloadFile(fileUrl, pdfFile);
                }
            });
            downloadThread.start();
            try {
                downloadThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }



        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            ((SavedPerformasActivity) getActivity()).hideloader();
            // A failed download shows a generic error and skips the success dialog.
            if (!downloaded) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
                return;
            }
            // The path is rebuilt from the same directory, subfolder and trimmed filename that
            // doInBackground used, so it points at the file just written.
            String path=FileUtils.getFileDirectoryPath(getActivity())+ "/Acme/PDFs/" + filename.trim();
            Uri uri = Uri.fromFile(new File(path));
            if (uri != null) {
                // The message depends on printEmail: email plus download uses the dealer-sent
                // text, and save-only uses the PDF-saved text.
                if(printEmail==true) {
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SALE_INVOICE_SENT_DEALER), getResources().getString(R.string.text_Ok), "", "", uri);
                }
                else {
                    showCustomSuccessDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_PDF_SAVED), getResources().getString(R.string.text_Ok), "", "", uri);
                }
            }
        }
    }

    /**
     * Asks the server for the PDF of one invoice and, on success, opens the print-option dialog.
     * invoiceId is the SaleId of the tapped row.
     */
    class GetPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the request JSON first, then the server reply. For "$100" and "$300" replies it is
         * replaced by the message text.
         */
        String response;
        int invoiceId;

        protected GetPDF(int invoiceId) {
            this.invoiceId=invoiceId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_SALE_INVOICE_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject = new JSONObject();
            try {
                // The request sends the invoice id with the branch, dealer, company and user ids.
                // BranchId is read under the literal key "BRANCH_ID", and every id defaults to 0.
                jsonObject.put("InvoiceId", invoiceId);
                jsonObject.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                jsonObject.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                jsonObject.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                jsonObject.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                String requestStr = jsonObject.toString();
                requestStr = requestStr.replace("\"", "");
                requestStr = jsonObject.toString();
                // Backslashes are removed from the serialized JSON, so an escaped "\/" becomes "/"
                // before the text is sent.
                requestStr = requestStr.replace("\\", "");
                LogUtils.errorLog("Request", requestStr);
                response = requestStr;
                // The request text is posted to the WS_GET_SPAREINVOICE_PDF address, and the reply
                // text replaces response.
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(getActivity(), ServiceMethods.WS_GET_SPAREINVOICE_PDF), response);
                LogUtils.errorLog("Pdf Response", response);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            ((SavedPerformasActivity) getActivity()).hideloader();
            try {
                // A null reply or the text "0" counts as no response and shows the no-response
                // alert.
                if (response != null && !response.equals("0")) {
                    JSONObject obj = new JSONObject(response);
                    // Dispatch depends on the start of "Type". "$200" means success, with the file
                    // address in "Text". "$100" and "$300" carry a message after the first "-".
                    // For example, "$100-Invoice missing" shows "Invoice missing". Any other
                    // prefix shows nothing.
                    if (obj.getString("Type").startsWith("$200")) {
                       download_file_url = obj.getString("Text");
                        // The address is stored before the dialog opens, because both the save and
                        // email paths read it from download_file_url.
                        if(arrPrintOpts.size()>0) {
                            showPrintDialog(arrPrintOpts,invoiceId);
                        }
                    } else if (obj.getString("Type").startsWith("$100")) {
                        response = obj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response, getString(R.string.OK), "", "");

                    } else if (obj.getString("Type").startsWith("$300")) {
                        response = obj.getString("Type");
                        response = response.substring(response.indexOf("-") + 1);
                        ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), response, getString(R.string.OK), "", "");
                    }
                } else {
                    ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_NOT_GETTING_RESPONSE), getString(R.string.OK), "", "");
                }
            } catch (Exception e) {
                ((BaseActivity)getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ERROR_OCCURRED), getString(R.string.OK), "", "");
            }
        }
    }

    /**
     * Builds a fresh drop-down of the search criteria. Its width matches llSearchBy so it lines up
     * under that row. The click listener dismisses it through the popupWindowBrands field, so that
     * field must hold this popup.
     */
    public PopupWindow popupWindowBrands() {

        PopupWindow popupWindow = new PopupWindow(getActivity());

        ListView listViewBrands = new ListView(getActivity());
        listViewBrands.setDividerHeight(0);

        // The adapter gets arrSearchList and the "loya" argument, and the list uses no dividers.
        CustomSpinnerAdapter category_brands = new CustomSpinnerAdapter(getActivity(), arrSearchList,"loya");
        listViewBrands.setAdapter(category_brands);

        // set the item click listener for brands dropdown adapter
        listViewBrands.setOnItemClickListener(new BrandsOnItemClickListener());
        // some other visual settings for popup window
        popupWindow.setFocusable(true);
        popupWindow.setWidth(llSearchBy.getWidth());
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent background lets the list rows draw their own look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // set the listview as popup content
        popupWindow.setContentView(listViewBrands);
        return popupWindow;
    }
    /**
     * Turns a popup choice into a search code. It shows only the input row for that code, puts the
     * chosen name into tvSearchText, and dismisses the popup.
     */
    public class BrandsOnItemClickListener implements AdapterView.OnItemClickListener {

        String TAG = "DogsDropdownOnItemClickListener.java";

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The row's context is cast to SavedPerformasActivity. If the popup is hosted by
            // another activity, this throws ClassCastException.
            SavedPerformasActivity owner = (SavedPerformasActivity) view.getContext();

            // set our animation
            Animation fadeInAnimation = AnimationUtils.loadAnimation(view.getContext(), android.R.anim.fade_in);
            // The fade-in on the tapped row lasts 10 ms.
            fadeInAnimation.setDuration(10);
            view.startAnimation(fadeInAnimation);

            // dismiss the pop up
            popupWindowBrands.dismiss();
            tvSearchText.setText(arrSearchList.get(position).ItemName);
            // ItemID 1 gives "CN", 2 gives "CC", 3 gives "IN" and 4 gives "ID". Each shows only
            // its own input row and hides the other three. Any other id changes only the label.
            if(arrSearchList.get(position).ItemID==1){
                searchType="CN";
                llCustomerName.setVisibility(View.VISIBLE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.GONE);
            }
            else if(arrSearchList.get(position).ItemID==2){
                searchType="CC";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.VISIBLE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.GONE);
            }
            else if(arrSearchList.get(position).ItemID==3){
                searchType="IN";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.VISIBLE);
                llInvoiceDate.setVisibility(View.GONE);
            }
            else if(arrSearchList.get(position).ItemID==4){
                searchType="ID";
                llCustomerName.setVisibility(View.GONE);
                llContactNumber.setVisibility(View.GONE);
                llInvoiceNumber.setVisibility(View.GONE);
                llInvoiceDate.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Shows one row per SparesDo in the list it was given, either the host's full list or the
     * filtered search result. Each row wires dial, open and print actions.
     */
    public class StoreSpareSalesAdapter extends BaseAdapter {

        /**
         * This shadows the fragment's field of the same name. Rows and click handlers read only
         * this list.
         */
        private ArrayList<SparesDo> arrSpareSales;
        private Context mContext;
        /**
         * One holder field is reused and reassigned on every getView, so it always refers to the
         * row being bound.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;

        public StoreSpareSalesAdapter(Context context, ArrayList<SparesDo> arrSpareSales) {
            this.arrSpareSales = arrSpareSales;
            this.mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // The row position serves as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            // A new row is inflated only when there is no recycled view. The holder's lookups are
            // then stored in the view tag and reused.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_saved, viewGroup, false);
                holder = new ViewHolder();

                holder.ivStatus = (ImageView) view.findViewById(R.id.ivStatus);
                holder.ivPrint = (ImageView) view.findViewById(R.id.ivPrint);
                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);

                holder.tvInvoiceNumber = (TextView) view.findViewById(R.id.tvInvoiceNumber);
                holder.tvCustomerName = (TextView) view.findViewById(R.id.tvCustomerName);
                holder.tvSalesManLocation = (TextView) view.findViewById(R.id.tvSalesManLocation);
                holder.tvInvoiceType = (TextView) view.findViewById(R.id.tvInvoiceType);
                holder.tvCustomerType = (TextView) view.findViewById(R.id.tvCustomerType);
                holder.tvInvoiceDate = (TextView) view.findViewById(R.id.tvInvoiceDate);
                holder.tvSaleType = (TextView) view.findViewById(R.id.tvSaleType);
                holder.tvAmount = (TextView) view.findViewById(R.id.tvAmount);
                holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
                holder.tvtotalqty=(TextView) view.findViewById(R.id.tvtotalqty);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Any failure while binding is only printed, so the row may be left partly filled from
            // its earlier use.
            try {
                holder.tvInvoiceNumber.setText(arrSpareSales.get(position).InvoiceNo);
                holder.tvCustomerName.setText(arrSpareSales.get(position).Customername);
                // The location shows "Village,District" when both names exist. With only one name
                // it shows that name, and with neither it shows NA. Each name is looked up through
                // SalesManagerDA by id and table name.
                SalesManagerDA sl=new SalesManagerDA();
                if(!TextUtils.isEmpty(sl.getName(arrSpareSales.get(position).VillageId, "tbl_villages"))&&!TextUtils.isEmpty(sl.getName(arrSpareSales.get(position).DistrictId, "tbl_districts"))){
                    holder.tvSalesManLocation.setText(sl.getName(arrSpareSales.get(position).VillageId, "tbl_villages")+","+sl.getName(arrSpareSales.get(position).DistrictId, "tbl_districts"));
                }else  if(!TextUtils.isEmpty(sl.getName(arrSpareSales.get(position).VillageId, "tbl_villages"))){
                    holder.tvSalesManLocation.setText(sl.getName(arrSpareSales.get(position).VillageId, "tbl_villages"));
                }else  if(!TextUtils.isEmpty(sl.getName(arrSpareSales.get(position).DistrictId, "tbl_districts"))){
                    holder.tvSalesManLocation.setText(sl.getName(arrSpareSales.get(position).DistrictId, "tbl_districts"));
                }else{
                    holder.tvSalesManLocation.setText(getString(R.string.NA));
                }

                // For category code "SD", the customer name and location are replaced with the
                // receiving dealer's name and location.
                if (arrSpareSales.get(position).InvoiceCategoryCode.equalsIgnoreCase("SD")) {
                    holder.tvCustomerName.setText(arrSpareSales.get(position).ToDealerName);
                    holder.tvSalesManLocation.setText(arrSpareSales.get(position).ToDealerLocation);
                }
                holder.tvInvoiceDate.setText(arrSpareSales.get(position).InvoiceDate);
                holder.tvAmount.setText("" + arrSpareSales.get(position).GrandTotal);
                // The amount shown is GrandTotalString parsed as a double and rounded to zero
                // decimal places by StringUtils.
                holder.tvAmount.setText("" + StringUtils.roundDoubleValue(StringUtils.getDouble(arrSpareSales.get(position).GrandTotalString), 0));
                holder.tvtotalqty.setText(""+arrSpareSales.get(position).TotalQty);
                holder.tvCustomerType.setText(arrSpareSales.get(position).CustomerTypeName);
                holder.tvInvoiceType.setText("" + sl.getName(arrSpareSales.get(position).InvoiceTypeId, "tbl_sparesinvoice_types"));
                holder.tvSaleType.setText("" + sl.getName(arrSpareSales.get(position).InvoiceCategoryId, "tbl_invoice_category"));

                // "Y" in any case means a pending proforma, shown in red with the not-confirmed
                // icon. Any other value shows as Generated in green.
                if (arrSpareSales.get(position).IsPerforma.equalsIgnoreCase("Y")) {
                    holder.tvStatus.setText("Pending");
                    holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.tab_red));
                    holder.ivStatus.setImageResource(R.mipmap.ic_not_comfirmed);
                } else {
                    holder.tvStatus.setText("Generated");
                    holder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.green));
                    holder.ivStatus.setImageResource(R.mipmap.confirmed);
                }

                // Listeners are set again on every bind because recycled views move between
                // positions. Each closure captures the position it was bound for.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This opens the dialer with the number filled in and does not place the
                        // call. A null or empty number shows the not-listed alert.
                        if (arrSpareSales.get(position).MobileNum != null && !arrSpareSales.get(position).MobileNum.equalsIgnoreCase("")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrSpareSales.get(position).MobileNum));
                                mContext.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            ((BaseActivity) mContext)
                                    .showCustomDialog(mContext,
                                            getString(R.string.ALERT),getString(R.string.text_NumNotListed),
                                            "", getString(R.string.OK), "");
                        }
                    }
                });

                // Tapping a pending row ("Y") opens Cart_InvoiceActivity with the record, an
                // "edit" marker and its category code. Any other row opens
                // SpareSalesOrderDetailsActivity with the record. Both casts require SparesDo to
                // be Serializable.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (arrSpareSales.get(position).IsPerforma.equalsIgnoreCase("Y")) {
                            Intent in = new Intent(mContext, Cart_InvoiceActivity.class);
                            in.putExtra("sparesobject", (Serializable) arrSpareSales.get(position));
                            in.putExtra("edit", "edit");
                            in.putExtra("InCat",  arrSpareSales.get(position).InvoiceCategoryCode);
                            mContext.startActivity(in);
                        } else {
                            Intent in = new Intent(mContext, SpareSalesOrderDetailsActivity.class);
                            in.putExtra("object", (Serializable) arrSpareSales.get(position));
                            mContext.startActivity(in);
                        }
                    }
                });

                // Print sends the row's SaleId, not its invoice number, to GetPDF. From HONEYCOMB
                // on, tasks run on the thread pool, so several taps can overlap.
                holder.ivPrint.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkUtility.isNetworkConnectionAvailable(mContext)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new GetPDF(arrSpareSales.get(position).SaleId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
                            } else {
                                new GetPDF(arrSpareSales.get(position).SaleId).execute();
                            }
                        } else {
                            ((BaseActivity)mContext).showNoInternetDialog();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        /**
         * Caches one row's child views so a recycled view skips findViewById.
         */
        public class ViewHolder {
            private TextView tvInvoiceNumber;
            private TextView tvCustomerName;
            private TextView tvSalesManLocation;
            private TextView tvInvoiceType;
            private TextView tvInvoiceDate;
            private TextView tvAmount;
            private TextView tvCustomerType;
            private TextView tvSaleType;
            private TextView tvStatus;
            private TextView tvtotalqty;
            private ImageView ivStatus;
            private ImageView ivPrint;
            private ImageView ivCall;
        }
    }
    /**
     * Opens a non-cancelable dialog listing the print options. Tapping an option toggles its
     * isSelect, and the close button only dismisses. Submit acts on the isSelect flags of entries
     * 0 and 1, so the list needs at least two entries. invoiceId goes to the email request.
     */
    public void showPrintDialog(ArrayList<DistrictsDO> arrPrintsDO,int invoiceId) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_itemsubmit);
        // The window attributes are copied and then widened, so the dialog spans the screen width
        // and wraps its height.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        final ListView lvItemsSearchList = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);

        final DistrictsAdapter districtsAdapter = new DistrictsAdapter(getActivity(), arrPrintsDO);
        lvItemsSearchList.setAdapter(districtsAdapter);
        tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
        tvSubmit.setVisibility(View.VISIBLE);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        lvItemsSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (arrPrintsDO.get(position).isSelect == true) {
                    arrPrintsDO.get(position).isSelect = false;
                } else {
                    arrPrintsDO.get(position).isSelect = true;
                }
                districtsAdapter.notifyDataSetChanged();
            }
        });

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both options chosen, printEmail is set to true and only the email request
                // is sent here. Its success reply in dataRetreived then starts the download.
                if(arrPrintsDO.get(0).isSelect==true&&arrPrintsDO.get(1).isSelect==true){
                    printEmail=true;
                    if(commonBL.SendSpareInvoiceEmail(invoiceId,preferences
                            .getIntFromPreference(Preferences.DEALER_ID, 0), preferences
                            .getIntFromPreference(Preferences.COMPANY_ID, 0), preferences
                            .getIntFromPreference(Preferences.USER_ID, 0))){
                        ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                    }
                    dialog.dismiss();
                }
              else if(arrPrintsDO.get(0).isSelect==true){
                    printEmail=false;
                    if(commonBL.SendSpareInvoiceEmail(invoiceId,preferences
                            .getIntFromPreference(Preferences.DEALER_ID, 0), preferences
                            .getIntFromPreference(Preferences.COMPANY_ID, 0), preferences
                            .getIntFromPreference(Preferences.USER_ID, 0))){
                        ((BaseActivity)getActivity()).showloader(getString(R.string.LOADER_MSG_SENDING_INVOICE_CUSTOMER));
                    }
                    dialog.dismiss();

                } else if(arrPrintsDO.get(1).isSelect==true) {
                    printEmail=false;
                    String[] splited = download_file_url.split("/");
                    filename = splited[splited.length - 1];
                    if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {

                        new DownloadFile().execute(download_file_url, filename.trim());

                    } else {
                        ((BaseActivity) getActivity()).showNoInternetDialog();
                    }
                    dialog.dismiss();
                }
                else{
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_PRINT_OPTION), getResources().getString(R.string.text_Ok), "", "");
                }
            }
        });

        dialog.show();
    }

    /**
     * Shows a modal message. Each button is hidden when its label is "", and either button returns
     * to SpareSalesOptionsActivity.
     */
    private void showCustomSuccessDialog(Context context, String tvTitle, String tvDesc, String positiveButtonStr, String negativeButtonStr, String btnFor,Uri uri) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(wmlp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView titleTV = ((TextView) dialog.findViewById(R.id.tvTitle));
        titleTV.setText(tvTitle);
        TextView content = ((TextView) dialog.findViewById(R.id.tvDesc));
        content.setText(tvDesc);
        TextView posivite = ((TextView) dialog.findViewById(R.id.tvOk));
        TextView negative = ((TextView) dialog.findViewById(R.id.tvCancel));

        if (!positiveButtonStr.equalsIgnoreCase("")) {
            posivite.setVisibility(View.VISIBLE);
            posivite.setText(positiveButtonStr);
        } else {
            posivite.setVisibility(View.GONE);
        }
        if (!negativeButtonStr.equalsIgnoreCase("")) {
            negative.setVisibility(View.VISIBLE);
            negative.setText(negativeButtonStr);
        } else {
            negative.setVisibility(View.GONE);
        }

        posivite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), SpareSalesOptionsActivity.class);
                // With CLEAR_TOP, an existing SpareSalesOptionsActivity in the task is brought
                // forward, and the activities above it are finished.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }
        });

        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(getActivity(), SpareSalesOptionsActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
        dialog.show();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 123 always leads back to SpareSalesOptionsActivity, whatever the result
        // code or data.
        if (requestCode == 123 ) {
            Intent i = new Intent(getActivity(), SpareSalesOptionsActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }


    /**
     * Copies the whole response body of fileUrl into the given File. The File argument is the
     * target file itself, not a folder. Failures are logged and return false.
     */
    private boolean downloadFile(String fileUrl, File directory) {
        try {
            URL url = new URL(fileUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url .openConnection();
            // Asking for identity encoding keeps the server from compressing the body. The bytes
            // written are then the file itself, and the content length matches their count.
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            urlConnection.connect();
            try (InputStream inputStream = urlConnection.getInputStream();
                 FileOutputStream fileOutputStream = new FileOutputStream(directory)) {
                // The buffer is the body size, capped at one megabyte. For example, a 200000-byte
                // body gets a 200000-byte buffer, and a 5000000-byte body gets 1048576 bytes.
                int totalSize = urlConnection.getContentLength();
                // the content length is -1 when the server does not send it
                byte[] buffer = new byte[totalSize > 0 ? Math.min(totalSize, MEGABYTE) : MEGABYTE];
                int bufferLength = 0;
                // read returns -1 at the end of the stream, which ends the loop. Each pass writes
                // only the bytes actually read.
                while((bufferLength = inputStream.read(buffer))>0 ){
                    fileOutputStream.write(buffer, 0, bufferLength);
                }
            }
            // true is returned after try-with-resources has closed both streams. An HTTP error
            // status makes getInputStream throw, so those cases reach the catches and return
            // false.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Every caught failure ends here. DownloadFile then shows its error dialog.
        return false;
    }
}
