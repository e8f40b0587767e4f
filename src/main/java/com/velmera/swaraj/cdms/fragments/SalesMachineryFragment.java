/*
 * Runs the farm-machinery step of the sales agreement flow inside SalesAgreementActivity. The user
 * picks an interested machinery model with its amount and may add an exchanged brand, its purchase
 * year and its price. onCreateView loads the brand and model lists on a worker thread, prefills
 * the fields from the activity's salesTermDO and leadsDO when a lead is present, and routes taps
 * on the picker rows, clear icons and Next to onClick. The pickers open list dialogs through
 * showInstModelDialog or showYearsDialog, and their adapters send filtered rows back through
 * UpdateModelArray so that tapped positions match the fragment's lists. On Next, validate gates
 * the step; the choices are then written into salesTermDO.fmModel and leadsDO.fmModelDetails,
 * totalAmount is recomputed and the pager moves on one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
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
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.FarmMachineryModel;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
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
 * Handles clicks on its own views through onClick and receives filtered picker rows from
 * InstModelAdapter as the ModelListner.
 */
public class SalesMachineryFragment extends Fragment implements View.OnClickListener, ModelListner {

    private Preferences preferences;
    private TextView tvNext;
    private TextView tvIntrestedModel;
    private TextView tvExpectedDelDate;
    private TextView tvYearofPurchase;
    private TextView tvExchangeBrand;
    private EditText etExchangeModelPrice;
    private EditText etAmount;
    private LinearLayout llInstModel;
    private LinearLayout llExpDelDate;
    private LinearLayout llYearofPurchase;
    private LinearLayout llExchangeBrand;
    /**
     * Holds the lead generation date once onCreateView has parsed it. getBelowExpDate compares
     * against it, so it stays null when the hosting activity has no lead.
     */
    private Calendar calendar;
    /**
     * Current selections for the interested model (name, ID, image) and the exchanged brand (name,
     * ID). An empty string means nothing is chosen. The Next handler copies these into the
     * activity's data objects.
     */
    private String mModelName = "";
    private String mExModelName = "";
    private String instModelId = "";
    private String mExModelId = "";
    private String insModelImage = "";
    /**
     * Row indices of the current selections, with -1 meaning none: pos is the interested model,
     * exPos the exchange brand and exModelPos the exchange model. The adapters receive these to
     * decide which row shows the check icon.
     */
    private int pos = -1;
    private int exPos = -1;
    private int exModelPos = -1;
    /**
     * Working lists shown in the pickers. UpdateModelArray clears these and refills them with
     * filtered rows while a search is typed, so they do not always hold every row.
     */
    private ArrayList<InstModelDO> arrAllManifactures;
    private ArrayList<InstModelDO> arrExchangeModel;
    /**
     * Unfiltered copy of the exchange models of the chosen brand, made by setCorrespondingModels.
     */
    private ArrayList<InstModelDO> arrExchangeModelOrg;
    private ArrayList<InstModelDO> arrAllSwarajFMModels;
    /**
     * Unfiltered copies filled once by the worker thread in onCreateView. getSelection searches
     * these, so the indices it returns refer to the full lists, not to a filtered view.
     */
    private ArrayList<InstModelDO> arrManufacturerOrg;
    private ArrayList<InstModelDO> arrSwarajModelsOrg;
    /**
     * Year, zero-based month and day. onCreateView sets them last from the lead generation date.
     */
    private int mYear, mMonth, mDay;
    /**
     * Index in arrYears of the chosen purchase year, or -1 when none is chosen.
     */
    private int yearPos = -1;
    private FarmMachineryModel fmModelDetails;
    private LeadsDO leadsDO;
    private ImageView ivCrossExchange;
    private ImageView ivCrossMachinery;
    /**
     * Set from the text of the expected-delivery view when that text parses as day-month-year.
     */
    private Calendar expectedDateCalendar;

