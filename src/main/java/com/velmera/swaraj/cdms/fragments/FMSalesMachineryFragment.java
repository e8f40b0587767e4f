/*
 * Collects the machinery part of a sales agreement: the interested model and its amount, the
 * expected delivery date, and optional exchange details (brand, price and year of purchase). It is
 * shown as a page of FMSalesAgreementActivity's view pager. onCreateView loads the brand and model
 * lists through SalesmanDA and, when the activity holds a lead, pre-fills the fields from leadsDO.
 * Choices are made in list dialogs backed by InstModelAdapter or YearsAdapter and in a
 * DatePickerDialog. Searching in a list dialog runs the adapter's ModelFilter, which hands the
 * matching rows back through UpdateModelArray so the fragment's list equals the rows on screen and
 * tap positions can index it. Next runs validate, copies the values into both the activity's
 * salesTermDO.fmModel and leadsDO.fmModelDetails, and moves the pager on by one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.FarmMachineryModel;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Implements View.OnClickListener so that one onClick handles every tappable view by id. It also
 * implements ModelListner so that the list dialogs' filters can push their filtered rows back into
 * the fragment's lists.
 */
public class FMSalesMachineryFragment extends Fragment implements View.OnClickListener , ModelListner {

    private LinearLayout llYearofPurchase, llExchangeBrand, llExpDelDate, llInstModel;

    private TextView tvYearofPurchase, tvExchangeBrand, tvIntrestedModel, tvNext, tvExpectedDelDate;

    LinearLayout llOtherModel;
    TextView txtExchangeModel;

    private EditText etExchangeModelPrice, etAmount;

    /**
     * Free-text entry inside llOtherModel, which is shown only when the exchange brand named
     * Others is picked; it is cleared whenever another brand is picked or the exchange is removed.
     */
    EditText edtOther;
    /**
     * Brand list and interested-model list as currently shown in a dialog. The click handlers
     * reload them from SalesmanDA before each dialog opens, and UpdateModelArray overwrites their
     * contents with filtered rows while a search is active.
     */
    private ArrayList<InstModelDO> arrAllSwarajFMModels, arrAllManifactures;
    /**
     * Interested model name and id, and exchange brand id and name. An empty string means nothing
     * is chosen, and the edit pre-fill treats an exchange brand id of "0" the same as empty.
     */
    private String mModelName = "", mExModelName = "", instModelId = "", mExModelId = "";
    private String insModelImage = "";
    /**
     * Row indices passed to the adapters as the checked row, where -1 checks none. pos indexes the
     * interested-model list and exPos indexes the brand list.
     */
    private int pos = -1, exPos = -1;
    private int yearPos = -1;
    /**
     * Years offered by the year-of-purchase dialog; the list is rebuilt each time the dialog
     * opens.
     */
    private ArrayList<String> arrYears = new ArrayList<String>();
    /**
     * Checked row for the exchange-model dialog; it is reset to -1 when the brand changes or the
     * exchange is removed.
     */
    private int exModelPos = -1;
    /**
     * Competitor models of the chosen exchange brand, filled by setCorrespondingModels or by the
     * edit pre-fill; the Org list is an unfiltered copy.
     */
    private ArrayList<InstModelDO> arrExchangeModel, arrExchangeModelOrg;
    /**
     * Unfiltered snapshots taken in onCreateView. getSelection searches these, so a stored
     * position stays an index into the full list even while the shown list is filtered down.
     */
    private ArrayList<InstModelDO> arrManufacturerOrg, arrSwarajModelsOrg;
    private FarmMachineryModel fmModelDetails;
    LinearLayout llExchangeModel;
    /**
     * Lead taken from the activity during pre-fill; handleDeliveryDate reads its saleOrderDate.
     */
    private LeadsDO leadsDO;

    /**
     * calendar holds the lead generation date and is the lower bound that getBelowExpDate checks.
     * expectedDateCalendar holds the delivery date that the picker opens on and that onDateSet
     * updates.
     */
    private Calendar calendar, expectedDateCalendar;
    /**
     * Year, zero-based month and day handed to the DatePickerDialog as its starting date.
     */
    private int mYear, mMonth, mDay;


    private DateTimeFormatter formatter;

    /**
     * Read when the date picker closes to restore the language saved under LANG_SEL_ID.
     */
    private Preferences preferences;

    private ImageView ivCrossExchange;

