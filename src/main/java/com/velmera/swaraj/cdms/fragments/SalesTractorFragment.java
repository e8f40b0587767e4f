/*
 * Collects the tractor part of a sales agreement: the model being bought, its amount, an expected
 * delivery date, and an optional exchange tractor. The exchange tractor has a brand, a listed
 * model or free-text model, a price and a purchase year. onCreateView loads the model and
 * manufacturer lists, prefills fields from the host SalesAgreementActivity's leadsDO and, in
 * sales-term edit mode, from its salesTermDO, then wires each picker to onClick. Pickers open list
 * dialogs through showInstModelDialog or showYearsDialog. There InstModelAdapter filters a
 * snapshot and hands each result back through UpdateModelArray, so the fragment's list matches the
 * shown rows and taps can index it by position. The lead generation date in calendar is the lower
 * bound for the delivery date picker, and tvNext runs validate before copying every field into
 * salesTermDO and moving the activity's viewPager one page on.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.ModelListner;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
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
 * Implements ModelListner so the dialog adapters can push filtered rows back through
 * UpdateModelArray. The host activity is cast to SalesAgreementActivity and BaseActivity
 * throughout, so it must be both.
 */
public class SalesTractorFragment extends Fragment implements View.OnClickListener, ModelListner {
    private TextView tvIntrestedModel, tvExpectedDelDate, tvYearofPurchase, tvExchangeBrand;
    private LinearLayout llYearofPurchase, llExchangeBrand, llInstModel, llExpDelDate;
    /**
     * After a brand pick, the brand named Others shows llOtherModel and hides llExchangeModel, and
     * any other brand does the reverse. During prefill each is shown only when its stored value is
     * non-empty.
     */
    LinearLayout llExchangeModel, llOtherModel;
    private ImageView ivCrossExchange;
    private EditText etAmount,etExchangeModelPrice;
    EditText edtOther;
    /**
     * The live lists are the ones the dialogs show, and filtering rewrites them in place through
     * UpdateModelArray. The Org copies keep full contents so getSelection can turn a pick into its
     * index in the unfiltered list.
     */
    private ArrayList<InstModelDO> arrAllManifactures, arrAllSwarajModels,arrExchangeModel,arrManufacturerOrg,arrExchangeModelOrg,arrSwarajModelsOrg;
    /**
     * Year, zero-based month and day used to seed the delivery date picker; they are set from the
     * lead date, from the parsed delivery date, and from each picked date.
     */
    private int mYear, mMonth, mDay;
    private TextView tvNext;
    TextView txtExchangeModel;
    private DateTimeFormatter formatter;
    /**
     * expectedDateCalendar holds the chosen delivery date and seeds the picker. calendar holds the
     * lead generation date and is the lower bound checked in getBelowExpDate; it stays null when
     * the activity has no lead.
     */
    private Calendar expectedDateCalendar, calendar;
    private Preferences preferences;
    private LeadsDO leadsDO;
    private ArrayList<AccessoriesDo> arrAccessories;
    /**
     * The model picked in the exchanged model dialog, or found by id during prefill. Null means
     * none was picked, and tvNext then stores an empty model name and id.
     */
    private InstModelDO selectedExchangedTractor;
    /**
     * Ids and names of the chosen own model and exchange brand, plus the own model's image. Empty
     * strings stand for no choice, and mExModelId must parse as a number whenever its models are
     * loaded.
     */
    private String mModelName = "", mExModelName = "", instModelId = "", mExModelId = "",insModelImage="";

