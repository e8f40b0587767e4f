/*
 * Builds the accessories step of a sales agreement. The user picks accessories, marks each one
 * free or paid, and for paid items enters MRP, quantity, a cash or percentage discount and a tax;
 * the fragment keeps the resulting list and hands it to the host SalesAgreementActivity when Next
 * is pressed. onCreateView binds the views, several of which it stores on the activity, routes
 * their clicks to onClick, and starts a background thread that loads accessories, taxes and, when
 * editing, the saved accessories. Text watchers on MRP, quantity and discount recompute the line
 * price and tax as the user types. The picker dialogs and list adapters read and write the same
 * shared fields, so the order of setText calls matters wherever a watched field is set.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.SalesAgreementActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

/**
 * Serves as the click listener for its own views and for the activity-owned views wired in
 * onCreateView; onClick dispatches on the view id.
 */
public class SalesAccessoriesFragment extends Fragment implements View.OnClickListener {

    /**
     * Rows that are shown or hidden together when switching between free and paid. Free hides
     * every price-related row, and paid shows them.
     */
    private LinearLayout llAccToolTypes, llDiscountMode, llMrp, llDiscountedPrice, llPercentage, llFree, llPaid, llTax, llAccTools,
            llTaxAmount;
    private TextView tvAddNew, tvAccTools, tvAccToolType, tvDiscountMode, tvDiscountedPrice, tvPercentageTag, tvtax, tvTaxAmount;
    private ImageView ivPercentage, ivFree, ivPaid;

    /**
     * etPercentage holds either a cash amount or a percentage, depending on the text of
     * tvDiscountMode. Each watcher reads all three fields together, so changing one recomputes
     * from the current contents of the others.
     */
    private EditText etQuantity, etPercentage, etMrp;
    /**
     * Accessory catalogue shown by the accessory picker. The background thread replaces it; until
     * then it is the empty list created here, so the picker opens empty.
     */
    private ArrayList<MaterialsDO> arrMaterialsDOs = new ArrayList<>();
    /**
     * Entry last built by Add or opened by Edit. Cancel puts it back into arrAccessories if it is
     * missing, and Delete nulls it so Cancel cannot restore a deleted item.
     */
    private AccessoriesDo accessoriesDo;
    /**
     * Accessory that Add turns into a new entry. The picker sets it, and Edit rebuilds it from the
     * stored entry so that Add accepts the edited item again.
     */
    private MaterialsDO selectedMaterial;
    /**
     * Entries shown in lvAccessories and copied to the activity on Next. Each new
     * AccessoriesRecycleAdapter receives this list object.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    /**
     * Index into arrDiscountMode, which is built in the order Cash (0), Percentage (1), No
     * Discount (2). The discount-mode picker ticks this row, so the value must follow that order.
     */
    private int pos = 2;
    /**
     * Index of the accessory ticked in the picker; -1 means no row is ticked.
     */
    private int accPos = -1;
    /**
     * 1 means the item is free and 2 means it is paid; validate and Add skip every price field
     * when the value is 1.
     */
    private int isFree = 2;
    private ArrayList<MaterialsDO> arrDiscountMode = new ArrayList<>();
    /**
     * Tax choices for the tax dialog. When the loaded list is non-empty, index 0 is an inserted
     * "No Tax" entry with Id 0 and pa_type "0".
     */
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    /**
     * Index into arrTaxes of the chosen tax. getSelectedTax reads it, and the tax dialog ticks
     * that row.
     */
    private int selectedTaxPos = 0;
    /**
     * Id of the tax last picked in the tax dialog.
     */
    private int taxId = 0;
    /**
     * Pre-tax value of the whole line (MRP with tax backed out, times quantity). Each tax-amount
     * calculation overwrites it before reading it.
     */
    private double sellingPrice;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SalesAccessoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity keeps references to lvAccessories, tvAccAdd, tvCancel, svNewItem, ivAdd and
        // tvAccNext and toggles them from several places. These assignments must therefore run
        // before any click or background callback touches them.
        View v = inflater.inflate(R.layout.manager_salesagreemen_accessories, container, false);

        ((SalesAgreementActivity) getActivity()).lvAccessories = (ListView) v.findViewById(R.id.lvAccessories);
        tvAddNew = (TextView) v.findViewById(R.id.tvAddNew);

        ((SalesAgreementActivity) getActivity()).tvAccAdd = (TextView) v.findViewById(R.id.tvAccAdd);
        ((SalesAgreementActivity) getActivity()).tvCancel = (TextView) v.findViewById(R.id.tvCancel);
        ((SalesAgreementActivity) getActivity()).svNewItem = (ScrollView) v.findViewById(R.id.svNewItem);

        ((SalesAgreementActivity) getActivity()).ivAdd = (ImageView) v.findViewById(R.id.ivAdd);
        ((SalesAgreementActivity) getActivity()).tvAccNext = (TextView) v.findViewById(R.id.tvAccNext);

        ivPercentage = (ImageView) v.findViewById(R.id.ivPercentage);
        llAccTools = (LinearLayout) v.findViewById(R.id.llAccTools);
        llAccToolTypes = (LinearLayout) v.findViewById(R.id.llAccToolTypes);
        llFree = (LinearLayout) v.findViewById(R.id.llFree);
        llPaid = (LinearLayout) v.findViewById(R.id.llPaid);
        llDiscountMode = (LinearLayout) v.findViewById(R.id.llDiscountMode);
        llPercentage = (LinearLayout) v.findViewById(R.id.llPercentage);
        llMrp = (LinearLayout) v.findViewById(R.id.llMrp);
        llDiscountedPrice = (LinearLayout) v.findViewById(R.id.llDiscountedPrice);

        tvAccTools = (TextView) v.findViewById(R.id.tvAccTools);
        tvAccToolType = (TextView) v.findViewById(R.id.tvAccToolType);
        tvDiscountMode = (TextView) v.findViewById(R.id.tvDiscountMode);
        tvDiscountedPrice = (TextView) v.findViewById(R.id.tvDiscountedPrice);
        tvPercentageTag = (TextView) v.findViewById(R.id.tvPercentage);

        etQuantity = (EditText) v.findViewById(R.id.etQuantity);
        etPercentage = (EditText) v.findViewById(R.id.etPercentage);
        etMrp = (EditText) v.findViewById(R.id.etMrp);

        ivFree = (ImageView) v.findViewById(R.id.ivFree);
        ivPaid = (ImageView) v.findViewById(R.id.ivPaid);

