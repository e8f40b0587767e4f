/*
 * Lets the user build the list of accessory lines for a sales agreement page hosted by
 * FMSalesAgreementActivity. onCreateView stores several of its views in fields of the activity, so
 * clicks and the other activity code can reach them. It then starts a background thread that loads
 * the accessory catalogue and the tax list. A picker dialog, the Free/Paid toggle and three text
 * watchers fill the form and work out the line price and tax. tvAccAdd validates the form and
 * appends an AccessoriesDo to arrAccessories, which the list adapter shares and can edit or delete
 * from. tvAccNext sums the line prices into the activity's totals, copies the lines into
 * salesTermDO and moves the view pager on one page.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.FMSalesAgreementActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.MaterialsDO;
import com.velmera.swaraj.cdms.objects.TaxesDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;

public class FMSalesAccessoriesFragment extends Fragment implements View.OnClickListener {


    /**
     * Form widgets bound in onCreateView; tvPercentageTag labels the single value field, which
     * holds either a cash amount or a percentage depending on the discount mode.
     */
    private TextView tvAddNew, tvAccTools, tvAccToolType, tvDiscountMode, tvDiscountedPrice, tvPercentageTag, tvTaxAmount;
    /**
     * Accessory catalogue filled by the background load; the type 1 picker lists it, so it stays
     * empty until that thread has finished.
     */
    private ArrayList<MaterialsDO> arrMaterialsDOs = new ArrayList<>();

    ImageView imgAccessoryTool;
    private LinearLayout llAccTools, llAccToolTypes, llFree, llPaid, llDiscountMode, llMrp, llPercentage,
            llDiscountedPrice, llTax, llTaxAmount;
    private EditText etQuantity, etPercentage, etMrp;
    private ImageView ivPercentage, ivFree, ivPaid;
    /**
     * Lines entered so far. The list adapter is given this same list object, so its edit and
     * delete handlers change it directly, and refresh replaces it with a copy that both sides then
     * share.
     */
    private ArrayList<AccessoriesDo> arrAccessories = new ArrayList<>();
    /**
     * The line last added, or the line being edited. tvCancel puts it back into arrAccessories if
     * it is missing, and ivDelete sets it to null so a deleted line is not restored.
     */
    private AccessoriesDo accessoriesDo;
    /**
     * Index of the chosen discount mode in arrDiscountMode (0 Cash, 1 Percentage, 2 No Discount);
     * the picker marks this row, and 2 is the default.
     */
    private int pos = 2;
    /**
     * Index of the chosen accessory in arrMaterialsDOs, marked in the picker; -1 matches no row,
     * so nothing is checked before the first pick.
     */
    private int accPos = -1;
    /**
     * 1 means the line is free and 2 means it is paid; tvAccAdd and validate treat any value other
     * than 1 as paid.
     */
    private int isFree = 2;
    /**
     * Accessory the next line is built from, set by the accessory picker or rebuilt by the edit
     * handler; tvAccAdd does nothing while it is null.
     */
    private MaterialsDO selectedMaterial;
    /**
     * Discount modes built by the load thread; their order must match the indices that pos uses.
     */
    private ArrayList<MaterialsDO> arrDiscountMode = new ArrayList<>();
    /**
     * Tax rows from the database, with a "No Tax" row (Id 0, pa_type "0") put in front once at
     * least one tax has loaded.
     */
    private ArrayList<TaxesDO> arrTaxes = new ArrayList<>();
    /**
     * Price of the line without tax, recomputed just before each tax amount that needs it.
     */
    private double sellingPrice;
    /**
     * Index into arrTaxes of the chosen tax; 0 selects the leading "No Tax" row when taxes are
     * loaded.
     */
    private int selectedTaxPos = 0;
    /**
     * Id of the tax last picked in the tax dialog.
     */
    private int taxId = 0;
    /**
     * Shows the pa_value of the chosen tax; the MRP and quantity watchers and the No Discount pick
     * parse this text as the rate.
     */
    private TextView tvtax;

    /**
     * Inflates the page and hands six of its views to the activity, then registers this fragment
     * for clicks and starts the data load. Last, it attaches the MRP, quantity and discount-value
     * watchers. The activity fields must be set before the lines below use them, because the
     * listeners are set on those fields.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.manager_salesagreemen_accessories, container,
                false);

        ((FMSalesAgreementActivity) getActivity()).lvAccessories = view.findViewById(R.id.lvAccessories);

        tvAddNew = view.findViewById(R.id.tvAddNew);
        ((FMSalesAgreementActivity) getActivity()).tvAccAdd = view.findViewById(R.id.tvAccAdd);
        ((FMSalesAgreementActivity) getActivity()).tvCancel = view.findViewById(R.id.tvCancel);
        ((FMSalesAgreementActivity) getActivity()).svNewItem = view.findViewById(R.id.svNewItem);

        ((FMSalesAgreementActivity) getActivity()).ivAdd = view.findViewById(R.id.ivAdd);

        ((FMSalesAgreementActivity) getActivity()).tvAccNext = view.findViewById(R.id.tvAccNext);

        ivPercentage = view.findViewById(R.id.ivPercentage);

        llAccTools = view.findViewById(R.id.llAccTools);
        llAccToolTypes = view.findViewById(R.id.llAccToolTypes);
        llFree = view.findViewById(R.id.llFree);
        llPaid = view.findViewById(R.id.llPaid);
        llDiscountMode = view.findViewById(R.id.llDiscountMode);
        llPercentage = view.findViewById(R.id.llPercentage);
        llMrp = view.findViewById(R.id.llMrp);
        llDiscountedPrice = view.findViewById(R.id.llDiscountedPrice);
        tvAccTools = view.findViewById(R.id.tvAccTools);
        tvAccToolType = view.findViewById(R.id.tvAccToolType);
        tvDiscountMode = view.findViewById(R.id.tvDiscountMode);
        tvDiscountedPrice = view.findViewById(R.id.tvDiscountedPrice);
        tvPercentageTag = view.findViewById(R.id.tvPercentage);
        etQuantity = view.findViewById(R.id.etQuantity);
        etPercentage = view.findViewById(R.id.etPercentage);
        etMrp = view.findViewById(R.id.etMrp);
        ivFree = view.findViewById(R.id.ivFree);
        ivPaid = view.findViewById(R.id.ivPaid);
        tvtax = view.findViewById(R.id.tvtax);
        tvTaxAmount = view.findViewById(R.id.tvTaxAmount);
        llTaxAmount = view.findViewById(R.id.llTaxAmount);
        llTax = view.findViewById(R.id.llTax);

        imgAccessoryTool = view.findViewById(R.id.imgAccessoryTool);
        imgAccessoryTool.setImageResource(R.mipmap.ic_interested_fm);

        // The same onClick handles both the fragment's own views and the activity-held ones,
        // switching on the view id.
        tvAddNew.setOnClickListener(this);
        ((FMSalesAgreementActivity) getActivity()).ivAdd.setOnClickListener(this);
        ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setOnClickListener(this);
        ((FMSalesAgreementActivity) getActivity()).tvCancel.setOnClickListener(this);
        ((FMSalesAgreementActivity) getActivity()).tvAccNext.setOnClickListener(this);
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

        // The activity is captured once so the background thread and its posted runnable use this
        // reference.
        final FMSalesAgreementActivity activity = (FMSalesAgreementActivity) getActivity();
        // Database reads run off the main thread. The fields they fill are read by the pickers and
        // the tax lookup, so a dialog opened before the thread finishes sees empty or default
        // lists.
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrMaterialsDOs = new SalesmanDA().getAllAccessories();
                arrTaxes = new SalesmanDA().getAllTaxes();

                // The "No Tax" row goes in only when real taxes exist, so index 0 means no tax; a
                // null or empty result is left as it is, and getSelectedTaxRate then returns "0".
                if (arrTaxes != null && arrTaxes.size() > 0) {
                    TaxesDO tdo = new TaxesDO();
                    tdo.Id = 0;
                    tdo.pa_type = "0";
                    tdo.pa_value = "No Tax";
                    arrTaxes.add(0, tdo);
                }


                // The modes are added in the order Cash, Percentage, No Discount, which gives the
                // indices 0, 1 and 2 that pos and the edit handler rely on.
                MaterialsDO mdo = new MaterialsDO();
                mdo.Description = "Cash";
                arrDiscountMode.add(mdo);

                MaterialsDO mdo1 = new MaterialsDO();
                mdo1.Description = "Percentage";
                arrDiscountMode.add(mdo1);

                MaterialsDO mdo2 = new MaterialsDO();
                mdo2.Description = "No Discount";
                arrDiscountMode.add(mdo2);

                // In edit mode the lines of the existing agreement are shown at once instead of an
                // empty form.
                if (activity.mSaleEdit.equalsIgnoreCase("editsalesterm")) {
                    // The lead's list is taken only when propId is non-zero; otherwise
                    // arrAccessories keeps its initial empty list.
                    if (activity.leadsDO.propId != 0) {
                        arrAccessories = activity.leadsDO.arrAccessoriesDos;
                    }

                    // View changes must run on the main thread, so the list display is posted
                    // through runOnUiThread.
                    if (arrAccessories != null && arrAccessories.size() > 0) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                clearFileds();
                                activity.ivAdd.setVisibility(View.VISIBLE);
                                activity.tvAccAdd.setVisibility(View.GONE);
                                activity.tvAccNext.setVisibility(View.VISIBLE);
                                activity.svNewItem.setVisibility(View.GONE);
                                activity.lvAccessories.setVisibility(View.VISIBLE);

                                // The adapter receives arrAccessories itself, not a copy, so its
                                // edit and delete actions change the fragment's list.
                                activity.lvAccessories.setAdapter(new AccessoriesRecycleAdapter(activity, arrAccessories));
                            }
                        });
                    } else {
                        // A null list from the lead is replaced so that later size and add calls
                        // have a list to work on.
                        arrAccessories = new ArrayList<>();
                    }
                }

            }
        }).start();

        // Watches the MRP field. Any change clears the discount value, and under No Discount it
        // recomputes price and tax at once.
        etMrp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strDiscount = tvDiscountMode.getText().toString();

                // A non-empty MRP clears etPercentage, because a cash amount or percentage entered
                // for the old MRP no longer applies.
                if (!s.toString().equalsIgnoreCase("")) {
                    etPercentage.setText("");

                    // Under No Discount the price is quantity times MRP. For example, quantity 2
                    // and MRP 50 give 100.00, and if tvtax reads 18 the tax is 100 × 0.18 = 18.00.
                    if (strDiscount.equalsIgnoreCase("No Discount")) {
                        if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                            String strTotal = String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString())));

                            tvDiscountedPrice.setText(strTotal);

                            String gstAmount = "" + String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString())) * (StringUtils.getDouble(tvtax.getText().toString()) / 100));

                            tvTaxAmount.setText(gstAmount);
                        }
                    } else {
                        tvDiscountedPrice.setText("");
                    }
                } else {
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

        // Watches the quantity and recomputes the price and tax for the current discount mode once
        // the values it needs are present.
        etQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String strDiscount = tvDiscountMode.getText().toString();

                // String.matches must match the whole text, so only a lone "0" is erased; "05" and
                // "10" pass. The setText call fires this watcher again with empty text.
                if (etQuantity.getText().toString().matches("^0")) {
                    etQuantity.setText("");
                } else {
                    // Cash subtracts the amount from the whole line. For example, quantity 3, MRP
                    // 100 and cash 50 give 300 − 50 = 250.00.
                    if (strDiscount.equalsIgnoreCase("Cash")) {
                        if (!etMrp.getText().toString().equalsIgnoreCase("") && !etPercentage.getText().toString().equalsIgnoreCase("")) {
                            String strTotal = String.format("%.2f", ((StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etPercentage.getText().toString()))));

                            tvDiscountedPrice.setText(strTotal);

                            String gstAmount = "" + String.format("%.2f", (StringUtils.getDouble(strTotal) * (StringUtils.getDouble(tvtax.getText().toString()) / 100)));

                            tvTaxAmount.setText(gstAmount);
                        }
                    } else if (strDiscount.equalsIgnoreCase("No Discount")) {
                        if (!etMrp.getText().toString().equalsIgnoreCase("")) {
                            String strTotal = String.format("%.2f", ((StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString()))));

                            tvDiscountedPrice.setText(strTotal);

                            String gstAmount = "" + String.format("%.2f", (StringUtils.getDouble(strTotal) * (StringUtils.getDouble(tvtax.getText().toString()) / 100)));

                            tvTaxAmount.setText(gstAmount);
                        }
                    } else {
                        if (!etMrp.getText().toString().equalsIgnoreCase("") && !etPercentage.getText().toString().equalsIgnoreCase("")) {
                            String strTotal = String.format("%.2f", ((StringUtils.getDouble(etQuantity.getText().toString())) * (StringUtils.getDouble(etMrp.getText().toString()) - (StringUtils.getDouble(etMrp.getText().toString()) / 100) * (StringUtils.getDouble(etPercentage.getText().toString())))));

                            tvDiscountedPrice.setText(strTotal);

                            String gstAmount = "" + String.format("%.2f", (StringUtils.getDouble(strTotal) * (StringUtils.getDouble(tvtax.getText().toString()) / 100)));

                            tvTaxAmount.setText(gstAmount);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watches the discount value, which holds a cash amount under Cash and a percentage under
        // any other mode. It checks the value against its limit and then recomputes the price and
        // tax.
        etPercentage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is computed until both quantity and MRP are filled in.
                if (!etQuantity.getText().toString().equalsIgnoreCase("") && !etMrp.getText().toString().equalsIgnoreCase("")) {
                    if (!s.toString().equalsIgnoreCase("")) {
                        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Cash")) {
                            // The cash discount may not exceed quantity × MRP; with quantity 2 and
                            // MRP 100, anything up to 200 is accepted.
                            if (StringUtils.getDouble(s.toString()) <= StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getFloat(etMrp.getText().toString())) {
                                String strTotal = String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etPercentage.getText().toString())));

                                tvDiscountedPrice.setText(strTotal);

                                // MRP includes tax; strip the tax to get the base selling price of the line
                                sellingPrice = StringUtils.getDouble(etQuantity.getText().toString()) * (100 / (100 + StringUtils.getDouble(getSelectedTaxRate()))) * StringUtils.getDouble(etMrp.getText().toString());

                                // A "%" typed into the field is removed before parsing.
                                String strPercentage = etPercentage.getText().toString();
                                if (strPercentage.contains("%")) {
                                    strPercentage = strPercentage.replace("%", "");
                                }

                                // Tax is charged on the tax-free line price less the cash
                                // discount. With qty 1, MRP 118, rate 18 and cash 10, the selling
                                // price is 100, so (100 - 10) * 0.18 = 16.20.
                                double gstAmount = ((sellingPrice - StringUtils.getDouble(strPercentage)) * (StringUtils.getDouble(getSelectedTaxRate()) / 100));

                                // A discount larger than the tax-free price makes the product
                                // negative, and then "0.0" is shown. For example, MRP 118 at rate
                                // 18 gives a selling price of 100, and cash 110 gives −10 × 0.18.
                                if (gstAmount > 0) {
                                    tvTaxAmount.setText(String.format("%.2f", gstAmount));
                                } else {
                                    tvTaxAmount.setText("0.0");
                                }
                            } else {
                                etPercentage.setText("");
                                tvDiscountedPrice.setText("");
                                tvTaxAmount.setText("");
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.text_Alert), "Please enter amount less than MRP", getString(R.string.text_Ok), "", "");
                            }
                        } else {
                            // A percentage must be 100 or less.
                            if (StringUtils.getFloat(s.toString()) <= 100) {
                                if (!etQuantity.getText().toString().equalsIgnoreCase("")) {
                                    // The price discounts each unit. For example, quantity 1, MRP
                                    // 200 and 10 give 200 − 20 = 180.00.
                                    String totalPrice = String.format("%.2f", ((StringUtils.getDouble(etQuantity.getText().toString()) * (StringUtils.getDouble(etMrp.getText().toString()) - StringUtils.getDouble(etMrp.getText().toString()) / 100 * (StringUtils.getDouble(s.toString()))))));

                                    tvDiscountedPrice.setText(totalPrice);

                                    // The tax is stripped from the MRP to get the line's selling
                                    // price. With qty 1, MRP 118 and pa_type 18, 100 / 118 * 118 = 100.
                                    sellingPrice = StringUtils.getDouble(etQuantity.getText().toString()) * (100 / (100 + StringUtils.getDouble(getSelectedTaxRate()))) * StringUtils.getDouble(etMrp.getText().toString());

                                    String strPercentage = etPercentage.getText().toString();
                                    if (strPercentage.contains("%")) {
                                        strPercentage = strPercentage.replace("%", "");
                                    }

                                    // Tax is charged on the discounted tax-free price. For
                                    // example, a selling price of 100 at 10% and rate 18 gives
                                    // (100 − 10) × 0.18 = 16.20.
                                    double gstAmount = ((sellingPrice - (sellingPrice) * (StringUtils.getDouble(strPercentage) / 100)) * (StringUtils.getDouble(getSelectedTaxRate()) / 100));

                                    if (gstAmount > 0) {
                                        tvTaxAmount.setText(String.format("%.2f", gstAmount));
                                    } else {
                                        tvTaxAmount.setText("0.0");
                                    }
                                }
                            } else {
                                etPercentage.setText("");
                                tvDiscountedPrice.setText("");
                                tvTaxAmount.setText("");
                                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_PERCENTAGE_LIMIT), getString(R.string.OK), "", "");
                            }
                        }
                    } else {
                        tvDiscountedPrice.setText("");
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return view;
    }

    /**
     * Sends each click to its action by view id; ivAdd, tvAccAdd, tvCancel and tvAccNext are
     * activity-held views that onCreateView registered here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Hides the add link and the list and shows the entry form.
            case R.id.tvAddNew:
                tvAddNew.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                break;
            // Starts a new blank line. The discount mode goes back to No Discount (pos 2) and the
            // accessory picker marks no row (accPos −1).
            case R.id.ivAdd:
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
                // Running the llFree branch makes the new line free by default and hides the price
                // and tax rows.
                llFree.performClick();

                ((FMSalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.VISIBLE);
                ((FMSalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                ((FMSalesAgreementActivity) getActivity()).svNewItem.fullScroll(ScrollView.FOCUS_UP);
                break;
            // Saves the form as a new line when validate passes and an accessory has been chosen.
            case R.id.tvAccAdd:
                if (validate()) {
                    if (selectedMaterial != null) {
                        boolean isAlreadyAvailable = false;
                        // A line is rejected when its accessoryToolId equals the chosen
                        // accessory's Id. An edited line was already removed from the list, so it
                        // does not collide with itself.
                        for (int i = 0; i < arrAccessories.size(); i++) {
                            if (arrAccessories.get(i).accessoryToolId == selectedMaterial.Id) {
                                isAlreadyAvailable = true;
                                ((FMSalesAgreementActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ALREADY_ADDED_ACCESSORIES), getString(R.string.OK), "", "");
                                break;
                            }
                        }
                        if (!isAlreadyAvailable) {
                            accessoriesDo = new AccessoriesDo();

                            accessoriesDo.accessoryToolId = selectedMaterial.Id;
                            accessoriesDo.accessoryName = selectedMaterial.Description;
                            accessoriesDo.accessoryType = selectedMaterial.ClassificationType;
                            accessoriesDo.accessoryToolTypeId = selectedMaterial.ClassificationId;
                            accessoriesDo.qty = etQuantity.getText().toString();
                            accessoriesDo.taxAMount = tvTaxAmount.getText().toString();
                            // Tax Id and rate come from the row at selectedTaxPos. The line gets 0
                            // and "0" when that index is outside the list or the list is null.
                            if (arrTaxes != null && arrTaxes.size() > selectedTaxPos) {
                                accessoriesDo.taxID = arrTaxes.get(selectedTaxPos).Id;
                                accessoriesDo.taxPercent = arrTaxes.get(selectedTaxPos).pa_type;
                            } else {
                                accessoriesDo.taxID = 0;
                                accessoriesDo.taxPercent = "0";
                            }
                            accessoriesDo.IsMachinery = 0;
                            // A free line leaves mode, value and MRP unset and stores "Free" as
                            // its price, which the adapter shows as 0.0.
                            if (isFree != 1) {
                                accessoriesDo.discountMode = tvDiscountMode.getText().toString();
                                if (!etPercentage.getText().toString().equalsIgnoreCase("")) {
                                    accessoriesDo.percentage = etPercentage.getText().toString();
                                } else {
                                    accessoriesDo.percentage = "0";
                                }
                                accessoriesDo.mrp = etMrp.getText().toString();
                                accessoriesDo.discountPrice = tvDiscountedPrice.getText().toString();
                            } else {
                                accessoriesDo.discountPrice = "Free";
                            }
                            if (isFree == 1) {
                                accessoriesDo.free = "Free";
                            } else {
                                accessoriesDo.free = "Paid";
                            }
                            arrAccessories.add(accessoriesDo);

                            // The list is always non-empty after the add. The form is reset, the
                            // buttons swap back to list mode, and a new adapter is bound to the
                            // same list.
                            if (arrAccessories != null && arrAccessories.size() > 0) {
                                clearFileds();
                                ((FMSalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.VISIBLE);
                                ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                                ((FMSalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.VISIBLE);
                                ((FMSalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.GONE);
                                ((FMSalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.VISIBLE);

                                ((FMSalesAgreementActivity) getActivity()).lvAccessories.setAdapter(new AccessoriesRecycleAdapter(getActivity(), arrAccessories));
                            }
                        }


                    }

                }
                break;
            // Leaves the form and shows the list again. A line opened for edit was removed from
            // the list, so it is put back here if it is not already present.
            case R.id.tvCancel:
                if (accessoriesDo != null) {

                    // After a successful add, accessoriesDo is the line just added and contains()
                    // skips it; after a delete it is null and nothing is restored.
                    if (!arrAccessories.contains(accessoriesDo)) {
                        arrAccessories.add(accessoriesDo);
                    }


                    if (arrAccessories != null && arrAccessories.size() > 0) {
                        clearFileds();
                    }
                }
                ((FMSalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.VISIBLE);
                ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.VISIBLE);
                ((FMSalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.GONE);
                ((FMSalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.VISIBLE);
                break;
            // Sums the lines into the activity's totals, copies them into the sales term and moves
            // to the next page.
            case R.id.tvAccNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);

                // totalDiscountAmount is rebuilt from zero by summing each line's discountPrice as
                // parsed by StringUtils.getDouble. The sum is then added onto whatever totalAmount
                // already holds.
                if (arrAccessories != null) {
                    ((FMSalesAgreementActivity) getActivity()).totalDiscountAmount = 0.0;
                    for (int i = 0; i < arrAccessories.size(); i++) {
                        ((FMSalesAgreementActivity) getActivity()).totalDiscountAmount = ((FMSalesAgreementActivity) getActivity()).totalDiscountAmount + StringUtils.getDouble(arrAccessories.get(i).discountPrice);
                    }

                }
                ((FMSalesAgreementActivity) getActivity()).tvTotalAmount.setText("");
                ((FMSalesAgreementActivity) getActivity()).totalAmount = ((FMSalesAgreementActivity) getActivity()).totalAmount + ((FMSalesAgreementActivity) getActivity()).totalDiscountAmount;

                ((FMSalesAgreementActivity) getActivity()).salesTermDO.arrMaterialsDOs = new ArrayList<>();
                // The sales term gets a new list holding every line, filled before the pager moves
                // on.
                if (arrAccessories != null) {
                    ((FMSalesAgreementActivity) getActivity()).salesTermDO.arrMaterialsDOs.addAll(arrAccessories);
                }
                ((FMSalesAgreementActivity) getActivity()).viewPager.setCurrentItem(((FMSalesAgreementActivity) getActivity()).viewPager.getCurrentItem() + 1);

                ((FMSalesAgreementActivity) getActivity()).tvTotalAmount.setText(String.format("%.2f", ((FMSalesAgreementActivity) getActivity()).totalAmount));
                break;
            // Opens the accessory picker (type 1) over the catalogue.
            case R.id.llAccTools:
            case R.id.tvAccTools:
                showAccessoriesDialog(arrMaterialsDOs, 1);
                break;
            // Opens the discount-mode picker (type 2).
            case R.id.llDiscountMode:
            case R.id.tvDiscountMode:
                showAccessoriesDialog(arrDiscountMode, 2);
                break;
            // Marks the line free and hides the mode, value, MRP, price, tax and tax-amount rows.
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
            // Marks the line paid. Clearing the MRP fires its watcher, which resets the tax label
            // to "No Tax" and hides the tax row, and the mode returns to No Discount.
            case R.id.llPaid:
                isFree = 2;
                ivFree.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_off));
                ivPaid.setImageDrawable(getActivity().getResources().getDrawable(R.mipmap.ic_radio_button_on));

                etMrp.setText("");
                tvDiscountMode.setText("");

                pos = 2;
                tvDiscountMode.setText("No Discount");

                llDiscountMode.setVisibility(View.VISIBLE);
                llPercentage.setVisibility(View.VISIBLE);
                llMrp.setVisibility(View.VISIBLE);
                llDiscountedPrice.setVisibility(View.VISIBLE);
                // The later GONE wins, so the value row stays hidden while the mode is No
                // Discount.
                llPercentage.setVisibility(View.GONE);
                // The MRP was cleared just above, so this sets an empty price.
                tvDiscountedPrice.setText(etMrp.getText().toString());

                llTaxAmount.setVisibility(View.GONE);

                llTax.setVisibility(View.VISIBLE);
                break;
            // Opens the tax picker and writes the chosen row's pa_value into tvtax.
            case R.id.llTax:
            case R.id.tvtax:
                showTaxDialog(tvtax);
                break;
            // Clicks on llAccToolTypes and tvAccToolType land here and do nothing; the type is
            // filled from the chosen accessory.
            default:
                break;
        }
    }

    /**
     * Empties the form and sets the tax back to "No Tax" at index 0. Each setText on the three
     * edit fields fires its watcher. isFree, pos, accPos, selectedMaterial and accessoriesDo keep
     * their values.
     */
    private void clearFileds() {
        tvAccTools.setText("");
        tvAccToolType.setText("");
        etQuantity.setText("");
        tvDiscountMode.setText("");
        etPercentage.setText("");
        etMrp.setText("");
        tvDiscountedPrice.setText("");
        tvtax.setText("No Tax");
        selectedTaxPos = 0;
    }

    /**
     * Rate of the chosen tax, or "0" while the tax list is empty or not loaded.
     */
    private String getSelectedTaxRate() {
        return arrTaxes != null && arrTaxes.size() > selectedTaxPos ? arrTaxes.get(selectedTaxPos).pa_type : "0";
    }

    /**
     * Returns true only when the visible form holds a complete line, and shows an alert for the
     * first missing field. The checks run in this order: accessory, type, quantity, then, for paid
     * lines, MRP, mode and discount value.
     */
    private boolean validate() {
        boolean valid = false;
        // When the entry form is hidden there is nothing to check, so the result is true.
        if (((FMSalesAgreementActivity) getActivity()).svNewItem.getVisibility() == View.VISIBLE) {
            if (tvAccTools.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_ACCESORIES_TOOLS), getString(R.string.OK), "", "");
            } else if (tvAccToolType.getText().toString().equalsIgnoreCase("")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_ACESSORIES_TOOL_TYPE), getString(R.string.OK), "", "");
            } else if (etQuantity.getText().toString().equalsIgnoreCase("") || etQuantity.getText().toString().equalsIgnoreCase("0")) {
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_QUANTITY), getString(R.string.OK), "", "");
            } else {
                // Free lines skip the price checks.
                if (isFree != 1) {
                    if (etMrp.getText().toString().equalsIgnoreCase("")) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_MRP), getString(R.string.OK), "", "");
                    } else if (tvDiscountMode.getText().toString().equalsIgnoreCase("")) {
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_SELECT_DISCOUNT_MODE), getString(R.string.OK), "", "");
                    } else if (etPercentage.getText().toString().equalsIgnoreCase("") && !tvDiscountMode.getText().toString().equalsIgnoreCase("No Discount")) {
                        if (tvDiscountMode.getText().toString().equalsIgnoreCase("Cash")) {
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_CASH_DISCOUNT), getString(R.string.OK), "", "");
                        } else {
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_PERCENTAGE), getString(R.string.OK), "", "");
                        }
                    } else {
                        valid = true;
                    }
                } else {
                    valid = true;
                }
            }
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * List adapter over the saved lines. Its edit and delete buttons change the list it was given,
     * which is arrAccessories, and they reuse the fragment's form and fields.
     */
    class AccessoriesRecycleAdapter extends BaseAdapter {
        private ViewHolder holder;
        private Context context;
        private ArrayList<AccessoriesDo> arrAdapterAccessories = new ArrayList<>();

        public AccessoriesRecycleAdapter(Context context, ArrayList<AccessoriesDo> arrAdapterAccessories) {
            this.context = context;
            this.arrAdapterAccessories = arrAdapterAccessories;
        }

        /**
         * A null list makes size() throw, and the catch then reports zero rows.
         */
        @Override
        public int getCount() {
            try {
                return arrAdapterAccessories.size();

            } catch (Exception e) {
                return 0;
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return arrAdapterAccessories.get(position);
        }

        /**
         * Binds one saved line, reusing the row's ViewHolder when the row is recycled.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            holder = null;

            if (view == null) {
                // The row is inflated with no parent, so it is not attached to the ListView here.
                view = LayoutInflater.
                        from(context).
                        inflate(R.layout.listitem_sales_accessories, null);

                holder = new ViewHolder();

                holder.tvAccTools = view.findViewById(R.id.tvAccTools);
                holder.tvAccToolsType = view.findViewById(R.id.tvAccToolsType);
                holder.tvQuantity = view.findViewById(R.id.tvQuantity);
                holder.tvPrice = view.findViewById(R.id.tvPrice);
                holder.ivDelete = view.findViewById(R.id.ivDelete);
                holder.ivEdit = view.findViewById(R.id.ivEdit);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The row object is captured final so the edit and delete handlers act on this exact
            // line.
            final AccessoriesDo accessories = arrAdapterAccessories.get(position);

            holder.tvAccTools.setText(accessories.accessoryName);
            holder.tvAccToolsType.setText("Type : " + accessories.accessoryType);
            holder.tvQuantity.setText("Qty : " + accessories.qty);

            // Free lines store the word "Free" as their price, so they are shown as 0.0 instead of
            // being parsed.
            if (!accessories.discountPrice.equalsIgnoreCase("Free")) {
                holder.tvPrice.setText("" + String.format("%.2f", StringUtils.getDouble(accessories.discountPrice)));
            } else {
                holder.tvPrice.setText("0.0");
            }

            // Loads this line into the form for editing and takes it out of the list until it is
            // saved again or cancelled.
            holder.ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // accessoriesDo ends up pointing at the stored line itself, so the change to
                    // free below alters that line and tvCancel puts this same object back.
                    accessoriesDo = new AccessoriesDo();
                    accessoriesDo = accessories;

                    ((FMSalesAgreementActivity) getActivity()).svNewItem.setVisibility(View.VISIBLE);
                    ((FMSalesAgreementActivity) getActivity()).lvAccessories.setVisibility(View.GONE);
                    ((FMSalesAgreementActivity) getActivity()).tvAccAdd.setVisibility(View.VISIBLE);
                    ((FMSalesAgreementActivity) getActivity()).ivAdd.setVisibility(View.GONE);
                    ((FMSalesAgreementActivity) getActivity()).tvAccNext.setVisibility(View.GONE);

                    // The MRP is set first because its watcher clears etPercentage; setting the
                    // value afterwards keeps it. Later setText calls also fire watchers, and their
                    // interim results are overwritten by the tax and price set below.
                    etMrp.setText(String.format("%.2f", StringUtils.getDouble(accessories.mrp)));
                    tvAccTools.setText(accessories.accessoryName);
                    tvAccToolType.setText(accessories.accessoryType);
                    etQuantity.setText(accessories.qty);
                    tvDiscountMode.setText(accessories.discountMode);

                    // pos is set to the mode's index in arrDiscountMode, so the picker marks the
                    // right row.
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

                    tvDiscountedPrice.setText(accessories.discountPrice);
                    // Tax Id 0 is the "No Tax" row. Otherwise the tax is looked up through
                    // SalesmanDA on the calling thread, and its rate is used to recompute the tax
                    // amount.
                    if (accessories.taxID != 0) {
                        TaxesDO taxesDO = new SalesmanDA().getTaxDetails(accessories.taxID);

                        if (taxesDO != null) {
                            llTaxAmount.setVisibility(View.VISIBLE);
                            tvtax.setText(taxesDO.pa_value);

                            // Quantity times MRP with the tax removed. For example, 2 × 100/118 ×
                            // 118 = 200 at rate 18.
                            sellingPrice = StringUtils.getDouble(etQuantity.getText().toString()) * (100 / (100 + StringUtils.getDouble(taxesDO.pa_type))) * StringUtils.getDouble(etMrp.getText().toString());
                            String strPercentage = etPercentage.getText().toString();
                            if (strPercentage.contains("%")) {
                                strPercentage = strPercentage.replace("%", "");
                            }
                            double gstAmount;
                            if (tvDiscountMode.getText().toString().equalsIgnoreCase("percentage")) {
                                gstAmount = ((sellingPrice - (sellingPrice) * (StringUtils.getDouble(strPercentage) / 100)) * (StringUtils.getDouble(taxesDO.pa_type) / 100));
                                tvTaxAmount.setText(String.format("%.2f", gstAmount));
                            } else {
                                gstAmount = ((sellingPrice - StringUtils.getDouble(strPercentage)) * (StringUtils.getDouble(taxesDO.pa_type) / 100));
                                tvTaxAmount.setText(String.format("%.2f", gstAmount));
                            }

                            // selectedTaxPos is moved to the row with the same Id, so saving again
                            // stores the same tax.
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
                    ((FMSalesAgreementActivity) getActivity()).svNewItem.fullScroll(ScrollView.FOCUS_UP);

                    // The accessory is rebuilt from the line so tvAccAdd can save it again; the
                    // duplicate check compares against this Id.
                    selectedMaterial = new MaterialsDO();
                    selectedMaterial.Id = accessoriesDo.accessoryToolId;
                    selectedMaterial.Description = accessoriesDo.accessoryName;
                    selectedMaterial.ClassificationType = accessoriesDo.accessoryType;
                    selectedMaterial.ClassificationId = accessoriesDo.accessoryToolTypeId;

                    // A positive MRP makes the line paid, whatever free value it held.
                    if (!accessories.mrp.equalsIgnoreCase("") && StringUtils.getDouble(accessories.mrp) > 0) {
                        accessoriesDo.free = "Paid";
                    }

                    // The Free/Paid toggle and the price rows are set to match the line, the same
                    // way the llFree and llPaid branches set them.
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

                    // Under No Discount the value row is hidden and the price is recomputed. For
                    // example, quantity 2 and MRP 50 give 100.00.
                    if (accessories.discountMode.equalsIgnoreCase("No Discount")) {
                        llPercentage.setVisibility(View.GONE);
                        tvDiscountedPrice.setText(String.format("%.2f", StringUtils.getDouble(accessories.qty) * StringUtils.getDouble(etMrp.getText().toString())));
                    }

                    // The line leaves the list while it is edited. tvAccAdd then adds a new
                    // object, and tvCancel restores this one.
                    if (arrAdapterAccessories.contains(accessories)) {
                        arrAdapterAccessories.remove(accessories);
                    }
                }
            });

            // Removes this line and rebinds the list.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (arrAdapterAccessories.contains(accessories)) {
                        // Setting accessoriesDo to null stops tvCancel from putting back a line
                        // that was just deleted.
                        accessoriesDo = null;
                        arrAdapterAccessories.remove(accessories);
                        refresh(arrAdapterAccessories);
                    }

                }
            });
            return view;
        }

        /**
         * Copies the remaining lines into a new list and makes it both arrAccessories and this
         * adapter's list. Later adds in tvAccAdd therefore go to the list on screen, and
         * notifyDataSetChanged redraws it.
         */
        private void refresh(ArrayList<AccessoriesDo> arrAdapterAccessories) {
            if (arrAdapterAccessories != null && arrAdapterAccessories.size() > 0) {
                arrAccessories = new ArrayList<>();
                arrAccessories.addAll(arrAdapterAccessories);
            } else {
                arrAccessories = new ArrayList<>();
            }
            this.arrAdapterAccessories = arrAccessories;
            notifyDataSetChanged();
        }

        class ViewHolder {
            private TextView tvAccTools, tvAccToolsType, tvQuantity, tvPrice;
            private ImageView ivDelete, ivEdit;
        }
    }

    /**
     * Shows a single-choice list dialog. Type 1 picks an accessory from the catalogue and type 2
     * picks a discount mode; for any other type no title or adapter is set. A pick updates the
     * form and closes the dialog.
     */
    public void showAccessoriesDialog(final ArrayList<MaterialsDO> arrAllManifactures, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        // The dialog window is made full width and as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvIntModelNames = dialog.findViewById(R.id.lvInstModel);
        TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);

        // The current pick is passed in so its row shows the check mark: accPos for accessories,
        // pos for modes.
        if (type == 1) {
            tvTitle.setText(getActivity().getResources().getString(R.string.text_Select_Accessory));
            lvIntModelNames.setAdapter(new InstModelAdapter(getActivity(), arrAllManifactures, accPos));
        } else if (type == 2) {
            tvTitle.setText(getResources().getString(R.string.text_Select_Discount_Mode));
            lvIntModelNames.setAdapter(new InstModelAdapter(getActivity(), arrAllManifactures, pos));
        }

        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvIntModelNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an accessory sets quantity to 1, resets the mode to No Discount and
                // clears the MRP. The MRP watcher then sets the tax label to "No Tax", so the
                // label is set again below after that reset. selectedTaxPos is not changed here.
                if (type == 1) {
                    accPos = position;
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

                    llPercentage.setVisibility(View.GONE);

                    tvTaxAmount.setText("");
                    // The material's own TaxPercent text is shown when it is present. Otherwise
                    // arrTaxes[0] is used, which is the "No Tax" row once taxes are loaded.
                    if (arrAllManifactures.get(position).TaxPercent != null && !arrAllManifactures.get(position).TaxPercent.equalsIgnoreCase("")) {
                        tvtax.setText(arrAllManifactures.get(position).TaxPercent);
                    } else {
                        if (arrTaxes != null && arrTaxes.size() > 0) {
                            tvtax.setText("" + arrTaxes.get(0).pa_value);

                        }
                    }

                    if (tvtax.getText().equals("No Tax")) {
                        llTaxAmount.setVisibility(View.GONE);
                    }
                    // With the MRP just cleared there is nothing to tax yet, so the amount starts
                    // at 0.0.
                    tvTaxAmount.setText("0.0");
                } else {
                    // Choosing a mode stores its index in pos and shows or hides the value row to
                    // match.
                    pos = position;
                    tvDiscountMode.setText("" + arrAllManifactures.get(position).Description);
                    // Cash and Percentage each show the value row with their own label, hint and
                    // icon, and clear the old value, price and tax.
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
                        llPercentage.setVisibility(View.GONE);
                        tvDiscountedPrice.setText(String.format("%.2f", StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString())));

                        String gstAmount = "" + String.format("%.2f", (StringUtils.getDouble(etQuantity.getText().toString()) * StringUtils.getDouble(etMrp.getText().toString())) * (StringUtils.getDouble(tvtax.getText().toString()) / 100));

                        tvTaxAmount.setText(gstAmount);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Single-choice list adapter for the accessory and discount-mode pickers; the row at
     * selectedItem gets the check icon and every other row gets the empty one.
     */
    class InstModelAdapter extends BaseAdapter {
        private ArrayList<MaterialsDO> arrInstModelDO = new ArrayList<>();
        private Context mContext;
        private ViewHolder holder;
        private int selectedItem;

        public InstModelAdapter(Context mContext, ArrayList<MaterialsDO> arrInstModelDO, int selectedItem) {
            this.arrInstModelDO = arrInstModelDO;
            this.mContext = mContext;
            this.selectedItem = selectedItem;
        }


        @Override
        public int getCount() {
            return arrInstModelDO.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return arrInstModelDO.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            holder = null;
            if (view == null) {
                view = LayoutInflater.
                        from(mContext).
                        inflate(R.layout.listitem_instmodel, parent, false
                        );
                holder = new ViewHolder();
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                holder.tvModelName = view.findViewById(R.id.tvModelName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Any exception while binding is swallowed, and the row is returned as it is.
            try {
                if (selectedItem == position) {
                    holder.ivSelect.setImageResource(R.mipmap.check);
                } else {
                    holder.ivSelect.setImageResource(R.mipmap.uncheck);
                }

                holder.tvModelName.setText(arrInstModelDO.get(position).Description);
            } catch (Exception e) {
            }
            return view;
        }

        public class ViewHolder {
            LinearLayout llText;
            ImageView ivSelect;
            TextView tvModelName;
        }
    }

    /**
     * Shows the tax list and, on a pick, stores the index and Id and writes the row's pa_value
     * into the given TextView. It then recomputes the tax amount for the current MRP, quantity and
     * discount.
     */
    public void showTaxDialog(final TextView tvTextView) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llClose = dialog.findViewById(R.id.llClose);
        ListView lvLanguage = dialog.findViewById(R.id.lvLanguage);
        TextView tvTitle = dialog.findViewById(R.id.tvDialogTitle);

        tvTitle.setText(getResources().getString(R.string.text_select_tax_description));

        // The adapter marks selectedTaxPos, so the current tax shows as checked.
        lvLanguage.setAdapter(new FinanceAdapter(getActivity(), arrTaxes, selectedTaxPos));
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedTaxPos = position;
                taxId = arrTaxes.get(position).Id;
                tvTextView.setText("" + arrTaxes.get(position).pa_value);

                // The text just written is compared, so picking the "No Tax" row hides the amount
                // and sets it to 0.0.
                if (tvTextView.getText().toString().equalsIgnoreCase("No Tax")) {
                    llTaxAmount.setVisibility(View.GONE);
                    tvTaxAmount.setText("0.0");
                } else {
                    llTaxAmount.setVisibility(View.VISIBLE);
                    // E.g. qty 1 and MRP 236 at pa_type 18 give a selling price of 200. A cash discount of
                    // 20 then gives (200 - 20) * 0.18 = 32.40.
                    sellingPrice = StringUtils.getDouble(etQuantity.getText().toString()) * (100 / (100 + StringUtils.getDouble(arrTaxes.get(position).pa_type))) * StringUtils.getDouble(etMrp.getText().toString());
                    String strPercentage = etPercentage.getText().toString();

                    if (strPercentage.contains("%")) {
                        strPercentage = strPercentage.replace("%", "");
                    }
                    double gstAmount;
                    // Percentage removes a share of the selling price before tax. For example, a
                    // selling price of 200 at 10% and rate 18 gives 180 × 0.18 = 32.40. Cash and
                    // No Discount subtract the raw value, which is empty under No Discount.
                    if (tvDiscountMode.getText().toString().equalsIgnoreCase("percentage")) {
                        gstAmount = ((sellingPrice - (sellingPrice) * (StringUtils.getDouble(strPercentage) / 100)) * (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100));

                        tvTaxAmount.setText(String.format("%.2f", gstAmount));
                    } else {
                        gstAmount = ((sellingPrice - StringUtils.getDouble(strPercentage)) * (StringUtils.getDouble(arrTaxes.get(position).pa_type) / 100));

                        tvTaxAmount.setText(String.format("%.2f", gstAmount));
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Single-choice list adapter for the tax dialog; it shows each row's pa_value and checks the
     * row at selectedPos.
     */
    class FinanceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ArrayList<TaxesDO> arrtaxes = new ArrayList<>();
        private Context mContext;
        private ViewHolder holder;
        private int selectedPos;

        public FinanceAdapter(Context mContext, ArrayList<TaxesDO> arrinvoicestatus, int selectedPos) {
            this.arrtaxes = arrinvoicestatus;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            return arrtaxes.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return arrtaxes.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = convertView;
            holder = null;
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = view.findViewById(R.id.ivSelect);
                holder.tvLanguageName = view.findViewById(R.id.tvLanguageName);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {
                holder.tvLanguageName.setText(arrtaxes.get(position).pa_value);
                // Every row is first reset to unchecked, because a recycled view may still show
                // the check from another position.
                holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.uncheck));

                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(getResources().getDrawable(R.mipmap.check));
                }

            } catch (Exception e) {
            }
            return view;
        }

        public class ViewHolder {
            TextView tvLanguageName;
            ImageView ivSelect;
        }
    }
}