    /**
     * Binds the views, loads the lists, pre-fills from the activity's lead when there is one, and
     * attaches the listeners. The whole pre-fill sits in a try whose catch only logs. A failure
     * part way, such as a lead generation date with fewer than three dash-separated parts, leaves
     * the later fields and indices unset, but the view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sales_term_machinery, container, false);
        preferences = new Preferences(getActivity());
        formatter = DateTimeFormatter.getInstance(getActivity());
        llYearofPurchase = (LinearLayout) view.findViewById(R.id.llYearofPurchase);
        llExchangeBrand = (LinearLayout) view.findViewById(R.id.llExchangeBrand);
        llExpDelDate = (LinearLayout) view.findViewById(R.id.llExpDelDate);
        tvIntrestedModel = (TextView) view.findViewById(R.id.tvIntrestedModel);
        tvExpectedDelDate = (TextView) view.findViewById(R.id.tvExpectedDelDate);
        tvYearofPurchase = (TextView) view.findViewById(R.id.tvYearofPurchase);
        tvExchangeBrand = (TextView) view.findViewById(R.id.tvExchangeBrand);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        etAmount = (EditText) view.findViewById(R.id.etAmount);
        etExchangeModelPrice = (EditText) view.findViewById(R.id.etExchangeModelPrice);
        llInstModel = (LinearLayout) view.findViewById(R.id.llInstModel);
        ivCrossExchange = (ImageView) view.findViewById(R.id.ivCrossExchange);
        llOtherModel = (LinearLayout) view.findViewById(R.id.llOtherModel);
        txtExchangeModel = (TextView) view.findViewById(R.id.txtExchangeModel);
        edtOther = (EditText) view.findViewById(R.id.edtOther);
        txtExchangeModel.setOnClickListener(this);

        llExpDelDate.setVisibility(View.VISIBLE);

        // Loads manufacturers and farm machinery models before the lookups of pos and exPos
        // below, which use them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrAllManifactures = new SalesmanDA().getAllManufactures();
                arrAllSwarajFMModels = new SalesmanDA().getAllFMModels();
                // The Org lists are separate copies, so filtering, which rewrites the working
                // lists, leaves these snapshots whole. Because run() is called rather than
                // start(), this body executes on the current thread and finishes before the code
                // after it.
                arrManufacturerOrg = new ArrayList<InstModelDO>();
                arrManufacturerOrg.addAll(arrAllManifactures);

                arrSwarajModelsOrg = new ArrayList<InstModelDO>();
                arrSwarajModelsOrg.addAll(arrAllSwarajFMModels);
            }
        }).run();

        try {
            // The cast assumes the host is FMSalesAgreementActivity; otherwise the
            // ClassCastException ends up in the catch at the bottom of this block.
            if (((FMSalesAgreementActivity) getActivity()).leadsDO != null) {
                // When the edit comes from delivery, the interested model row is disabled so it
                // can't be changed; otherwise it stays selectable.
                if (((FMSalesAgreementActivity) getActivity()).IS_EDIT_FROM_DELIVERY) {
                    tvIntrestedModel.setEnabled(false);
                    llInstModel.setEnabled(false);
                } else {
                    tvIntrestedModel.setEnabled(true);
                    llInstModel.setEnabled(true);
                }
                fmModelDetails = ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails;
                leadsDO = ((FMSalesAgreementActivity) getActivity()).leadsDO;
                // The interested model id, name and image start out from the lead, and Next writes
                // them back unless another model is picked first.
                mModelName = fmModelDetails.getInterestedModelName();
                instModelId = fmModelDetails.getInterestedModelID();
                insModelImage = fmModelDetails.getInterestedModelImage();
                tvIntrestedModel.setText(mModelName);
                tvExpectedDelDate.setText(leadsDO.expDeliverydate);
                // The stored delivery date is read as dd-MM-yyyy. Empty or unparsable text throws
                // ParseException before expectedDateCalendar is assigned, so it stays null and the
                // date row later falls back to today.
                SimpleDateFormat currentTrackerDate = new SimpleDateFormat(
                        "dd-MM-yyyy");
                Date d;
                try {
                    d = currentTrackerDate.parse(tvExpectedDelDate
                            .getText().toString().trim());
                    expectedDateCalendar = Calendar.getInstance();
                    if (d != null) {
                        expectedDateCalendar.setTime(d);
                        mYear = expectedDateCalendar.get(Calendar.YEAR);
                        mMonth = expectedDateCalendar.get(Calendar.MONTH);
                        mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // leadGendate is split on dashes into day, month and year. For example, parts 05,
                // 03 and a year give day 5 and Calendar.MONTH 2, because Calendar months count
                // from 0.
                String[] fromDate = leadsDO.leadGendate.split("-");

                // Only year, month and day are set, so this calendar keeps the time of day at
                // which it was created; getBelowExpDate compares against it.
                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, StringUtils.getInt(fromDate[2]));
                calendar.set(Calendar.MONTH,
                        StringUtils.getInt(fromDate[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH,
                        StringUtils.getInt(fromDate[0]));

                // These overwrite the delivery-date values set just above with the lead generation
                // date. The date row recomputes them from expectedDateCalendar before opening the
                // picker, so the picker still starts on the delivery date.
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                // The rest of the pre-fill runs only when the activity's mSaleEdit equals
                // editsalesterm, ignoring case.
                if (((FMSalesAgreementActivity) getActivity()).mSaleEdit
                        .equalsIgnoreCase("editsalesterm")) {
                    // Shows the amount with two decimals; String.format without a Locale uses the
                    // default one, so the decimal separator follows the device setting.
                    etAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.Amount)));
                    // An exchange brand id that is empty or "0" means there is no exchange, which
                    // is also the value Next writes when no brand is shown.
                    if (!(leadsDO.fmModelDetails.getExchangedBrandID()
                            .equalsIgnoreCase("") || leadsDO.fmModelDetails
                            .getExchangedBrandID().equalsIgnoreCase("0"))) {
                        mExModelId = leadsDO.fmModelDetails.getExchangedBrandID();
                        mExModelName = leadsDO.fmModelDetails.getExchangedBrandName();
                        // When no brand name was stored, the name is looked up by id in
                        // tbl_manufracturers through SalesManagerDA.
                        if (mExModelName.equalsIgnoreCase("")) {
                            tvExchangeBrand.setText(new SalesManagerDA().getName(mExModelId, "tbl_manufracturers"));
                        } else {
                            tvExchangeBrand
                                    .setText(mExModelName);
                        }

                        tvYearofPurchase.setText(leadsDO.fmModelDetails.getExchangedModelPurchaseYear()
                                + "");
                        etExchangeModelPrice.setText(leadsDO.fmModelDetails
                                .getExchangedModelAmount() + "");

                        // Preloads the competitor models for the stored brand. Double.parseDouble
                        // throws on a non-numeric id, which ends the pre-fill through the outer
                        // catch.
                        arrExchangeModel = new SalesmanDA()
                                .getAllModelsOfCompetitorManufacturer(Double
                                        .parseDouble(mExModelId));
                    }

                    // Finds the row of the stored interested model by case-insensitive ModelID so
                    // its dialog opens with that row checked; pos stays -1 when nothing matches.
                    if (arrAllSwarajFMModels != null
                            && arrAllSwarajFMModels.size() > 0) {
                        for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                            if (instModelId
                                    .equalsIgnoreCase(arrAllSwarajFMModels
                                            .get(i).ModelID)) {
                                pos = i;
                                break;
                            }
                        }
                    }

                    // Same lookup for the stored exchange brand, giving exPos; it stays -1 when no
                    // brand id matches.
                    if (arrAllManifactures != null
                            && arrAllManifactures.size() > 0) {
                        for (int i = 0; i < arrAllManifactures.size(); i++) {
                            if (mExModelId.equalsIgnoreCase(arrAllManifactures
                                    .get(i).ModelID)) {
                                exPos = i;
                                break;
                            }
                        }
                    }

                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelID(instModelId);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandName(mModelName);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelImage(insModelImage);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelAmount(etAmount.getText().toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Clears the amount as soon as it holds a zero value. String.matches tests the whole text,
        // so "^0" matches only "0", and the second branch clears any other non-empty text that
        // StringUtils.getDouble reads as 0. Calling setText here fires this watcher again with
        // empty text, which neither branch changes, so it does not loop.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etAmount.getText().toString().matches("^0")) {
                    etAmount.setText("");
                } else if (!etAmount.getText().toString().equalsIgnoreCase("") && StringUtils.getDouble(etAmount.getText().toString()) == 0) {
                    etAmount.setText("");
                }
            }
        });

        // Applies the same zero-clearing rule to the exchange price as the amount watcher above.
        etExchangeModelPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etExchangeModelPrice.getText().toString().matches("^0")) {
                    etExchangeModelPrice.setText("");
                } else if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("") && StringUtils.getDouble(etExchangeModelPrice.getText().toString()) == 0) {
                    etExchangeModelPrice.setText("");
                }
            }
        });

        // Every tappable view routes to the shared onClick, which switches on the view id.
        llYearofPurchase.setOnClickListener(this);
        llExchangeBrand.setOnClickListener(this);
        llInstModel.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvExchangeBrand.setOnClickListener(this);
        tvIntrestedModel.setOnClickListener(this);
        tvYearofPurchase.setOnClickListener(this);
        llExpDelDate.setOnClickListener(this);
        ivCrossExchange.setOnClickListener(this);
        return view;
    }

    /**
     * Linear search of arrExchangeModel for a ModelID equal to id, ignoring case; it returns the
     * first match or null. arrExchangeModel must already be loaded, because a null list throws
     * NullPointerException.
     */
    private InstModelDO getSelectedExchangedTractor(String id) {
        for (int i = 0; i < arrExchangeModel.size(); i++) {
            if (arrExchangeModel.get(i).ModelID.equalsIgnoreCase(id)) {
                return arrExchangeModel.get(i);
            }
        }
        return null;
    }