        tvtax = (TextView) v.findViewById(R.id.tvtax);
        tvTaxAmount = (TextView) v.findViewById(R.id.tvTaxAmount);
        llTaxAmount = (LinearLayout) v.findViewById(R.id.llTaxAmount);
        llTax = (LinearLayout) v.findViewById(R.id.llTax);

        // Every listener here is this fragment, so all of these views end up in the single onClick
        // switch.
        tvAddNew.setOnClickListener(this);
        ((SalesAgreementActivity) getActivity()).ivAdd.setOnClickListener(this);
        ((SalesAgreementActivity) getActivity()).tvAccAdd.setOnClickListener(this);
        ((SalesAgreementActivity) getActivity()).tvCancel.setOnClickListener(this);
        ((SalesAgreementActivity) getActivity()).tvAccNext.setOnClickListener(this);

        llAccTools.setOnClickListener(this);
        tvAccTools.setOnClickListener(this);
        llAccToolTypes.setOnClickListener(this);
        tvAccToolType.setOnClickListener(this);
        llFree.setOnClickListener(this);
        llPaid.setOnClickListener(this);
        llDiscountMode.setOnClickListener(this);
        tvDiscountMode.setOnClickListener(this);
        tvtax.setOnClickListener(this);
        llTax.setOnClickListener(this);