    /**
     * Check-mark rows for the own model, exchange brand, exchanged model and year dialogs; -1
     * marks no row.
     */
    private int pos = -1, exPos = -1,exModelPos=-1, yearPos = -1;
    private ArrayList<String> arrYears = new ArrayList<>();
    private double tractorAmount=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.manager_salesagreement_tractor, container, false);
        // Preferences is read later to restore the app language after the date picker closes.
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
        llExchangeModel = view.findViewById(R.id.llExchangeModel);
        llOtherModel = view.findViewById(R.id.llOtherModel);
        txtExchangeModel = view.findViewById(R.id.txtExchangeModel);
        edtOther = view.findViewById(R.id.edtOther);
        txtExchangeModel.setOnClickListener(this);
        llExchangeModel.setOnClickListener(this);

        // Loads both lists before the prefill below and keeps untouched copies in the Org lists. The live
        // lists are later replaced by filter results, while getSelection searches the copies.
        new Thread(new Runnable() {
            // The thread object's run() is called rather than start(), so this body executes on
            // the calling UI thread and has finished before the prefill reads the lists.
            public void run() {

                arrAllManifactures = new SalesmanDA().getAllManufactures();
                arrAllSwarajModels = new SalesmanDA().getAllModels();

                arrManufacturerOrg = new ArrayList<>();
                arrManufacturerOrg.addAll(arrAllManifactures);

                arrSwarajModelsOrg = new ArrayList<>();
                arrSwarajModelsOrg.addAll(arrAllSwarajModels);
            }
        }).run();

        /*********setting data if the user comes from edit********/
        try {
            // The prefill runs only when the activity carries a lead. Any exception, such as a
            // lead date that splits into fewer than three parts, jumps to the catch at the end and
            // skips the rest of the prefill; listeners are still attached afterwards.
            if (((SalesAgreementActivity) getActivity()).leadsDO != null) {

                // When editing from delivery, the model row and label are disabled, so taps on
                // them don't open the model list and the lead's model stays fixed.
                if (((SalesAgreementActivity) getActivity()).IS_EDIT_FROM_DELIVERY){
                    tvIntrestedModel.setEnabled(false);
                    llInstModel.setEnabled(false);
                }else {
                    tvIntrestedModel.setEnabled(true);
                    llInstModel.setEnabled(true);
                }

                leadsDO = ((SalesAgreementActivity) getActivity()).leadsDO;
                mModelName = leadsDO.modelName;
                instModelId = leadsDO.model;
                insModelImage=leadsDO.modelImage;
                tvIntrestedModel.setText(leadsDO.modelName);
                tvExpectedDelDate.setText(leadsDO.expDeliverydate);
                // handleDeliveryDate reads the date text set just above and uses leadsDO, so it
                // must come after both assignments.
                handleDeliveryDate();
                // leadGendate is split on dashes as day-month-year. Part 2 is the year, part 1 is
                // the one-based month, which loses one for Calendar's zero-based month (a month
                // part of 03 becomes index 2), and part 0 is the day.
                String str_cal[] = leadsDO.leadGendate.split("-");
                calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, StringUtils.getInt(str_cal[2]));
                calendar.set(Calendar.MONTH, StringUtils.getInt(str_cal[1]) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(str_cal[0]));

                // These overwrite the values handleDeliveryDate just set. The delivery picker
                // recomputes them from expectedDateCalendar before opening, so they do not decide
                // its start date.
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);
                // Only the sales-term edit mode reloads accessories and restores the amount and
                // exchange fields from the activity's salesTermDO.
                if (((SalesAgreementActivity) getActivity()).mSaleEdit.equalsIgnoreCase("editsalesterm")) {

                    // Accessories are looked up by propId when it is non-zero, otherwise by the
                    // lead's syncId.
                    if (((SalesAgreementActivity) getActivity()).leadsDO.propId != 0) {
                        arrAccessories = new SalesmanDA().getSaleAccessories("" + ((SalesAgreementActivity) getActivity()).leadsDO.propId);
                    }else {
                        arrAccessories = new SalesmanDA().getSaleAccessories(((SalesAgreementActivity) getActivity()).leadsDO.syncId);
                    }


                    // The stored amount is shown with two decimals; an amount of 450000 shows as
                    // 450000.00.
                    etAmount.setText(String.format("%.2f", StringUtils.getDouble(((SalesAgreementActivity) getActivity()).salesTermDO.amount)));
                    // An exchange id that is empty or 0 means no exchange tractor. This matches
                    // the 0 that tvNext stores when no brand is shown.
                    if (!((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId.equalsIgnoreCase("") && !((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId.equalsIgnoreCase("0")) {
                        mExModelId = ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId;
                        mExModelName = ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelName;

                        // With no stored brand name, the name is looked up by the brand id in the
                        // manufacturers table.
                        if(mExModelName.equalsIgnoreCase("")){
                            tvExchangeBrand.setText(new SalesManagerDA().getName(mExModelId,"tbl_manufracturers"));
                        }else {
                            tvExchangeBrand.setText(mExModelName);
                        }
                        tvYearofPurchase.setText("" + ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear);
                        etExchangeModelPrice.setText(""+ ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount);
                        // The brand's models are loaded so the stored exchanged model id can be
                        // matched to its object. A non-numeric brand id throws here, and the outer
                        // catch then skips the rest of the prefill.
                        arrExchangeModel = new SalesmanDA().getAllModelsOfCompetitorManufacturer(Double.parseDouble(mExModelId));
                        if (!TextUtils.isEmpty(((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelId)) {
                            selectedExchangedTractor=getSelectedExchangedTractor(((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelId);
                        }
                        // The free-text row and the model picker row are decided separately, each
                        // by whether its own stored value is empty.
                        if (!TextUtils.isEmpty(((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelOther)){
                            llOtherModel.setVisibility(View.VISIBLE);
                            edtOther.setText(""+((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelOther);
                        }else {
                            llOtherModel.setVisibility(View.GONE);
                            edtOther.setText("");
                        }

                        if (!TextUtils.isEmpty(((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelName)) {
                            llExchangeModel.setVisibility(View.VISIBLE);
                            txtExchangeModel.setText(""+((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelName);
                        }else {
                            llExchangeModel.setVisibility(View.GONE);
                        }
                    }
                    /**Setting position for selecting**/
                    if (arrAllSwarajModels != null && arrAllSwarajModels.size() > 0){
                        for (int i = 0; i < arrAllSwarajModels.size(); i++) {
                            if (instModelId.equalsIgnoreCase(arrAllSwarajModels.get(i).ModelID)) {
                                pos = i;
                                break;
                            }
                        }
                    }
                    if (arrAllManifactures != null && arrAllManifactures.size() > 0){
                        for (int i = 0; i < arrAllManifactures.size(); i++) {
                            if (mExModelId.equalsIgnoreCase(arrAllManifactures.get(i).ModelID)) {
                                exPos = i;
                                break;
                            }
                        }
                    }

                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelId = instModelId;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelName = mModelName;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage = insModelImage;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.amount = etAmount.getText().toString();
                    ((SalesAgreementActivity) getActivity()).salesTermDO.delveryDate = tvExpectedDelDate.getText().toString();

                    ((SalesAgreementActivity)getActivity()).totalAmount = StringUtils.getDouble(etAmount.getText().toString());

                    // Together with the assignments above, these copy the prefilled values into
                    // salesTermDO the way tvNext does. Unlike tvNext, they leave the exchanged
                    // tractor model fields untouched and do not move the pager. With no brand
                    // shown, 0 is stored as the exchange id.
                    if (!tvExchangeBrand.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId = mExModelId;
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId = "0";
                    }

                    if (!mExModelName.equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelName = mExModelName;
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelName = "";
                    }
                    // An empty price or year is written as an empty string, so an earlier value in
                    // salesTermDO does not survive.
                    if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount = etExchangeModelPrice.getText().toString();
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount = "";
                    }

                    if (!tvYearofPurchase.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear = tvYearofPurchase.getText().toString();
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear = "";
                    }
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // Both watchers are attached after the prefill, so the values restored above are not
        // passed through their checks.
        etAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // matches needs the whole text to equal 0, so this branch catches only a lone
                // zero. Other zero texts such as 00 or 0.0 fall to the numeric check below, while
                // 05 parses to 5 and stays. Setting the text to empty re-runs this watcher, which
                // then stops because the text is empty.
                if (etAmount.getText().toString().matches("^0")) {
                    etAmount.setText("");
                } else if (!etAmount.getText().toString().equalsIgnoreCase("")) {
                    if (StringUtils.getDouble(etAmount.getText().toString()) == 0) {
                        etAmount.setText("");
                    }
                }
            }
        });

        // Same zero-clearing rule as the amount field, applied to the exchange price.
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
                } else if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                    if (StringUtils.getDouble(etExchangeModelPrice.getText().toString()) == 0) {
                        etExchangeModelPrice.setText("");
                    }
                }
            }
        });


        // Each picker has two ids wired, the row and its label, and both reach the same case in
        // onClick.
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
     * Linear scan of arrExchangeModel by ModelID, ignoring case. Returns null when no model
     * matches, which tvNext then treats as no exchanged model picked.
     */
    private InstModelDO getSelectedExchangedTractor(String modelId) {
        for (int i = 0; i < arrExchangeModel.size(); i++) {
            if (arrExchangeModel.get(i).ModelID.equalsIgnoreCase(modelId)) {
                return arrExchangeModel.get(i);
            }
        }
         return null;
    }

    /**
     * Checks fields in a fixed order and shows an alert for the first one that fails, returning
     * false. The amount must be non-empty and non-zero, and a delivery date must be set. Only when
     * an exchange brand is shown must the exchange price be non-empty and non-zero and a purchase
     * year be set. Neither the exchanged model nor the free-text model is checked.
     */
    private boolean validate() {

        if (etAmount.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_AMOUNT), getString(R.string.OK), "", "");
            return false;
        } else if (StringUtils.getDouble(etAmount.getText().toString()) == 0) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_AMOUNT_CANNOT_ZERO), getString(R.string.OK), "", "");
            return false;
        } else if (tvExpectedDelDate.getText().toString().equalsIgnoreCase("")) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.text_selectdeldate), getString(R.string.OK), "", "");
            return false;
        } else if (!tvExchangeBrand.getText().toString().equalsIgnoreCase("")) {
            if (etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_EXCHANGE_TRACTOR_PRICE), getString(R.string.OK), "", "");
                return false;
            }else if (StringUtils.getDouble(etExchangeModelPrice.getText().toString()) == 0) {
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_TRACTOR_PRICE_CANNOT_ZERO), getString(R.string.OK), "", "");
                return false;
            }
             else if (tvYearofPurchase.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_EXCHANGE_TRACTOR_YEAR), getString(R.string.OK), "", "");
                return false;
            }
        }
        return true;
    }

    /**
     * Type 1 lists exchange brands, 3 lists the chosen brand's models, and any other value lists
     * own models. The passed list goes to the adapter and is indexed by position on a tap.
     * Filtering refills the fragment's matching field list in place through UpdateModelArray, so
     * positions match the filtered rows when the caller passes that same field, as each caller in
     * onClick does.
     */
    public void showInstModelDialog(final ArrayList<InstModelDO> arrAllManifactures, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        // With no title bar and a transparent window background, only the popup layout is drawn.
        // The width is stretched to the screen and the height wraps the list.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        // The search box is shown for every type; the model hint is replaced with the brand hint
        // for type 1 only.
        llSearch.setVisibility(View.VISIBLE);
        etSearch.setHint(getString(R.string.TXT_SEARCH_MODEL));
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_exchangetractorbrand));
            etSearch.setHint(getString(R.string.TXT_SEARCH_BRAND));
            final InstModelAdapter adapter=new InstModelAdapter(getActivity(), arrAllManifactures, this, exPos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else if (type == 3) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.EXCHANGED_MODEL));
            // Uses the field arrExchangeModel rather than the parameter; the only type 3 caller
            // passes that same list.
            final InstModelAdapter adapter=new InstModelAdapter(getActivity(), arrExchangeModel, this, exModelPos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } else {
            // pos is recomputed from the current instModelId before the adapter is built, so the
            // check mark follows the last committed own model.
            for (int i = 0; i < arrAllSwarajModels.size(); i++) {
                if (instModelId.equalsIgnoreCase(arrAllSwarajModels.get(i).ModelID)) {
                    pos = i;
                    break;
                }
            }
            final InstModelAdapter adapter=new InstModelAdapter(getActivity(), arrAllManifactures, this, pos, type);
            lvInstModel.setAdapter(adapter);
            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                    }


                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }

        // A tap indexes the list as it stands after any filtering. Each branch records the choice,
        // then converts it to a full-list index with getSelection.
        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a brand clears any earlier exchanged model choice and its check row. A
                // brand named Others, in any case, shows the free-text field and hides the model
                // picker. Any other brand empties the free text and loads its models on the UI
                // thread through setCorrespondingModels.
                if (type == 1) {
                    mExModelId = "" + arrAllManifactures.get(position).ModelID;
                    mExModelName = arrAllManifactures.get(position).ModelName;
                    // getSelection finds the pick in the unfiltered copy, so exPos indexes the
                    // full list the next brand dialog shows. If a search leaves one row and it is
                    // the fifth brand overall, the tap is position 0 but exPos becomes 4.
                    exPos = getSelection(type);
                    tvExchangeBrand.setText("" + arrAllManifactures.get(position).ModelName);
                    llExchangeModel.setVisibility(View.VISIBLE);
                    txtExchangeModel.setText("");
                    exModelPos=-1;
                    selectedExchangedTractor=null;
                    if (mExModelName.equalsIgnoreCase("Others")){
                        llOtherModel.setVisibility(View.VISIBLE);
                        llExchangeModel.setVisibility(View.GONE);
                    }else {
                        edtOther.setText("");
                        llOtherModel.setVisibility(View.GONE);
                        setCorrespondingModels(mExModelId);
                        llExchangeModel.setVisibility(View.VISIBLE);
                    }

                } else if (type == 3) {
                    txtExchangeModel.setText("" + arrExchangeModel.get(position).ModelName);
                    // selectedExchangedTractor must be set before getSelection, which reads its
                    // ModelID for type 3.
                    selectedExchangedTractor=arrExchangeModel.get(position);
                    exModelPos=getSelection(type);
                } else {
                    // The own model's id, image and name are kept for tvNext to copy, and pos is
                    // taken from arrSwarajModelsOrg.
                    tvIntrestedModel.setText("" + arrAllManifactures.get(position).ModelName);

                    instModelId = "" + arrAllManifactures.get(position).ModelID;
                    insModelImage=arrAllManifactures.get(position).Image;
                    mModelName = arrAllManifactures.get(position).ModelName;
                    pos = getSelection(type);
                }
                // Any tap closes the dialog; the search text is not kept for the next opening.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Maps the current choice for a dialog type to its index in the matching unfiltered list,
     * comparing ModelID while ignoring case. It returns 0 when nothing matches, which checks the
     * first row rather than none. Type 3 needs arrExchangeModelOrg, filled by
     * setCorrespondingModels, and a non-null selectedExchangedTractor.
     */
    private int getSelection(int type){

        if (type==3){
            for (int i = 0; i < arrExchangeModelOrg.size(); i++) {
                if(arrExchangeModelOrg.get(i).ModelID.equalsIgnoreCase(selectedExchangedTractor.ModelID)){
                    return i;
                }
            }
        }else if (type==1){
            for (int i = 0; i < arrManufacturerOrg.size(); i++) {
                if(arrManufacturerOrg.get(i).ModelID.equalsIgnoreCase(mExModelId)){
                    return i;
                }
            }
        }else if (type==2){
            for (int i = 0; i < arrSwarajModelsOrg.size(); i++) {
                if(arrSwarajModelsOrg.get(i).ModelID.equalsIgnoreCase(instModelId)){
                    return i;
                }
            }
        }
        return 0;

    }

    /**
     * Loads the models of the given manufacturer, whose id must parse as a number, and keeps a
     * full copy in arrExchangeModelOrg for getSelection. The query runs on whichever thread calls
     * it: the brand pick runs it on the UI thread, and the exchanged model row runs it from a
     * worker thread.
     */
    private void setCorrespondingModels(String manufracId){

        arrExchangeModel=new SalesmanDA().getAllModelsOfCompetitorManufacturer(Double.parseDouble(manufracId));
        arrExchangeModelOrg=new ArrayList<>();
        arrExchangeModelOrg.addAll(arrExchangeModel);

    }

    /**
     * Shows the years in the same popup layout as the model dialog, with no search. Type 1 checks
     * yearPos and any other type checks pos. A tap always writes yearPos and the purchase year
     * field, whatever the type.
     */
    public void showYearsDialog(final ArrayList<String> calendarYears, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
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
        final YearsAdapter adapter;
        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_yearofpurchase));
            adapter = new YearsAdapter(getActivity(), calendarYears, yearPos);
            lvInstModel.setAdapter(adapter);
        } else {
            adapter = new YearsAdapter(getActivity(), calendarYears, pos);
            lvInstModel.setAdapter(adapter);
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
     * Routes taps by view id. The three list pickers load their data on a worker thread and open
     * the dialog back on the UI thread.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Clearing the exchange resets every exchange field and index. validate then skips the
            // exchange checks, and tvNext stores 0 as the exchange id.
            case R.id.ivCrossExchange:
                tvExchangeBrand.setText("");
                etExchangeModelPrice.setText("");
                tvYearofPurchase.setText("");
                exPos = -1;
                yearPos = -1;
                mExModelId = "";
                mExModelName = "";
                llExchangeModel.setVisibility(View.GONE);
                txtExchangeModel.setText("");
                exModelPos=-1;
                selectedExchangedTractor=null;
                edtOther.setText("");
                llOtherModel.setVisibility(View.GONE);
                break;
            case R.id.llExchangeModel:
            case R.id.txtExchangeModel:
                // The current brand's models are reloaded off the UI thread, which also replaces a
                // list left filtered by an earlier search. The dialog opens only if the brand has
                // at least one model, so an empty list makes the tap do nothing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        setCorrespondingModels(mExModelId);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (arrExchangeModel != null && arrExchangeModel.size() > 0) {
                                    showInstModelDialog(arrExchangeModel, 3);
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.llExpDelDate:
                try {
                    // expectedDateCalendar is set by handleDeliveryDate, or here to today when it
                    // is absent. Any exception in this block is caught below, and the picker then
                    // does not open.
                    if (expectedDateCalendar == null) {
                        expectedDateCalendar = Calendar.getInstance();
                    }
                    // The picker starts on the held delivery date; Calendar.DATE is the same field
                    // as DAY_OF_MONTH.
                    mYear = expectedDateCalendar.get(Calendar.YEAR);
                    mMonth = expectedDateCalendar.get(Calendar.MONTH);
                    mDay = expectedDateCalendar.get(Calendar.DATE);
                    ((BaseActivity) getActivity()).changeLocale("en");

                    // The earliest pickable day is the lead's sale order date when it has one,
                    // split day-month-year like leadGendate; otherwise it is today.
                    Calendar mcurrentTime = Calendar.getInstance();
                    if (((SalesAgreementActivity) getActivity()).leadsDO != null && ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate != null && !((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.equalsIgnoreCase("")) {
                        String str_cal[] = ((SalesAgreementActivity) getActivity()).leadsDO.saleOrderDate.split("-");

                        mcurrentTime.set(Calendar.YEAR, StringUtils.getInt(str_cal[2]));
                        mcurrentTime.set(Calendar.MONTH, StringUtils.getInt(str_cal[1]) - 1);
                        mcurrentTime.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(str_cal[0]));
                    }

                    DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

                        // The pick is stored in expectedDateCalendar before it is checked, so even
                        // a rejected date becomes the picker's starting date next time.
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            expectedDateCalendar.set(Calendar.YEAR, year);
                            expectedDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expectedDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            mYear = expectedDateCalendar.get(Calendar.YEAR);
                            mMonth = expectedDateCalendar.get(Calendar.MONTH);
                            mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);

                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

                            // getBelowExpDate returns false for a day before the lead generation
                            // date. The field is then emptied, which makes validate fail later,
                            // and an alert is shown.
                            if (getBelowExpDate(year, monthOfYear, dayOfMonth)) {

                                tvExpectedDelDate.setText(dateFormat.format(expectedDateCalendar.getTime()));
                            } else {
                                tvExpectedDelDate.setText("");
                                tvExpectedDelDate.setHint(getString(R.string.TXT_DELIVERY_DATE));
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_DELIVERY_DATE_VALIDATION), getResources().getString(R.string.text_Ok), "", "");
                            }
                        }
                    }, mYear, mMonth, mDay);

                    Date d = mcurrentTime.getTime();
                    // setMinDate takes milliseconds since the epoch; earlier days cannot be
                    // picked.
                    datePickerDialog.getDatePicker().setMinDate(d.getTime());
                    datePickerDialog.setTitle("");
                    datePickerDialog.show();
                    // Set after show, the listener still runs on every later dismissal, after a
                    // pick as well as after a cancel. It restores the language saved under
                    // LANG_SEL_ID, undoing the switch to English made above.
                    datePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialogInterface) {
                            ((BaseActivity) getActivity()).changeLocale(((BaseActivity) getActivity()).loadData(StringUtils.getInt(preferences.getStringFromPreference(Preferences.LANG_SEL_ID, ""))));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.llInstModel:
            case R.id.tvIntrestedModel:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Own models are reloaded each time, which also discards any filtering
                        // left from an earlier search. The row whose name equals the shown model
                        // name, ignoring case, gets isSelect true, while the dialog itself checks
                        // the row at pos. arrSwarajModelsOrg stays the copy made in onCreateView.
                        arrAllSwarajModels = new SalesmanDA().getAllModels();
                        for (int i = 0; i < arrAllSwarajModels.size(); i++) {
                            if (tvIntrestedModel.getText().toString().equalsIgnoreCase(arrAllSwarajModels.get(i).ModelName)) {
                                arrAllSwarajModels.get(i).isSelect = true;
                            } else {
                                arrAllSwarajModels.get(i).isSelect = false;
                            }
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (arrAllSwarajModels != null && arrAllSwarajModels.size() > 0) {
                                    showInstModelDialog(arrAllSwarajModels, 2);
                                }
                            }
                        });
                    }
                }).start();
                break;
            case R.id.llExchangeBrand:
            case R.id.tvExchangeBrand:
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Brands are reloaded from the database, which also undoes any filtering
                        // an earlier dialog left in the list.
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
            case R.id.llYearofPurchase:
            case R.id.tvYearofPurchase:
                // Builds the current year followed by the 49 years before it, 50 entries newest
                // first, and sets yearPos from the year already shown. With the shown year three
                // below the current one, yearPos becomes 3.
                arrYears = new ArrayList<>();
                // This local mYear shadows the field, so the delivery picker values are not
                // touched here.
                int mYear = Calendar.getInstance().get(Calendar.YEAR);
                arrYears.add("" + mYear);
                for (int i = 1; i < 50; i++) {
                    mYear = mYear - 1;
                    arrYears.add("" + mYear);
                    if (tvYearofPurchase.getText().toString().equalsIgnoreCase("" + mYear)) {
                        yearPos = i;
                    }
                }
                if (arrYears != null && arrYears.size() > 0) {
                    showYearsDialog(arrYears, 1);
                }
                break;

            case R.id.tvNext:
                // Hides the keyboard, then, only when validate passes, copies every field into
                // salesTermDO and moves the viewPager to the next page.
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                if (validate()) {

                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelId = instModelId;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelName = mModelName;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.modelImage = insModelImage;
                    ((SalesAgreementActivity) getActivity()).salesTermDO.amount = etAmount.getText().toString();
                    ((SalesAgreementActivity) getActivity()).salesTermDO.delveryDate = tvExpectedDelDate.getText().toString();

                    ((SalesAgreementActivity)getActivity()).totalAmount = StringUtils.getDouble(etAmount.getText().toString());

                    // With no brand shown, 0 is stored as the exchange id, the same value the
                    // prefill reads as no exchange.
                    if (!tvExchangeBrand.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId = mExModelId;
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelId = "0";
                    }

                    if (!mExModelName.equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelName = mExModelName;
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelName = "";
                    }

                    // The model name and id are kept only when a model was picked from the list;
                    // otherwise they are emptied. The free-text other value is always written.
                    if (selectedExchangedTractor!=null && !TextUtils.isEmpty(txtExchangeModel.getText().toString().trim())){
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelName = txtExchangeModel.getText().toString().trim();
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelId = selectedExchangedTractor.ModelID;
                    } else {
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelName = "";
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelId = "";
                    }

                        if (!TextUtils.isEmpty(edtOther.getText().toString().trim())){
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelOther = edtOther.getText().toString().trim();
                        }else {
                            ((SalesAgreementActivity) getActivity()).salesTermDO.exchangedTractorModelOther = "";
                        }
                    if (!etExchangeModelPrice.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount = etExchangeModelPrice.getText().toString();
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeAmount = "";
                    }

                    if (!tvYearofPurchase.getText().toString().equalsIgnoreCase("")) {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear = tvYearofPurchase.getText().toString();
                    } else {
                        ((SalesAgreementActivity) getActivity()).salesTermDO.exchangeModelYear = "";
                    }
                    ((SalesAgreementActivity) getActivity()).viewPager.setCurrentItem(((SalesAgreementActivity) getActivity()).viewPager.getCurrentItem() + 1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the given date is on or after the lead generation date held in calendar,
     * or when calendar is null. It returns false only for an earlier date, whatever the method's
     * name suggests. The month is zero-based, as the picker supplies it. Both calendars keep the
     * time of day from when they were built, and the test one is built later, so picking the lead
     * day itself passes.
     */
    public boolean getBelowExpDate(int mYear, int mMonth, int mDay) {

        Calendar cal_today = Calendar.getInstance();
        cal_today.set(Calendar.YEAR, mYear);
        cal_today.set(Calendar.MONTH, mMonth);
        cal_today.set(Calendar.DAY_OF_MONTH, mDay);
        Date d_today = cal_today.getTime();
        if (calendar != null && d_today.before(calendar.getTime())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The single-list form does nothing here; the adapters call the two-argument form.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrFilteredModel) {

    }

    /**
     * Called by the adapter's filter with the rows it now shows. The matching fragment list is
     * cleared and refilled in place, keeping the object that the open dialog's click handler
     * indexes. Type 1 is brands, 3 is exchanged models, and anything else is own models. The
     * passed list is either the filter's new list or the adapter's snapshot, so clearing first
     * loses nothing.
     */
    @Override
    public void UpdateModelArray(ArrayList<InstModelDO> arrManufrect,int type) {
        if(type==1){
            arrAllManifactures.clear();
            arrAllManifactures.addAll(arrManufrect);
        }else if(type==3){
            arrExchangeModel.clear();
            arrExchangeModel.addAll(arrManufrect);
        }else {
            arrAllSwarajModels.clear();
            arrAllSwarajModels.addAll(arrManufrect);
        }
    }

    /**
     * List adapter for the brand and model dialogs. It shows arrInstModelDO and filters from a
     * snapshot taken at construction, so clearing the search restores every row.
     */
    class InstModelAdapter extends BaseAdapter implements Filterable{
        private Context mContext;
        private ArrayList<InstModelDO> arrInstModelDO;
        private LayoutInflater inflater;
        private ModelListner modelListner;
        private ViewHolder holder;
        /**
         * Row that gets the check mark, compared with positions in the list as currently shown,
         * which may be filtered.
         */
        private int selectedItem = -1;
        private int type;
        /**
         * Snapshot of the rows at construction; both filter paths read from it and never change
         * it.
         */
        private ArrayList<InstModelDO> bufferlist = new ArrayList<InstModelDO>();
        private ModelFilter modelFilter;

        /**
         * arrInstModelDO starts as the caller's list object, not a copy, so the adapter and
         * fragment share it until the first filter result replaces the adapter's reference.
         */
        public InstModelAdapter(Context con, ArrayList<InstModelDO> arrInstModelDO, ModelListner modelListner1, int selectedItem, int type) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = con;
            this.bufferlist.addAll(arrInstModelDO);
            this.modelListner = modelListner1;
            this.selectedItem = selectedItem;
            this.type = type;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

            // Rows are recycled: a row is inflated and its holder stored as the tag only when
            // convertView is null; otherwise the stored holder is reused.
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
            if (modelFilter == null) {
                modelFilter = new ModelFilter();
            }

            return modelFilter;
        }

        /**
         * Refills the shown list from the snapshot with rows whose lowercased name contains the
         * lowercased text, or with every row for empty text, then refreshes. Unlike ModelFilter,
         * it changes the list object it holds directly and does not call UpdateModelArray.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase();
            arrInstModelDO.clear();
            if (charText.length() == 0) {
                arrInstModelDO.addAll(bufferlist);

            } else {

                for (InstModelDO imdo : bufferlist) {
                    if (imdo.ModelName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        arrInstModelDO.add(imdo);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;
        }

        /**
         * As with Android's Filter, performFiltering runs on a worker thread and publishResults on
         * the UI thread; each search keystroke queues one pass.
         */
        private class ModelFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // We implement here the filter logic

                FilterResults filterResults = new FilterResults();

                // Matching is a case-insensitive substring test on ModelName, so a search for ag
                // keeps any name containing AG. A null or empty search returns the snapshot itself
                // as the result.
                if (constraint != null && constraint.length() > 0) {

                    ArrayList<InstModelDO> arrInstModels = new ArrayList<InstModelDO>();
                    for (InstModelDO imdo : bufferlist) {
                        if (imdo.ModelName.toLowerCase()
                                .contains(constraint.toString().toLowerCase())) {

                            arrInstModels.add(imdo);
                        }
                    }
                    filterResults.count = arrInstModels.size();
                    filterResults.values = arrInstModels;
                } else {
                    filterResults.count = bufferlist.size();
                    filterResults.values = bufferlist;
                }
                return filterResults;


            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Now we have to inform the adapter about the new list filtered

                arrInstModelDO = (ArrayList<InstModelDO>) results.values;
                // The adapter now points at the result list, and the fragment's list is refilled
                // to match before the view refreshes, so a tapped position means the same row in
                // both.
                modelListner.UpdateModelArray(arrInstModelDO,type);
                notifyDataSetChanged();

            }

        }
    }
    /**
     * Adapter for the plain year strings: the row at selectedItem gets the check mark, and there
     * is no filtering.
     */
    class YearsAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayList<String> arrInstModelDO;
        private ViewHolder holder;
        private int selectedItem;

        public YearsAdapter(Context con, ArrayList<String> arrInstModelDO, int selectedItem) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = con;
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
        public View getView(final int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.listitem_instmodel, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvModelName = (TextView) convertView.findViewById(R.id.tvModelName);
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
                holder.tvModelName.setText(arrInstModelDO.get(position).toString());
            } catch (Exception e) {

            }

            return convertView;
        }

        public class ViewHolder {
            TextView tvModelName;
            ImageView ivSelect;
            LinearLayout llText;
        }
    }

    /**
     * Empties a stored delivery date that falls before the lead's sale order date, then parses
     * what remains as dd-MM-yyyy into expectedDateCalendar and the picker fields.
     * expectedDateCalendar is reset to today before the parse, so an empty or unparsable date
     * leaves today. An exception in the first comparison skips everything after it, leaving
     * expectedDateCalendar as it was, null on the first call.
     */
    public void handleDeliveryDate(){

        try {
            // Both strings are read with the formatter's LOCAL_DATE_FORMAT. The field is emptied
            // when isDateLess returns true for the delivery date against the sale order date, so a
            // new date must be picked.
            if(formatter.isDateLess(formatter.returnDate(tvExpectedDelDate.getText().toString().trim(),formatter.LOCAL_DATE_FORMAT),formatter.returnDate(leadsDO.saleOrderDate,formatter.LOCAL_DATE_FORMAT))){
                tvExpectedDelDate.setText("");
            }

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
            expectedDateCalendar=Calendar.getInstance();
            if(!TextUtils.isEmpty(tvExpectedDelDate.getText().toString().trim())){
                try {
                    // Uses the same fixed dd-MM-yyyy pattern, in the US locale, that onDateSet
                    // writes into the field.
                    Date date=dateFormat.parse(tvExpectedDelDate.getText().toString().trim());
                    if(date!=null){
                        expectedDateCalendar.setTime(date);
                        mYear = expectedDateCalendar.get(Calendar.YEAR);
                        mMonth = expectedDateCalendar.get(Calendar.MONTH);
                        mDay = expectedDateCalendar.get(Calendar.DAY_OF_MONTH);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