    /**
     * Checks the fields in order and stops at the first problem: interested model, then amount
     * (empty, then zero), then delivery date. Only when an exchange brand is shown does it also
     * check exchange price (empty, then zero) and year of purchase. Each failure shows its alert
     * through BaseActivity.showCustomDialog and returns false.
     */
    private boolean validate() {
        if (tvIntrestedModel.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_MACHINERY), getString(R.string.OK), "", "");

            return false;
        }
        if (etAmount.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_AMOUNT), getString(R.string.OK), "", "");

            return false;
        } else if (StringUtils.getDouble(etAmount.getText()
                .toString()) == 0) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_AMOUNT_CANNOT_ZERO), getString(R.string.OK), "", "");

            return false;
        }
        if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");

            return false;
        }

        if (!tvExchangeBrand.getText().toString().equalsIgnoreCase("")) {

            if (etExchangeModelPrice.getText().toString()
                    .equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_EXCHANGE_MACHINERY_PRICE), getString(R.string.OK), "", "");
                return false;
            } else if (StringUtils.getDouble(etExchangeModelPrice
                    .getText().toString()) == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_MACHINERY_PRICE_CANNOT_ZERO), getString(R.string.OK), "", "");
                return false;
            }

            if (tvYearofPurchase.getText().toString()
                    .equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_EXCHANGE_TRACTOR_YEAR), getString(R.string.OK), "", "");
                return false;
            }
        }

        return true;
    }

    /**
     * Opens a full-width, cancellable list dialog with a search box for one of three lists chosen
     * by type: 1 for exchange brands, 3 for competitor models of the chosen brand, and any other
     * value for interested models (the click handler passes 2). The list parameter shares the name
     * arrAllManifactures with the field. It is the list the adapter shows and the one tap
     * positions index, except that the type 3 branch shows the arrExchangeModel field.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrAllManifactures, final int type) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);
        // Copies the window's current attributes before widening it to full screen width and
        // wrapping its height.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog
                .findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog
                .findViewById(R.id.tvDialogTitle);

        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        llSearch.setVisibility(View.VISIBLE);

        etSearch.setHint(getString(R.string.TXT_SEARCH_MODEL));

        final InstModelAdapter adapter;

        // Only this branch switches the search hint to brands; the other branches keep the model
        // hint set above. exPos marks the checked row.
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(
                    R.string.TEXT_EXCHANGE_MACHINERY_BRAND));
            etSearch.setHint(getString(R.string.TXT_SEARCH_BRAND));
            adapter = new InstModelAdapter(getActivity(),
                    arrAllManifactures, this, exPos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Each keystroke runs the adapter's Filter. Its results come back through
            // UpdateModelArray with this type and replace the contents of the list being shown, so
            // tap positions keep matching the visible rows.
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (adapter != null)
                        adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else if (type == 3) {
            // Shows the arrExchangeModel field, so setCorrespondingModels or the edit pre-fill
            // must have filled it first; exModelPos is the checked row.
            tvDialogTitle.setText(getActivity().getResources().getString(
                    R.string.EXCHANGED_MODEL));

            adapter = new InstModelAdapter(getActivity(),
                    arrExchangeModel, this, exModelPos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (adapter != null)
                        adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        } else {
            // Recomputes pos from instModelId so the checked row matches the current interested
            // model; if nothing matches, pos keeps its earlier value.
            for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                if (instModelId.equalsIgnoreCase(arrAllSwarajFMModels.get(i).ModelID)) {
                    pos = i;
                    break;
                }
            }


            // Shows the list passed in, which the interested-model handler supplies as the freshly
            // loaded arrAllSwarajFMModels with isSelect already set.
            adapter = new InstModelAdapter(getActivity(),
                    arrAllManifactures, this, pos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    if (adapter != null)
                        adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

        }
        // position indexes the list passed in, or arrExchangeModel for type 3. Because filtering
        // rewrites that same list to the visible rows, a tap after a search still picks the row
        // the user saw.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (type == 1) { // Exchange Brand
                    mExModelId = arrAllManifactures.get(position).ModelID + "";
                    mExModelName = arrAllManifactures.get(position).ModelName;
                    // getSelection searches the unfiltered snapshot, so exPos becomes the brand's
                    // index in the full list, or 0 when it isn't found.
                    exPos = getSelection(type);
                    tvExchangeBrand
                            .setText(arrAllManifactures.get(position).ModelName + "");
                    // A new brand makes any chosen exchange model stale, so its text and checked
                    // row are reset.
                    txtExchangeModel.setText("");
                    exModelPos = -1;

                    // The brand named Others gets a free-text row instead of a model list. Any
                    // other brand hides and clears that row and loads its competitor models for
                    // the type 3 list.
                    if (mExModelName.equalsIgnoreCase("Others")) {
                        llOtherModel.setVisibility(View.VISIBLE);
                    } else {
                        edtOther.setText("");
                        llOtherModel.setVisibility(View.GONE);
                        setCorrespondingModels(mExModelId);
                    }
                } else if (type == 3) { //Exchange Model
                    txtExchangeModel.setText(arrExchangeModel.get(position).ModelName + "");
                    // getSelection handles only types 1 and 2, so this yields 0.
                    exModelPos = getSelection(type);
                } else { //Interested Model
                    tvIntrestedModel.setText(arrAllManifactures.get(position).ModelName + "");
                    instModelId = arrAllManifactures.get(position).ModelID + "";
                    insModelImage = arrAllManifactures.get(position).Image;
                    mModelName = arrAllManifactures.get(position).ModelName;
                    // pos becomes the model's index in the unfiltered snapshot rather than in the
                    // possibly filtered list that was tapped.
                    pos = getSelection(type);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Returns the index of the current exchange brand id (type 1) or interested model id (type 2)
     * in the matching unfiltered snapshot, comparing ModelID without regard to case. It returns 0
     * when nothing matches and for any other type, so 0 can also mean the first row.
     */
    private int getSelection(int type) {
        if (type == 1) {
            for (int i = 0; i < arrManufacturerOrg.size(); i++) {
                if (arrManufacturerOrg.get(i).ModelID.equalsIgnoreCase(mExModelId)) {
                    return i;
                }
            }
        } else if (type == 2) {
            for (int i = 0; i < arrSwarajModelsOrg.size(); i++) {
                if (arrSwarajModelsOrg.get(i).ModelID.equalsIgnoreCase(instModelId)) {
                    return i;
                }
            }
        }
        return 0;
    }


    /**
     * Loads the competitor models for a brand id and keeps an unfiltered copy in
     * arrExchangeModelOrg. modelId must be numeric text, because Double.parseDouble throws
     * NumberFormatException otherwise. The result replaces arrExchangeModel, which the type 3
     * dialog shows.
     */
    private void setCorrespondingModels(String modelId) {
        arrExchangeModel = new SalesmanDA()
                .getAllModelsOfCompetitorManufacturer(Double
                        .parseDouble(modelId));
        arrExchangeModelOrg = new ArrayList<InstModelDO>();
        arrExchangeModelOrg.addAll(arrExchangeModel);
    }

    /**
     * Uses the same dialog layout as the model picker, but without filtering. Type 1 sets the
     * year-of-purchase title and checks yearPos; other types check pos. A tap always stores the
     * row in yearPos and writes the year to tvYearofPurchase, whatever the type.
     */
    public void showYearsDialog(final ArrayList<String> arrAllManifactures, final int type) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog
                .findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog
                .findViewById(R.id.tvDialogTitle);

        YearsAdapter adapter;
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(
                    R.string.text_yearofpurchase));
            adapter = new YearsAdapter(getActivity(),
                    arrAllManifactures, yearPos);
        } else {
            adapter = new YearsAdapter(getActivity(),
                    arrAllManifactures, pos);
        }
        lvInstModel.setAdapter(adapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                yearPos = position;
                tvYearofPurchase
                        .setText(arrAllManifactures.get(position).toString() + "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single click handler for the fragment. It covers Next, the interested model and exchange
     * brand pickers, the year-of-purchase picker, removing the exchange, and the delivery date
     * picker.
     */
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.tvNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                // Nothing below runs unless validate passes; on failure validate has already shown
                // its alert and no value is written to the activity.
                if (validate()) {
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelID(instModelId);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelName(mModelName);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelImage(insModelImage);
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelAmount(etAmount.getText().toString());

                    ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelID(instModelId);
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelName(mModelName);
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelImage(insModelImage);
                    ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelAmount(etAmount.getText().toString());

                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.amount = (etAmount.getText().toString());
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.delveryDate = (tvExpectedDelDate.getText().toString());
                    ((FMSalesAgreementActivity) getActivity()).totalAmount = StringUtils.getDouble(etAmount.getText()
                            .toString());

                    // Each exchange value is written to both salesTermDO.fmModel and
                    // leadsDO.fmModelDetails, so the two objects hold the same data. With no brand
                    // shown, the id becomes "0" and the other exchange fields fall back to empty
                    // text.
                    if (!tvExchangeBrand.getText().toString()
                            .equalsIgnoreCase("")) {

                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandID(mExModelId);
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandID(mExModelId);
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandID("0");
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandID("0");
                    }

                    if (!mExModelName.equalsIgnoreCase("")) {

                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandName(mExModelName);
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandName(mExModelName);
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandName("");
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandName("");
                    }

                    if (!etExchangeModelPrice.getText().toString()
                            .equalsIgnoreCase("")) {

                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelAmount(etExchangeModelPrice.getText().toString());

                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelAmount(etExchangeModelPrice.getText().toString());

                    } else {
                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelAmount("");
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelAmount("");
                    }

                    if (!tvYearofPurchase.getText().toString()
                            .equalsIgnoreCase("")) {

                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelPurchaseYear(tvYearofPurchase.getText()
                                .toString());

                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelPurchaseYear(tvYearofPurchase.getText()
                                .toString());
                    } else {
                        ((FMSalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelPurchaseYear("");
                        ((FMSalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelPurchaseYear("");
                    }
                    ((FMSalesAgreementActivity) getActivity()).viewPager.setCurrentItem((((FMSalesAgreementActivity) getActivity()).viewPager
                            .getCurrentItem() + 1));

                }

                break;

            // Reloads the interested models off the UI thread and sets isSelect on the rows whose
            // name equals the shown model, ignoring case. It then opens the type 2 dialog on the
            // UI thread, or nothing if the list is empty. The reload replaces the field, so the
            // dialog and any later filtering work on this new list.
            case R.id.tvIntrestedModel:
            case R.id.llInstModel:
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        arrAllSwarajFMModels = new SalesmanDA()
                                .getAllFMModels();
                        for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                            if (tvIntrestedModel.getText().toString()
                                    .equalsIgnoreCase(arrAllSwarajFMModels.get(i).ModelName)) {
                                arrAllSwarajFMModels.get(i).isSelect = true;
                            } else {
                                arrAllSwarajFMModels.get(i).isSelect = false;
                            }
                        }

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if ((arrAllSwarajFMModels != null) && arrAllSwarajFMModels.size() > 0) {
                                    showInstModelDialog(arrAllSwarajFMModels, 2);
                                }
                            }
                        });
                    }
                }).start();
                break;

            case R.id.tvExchangeBrand:
            case R.id.llExchangeBrand:
                // load the exchange brand list and show it
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // The brand list is reloaded every time, which also replaces any filtered
                        // contents left from an earlier search.
                        arrAllManifactures = new SalesmanDA()
                                .getAllManufactures();

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (arrAllManifactures != null
                                        && arrAllManifactures.size() > 0) {
                                    showInstModelDialog(arrAllManifactures, 1);
                                }
                            }
                        });
                    }
                }).start();
                break;


            case R.id.llYearofPurchase:
            case R.id.tvYearofPurchase:
                // Builds 50 entries, newest first: index 0 is the current year Y and index i is Y
                // - i, down to Y - 49. When the shown year equals one of Y - 1 to Y - 49, its
                // index becomes yearPos and that row is checked. For example, with Y - 3 shown,
                // yearPos becomes 3.
                int y = Calendar.getInstance().get(Calendar.YEAR);

                arrYears = new ArrayList<String>();
                arrYears.add(y + "");
                for (int i = 1; i < 50; i++) {
                    arrYears.add(y - 1 + "");
                    if (tvYearofPurchase.getText().toString()
                            .equalsIgnoreCase((y - 1) + "")) {
                        yearPos = i;
                    }
                    y--;

                }

                if (arrYears != null && arrYears.size() > 0) {
                    showYearsDialog(arrYears, 1);
                }
                break;

            // Removes the exchange entirely by clearing the brand, price, year and Others text,
            // resetting every exchange index to -1 and emptying the ids. Afterwards validate no
            // longer asks for exchange details and Next writes brand id "0".
            case R.id.ivCrossExchange:
                tvExchangeBrand.setText("");
                etExchangeModelPrice.setText("");
                tvYearofPurchase.setText("");
                exPos = -1;
                yearPos = -1;
                mExModelId = "";
                mExModelName = "";
                exModelPos = -1;
                edtOther.setText("");
                llOtherModel.setVisibility(View.GONE);
                break;

            case R.id.llExpDelDate:

                try {

                    // expectedDateCalendar is set by a successful parse in onCreateView or by
                    // handleDeliveryDate, or here to today when it is absent. Any exception here is
                    // caught below and the picker does not open.
                    if (expectedDateCalendar == null) {
                        expectedDateCalendar = Calendar.getInstance();
                    }
                    // The picker starts on the stored delivery date, not on the lead generation
                    // date that onCreateView left in these fields.
                    mYear = expectedDateCalendar.get(Calendar.YEAR);
                    mMonth = expectedDateCalendar.get(Calendar.MONTH);
                    mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);

                    ((BaseActivity) getActivity()).changeLocale("en");

                    // The earliest day that can be picked is the lead's sale order date, split as
                    // day, month and year like leadGendate; without one it is today. Only the date
                    // parts are set, so the time of day is the current one.
                    Calendar mCalendar = Calendar.getInstance();

                    if (((FMSalesAgreementActivity) getActivity()).leadsDO != null && ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderDate != null && !((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.equalsIgnoreCase("")) {
                        String[] saleOrderDate = ((FMSalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.split("-");
                        mCalendar.set(Calendar.YEAR, StringUtils.getInt(saleOrderDate[2]));
                        mCalendar.set(Calendar.MONTH,
                                StringUtils.getInt(saleOrderDate[1]) - 1);
                        mCalendar.set(Calendar.DAY_OF_MONTH,
                                StringUtils.getInt(saleOrderDate[0]));
                    }

                    // Starts on mYear, mMonth and mDay. The English locale set just above stays in
                    // force until the dismiss listener restores the saved language.
                    final DatePickerDialog datePickerDialog = new DatePickerDialog(
                            getActivity(), new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // expectedDateCalendar is updated before the check, so even a rejected
                            // day becomes the starting day the next time the picker opens.
                            expectedDateCalendar.set(Calendar.YEAR, year);
                            expectedDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expectedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            mYear = expectedDateCalendar.get(Calendar.YEAR);
                            mMonth = expectedDateCalendar.get(Calendar.MONTH);
                            mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);
                            // Accepted dates are written dd-MM-yyyy with Locale.US, the pattern
                            // that onCreateView and handleDeliveryDate parse back.
                            SimpleDateFormat simpDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // the delivery date may not be before the lead generation date
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {

                                tvExpectedDelDate.setText(simpDate.format(expectedDateCalendar.getTime()));
                            } else {
                                // A rejected date empties the field and shows the delivery date
                                // hint, so validate will stop at the missing delivery date.
                                tvExpectedDelDate.setText("");
                                tvExpectedDelDate
                                        .setHint(getString(R.string.TXT_DELIVERY_DATE));
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getResources().getString(R.string.text_Alert),
                                        getString(R.string.MSG_DELIVERY_DATE_VALIDATION),
                                        getResources().getString(R.string.text_Ok), "",
                                        "");
                            }
                        }
                    }, mYear, mMonth, mDay);
                    // setMinDate takes milliseconds, so days before mCalendar's day can't be
                    // picked at all. getBelowExpDate separately checks the chosen day against the
                    // lead generation date.
                    Date newDate = mCalendar.getTime();
                    datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();

                    // Attached after show, and still runs when the dialog is later dismissed. It
                    // restores the language whose id is saved under LANG_SEL_ID, passing it
                    // through StringUtils.getInt and loadData.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ((BaseActivity) getActivity())
                                    .changeLocale(((BaseActivity) getActivity())
                                            .loadData(StringUtils
                                                    .getInt(preferences
                                                            .getStringFromPreference(
                                                                    Preferences.LANG_SEL_ID,
                                                                    ""))));
                        }

                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Returns true when the chosen day is not before the lead generation date held in calendar, or
     * when no lead date was set; month is zero-based, as DatePicker gives it. Both calendars come
     * from Calendar.getInstance with only the date parts changed, and calendarNew is made later.
     * So on the lead's own day its time is not earlier and the result is true, while the day
     * before gives false.
     */
    public boolean getBelowExpDate(int year, int month, int dayOfMonth) {
        Calendar calendarNew = Calendar.getInstance();
        calendarNew.set(Calendar.YEAR, year);
        calendarNew.set(Calendar.MONTH, month);
        calendarNew.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        return calendar == null || !calendarNew.getTime().before(calendar.getTime());

    }

    /**
     * List adapter for the model and brand dialogs. It shows ModelName for each row, checks the
     * row whose position equals selectedItem, and filters by case-insensitive substring of
     * ModelName.
     */
    class InstModelAdapter extends BaseAdapter implements Filterable {

        private Context mContext;
        /**
         * The rows currently shown. This starts as the list passed in, which is the same object
         * the fragment holds, and each filter result replaces it.
         */
        private ArrayList<InstModelDO> arrInstModelDO;
        private LayoutInflater inflater;
        private ModelFilter modelFilter;
        private ArrayList<InstModelDO> bufferlist = new ArrayList<InstModelDO>();
        private ViewHolder holder;

        private ModelListner modelListner;

        /**
         * type is passed back with each filter result so UpdateModelArray knows which fragment
         * list to overwrite.
         */
        private int selectedItem = -1, type = 0;

        public InstModelAdapter(Context context,
                                ArrayList<InstModelDO> arrInstModelDO,
                                ModelListner modelListner, int selectedItem, int type) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = context;
            // bufferlist receives its own copy of the rows. When UpdateModelArray later clears and
            // refills the passed list, the rows that searches look through stay complete, and an
            // empty search restores them all.
            bufferlist.addAll(arrInstModelDO);
            this.modelListner = modelListner;
            this.selectedItem = selectedItem;
            this.type = type;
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

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            // Rows are recycled: a new row is inflated only when convertView is null, and its
            // views are cached in a ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel,
                        parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView
                        .findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            try {
                // The check mark compares selectedItem with the row's position in the list
                // currently shown.
                if (selectedItem == position) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).ModelName);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return convertView;
        }

        public class ViewHolder {
            LinearLayout llText;
            ImageView ivSelect;
            TextView tvModelName;
        }

        /**
         * One ModelFilter is created lazily and reused for every keystroke.
         */
        @Override
        public Filter getFilter() {
            if (modelFilter == null) {
                modelFilter = new ModelFilter();
            }
            return modelFilter;
        }

        /**
         * Synchronous variant that lowercases with the default locale and refills the shown list
         * in place from bufferlist, taking all rows when the text is empty. Unlike ModelFilter, it
         * makes no ModelListner callback.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (InstModelDO vo : bufferlist) {
                    if (vo.ModelName.toLowerCase(Locale.getDefault())
                            .contains(charText)) {
                        arrInstModelDO.add(vo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread; the worker side reads only bufferlist.
         */
        private class ModelFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty search returns bufferlist itself with its size. Otherwise it
                // returns a new list of the rows whose lowercased ModelName contains the
                // lowercased text; for example, "ro" matches a row named Rotavator.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<InstModelDO> filterList = new ArrayList<InstModelDO>();
                    for (int i = 0; i < bufferlist.size(); i++) {
                        if ((bufferlist.get(i).ModelName.toLowerCase()).contains(constraint.toString().toLowerCase())) {
                            InstModelDO contacts = bufferlist
                                    .get(i);
                            filterList.add(contacts);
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
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Replaces the shown list with the result, then reports it to the fragment with
                // this adapter's type before redrawing.
                arrInstModelDO = (ArrayList<InstModelDO>) results.values;
                modelListner.UpdateModelArray(arrInstModelDO, type);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Plain list of year strings for the year dialog, with one checked row at selectedItem; it
     * does no filtering, and any exception while binding a row is ignored.
     */
    class YearsAdapter extends BaseAdapter {

        private ArrayList<String> arrInstModelDO;
        private Context mContext;
        private ViewHolder holder;
        private int selectedItem = -1;

        public YearsAdapter(Context c, ArrayList<String> arrInstModelDO,
                            int selectedItem) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = c;
            this.selectedItem = selectedItem;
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

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                convertView = inflater.inflate(R.layout.listitem_instmodel,
                        parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView
                        .findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView
                        .findViewById(R.id.tvModelName);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            try {
                if (selectedItem == position) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position)
                        .toString());
            } catch (Exception e) {

            }

            return convertView;
        }

        public class ViewHolder {
            LinearLayout llText;
            ImageView ivSelect;
            TextView tvModelName;
        }

    }

    /**
     * The single-argument callback has no effect here; the adapter in this file calls only the
     * form that carries a type.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO) {
    }

    /**
     * Called from ModelFilter.publishResults with the filtered rows. It empties the fragment list
     * for the given type and copies the rows in, so that list holds exactly the rows on screen.
     * Those rows always come from the adapter's own lists, never from the fragment list itself, so
     * clearing first does not lose them. Any type other than 1 and 3 goes to the interested-model
     * list.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrInstModelDO, int type) {
        if (type == 1) {
            arrAllManifactures.clear();
            arrAllManifactures.addAll(arrInstModelDO);
        } else if (type == 3) {
            arrExchangeModel.clear();
            arrExchangeModel.addAll(arrInstModelDO);
        } else {
            arrAllSwarajFMModels.clear();
            arrAllSwarajFMModels.addAll(arrInstModelDO);
        }
    }

    /**
     * Rechecks the shown delivery date against the lead's sale order date, then syncs
     * expectedDateCalendar and mYear, mMonth and mDay with whatever date remains, so the picker
     * opens on it.
     */
    public void handleDeliveryDate() {
        try {
            // Clears the delivery date when formatter.isDateLess returns true for it against
            // leadsDO.saleOrderDate, both read with LOCAL_DATE_FORMAT. If leadsDO was never set,
            // reading saleOrderDate throws a NullPointerException, which the outer catch logs, and
            // the rest of the method is skipped.
            if (formatter.isDateLess(formatter.returnDate(tvExpectedDelDate
                            .getText().toString().trim(),
                    formatter.LOCAL_DATE_FORMAT), formatter.returnDate(
                    leadsDO.saleOrderDate, formatter.LOCAL_DATE_FORMAT)))
                tvExpectedDelDate.setText("");

            SimpleDateFormat simpDate = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            // expectedDateCalendar is reset to today first, so when the field is empty or was just
            // cleared, the picker opens on today.
            expectedDateCalendar = Calendar.getInstance();


            if (!TextUtils.isEmpty(tvExpectedDelDate.getText().toString()
                    .trim())) {

                Date d = null;

                try {
                    d = simpDate.parse(tvExpectedDelDate
                            .getText().toString().trim());
                    if (d != null) {
                        expectedDateCalendar.setTime(d);
                        mYear = expectedDateCalendar.get(Calendar.YEAR);
                        mMonth = expectedDateCalendar.get(Calendar.MONTH);
                        mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
}