    /**
     * Rebuilt every time the purchase-year picker opens.
     */
    private ArrayList<String> arrYears = new ArrayList<>();
    EditText edtOther;
    /**
     * llOtherModel holds the free-text entry and is shown only when the chosen brand is named
     * Others.
     */
    LinearLayout llExchangeModel,llOtherModel;
    TextView txtExchangeModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All views are looked up before the prefill below because the edit path writes into them.
        View rootView = inflater.inflate(R.layout.sales_term_machinery, container, false);
        preferences = new Preferences(getActivity());
        llYearofPurchase = (LinearLayout) rootView.findViewById(R.id.llYearofPurchase);
        llExchangeBrand = (LinearLayout) rootView.findViewById(R.id.llExchangeBrand);
        llExpDelDate = (LinearLayout) rootView.findViewById(R.id.llExpDelDate);
        tvIntrestedModel = (TextView) rootView.findViewById(R.id.tvIntrestedModel);
        tvExpectedDelDate = (TextView) rootView.findViewById(R.id.tvExpectedDelDate);
        tvYearofPurchase = (TextView) rootView.findViewById(R.id.tvYearofPurchase);
        tvExchangeBrand = (TextView) rootView.findViewById(R.id.tvExchangeBrand);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);
        etAmount = (EditText) rootView.findViewById(R.id.etAmount);
        etExchangeModelPrice = (EditText) rootView.findViewById(R.id.etExchangeModelPrice);
        llInstModel = (LinearLayout) rootView.findViewById(R.id.llInstModel);
        ivCrossExchange = (ImageView) rootView.findViewById(R.id.ivCrossExchange);
        ivCrossMachinery = (ImageView) rootView.findViewById(R.id.ivCrossMachinery);
        // The clear icon for the interested model is made visible here in code.
        ivCrossMachinery.setVisibility(View.VISIBLE);
        llOtherModel = (LinearLayout) rootView.findViewById(R.id.llOtherModel);
        txtExchangeModel=(TextView)rootView.findViewById(R.id.txtExchangeModel);
        edtOther=(EditText)rootView.findViewById(R.id.edtOther);
        txtExchangeModel.setOnClickListener(this);

        // Load manufacturers and models in the background and keep unfiltered copies
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each call uses a fresh DAO. The Org copies are separate list objects, so later
                // filtering, which clears and refills the working lists, leaves them whole.
                arrAllManifactures = new SalesmanDA().getAllManufactures();
                arrAllSwarajFMModels = new SalesmanDA().getAllFMModels();
                arrManufacturerOrg = new ArrayList<InstModelDO>();
                arrManufacturerOrg.addAll(arrAllManifactures);
                arrSwarajModelsOrg = new ArrayList<InstModelDO>();
                arrSwarajModelsOrg.addAll(arrAllSwarajFMModels);

            }
        }).start();

        // Any exception in this prefill is printed by the catch below and skips the rest of it.
        // Examples are a lead date with fewer than three parts or a brand ID that is not numeric.
        // The listeners after the try are attached in every case.
        try {
            // Prefill happens only when the hosting SalesAgreementActivity carries a lead. The
            // cast assumes that activity is the host.
            if (((SalesAgreementActivity) getActivity()).leadsDO != null) {
                // When the edit comes from delivery, the interested-model picker is disabled so
                // the model cannot be changed.
                if (((SalesAgreementActivity) getActivity()).IS_EDIT_FROM_DELIVERY) {
                    tvIntrestedModel.setEnabled(false);
                    llInstModel.setEnabled(false);
                } else {
                    tvIntrestedModel.setEnabled(true);
                    llInstModel.setEnabled(true);
                }
                fmModelDetails = ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel;
                leadsDO = ((SalesAgreementActivity) getActivity()).leadsDO;
                // If fmModelDetails is null, the model fields keep their empty defaults.
                if (fmModelDetails != null) {
                    mModelName = fmModelDetails.getInterestedModelName();
                    instModelId = fmModelDetails.getInterestedModelID();
                    insModelImage = fmModelDetails.getInterestedModelImage();
                    tvIntrestedModel.setText(mModelName);
                }
                // Reads the expected-delivery view's text as day-month-year. A blank text or a
                // text in another shape throws ParseException, which is printed and ignored. The
                // mYear, mMonth and mDay values set here are replaced a few lines down by the lead
                // generation date.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
                try {
                    Date date = formatter.parse(tvExpectedDelDate.getText().toString().trim());
                    expectedDateCalendar = Calendar.getInstance();
                    if (date != null) {
                        expectedDateCalendar.setTime(date);
                        mYear = expectedDateCalendar.get(Calendar.YEAR);
                        mMonth = expectedDateCalendar.get(Calendar.MONTH);
                        mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // leadGendate is split on hyphens and read as day, month and year, in that order.
                // A null date or fewer than three parts throws and ends the prefill through the
                // outer catch.
                String str_date = leadsDO.leadGendate;
                String[] arr_date = str_date.split("-");


                // getInstance starts from the current moment and only the date fields are
                // overwritten. The time of day therefore stays as it was when the fragment view
                // was built.
                calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, StringUtils.getInt(arr_date[2]));
                // Calendar months are zero-based, so a month part of 03 becomes 3 - 1 = 2.
                calendar.set(Calendar.MONTH, StringUtils.getInt(arr_date[1]) - 1);
                calendar.set(Calendar.DATE, StringUtils.getInt(arr_date[0]));

                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);


                // Only the editsalesterm mode restores saved amounts and exchange details; other
                // modes keep just the model name set above.
                if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                    // The saved amount is shown with two decimals, so a stored 25000 becomes
                    // 25000.00. The zero-clearing watcher is attached after this point, so this
                    // setText does not trigger it.
                    etAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.fmModelDetails.getInterestedModelAmount())));


                    // An exchanged brand ID of an empty string or "0" means there is no exchange.
                    // Next stores "0" when no brand is shown, so both forms are skipped here.
                    if (!(((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedBrandID().equalsIgnoreCase("")) && !(((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedBrandID().equalsIgnoreCase("0"))) {
                        mExModelId = (((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedBrandID());

                        mExModelName = (((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedBrandName());

                        // When no brand name was saved, the name is looked up by ID in the
                        // manufacturers table.
                        if(mExModelName.equalsIgnoreCase("")) {
                            String tractorBrandName = new SalesManagerDA().getName(mExModelId, "tbl_manufracturers");
                            tvExchangeBrand.setText(tractorBrandName);
                        }else{

                            tvExchangeBrand.setText(mExModelName);
                        }

                        tvYearofPurchase.setText( "" + ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedModelPurchaseYear());
                        etExchangeModelPrice.setText( "" + ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.getExchangedModelAmount());
                        // Loads that brand's competitor models for the exchange-model picker. The
                        // ID must be numeric text or the parse throws.
                        arrExchangeModel = new SalesmanDA().getAllModelsOfCompetitorManufacturer(Double.parseDouble(mExModelId));




                    }
                    // These lookups find nothing if the worker thread started above has not filled
                    // the lists yet. In that case pos and exPos keep -1 and no row is checked.
                    if (arrAllSwarajFMModels != null && arrAllSwarajFMModels.size() > 0) {
                        for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                            if (instModelId.equalsIgnoreCase(arrAllSwarajFMModels.get(i).ModelID)) {
                                pos = i;
                                break;
                            }
                        }
                    }

                    // After the lookups, the restored interested-model values are written back
                    // into salesTermDO.fmModel, with the amount in its two-decimal form.
                    if (arrAllManifactures != null && arrAllManifactures.size() > 0) {
                        for (int i = 0; i < arrAllManifactures.size(); i++) {
                            if (mExModelId.equalsIgnoreCase(arrAllManifactures.get(i).ModelID)) {
                                exPos = i;
                                break;
                            }
                        }
                    }

                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelID(instModelId);

                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelName(mModelName);
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelImage(insModelImage);
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelAmount(etAmount.getText().toString());


                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        etAmount.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            // Clears the field when the entry is zero. String.matches must match the whole text,
            // so "^0" only catches exactly "0"; other text that StringUtils.getDouble turns into
            // 0.0 is caught by the second branch. Clearing re-enters afterTextChanged with an
            // empty string, which matches neither branch, so the recursion stops after one step.
            public void afterTextChanged(Editable et) {
                if (etAmount.getText().toString().matches("^0")) {
                    etAmount.setText("");
                } else if (!etAmount.getText().toString().equalsIgnoreCase("")) {
                    if (StringUtils.getDouble(etAmount.getText().toString()) == 0.0) {
                        etAmount.setText("");
                    }
                }

            }
        });

        etExchangeModelPrice.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            // Same zero-clearing rule as the amount field, applied to the exchange price.
            public void afterTextChanged(Editable et) {
                if (etExchangeModelPrice.getText().toString().matches("^0")) {
                    etExchangeModelPrice.setText("");
                } else if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                    if (StringUtils.getDouble(etExchangeModelPrice.getText().toString()) == 0.0) {
                        etExchangeModelPrice.setText("");
                    }
                }

            }
        });

        // Each row and the text view inside it share onClick, so a tap on either opens the same
        // picker.
        llYearofPurchase.setOnClickListener(this);
        llExchangeBrand.setOnClickListener(this);
        llInstModel.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        tvExchangeBrand.setOnClickListener(this);
        tvIntrestedModel.setOnClickListener(this);
        tvYearofPurchase.setOnClickListener(this);
        llExpDelDate.setOnClickListener(this);
        ivCrossExchange.setOnClickListener(this);
        ivCrossMachinery.setOnClickListener(this);

        return rootView;
    }

    /**
     * Searches arrExchangeModel by case-insensitive ID and returns the first match, or null when
     * none matches. arrExchangeModel must already be loaded, either by the edit prefill or by
     * choosing a brand.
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
     * Checks the form in a fixed order and shows one alert for the first problem found. When no
     * interested model is shown it returns true at once, skipping the amount and exchange checks.
     * Exchange price and purchase year are checked only when an exchange brand is shown. Example:
     * a model is chosen, the amount is 25000 and a brand is shown but the price is empty, so the
     * exchange price alert appears and the result is false.
     */
    private boolean validate() {
        if (TextUtils.isEmpty(tvIntrestedModel.getText().toString().trim())) {
            return true;
        } else if (etAmount.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_AMOUNT), getString(R.string.OK), "", "");
            return false;
        } else if (StringUtils.getDouble(etAmount.getText().toString()) == 0) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_AMOUNT_CANNOT_ZERO), getString(R.string.OK), "", "");
            return false;
        } else if (!tvExchangeBrand.getText().toString().equalsIgnoreCase("")) {
            if (etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_EXCHANGE_MACHINERY_PRICE), getString(R.string.OK), "", "");
                return false;

            } else if (StringUtils.getDouble(etExchangeModelPrice.getText().toString()) == 0) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_MACHINERY_PRICE_CANNOT_ZERO), getString(R.string.OK), "", "");
                return false;

            } else if (tvYearofPurchase.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_EXCHANGE_TRACTOR_YEAR), getString(R.string.OK), "", "");
                return false;

            }
        }
        return true;
    }

    /**
     * Opens a searchable list dialog. Type 1 lists the given brands with exPos checked. Type 3
     * lists arrExchangeModel, whatever list is passed, with exModelPos checked. Any other type
     * lists the given models with pos checked. In each branch the search box feeds the adapter's
     * Filter, and tapping a row updates the matching selection and closes the dialog.
     */
    @SuppressWarnings("deprecation")
    public void showInstModelDialog(ArrayList<InstModelDO> arrAllManifactures, final int type) {

        final Dialog dialog = new Dialog(getActivity());
        // No title and a transparent window background let the popup layout draw its own frame.
        // The copied layout params then stretch the dialog to the full screen width.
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
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        final EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        // The search row is made visible for every type. The brand branch below replaces the hint.
        llSearch.setVisibility(View.VISIBLE);
        etSearch.setHint(getString(R.string.TXT_SEARCH_MODEL));
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.TEXT_EXCHANGE_MACHINERY_BRAND));
            etSearch.setHint(getString(R.string.TXT_SEARCH_BRAND));
            // The list given to the adapter is the method parameter, which the brand tap passes as
            // the manufacturer list.
            final InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrAllManifactures, this, exPos,type);
            lvInstModel.setAdapter(adapter);

            llClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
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


        } else if (type == 3) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.EXCHANGED_MODEL));
            // This branch ignores the list parameter and shows the exchange models of the chosen
            // brand.
            final InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrExchangeModel, this, exModelPos, type);
            lvInstModel.setAdapter(adapter);

            llClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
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


        } else {
            // Recomputes pos by ID in the current model list before building the adapter. When no
            // row matches, pos keeps its previous value.
            for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                if (instModelId.equalsIgnoreCase(arrAllSwarajFMModels.get(i).ModelID)) {
                    pos = i;
                    break;
                }
            }
            // The parameter shadows the manufacturer field of the same name. For this branch the
            // interested-model tap passes arrAllSwarajFMModels.
            final InstModelAdapter adapter = new InstModelAdapter(getActivity(), arrAllManifactures, this, pos,type);
            lvInstModel.setAdapter(adapter);

            llClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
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
        }

        // Positions index the list that was passed in, or arrExchangeModel for type 3. While a
        // search is active, UpdateModelArray has refilled that same list object with the filtered
        // rows, so the position still points at the tapped row.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {

                    // A new brand makes any exchange model picked for the old brand meaningless,
                    // so the model text and exModelPos are reset.
                    mExModelId = ""+arrAllManifactures.get(position).ModelID;
                    mExModelName = arrAllManifactures.get(position).ModelName;
                    // getSelection returns the brand's index in the unfiltered manufacturer copy.
                    exPos = getSelection(type);

                    tvExchangeBrand.setText("" + arrAllManifactures.get(position).ModelName);
                    txtExchangeModel.setText("");
                    exModelPos=-1;
                    // The Others brand is matched case-insensitively. It opens the free-text row
                    // and loads no models; any other brand clears and hides that row.
                    if(mExModelName.equalsIgnoreCase("Others")){
                        llOtherModel.setVisibility(View.VISIBLE);
                    }else {
                        edtOther.setText("");
                        llOtherModel.setVisibility(View.GONE);
                        // Loads the chosen brand's models so the exchange-model picker lists them.
                        setCorrespondingModels(mExModelId);
                    }
                } else if (type == 3) {
                    txtExchangeModel.setText("" + arrExchangeModel.get(position).ModelName);
                    // getSelection has no case for type 3 and returns 0 here.
                    exModelPos = getSelection(type);
                } else {
                    tvIntrestedModel.setText("" + arrAllManifactures.get(position).ModelName);
                    instModelId = "" + arrAllManifactures.get(position).ModelID;
                    insModelImage = arrAllManifactures.get(position).Image;
                    mModelName = arrAllManifactures.get(position).ModelName;
                    // pos becomes the model's index in the unfiltered model copy, found by
                    // instModelId.
                    pos = getSelection(type);
                }
                dialog.dismiss();

            }
        });

        dialog.show();
    }

    /**
     * Finds the selected ID in the unfiltered copies: type 1 searches arrManufacturerOrg for
     * mExModelId and type 2 searches arrSwarajModelsOrg for instModelId. It returns 0 when nothing
     * matches and for any other type, so 0 alone does not mean the first row was chosen. The Org
     * lists must already be filled by the worker thread started in onCreateView.
     */
    private int getSelection(int type) {
        switch (type) {
            case 1:
                for (int i = 0; i < arrManufacturerOrg.size(); i++) {
                    if (arrManufacturerOrg.get(i).ModelID.equalsIgnoreCase(mExModelId)) {
                        return i;
                    }
                }
                break;

            case 2:
                for (int i = 0; i < arrSwarajModelsOrg.size(); i++) {
                    if (arrSwarajModelsOrg.get(i).ModelID.equalsIgnoreCase(instModelId)) {
                        return i;
                    }
                }
                break;


        }
        return 0;
    }

    /**
     * Loads the competitor models of the given brand and keeps a separate unfiltered copy. The ID
     * is parsed with Double.parseDouble, so it must be numeric text. The query runs on the calling
     * thread, which is the UI thread when reached from a brand tap.
     */
    private void setCorrespondingModels(String id) {
        arrExchangeModel = new SalesmanDA().getAllModelsOfCompetitorManufacturer(Double.parseDouble(id));
        arrExchangeModelOrg = new ArrayList<InstModelDO>();
        arrExchangeModelOrg.addAll(arrExchangeModel);

    }

    /**
     * Shows a plain list of years in the same popup layout, without making the search row visible.
     * Type 1 sets the title and checks yearPos; other types check pos instead. Any tap sets
     * yearPos and the purchase-year text, whatever type was passed.
     */
    @SuppressWarnings("deprecation")
    public void showYearsDialog(ArrayList<String> calendarYears, int type) {

        final Dialog dialog = new Dialog(getActivity());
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
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_yearofpurchase));
            final YearsAdapter yearsAdapter = new YearsAdapter(getActivity(), calendarYears, yearPos);
            lvInstModel.setAdapter(yearsAdapter);
        } else {
            final YearsAdapter yearsAdapter = new YearsAdapter(getActivity(), calendarYears, pos);
            lvInstModel.setAdapter(yearsAdapter);
        }


        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                yearPos = position;
                tvYearofPurchase.setText("" + calendarYears.get(position).toString());
                dialog.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Returns false when the given day falls before the lead generation date held in calendar, and
     * true otherwise. month is zero-based, as in Calendar. Both calendars keep the time of day
     * from when they were created, and calDelDate is created later. On the same date it is
     * therefore not before calendar, and the result is true. calendar must have been set by
     * onCreateView.
     */
    public boolean getBelowExpDate(int year, int month, int day) {
        boolean belowExpDate = true;

        Calendar calDelDate = Calendar.getInstance();
        calDelDate.set(Calendar.YEAR, year);
        calDelDate.set(Calendar.MONTH, month);
        calDelDate.set(Calendar.DATE, day);

        if (calDelDate.getTime().before(calendar.getTime())) {
            belowExpDate = false;
        }
        return belowExpDate;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvYearofPurchase:
            case R.id.llYearofPurchase:

                  // Current year followed by the 49 previous years
				  arrYears = new ArrayList<String>();
                  // Builds 50 entries: the current year first, then each earlier year in turn.
                  // yearPos becomes the index of the year the field shows; for example, a field
                  // showing the year three before the current one gives index 3. The loop starts
                  // at index 1, so a field showing the current year leaves yearPos as it was.
                  int thisYear = Calendar.getInstance().get(Calendar.YEAR);
                  arrYears.add("" + thisYear);

                  for (int i = 1; i < 50; i++) {
                      thisYear--;
                      arrYears.add("" + thisYear);
                      if (tvYearofPurchase.getText().toString().equalsIgnoreCase("" + thisYear)) {
                          yearPos = i;
                      }
                  }

                  if (arrYears != null && arrYears.size() > 0) {


                      showYearsDialog(arrYears, 1);
                  }

                break;
            // Clears every exchange input and selection. validate then skips the exchange checks,
            // and Next stores brand ID "0" with an empty name, price and year.
            case R.id.ivCrossExchange:
                tvExchangeBrand.setText("");
                etExchangeModelPrice.setText("");
                tvYearofPurchase.setText("");
                exPos = -1;
                yearPos = -1;
                mExModelId = "";
                mExModelName = "";
                exModelPos=-1;
                edtOther.setText("");
                llOtherModel.setVisibility(View.GONE);
                break;
            // Clears the interested model. With the model text empty, validate returns true
            // without checking the amount.
            case R.id.ivCrossMachinery:
                tvIntrestedModel.setText("");
                etAmount.setText("");
                instModelId = "";
                mModelName = "";
                insModelImage = "";
                pos = -1;
                break;

            case R.id.tvExchangeBrand:
            case R.id.llExchangeBrand:
                // Reloads the brands on a worker thread and opens the picker on the UI thread.
                // Nothing opens when the list comes back null or empty.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        arrAllManifactures = new SalesmanDA().getAllManufactures();
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (arrAllManifactures != null && arrAllManifactures.size() > 0) {

                                    showInstModelDialog(arrAllManifactures, 1);
                                }
                            }

                        });

                    }
                }).start();

                break;

            case R.id.tvIntrestedModel:
            case R.id.llInstModel:

                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Reloads the models and marks isSelect on each row whose name matches the
                        // shown model text, ignoring case; every other row is unmarked. The picker
                        // then opens on the UI thread.
                        arrAllSwarajFMModels = new SalesmanDA().getAllFMModels();
                        for (int i = 0; i < arrAllSwarajFMModels.size(); i++) {
                            if (tvIntrestedModel.getText().toString().equalsIgnoreCase(arrAllSwarajFMModels.get(i).ModelName)) {
                                arrAllSwarajFMModels.get(i).isSelect = true;
                            } else {
                                arrAllSwarajFMModels.get(i).isSelect = false;
                            }
                        }

                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (arrAllSwarajFMModels != null && arrAllSwarajFMModels.size() > 0) {
                                    showInstModelDialog(arrAllSwarajFMModels, 2);
                                }
                            }

                        });

                    }
                }).start();

                break;

            case R.id.tvNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(),false);
                // When validation fails, nothing is written and the page stays. Otherwise each
                // value goes to both salesTermDO.fmModel and leadsDO.fmModelDetails, so the two
                // copies agree.
                if (validate()) {
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelID(instModelId);
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelName(mModelName);
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelImage(insModelImage);
                    ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setInterestedModelAmount(etAmount.getText().toString());

                    ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelID(instModelId);
                    ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelName(mModelName);
                    ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelImage(insModelImage);
                    ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setInterestedModelAmount(etAmount.getText().toString());
                    // An empty amount counts as 0. totalAmount is set to the tractor amount plus
                    // this amount, so a Next after coming back to this page does not add it again.
                    String intreestedAmount = "0";
                    // With salesTermDO.amount at 500000 and an amount of 25000, the total becomes
                    // 525000.0, however many times Next is pressed.
                    if (!TextUtils.isEmpty(etAmount.getText().toString().trim())) {
                        intreestedAmount = etAmount.getText().toString().trim();
                    }
                    ((SalesAgreementActivity) getActivity()).totalAmount = StringUtils.getDouble(((SalesAgreementActivity) getActivity()).salesTermDO.amount) + Double.parseDouble(intreestedAmount);


                    // A shown brand stores its ID. With no brand, "0" is stored, which is the form
                    // the edit prefill reads as no exchange.
                    if (!(tvExchangeBrand.getText().toString().equalsIgnoreCase(""))) {

                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandID(mExModelId);
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandID(mExModelId);
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandID("0");
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandID("0");
                    }
                    if(!(mExModelName.equalsIgnoreCase(""))){
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandName(mExModelName);
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandName(mExModelName);
                    }else{
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedBrandName("");
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedBrandName("");
                    }

                    // Empty price and year fields are stored as empty strings, not left at earlier
                    // values. After these writes the pager advances one page.
                    if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelAmount(etExchangeModelPrice.getText().toString());
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelAmount(etExchangeModelPrice.getText().toString());
                    }else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelAmount("");
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelAmount("");
                    }
                    if (!tvYearofPurchase.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelPurchaseYear(tvYearofPurchase.getText().toString());
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelPurchaseYear(tvYearofPurchase.getText().toString());
                    }else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.fmModel.setExchangedModelPurchaseYear("");
                        ((SalesAgreementActivity) getActivity()).leadsDO.fmModelDetails.setExchangedModelPurchaseYear("");
                    }

                    ((SalesAgreementActivity) getActivity()).viewPager.setCurrentItem(((SalesAgreementActivity) getActivity()).viewPager.getCurrentItem() + 1);
                }


                break;

            default:
                break;
        }

    }

    /**
     * Lists year strings and shows a check icon on the row at selectedItem; -1 checks no row.
     */
    class YearsAdapter extends BaseAdapter {

        private ArrayList<String> arrInstModelDO = new ArrayList<String>();
        private ViewHolder holder;
        private Context mContext;
        private int selectedItem;

        public YearsAdapter(Context mContext, ArrayList<String> arrInstModelDO,
                            int position) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            this.selectedItem = position;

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
            // New rows are inflated once and get a ViewHolder as a tag. Recycled rows reuse it and
            // skip the findViewById lookups.
            if (convertView == null) {
                LayoutInflater vi = LayoutInflater.from(mContext);
                convertView = (LinearLayout) vi.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Any exception while binding a row is caught and dropped, so that row keeps whatever
            // it showed before.
            try {
                if (selectedItem == position) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).toString());
            } catch (Exception e) {

            }

            return convertView;
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

    }

    /**
     * Shows brand or model names with a check icon on selectedItem and filters them by name.
     * bufferlist keeps the rows as they were passed in, so every search starts from the full set.
     * type tells the fragment which of its lists to refill after filtering.
     */
    class InstModelAdapter extends BaseAdapter implements Filterable {

        private ModelFilter modelFilter;
        private ArrayList<InstModelDO> arrInstModelDO;
        private ArrayList<InstModelDO> bufferlist = new ArrayList<InstModelDO>();
        private ViewHolder holder;
        private Context mContext;
        private ModelListner modelListner;
        private int selectedItem=-1;
        private LayoutInflater inflater;
        private int type=0;

        public InstModelAdapter(Context mContext, ArrayList<InstModelDO> arrInstModelDO,
                                ModelListner modelListner,int position,int type) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            // addAll copies the elements into a separate list. When UpdateModelArray clears the
            // fragment's list, which is at first the same object as arrInstModelDO, the buffer
            // still holds every row.
            bufferlist.addAll(arrInstModelDO);
            this.modelListner = modelListner;
            this.selectedItem=position;
            this.type=type;
            inflater=(LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // The check icon goes on the row whose position equals selectedItem, as given when
                // the dialog was built.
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

        @Override
        public Filter getFilter() {
            // One ModelFilter is created on first use and reused for each later keystroke.
            if (modelFilter == null) {
                modelFilter = new ModelFilter();
            }
            return modelFilter;
        }

        /**
         * Filters in place. It clears arrInstModelDO and refills it from bufferlist with the names
         * that contain the lowercased text, or with every row when the text is empty, then
         * redraws. It changes the adapter's list directly and does not call the ModelListner.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();

            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);
            } else {
                for (InstModelDO imDo : bufferlist) {
                    if (imDo.ModelName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(imDo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {

            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread.
         */
        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Matching ignores case and looks for a substring, so "tr" keeps names containing
                // TR, Tr or tr. A null or empty constraint returns bufferlist itself with its full
                // count.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<InstModelDO> filterList = new ArrayList<InstModelDO>();
                    for (InstModelDO iDo : bufferlist) {
                        if (iDo.ModelName.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filterList.add(iDo);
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
                // The adapter switches to the result list, which is either a new filtered list or
                // bufferlist. The fragment then gets the same rows and the list redraws.
                arrInstModelDO = (ArrayList<InstModelDO>) results.values;

                // The listener is the fragment. It receives type so it knows which of its lists to
                // refill.
                modelListner.UpdateModelArray(arrInstModelDO,type);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Does nothing. The adapter's filter calls the two-argument form instead.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrFilteredModelDO) {

    }

    /**
     * Copies the filtered rows into the fragment list that onItemClick indexes: arrAllManifactures
     * for type 1, arrExchangeModel for type 3 and arrAllSwarajFMModels for any other type.
     * Clearing and refilling keeps the list object that showInstModelDialog captured, so tapped
     * positions match the rows drawn. The incoming list is never that same object, so clearing
     * first does not empty it.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrFilteredModelDO, int type) {
        if(type==1){
            arrAllManifactures.clear();
            arrAllManifactures.addAll(arrFilteredModelDO);
        }else if(type==3){
            arrExchangeModel.clear();
            arrExchangeModel.addAll(arrFilteredModelDO);
        }else {
            arrAllSwarajFMModels.clear();
            arrAllSwarajFMModels.addAll(arrFilteredModelDO);
        }
    }
}