        // Captured once so that the background thread and its UI callback use the same activity
        // reference.
        final SalesAgreementActivity activity = (SalesAgreementActivity) getActivity();
        // Loads data off the main thread so that onCreateView returns without waiting. The fields
        // it assigns are read later by dialogs and clicks on the main thread.
        Thread fetch = new Thread(new Runnable() {
            @Override
            public void run() {
                arrMaterialsDOs = new SalesmanDA().getAllAccessories();
                arrTaxes = new SalesmanDA().getAllTaxes();
                // The "No Tax" entry is inserted only when taxes were found. An empty or null
                // result therefore leaves the tax dialog with nothing to show, and getSelectedTax
                // returns null.
                if (arrTaxes != null && arrTaxes.size() > 0) {
                    TaxesDO tdo = new TaxesDO();
                    tdo.Id = 0;
                    tdo.pa_type = "0";
                    tdo.pa_value = "No Tax";
                    arrTaxes.add(0, tdo);
                }

                // The order of the modes fixes the values of pos: Cash is 0, Percentage is 1 and
                // No Discount is 2. The edit handler assigns pos by the same numbers.
                ArrayList<MaterialsDO> modes = new ArrayList<>();
                MaterialsDO mdo = new MaterialsDO();
                mdo.Description = "Cash";
                modes.add(mdo);

                MaterialsDO mdo1 = new MaterialsDO();
                mdo1.Description = "Percentage";
                modes.add(mdo1);

                MaterialsDO mdo2 = new MaterialsDO();
                mdo2.Description = "No Discount";
                modes.add(mdo2);
                // The list is built locally and assigned in one step, so readers never see it
                // partly filled.
                arrDiscountMode = modes;

                // Saved accessories are reloaded only when the activity was opened to edit an
                // existing sales term.
                if (activity.mSaleEdit.equalsIgnoreCase("editsalesterm")) {

                    // A non-zero propId is used as the lookup key in string form; otherwise the
                    // record's syncId is used.
                    if (activity.leadsDO.propId != 0) {
                        arrAccessories = new SalesmanDA().
                                getSaleAccessories("" + activity.leadsDO.propId);
                    } else {
                        arrAccessories = new SalesmanDA().
                                getSaleAccessories(activity.leadsDO.syncId);
                    }

                    if (arrAccessories != null && arrAccessories.size() > 0) {
                        // Views may only be changed on the main thread, so the switch from the
                        // entry form to the list is posted with runOnUiThread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears the form so the list opens with no leftover input; this
                                // also resets the tax label to "No Tax" and selectedTaxPos to 0.
                                clearFileds();
                                activity.ivAdd.setVisibility(View.VISIBLE);
                                activity.tvAccAdd.setVisibility(View.GONE);
                                activity.tvAccNext.setVisibility(View.VISIBLE);
                                activity.svNewItem.setVisibility(View.GONE);
                                activity.lvAccessories.setVisibility(View.VISIBLE);

                                // The adapter is given arrAccessories itself, so Delete and Edit
                                // in the list change the fragment's list.
                                activity.lvAccessories.setAdapter(new AccessoriesRecycleAdapter(activity,
                                        arrAccessories));
                            }
                        });
                    } else {
                        // A null or empty result is replaced with a fresh list so that Add can
                        // append to it.
                        arrAccessories = new ArrayList<>();
                    }
                }
            }
        });
        // The thread is started and not joined, so the form can be used before the lists are
        // loaded.
        fetch.start();

        // Recomputes the line whenever MRP changes.
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                String discountMode = tvDiscountMode.getText().toString();
                // Any non-empty MRP clears the discount field. That fires the discount watcher
                // with empty text, so a new MRP always starts with no discount applied.
                if (!s.toString().equalsIgnoreCase("")) {
                    etPercentage.setText("");
                    // Only No Discount can be priced from MRP alone. For example, quantity 2 and
                    // MRP 500 show 1000.00.
                    if (discountMode.equalsIgnoreCase("No Discount")) {
                        if (!etMrp.getText().toString().equalsIgnoreCase("")) {

                            tvDiscountedPrice.setText(String.format("%.2f",
                                    (StringUtils.getDouble(etQuantity.getText().toString()) *
                                            StringUtils.getDouble(etMrp.getText().toString()))));

                            // Here the tax rate is read by parsing tvtax's own text, not pa_type
                            // of the selected entry. If the label reads 18, a 1000.00 line gives
                            // 180.00.
                            String tax = "" + String.format("%.2f",
                                    (StringUtils.getDouble(etQuantity.getText().toString()) *
                                            StringUtils.getDouble(etMrp.getText().toString())) *
                                            (StringUtils.getDouble(tvtax.getText().toString()) / 100f));
                            tvTaxAmount.setText(tax);
                        }
                    } else {
                        // Cash and Percentage need a discount value, and that value was just
                        // cleared, so the price stays empty until one is entered.
                        tvDiscountedPrice.setText("");
                    }
                } else {
                    // An emptied MRP resets the price, the tax amount and the tax label, and hides
                    // the tax-amount row.
                    tvDiscountedPrice.setText("");
                    tvTaxAmount.setText("");
                    tvtax.setText("No Tax");
                    llTaxAmount.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Recomputes the line whenever the quantity changes, using the formula for the discount
        // mode shown at that moment.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String discountMode = tvDiscountMode.getText().toString();
                // String.matches needs the whole text to match, so only a lone "0" is cleared. The
                // clear fires this watcher again with empty text.
                if (etQuantity.getText().toString().matches("^0")) {
                    etQuantity.setText("");
                } else if (discountMode.equalsIgnoreCase("Cash")) {
                    if (!etMrp.getText().toString().equalsIgnoreCase("") &&
                            !etPercentage.getText().toString().equalsIgnoreCase("")) {

                        tvDiscountedPrice.setText(String.format("%.2f",
                                (StringUtils.getDouble(etQuantity.getText().toString()) *
                                        StringUtils.getDouble(etMrp.getText().toString()) -
                                        StringUtils.getDouble(etPercentage.getText().toString()))));

                        // The tax is taken from the price just displayed, at the rate parsed from
                        // tvtax's text. With a label of 18, 550.00 gives 99.00.
                        String tax = "" + String.format("%.2f",
                                StringUtils.getDouble(tvDiscountedPrice.getText().toString()) *
                                        (StringUtils.getDouble(tvtax.getText().toString()) / 100f));
                        tvTaxAmount.setText(tax);
                    }
                } else if (discountMode.equalsIgnoreCase("No Discount")) {
                    if (!etMrp.getText().toString().equalsIgnoreCase("")) {

                        tvDiscountedPrice.setText(String.format("%.2f",
                                (StringUtils.getDouble(etQuantity.getText().toString()) *
                                        StringUtils.getDouble(etMrp.getText().toString()))));

                        String tax = "" + String.format("%.2f",
                                StringUtils.getDouble(tvDiscountedPrice.getText().toString()) *
                                        (StringUtils.getDouble(tvtax.getText().toString()) / 100f));
                        tvTaxAmount.setText(tax);
                    }
                } else {
                    // Percentage takes the percent off each unit before multiplying: quantity 3,
                    // MRP 200 and 10 give 3 × (200 − 20) = 540.00.
                    if (!etMrp.getText().toString().equalsIgnoreCase("") &&
                            !etPercentage.getText().toString().equalsIgnoreCase("")) {

                        tvDiscountedPrice.setText(String.format("%.2f",
                                (StringUtils.getDouble(etQuantity.getText().toString()) *
                                        (StringUtils.getDouble(etMrp.getText().toString()) -
                                                (StringUtils.getDouble(etMrp.getText().toString()) / 100f) *
                                                        StringUtils.getDouble(etPercentage.getText().toString())))));

                        String tax = "" + String.format("%.2f",
                                StringUtils.getDouble(tvDiscountedPrice.getText().toString()) *
                                        (StringUtils.getDouble(tvtax.getText().toString()) / 100f));
                        tvTaxAmount.setText(tax);
                    }
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Recomputes the price and tax when the discount value changes. Unlike the other watchers,
        // it takes the tax rate from pa_type of the selected tax entry.
        etPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is computed until both quantity and MRP are filled in.
                if (!etQuantity.getText().toString().equalsIgnoreCase("") &&
                        !etMrp.getText().toString().equalsIgnoreCase("")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Cash")) {
                            // A cash discount may not exceed the full line value. For quantity 2
                            // and MRP 500, any amount up to 1000 is accepted.
                            if (StringUtils.getDouble(s.toString()) <=
                                    (StringUtils.getDouble(etQuantity.getText().toString()) *
                                            StringUtils.getFloat(etMrp.getText().toString()))) {

                                // Quantity 2, MRP 500 and cash 100 show 1000 − 100 = 900.00.
                                tvDiscountedPrice.setText(String.format("%.2f",
                                        (StringUtils.getDouble(etQuantity.getText().toString()) *
                                                StringUtils.getDouble(etMrp.getText().toString())
                                                - (StringUtils.getDouble(etPercentage.getText().toString())))));

                                // The tax is backed out of the MRP to get a pre-tax price:
                                // price = 100 / (rate + 100) × MRP. For example, MRP 118 at rate
                                // 18 gives 100. The unit figure is multiplied by the quantity so
                                // that it matches the whole-line cash discount.
                                sellingPrice = (100 / (StringUtils.getDouble(getSelectedTaxRate()) + 100)) *
                                        StringUtils.getDouble(etMrp.getText().toString()) *
                                        StringUtils.getDouble(etQuantity.getText().toString());

                                // Any percent sign typed into the field is removed before the
                                // value is parsed.
                                String discAmt = etPercentage.getText().toString();
                                double discountAmount;
                                if (discAmt.contains("%")) {
                                    discAmt = discAmt.replace("%", "");
                                }

                                // The cash amount is taken off the pre-tax line, and the rate is
                                // applied to the remainder. At rate 18, quantity 2 and MRP 500
                                // give sellingPrice 847.46; with cash 100 the tax is (847.46 −
                                // 100) × 0.18 = 134.54.
                                discountAmount = (sellingPrice - (StringUtils.getDouble(discAmt))) * (
                                        StringUtils.getDouble(getSelectedTaxRate()) / 100f);

                                // A zero or negative result, for example when the discount is
                                // larger than the pre-tax value, is shown as "0.0".
                                if (discountAmount > 0) {
                                    tvTaxAmount.setText(String.format("%.2f", discountAmount));
                                } else {
                                    tvTaxAmount.setText("0.0");
                                }

                            } else {
                                // Clearing the field fires this watcher again with empty text,
                                // which takes the branch that blanks the price before the alert
                                // appears.
                                etPercentage.setText("");
                                tvDiscountedPrice.setText("");
                                tvTaxAmount.setText("");

                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.text_Alert), "Please enter amount less than MRP",
                                        getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // Percentages above 100 are rejected in the same way as an oversized
                            // cash amount.
                            if (StringUtils.getFloat(s.toString()) <= 100) {
                                if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                                    // Quantity 2, MRP 500 and 10 percent show 2 × (500 − 50) =
                                    // 900.00.
                                    tvDiscountedPrice.setText(String.format("%.2f",
                                            (StringUtils.getDouble(etQuantity.getText().toString()) *
                                                    (StringUtils.getDouble(etMrp.getText().toString()) -
                                                            (StringUtils.getDouble(etMrp.getText().toString()) / 100f) *
                                                                    StringUtils.getDouble(s.toString())))
                                    ));

                                    sellingPrice = (100 / (StringUtils.getDouble(getSelectedTaxRate()) + 100)) *
                                            StringUtils.getDouble(etMrp.getText().toString()) *
                                            StringUtils.getDouble(etQuantity.getText().toString());

                                    String discAmt = etPercentage.getText().toString();
                                    double discountAmount;
                                    if (discAmt.contains("%")) {
                                        discAmt = discAmt.replace("%", "");
                                    }

                                    // The percent is taken off the pre-tax line before the rate is
                                    // applied. With rate 18, quantity 2, MRP 500 and 10 percent:
                                    // 847.46 × 0.9 × 0.18 = 137.29.
                                    discountAmount = (sellingPrice - sellingPrice * (StringUtils.getDouble(discAmt) / 100f)) * (
                                            StringUtils.getDouble(getSelectedTaxRate()) / 100f);

                                    if (discountAmount > 0) {
                                        tvTaxAmount.setText(String.format("%.2f", discountAmount));
                                    } else {
                                        tvTaxAmount.setText("0.0");
                                    }
                                }
                            } else {
                                // Clearing the field fires the watcher again with empty text, and
                                // then the percentage-limit alert is shown.
                                etPercentage.setText("");
                                tvDiscountedPrice.setText("");
                                tvTaxAmount.setText("");

                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.ALERT),
                                        getString(R.string.MSG_PERCENTAGE_LIMIT),
                                        getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        // An emptied discount blanks only the price; the tax amount keeps its last
                        // value.
                        tvDiscountedPrice.setText("");
                    }


                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Resets the form for a brand-new entry and swaps the list for the entry form.
            case R.id.ivAdd:
                // Restores the defaults: No Discount is ticked in the mode picker and no accessory
                // is ticked.
                pos = 2;
                accPos = -1;
                tvAccTools.setText("");
                tvAccToolType.setText("");
                etQuantity.setText("");
                tvDiscountMode.setText("No Discount");
                tvPercentageTag.setText("Cash Discount");
                etPercentage.setHint("Cash Discount");
                etPercentage.setText("");
                tvDiscountedPrice.setText("");
                ivPercentage.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                etMrp.setText("");
                tvDiscountedPrice.setText("");
                // performClick runs the llFree case of this switch at once. That makes every new
                // entry start as free, with the price rows hidden, after the field resets above.
                llFree.performClick();

                ((SalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.VISIBLE);
                ((SalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                ((SalesAgreementActivity) getActivity()).svNewItem.fullScroll(View.FOCUS_UP);
                break;

            // Validates the form, rejects an accessory that is already in the list, then appends a
            // new entry and returns to the list.
            case R.id.tvAccAdd:
                if (validate()) {
                    // Without a chosen accessory nothing happens and no message is shown.
                    if (selectedMaterial != null) {
                        boolean flag = false;
                        // Duplicates are found by accessory tool Id. The first match shows an
                        // alert and stops the loop.
                        for (int i = 0; i < arrAccessories.size(); i++) {
                            if (arrAccessories.get(i).accessoryToolId == selectedMaterial.Id) {
                                ((SalesAgreementActivity) getActivity()).showCustomDialog(getActivity(),
                                        getString(R.string.ALERT),
                                        getString(R.string.MSG_ALREADY_ADDED_ACCESSORIES),
                                        getString(R.string.OK), "", "");
                                flag = true;
                                break;
                            }
                        }

                        if (!flag) {
                            accessoriesDo = new AccessoriesDo();

                            accessoriesDo.accessoryToolId = selectedMaterial.Id;
                            accessoriesDo.accessoryName = selectedMaterial.Description;
                            accessoriesDo.accessoryType = selectedMaterial.ClassificationType;
                            accessoriesDo.accessoryToolTypeId = selectedMaterial.ClassificationId;
                            accessoriesDo.qty = etQuantity.getText().toString();
                            accessoriesDo.taxAMount = tvTaxAmount.getText().toString();
                            // The tax is stored from selectedTaxPos: Id 0 and rate "0" when no
                            // entry is selected.
                            TaxesDO selectedTax = getSelectedTax();
                            accessoriesDo.taxID = selectedTax != null ? selectedTax.Id : 0;
                            accessoriesDo.taxPercent = getSelectedTaxRate();
                            accessoriesDo.IsMachinery = 0;

                            // Only paid entries carry discount mode, discount value, MRP and
                            // price.
                            if (isFree != 1) {
                                accessoriesDo.discountMode = tvDiscountMode.getText().toString();

                                // An empty discount field is stored as "0".
                                if (!etPercentage.getText().toString().equalsIgnoreCase("")) {
                                    accessoriesDo.percentage = etPercentage.getText().toString();
                                } else {
                                    accessoriesDo.percentage = "0";
                                }
                                accessoriesDo.mrp = etMrp.getText().toString();
                                accessoriesDo.discountPrice = tvDiscountedPrice.getText().toString();
                            } else {
                                // Free entries store the word "Free" as their price. The list
                                // adapter shows that as 0.0, and mrp, discountMode and percentage
                                // are left unset.
                                accessoriesDo.discountPrice = "Free";
                            }

                            if (isFree == 1) {
                                accessoriesDo.free = "Free";
                            } else {
                                accessoriesDo.free = "Paid";
                            }

                            // After the append, the list is shown with a new adapter over
                            // arrAccessories and the form is cleared for the next entry.
                            arrAccessories.add(accessoriesDo);
                            if (arrAccessories != null && arrAccessories.size() > 0) {

                                clearFileds();

                                ((SalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.VISIBLE);
                                ((SalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                                ((SalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.VISIBLE);
                                ((SalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.GONE);
                                ((SalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.VISIBLE);

                                ((SalesAgreementActivity) getActivity()).lvAccessories.setAdapter(
                                        new AccessoriesRecycleAdapter(getActivity(), arrAccessories));
                            }
                        }
                    }
                }
                break;

            // Totals the accessories, copies them to the activity's sales term and moves the pager
            // to the next page.
            case R.id.tvAccNext:
                // Hides the soft keyboard before the page changes.
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                // totalDiscountAmount is reset and then rebuilt as the sum of every entry's
                // discountPrice.
                if (arrAccessories != null) {
                    ((SalesAgreementActivity) getActivity()).totalDiscountAmount = 0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        ((SalesAgreementActivity) getActivity()).totalDiscountAmount += StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                    }
                }
                ((SalesAgreementActivity) getActivity()).tvTotalAmount.setText("");
                ((SalesAgreementActivity) getActivity()).totalAmount += ((SalesAgreementActivity) getActivity()).totalDiscountAmount;

                ((SalesAgreementActivity) getActivity()).salesTermDO.arrMaterialsDOs = new ArrayList<>();
                // salesTermDO receives a new list holding the same entries, so later adds or
                // removes on arrAccessories do not change it. The accessory sum was added on top
                // of whatever totalAmount already held before it is displayed.
                if (arrAccessories != null) {
                    ((SalesAgreementActivity) getActivity()).salesTermDO.arrMaterialsDOs.addAll(arrAccessories);
                }
                ((SalesAgreementActivity) getActivity()).viewPager.setCurrentItem(((SalesAgreementActivity) getActivity()).viewPager.getCurrentItem() + 1);
                ((SalesAgreementActivity) getActivity()).tvTotalAmount.setText(String.format("%.2f", ((SalesAgreementActivity) getActivity()).totalAmount));
                break;

            // Shows the empty entry form in place of the list and hides both the Add New button
            // and the add action.
            case R.id.tvAddNew:
                tvAddNew.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                break;

            // Leaves the form without saving it. If Edit had taken an entry out of the list, that
            // entry is put back unchanged before the list is shown.
            case R.id.tvCancel:
                if (accessoriesDo != null) {
                    // contains prevents a second copy when the entry is still in the list, for
                    // example after a normal Add.
                    if (!arrAccessories.contains(accessoriesDo)) {
                        arrAccessories.add(accessoriesDo);
                    }

                    if (arrAccessories != null && arrAccessories.size() > 0) {
                        clearFileds();
                    }
                }
                ((SalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.VISIBLE);
                ((SalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.VISIBLE);
                ((SalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.GONE);
                ((SalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.VISIBLE);
                break;

            // Opens the accessory picker (type 1) over the loaded catalogue.
            case R.id.llAccTools:
            case R.id.tvAccTools:
                showAccessoriesDialog(arrMaterialsDOs, 1);
                break;

            // Opens the discount-mode picker (type 2) over Cash, Percentage and No Discount.
            case R.id.llDiscountMode:
            case R.id.tvDiscountMode:
                showAccessoriesDialog(arrDiscountMode, 2);
                break;

            // Marks the entry as free and hides every price, discount and tax row; validate and
            // Add then ignore those fields.
            case R.id.llFree:
                isFree = 1;
                ivFree.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
                ivPaid.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));

                llDiscountMode.setVisibility(View.GONE);
                llPercentage.setVisibility(View.GONE);
                llMrp.setVisibility(View.GONE);
                llDiscountedPrice.setVisibility(View.GONE);
                llTaxAmount.setVisibility(View.GONE);
                llTax.setVisibility(View.GONE);
                break;

            // Marks the entry as paid and starts it at No Discount with an empty MRP.
            case R.id.llPaid:
                isFree = 2;

                ivFree.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
                ivPaid.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));

                // Clearing MRP fires its watcher, which resets the price, the tax amount and the
                // tax label.
                etMrp.setText("");
                tvDiscountMode.setText("");
                pos = 2;
                // pos 2 keeps the mode picker's tick on No Discount, to match the text set here.
                tvDiscountMode.setText("No Discount");

                llDiscountMode.setVisibility(View.VISIBLE);
                llPercentage.setVisibility(View.VISIBLE);
                llMrp.setVisibility(View.VISIBLE);
                llDiscountedPrice.setVisibility(View.VISIBLE);
                // The discount input is shown with the other rows and then hidden again, because
                // No Discount needs no value.
                llPercentage.setVisibility(View.GONE);
                // etMrp was cleared above, so this leaves the price empty.
                tvDiscountedPrice.setText(etMrp.getText().toString());
                llTaxAmount.setVisibility(View.GONE);
                // The tax picker becomes visible, but the tax amount stays hidden until a tax is
                // chosen.
                llTax.setVisibility(View.VISIBLE);
                break;

            // Opens the tax dialog, which writes the chosen label back into tvtax.
            case R.id.llTax:
            case R.id.tvtax:
                showTaxDialog(tvtax);
                break;
        }
    }

    /**
     * Empties the entry form and returns the tax to "No Tax" at index 0. isFree, pos, accPos and
     * selectedMaterial keep their values.
     */
    private void clearFileds() {
        tvAccTools.setText("");
        tvAccToolType.setText("");
        etQuantity.setText("");
        // Leaving the mode empty means validate asks for a discount mode if the next entry is paid
        // and the user never picks one.
        tvDiscountMode.setText("");
        etPercentage.setText("");
        etMrp.setText("");
        tvDiscountedPrice.setText("");

        tvtax.setText("No Tax");
        selectedTaxPos = 0;
    }

    /**
     * Returns the tax at selectedTaxPos. It returns null when arrTaxes is null or the index is
     * outside the list, for example before the taxes have loaded.
     */
    private TaxesDO getSelectedTax() {
        ArrayList<TaxesDO> taxes = arrTaxes;
        if (taxes != null && selectedTaxPos >= 0 && selectedTaxPos < taxes.size()) {
            return taxes.get(selectedTaxPos);
        }
        return null;
    }

    /**
     * Uses pa_type of the selected tax as the percentage rate. The inserted "No Tax" entry has
     * pa_type "0", and "0" is also returned when no tax is selected.
     */
    private String getSelectedTaxRate() {
        TaxesDO tax = getSelectedTax();
        return tax != null ? tax.pa_type : "0";
    }


    /**
     * Checks the form field by field, stops at the first problem and shows one alert for it.
     */
    private boolean validate() {
        // Checking applies only while the entry form is visible; otherwise the form passes.
        if (((SalesAgreementActivity) getActivity()).svNewItem.getVisibility() ==
                View.VISIBLE) {
            if (tvAccTools.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.MSG_SELECT_ACCESORIES_TOOLS),
                        getString(R.string.OK), "", "");
                return false;
            } else if (tvAccToolType.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.MSG_SELECT_ACESSORIES_TOOL_TYPE),
                        getString(R.string.OK), "", "");
                return false;
            } else if (etQuantity.getText().toString().equalsIgnoreCase("") ||
                    etQuantity.getText().toString().equalsIgnoreCase("0")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                        getString(R.string.ALERT),
                        getString(R.string.MSG_ENTER_QUANTITY),
                        getString(R.string.OK), "", "");
                return false;
            } else if (isFree != 1) {
                if (etMrp.getText().toString().equalsIgnoreCase("")) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            getString(R.string.MSG_ENTER_MRP),
                            getString(R.string.OK), "", "");
                    return false;
                } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("")) {
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                            getString(R.string.ALERT),
                            getString(R.string.MSG_SELECT_DISCOUNT_MODE),
                            getString(R.string.OK), "", "");
                    return false;
                } else if (etPercentage.getText().toString().equalsIgnoreCase("") &&
                        !tvDiscountMode.getText().toString().equalsIgnoreCase("No Discount")) {
                    // The message depends on the mode, because the same field holds either a cash
                    // amount or a percentage.
                    if (tvDiscountMode.getText().toString().equalsIgnoreCase("Cash")) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                getString(R.string.MSG_ENTER_CASH_DISCOUNT),
                                getString(R.string.OK), "", "");
                    } else {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(),
                                getString(R.string.ALERT),
                                getString(R.string.MSG_ENTER_PERCENTAGE),
                                getString(R.string.OK), "", "");
                    }
                    return false;

                }
            }
            return true;
        }

        return true;
    }


    /**
     * Shows a single-choice list dialog. Type 1 lists accessories and fills the form from the
     * chosen one; type 2 lists discount modes and sets up the discount input.
     */
    public void showAccessoriesDialog(final ArrayList<MaterialsDO> arrAllManifactures, final int type) {

        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        // Copies the window attributes so that only width and height change; the dialog spans the
        // screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);

        if (type == 1) {
            tvDialogTitle.setText(getActivity().getResources().getString(R.string.text_Select_Accessory));
            // The accessory list ticks the row at accPos; -1 ticks none.
            lvInstModel.setAdapter(new InstModelAdapter(getActivity(), arrAllManifactures, accPos));
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Mode));
            // The mode list ticks the row at pos.
            lvInstModel.setAdapter(new InstModelAdapter(getActivity(), arrAllManifactures, pos));
        }

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                // Picking an accessory starts a fresh paid-style line for it: quantity 1, No
                // Discount, an empty MRP and the material's tax label.
                if (type == 1) {
                    accPos = position;
                    // Setting the quantity fires the quantity watcher with the previous mode and
                    // MRP. The resets that follow overwrite whatever it wrote.
                    etQuantity.setText("1");

                    tvAccTools.setText("" + arrAllManifactures.get(position).Description);
                    tvAccToolType.setText("" + arrAllManifactures.get(position).ClassificationType);
                    selectedMaterial = arrAllManifactures.get(position);
                    tvDiscountMode.setText("No Discount");
                    tvPercentageTag.setText("Cash Discount");
                    etPercentage.setHint("Cash Discount");
                    etPercentage.setText("");
                    tvDiscountedPrice.setText("");
                    ivPercentage.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                    etMrp.setText("");
                    tvDiscountedPrice.setText("");
                    // No Discount needs no discount input, so the row is hidden.
                    llPercentage.setVisibility(View.GONE);
                    tvTaxAmount.setText("");
                    // The label comes from the material's TaxPercent when present, otherwise from
                    // the first tax entry. Only the label changes here; selectedTaxPos keeps its
                    // current value.
                    if (arrAllManifactures.get(position).TaxPercent != null &&
                            !arrAllManifactures.get(position).TaxPercent.equalsIgnoreCase("")) {
                        tvtax.setText(arrAllManifactures.get(position).TaxPercent);
                    } else {
                        if (arrTaxes != null && arrTaxes.size() > 0) {
                            tvtax.setText("" + arrTaxes.get(0).pa_value);
                        }

                    }

                    // The tax-amount row is hidden for "No Tax" and otherwise left in its current
                    // state.
                    if (tvtax.getText().equals("No Tax")) {
                        llTaxAmount.setVisibility(View.GONE);
                    }
                    tvTaxAmount.setText("0.0");

                } else {
                    // Picking a mode stores its index in pos so that the picker ticks it next
                    // time.
                    pos = position;
                    tvDiscountMode.setText("" + arrAllManifactures.get(position).Description);

                    // Cash and Percentage show the discount input, cleared and labelled for the
                    // chosen mode; the price and tax wait until a value is typed.
                    if (arrAllManifactures.get(position).Description.equalsIgnoreCase("Cash")) {
                        llPercentage.setVisibility(View.VISIBLE);
                        tvPercentageTag.setText("Cash Discount");
                        etPercentage.setHint("Cash Discount");
                        etPercentage.setText("");
                        tvDiscountedPrice.setText("");
                        tvTaxAmount.setText("");

                        ivPercentage.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_discount_mode));
                    } else if (arrAllManifactures.get(position).Description.equalsIgnoreCase("Percentage")) {
                        llPercentage.setVisibility(View.VISIBLE);
                        tvPercentageTag.setText("Percentage");
                        etPercentage.setHint("Percentage");
                        etPercentage.setText("");
                        tvDiscountedPrice.setText("");
                        tvTaxAmount.setText("");

                        ivPercentage.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_percentage));
                    } else {
                        // No Discount has no input to trigger a watcher, so the line is priced
                        // here. For example, quantity 2 and MRP 500 give 1000.00, and the tax is
                        // computed at the rate parsed from tvtax's text.
                        llPercentage.setVisibility(View.GONE);
                        tvDiscountedPrice.setText(String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) *
                                StringUtils.getDouble(etMrp.getText().toString()))));


                        String tax = "" + String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) *
                                StringUtils.getDouble(etMrp.getText().toString())) *
                                (StringUtils.getDouble(tvtax.getText().toString()) / 100f));
                        tvTaxAmount.setText(tax);
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows the tax list with the current choice ticked. Picking one updates selectedTaxPos,
     * taxId, the given label and the tax amount.
     */
    public void showTaxDialog(final TextView tvTextView) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        dialogTitle.setText(getResources().getString(R.string.text_select_tax_description));
        // The adapter ticks selectedTaxPos, which still refers to this same arrTaxes list.
        lvLanguage.setAdapter(new FinanceAdapter(getActivity(), arrTaxes, selectedTaxPos));

        llClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long arg3) {
                // These fields are stored before the amount is computed, so later Add and discount
                // edits use the new tax.
                selectedTaxPos = position;
                taxId = arrTaxes.get(position).Id;
                tvTextView.setText("" + arrTaxes.get(position).pa_value);
                // "No Tax" hides the amount row and stores 0.0.
                if (tvTextView.getText().toString().equalsIgnoreCase("No Tax")) {
                    llTaxAmount.setVisibility(View.GONE);
                    tvTaxAmount.setText("0.0");
                } else {
                    llTaxAmount.setVisibility(View.VISIBLE);
                    // The tax is backed out of MRP using the picked entry's pa_type. At rate 18,
                    // quantity 2 and MRP 500 give 847.46.
                    sellingPrice = (100 / (StringUtils.getDouble(arrTaxes.get(position).pa_type) + 100)) *
                            StringUtils.getDouble(etMrp.getText().toString()) *
                            StringUtils.getDouble(etQuantity.getText().toString());
                    String discAmt = etPercentage.getText().toString();
                    double discountAmount;
                    if (discAmt.contains("%")) {
                        discAmt = discAmt.replace("%", "");
                    }
                    // Percentage takes the percent off the pre-tax value before the rate; any
                    // other mode subtracts the field as a cash amount. Cash 100 at 18 gives
                    // 134.54, and 10 percent gives 137.29.
                    if (tvDiscountMode.getText().toString().equalsIgnoreCase("percentage")) {
                        discountAmount = (sellingPrice - (sellingPrice) * (StringUtils.getDouble(discAmt) / 100f)) * (
                                StringUtils.getDouble(arrTaxes.get(position).
                                        pa_type) / 100f);
                        tvTaxAmount.setText(String.format("%.2f", discountAmount));
                    } else {
                        discountAmount = (sellingPrice - (StringUtils.getDouble(discAmt))) * (
                                StringUtils.getDouble(arrTaxes.get(position).
                                        pa_type) / 100f);
                        tvTaxAmount.setText(String.format("%.2f", discountAmount));
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Single-choice list adapter for the accessory and discount-mode pickers; it shows each
     * Description with a check icon on selectedItem.
     */
    class InstModelAdapter extends BaseAdapter {

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvModelName;
            LinearLayout llText;
        }

        private Context mContext;
        private ArrayList<MaterialsDO> arrInstModelDO;
        /**
         * One holder field is shared by the adapter and is reassigned on every getView call. It is
         * only valid for the row being bound.
         */
        private ViewHolder holder;
        /**
         * Position of the ticked row; -1 ticks none.
         */
        private int selectedItem;

        public InstModelAdapter(Context context, ArrayList<MaterialsDO> arrInstModelDO,
                                int selectedItem) {
            this.arrInstModelDO = arrInstModelDO;
            mContext = context;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows reuse the holder stored in their tag instead of looking the views up
            // again.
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

                // Both branches set the icon, because a recycled row may still show the previous
                // row's tick.
                if (selectedItem == position) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {

                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }
                holder.tvModelName.setText(arrInstModelDO.get(position).Description);

            } catch (Exception e) {
            }

            return convertView;
        }
    }


    /**
     * Adapter for lvAccessories. Each row shows name, type, quantity and price, and has edit and
     * delete buttons that change the shared list and the entry form.
     */
    class AccessoriesRecycleAdapter extends BaseAdapter {
        private Context context;
        private ViewHolder holder;
        /**
         * At construction this is the same list object as the fragment's arrAccessories.
         */
        private ArrayList<AccessoriesDo> arrAdapterAccessories;

        class ViewHolder {

            TextView tvAccTools;
            TextView tvAccToolsType;
            TextView tvQuantity;
            TextView tvPrice;
            ImageView ivDelete;
            ImageView ivEdit;
        }

        public AccessoriesRecycleAdapter(Context context, ArrayList<AccessoriesDo> arrAccessories) {
            this.context = context;
            this.arrAdapterAccessories = arrAccessories;
        }

        @Override
        public int getCount() {
            // Returns 0 when reading the size throws, for example on a null list.
            try {
                return arrAdapterAccessories.size();
            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return arrAdapterAccessories.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {

                // Rows are inflated without a parent, so layout parameters from the row layout's
                // root are not applied.
                convertView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.listitem_sales_accessories, null);

                holder = new ViewHolder();

                holder.tvAccTools = (TextView) convertView.findViewById(R.id.tvAccTools);
                holder.tvAccToolsType = (TextView) convertView.findViewById(R.id.tvAccToolsType);
                holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
                holder.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
                holder.ivDelete = (ImageView) convertView.findViewById(R.id.ivDelete);
                holder.ivEdit = (ImageView) convertView.findViewById(R.id.ivEdit);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Row data is read from the fragment's arrAccessories. refresh keeps that list equal
            // in content and order to this adapter's list, so the positions match.
            final AccessoriesDo accessories = arrAccessories.get(position);

            holder.tvAccTools.setText(accessories.accessoryName);
            holder.tvAccToolsType.setText("Type : " + accessories.accessoryType);
            holder.tvQuantity.setText("Qty : " + accessories.qty);

            // Free entries store the word "Free" as their price and are shown as 0.0.
            if (!accessories.discountPrice.equalsIgnoreCase("Free")) {
                holder.tvPrice.setText("" + String.format("%.2f", StringUtils.getDouble(accessories.discountPrice)));
            } else {
                holder.tvPrice.setText("0.0");
            }

            // Loads this entry into the form for changes and takes it out of the list; Add then
            // re-inserts it, and Cancel puts it back unchanged.
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accessoriesDo = new AccessoriesDo();
                    accessoriesDo = accessories;

                    ((SalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                    ((SalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                    ((SalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.VISIBLE);
                    ((SalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.GONE);
                    ((SalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.GONE);

                    // MRP is set first because its watcher clears the discount field. The discount
                    // value set further down therefore survives.
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessories.mrp)));
                    tvAccTools.setText(accessories.accessoryName);
                    tvAccToolType.setText(accessories.accessoryType);
                    // The quantity watcher fires here using the previous mode text; the stored
                    // price set below overwrites its output.
                    etQuantity.setText(accessories.qty);
                    tvDiscountMode.setText(accessories.discountMode);
                    // pos is set to match the mode picker's order (Cash 0, Percentage 1, No
                    // Discount 2).
                    if (accessories.discountMode.equalsIgnoreCase("Percentage")) {
                        pos = 1;
                        tvPercentageTag.setText("Percentage");
                        etPercentage.setText(accessories.percentage);
                    } else if (accessories.discountMode.equalsIgnoreCase("Cash")) {
                        pos = 0;
                        tvPercentageTag.setText("Cash Discount");
                        etPercentage.setText(String.format("%.2f", StringUtils.getDouble(accessories.percentage)));
                    } else {
                        pos = 2;
                    }
                    // The stored price replaces whatever the watchers computed above.
                    tvDiscountedPrice.setText(accessories.discountPrice);

                    // A non-zero taxID is looked up to restore the label and recompute the tax. Id
                    // 0, or a lookup that returns nothing, falls back to "No Tax".
                    if (accessories.taxID != 0) {
                        TaxesDO taxesDO = new SalesmanDA().getTaxDetails(accessories.taxID);
                        if (taxesDO != null) {
                            llTaxAmount.setVisibility(View.VISIBLE);
                            tvtax.setText(taxesDO.pa_value);
                            // The same backing-out as the tax dialog: at rate 18, quantity 2 and
                            // MRP 500 give 847.46. Then 10 percent gives tax 137.29, and a cash
                            // amount of 100 gives 134.54.
                            sellingPrice = (100 / (StringUtils.getDouble(taxesDO.pa_type) + 100)) *
                                    StringUtils.getDouble(etMrp.getText().toString()) *
                                    StringUtils.getDouble(etQuantity.getText().toString());
                            String discAmt = etPercentage.getText().toString();
                            double discountAmount;
                            if (discAmt.contains("%")) {
                                discAmt = discAmt.replace("%", "");
                            }
                            if (tvDiscountMode.getText().toString().equalsIgnoreCase("percentage")) {
                                discountAmount = (sellingPrice - (sellingPrice) * (StringUtils.getDouble(discAmt) / 100f)) * (
                                        StringUtils.getDouble(taxesDO.pa_type) / 100f);
                                tvTaxAmount.setText(String.format("%.2f", discountAmount));
                            } else {
                                discountAmount = (sellingPrice - (StringUtils.getDouble(discAmt))) * (
                                        StringUtils.getDouble(taxesDO.pa_type) / 100f);
                                tvTaxAmount.setText(String.format("%.2f", discountAmount));
                            }

                            // selectedTaxPos is moved to the entry whose Id matches, so the tax
                            // dialog ticks it and Add stores the same tax again.
                            if (arrTaxes != null && arrTaxes.size() > 0) {
                                for (int i = 0; i < arrTaxes.size(); i++) {
                                    if (accessories.taxID == arrTaxes.get(i).Id) {
                                        selectedTaxPos = i;
                                        break;
                                    }
                                }
                            }
                        } else {
                            tvtax.setText("No Tax");
                            llTaxAmount.setVisibility(View.GONE);
                        }
                    } else {
                        tvtax.setText("No Tax");
                        llTaxAmount.setVisibility(View.GONE);
                    }

                    ((SalesAgreementActivity) getActivity()).svNewItem.fullScroll(View.FOCUS_UP);

                    // selectedMaterial is rebuilt from the entry so that Add passes its null check
                    // and its duplicate check compares the same tool Id.
                    selectedMaterial = new MaterialsDO();
                    selectedMaterial.Id = accessoriesDo.accessoryToolId;
                    selectedMaterial.Description = accessoriesDo.accessoryName;
                    selectedMaterial.ClassificationType = accessoriesDo.accessoryType;
                    selectedMaterial.ClassificationId = accessoriesDo.accessoryToolTypeId;

                    // Any entry with a positive MRP is treated as paid. accessoriesDo is this same
                    // entry object, so the stored entry's free field is updated too.
                    if (!accessories.mrp.equalsIgnoreCase("") && StringUtils.getDouble(accessories.mrp) > 0) {
                        accessoriesDo.free = "Paid";
                    }

                    // The free/paid radio icons and price rows are set directly, without
                    // performClick, so the restored MRP and mode are not reset.
                    if (!accessoriesDo.free.equalsIgnoreCase("Paid")) {
                        isFree = 1;
                        ivFree.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));
                        ivPaid.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));

                        llMrp.setVisibility(View.GONE);
                        llDiscountMode.setVisibility(View.GONE);
                        llPercentage.setVisibility(View.GONE);
                        llDiscountedPrice.setVisibility(View.GONE);
                    } else {
                        isFree = 2;

                        ivFree.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
                        ivPaid.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));

                        llMrp.setVisibility(View.VISIBLE);
                        llDiscountMode.setVisibility(View.VISIBLE);
                        llPercentage.setVisibility(View.VISIBLE);
                        llDiscountedPrice.setVisibility(View.VISIBLE);
                    }

                    // No Discount hides the discount input and reprices the line as the stored
                    // quantity × MRP.
                    if (accessories.discountMode.equalsIgnoreCase("No Discount")) {
                        llPercentage.setVisibility(View.GONE);
                        tvDiscountedPrice.setText(String.format("%.2f",
                                StringUtils.getDouble(accessories.qty) * StringUtils.getDouble(etMrp.getText().toString())));

                    }

                    // The entry leaves both lists at once, so Add does not flag it as a duplicate
                    // of itself. The list view is hidden at this point and is not refreshed here.
                    if (arrAdapterAccessories.contains(accessories)) {
                        arrAdapterAccessories.remove(accessories);
                    }
                    arrAccessories.remove(accessories);
                }
            });

            // Deletes the entry. accessoriesDo is cleared first so that a later Cancel does not
            // restore it.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (arrAdapterAccessories.contains(accessories)) {
                        accessoriesDo = null;
                        arrAdapterAccessories.remove(accessories);
                        refresh(arrAdapterAccessories);
                    }
                }
            });
            return convertView;
        }

        /**
         * Replaces the fragment's arrAccessories with a new list holding the adapter's entries, or
         * with an empty list, and redraws the rows. After this the two lists are separate objects.
         */
        private void refresh(ArrayList<AccessoriesDo> arrInstallers) {
            if (arrInstallers != null && arrInstallers.size() > 0) {
                arrAccessories = new ArrayList<>();
                arrAccessories.addAll(arrInstallers);
            } else {
                arrAccessories = new ArrayList<>();
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Single-choice list adapter for the tax dialog; it shows each pa_value with a check on
     * selectedPos.
     */
    class FinanceAdapter extends BaseAdapter {

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;

        }

        private Context mContext;
        private ArrayList<TaxesDO> arrtaxes;
        private LayoutInflater inflater;
        private ViewHolder holder;
        private int selectedPos;

        public FinanceAdapter(Context context, ArrayList<TaxesDO> taxes, int selectedPos) {
            this.arrtaxes = taxes;
            mContext = context;
            this.selectedPos = selectedPos;
            // The inflater is fetched once here and reused for every row.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public Object getItem(int position) {

            return arrtaxes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();

                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {

                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // Every row is reset to unchecked before the check is applied, because recycled
                // rows may carry the previous row's tick.
                holder.ivSelect.setImageDrawable(getResources().
                        getDrawable(R.mipmap.uncheck));

                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(getResources().
                            getDrawable(R.mipmap.check));
                }
            } catch (Exception e) {
            }

            return convertView;
        }
    }
}
