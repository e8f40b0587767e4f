/*
 * Builds the price step of a three-step service invoice screen: a billable summary, a
 * miscellaneous discount or charge, and a non-billable summary, followed by a confirm and save. It
 * totals the job, spare and sublet rows held in the host activity's tractorDo, grouping them by
 * bill type, and writes the sums into read-only fields and total labels. The fragment shares its
 * step indicators, section layouts, tvNext, etSubletLabour, the step counter isSel and tractorDo
 * with ServiceInvoiceGenerationActivity through that activity's fields. A background thread loads
 * the charge categories and payment types, then on the UI thread fills the billable figures and,
 * when editing, restores the saved miscellaneous choice. Each tap on tvNext moves isSel from 1 to
 * 2 to 3. Step 2 validates the miscellaneous choice and computes MiscAmount. Step 3 confirms,
 * copies every figure into tractorDo and passes it to commonBL.saveServiceInvoice.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceGenerationActivity;
import com.velmera.swaraj.cdms.adapters.ItemsSearchSelAdapter;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.listners.ItemDOFilterListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.ArrayList;

/**
 * Implements ItemDOFilterListner so it can be handed to ItemsSearchSelAdapter in showMisDesc, and
 * OnClickListener so a single switch in onClick handles every tap.
 */
public class ServiceInvoiceGeneration_PriceFragment extends Fragment implements View.OnClickListener, ItemDOFilterListner {
    /**
     * tvTotalLabour and tvTotalParts hold the billable totals as text, and step 2 parses them back
     * into numbers. tvDiscountorChargeValue holds the chosen mode text, which is compared
     * literally against "Percentage" and "Amount" in the text watcher and in onClick.
     */
    private TextView tvHeadertext1, tvMiscleneous, tvDiscountorChargeHeader, tvDiscountorChargeValueHeader, tvDiscountorChargeValue, tvTotalLabour, tvTotalParts,
            tvTotalValue, tvTotalValue1, tvTotalFreeLabour, tvTotalFreeParts, tvFinalInvoice, tvFinalInvoice1;
    private ImageView iv1, ivNoDiscount, ivDiscount, ivCharge;
    /**
     * Every field here except etDiscountorChargeValue is made display-only in onCreateView and
     * gets its value only from loadBillableData. The values are read back as strings when the
     * invoice is saved.
     */
    private EditText etRegularLabour, etRegularParts, etTaxLabour, etTaxParts, etDiscountLabour, etDiscountParts,
            etWarrantyLabour, etWarrantyParts, etFreeLabour, etFreeParts, etRedoLabour, etRedoParts, etTaxLabour1, etTaxParts1,
            etDiscountLabour1, etDiscountParts1, etDiscountorChargeValue;
    private LinearLayout llMisDesc, llDiscountorCharge, llDiscountorChargeValueHeader;
    private LinearLayout llNoDiscount, llDiscount, llCharge;
    /**
     * "Y" means a discount is selected, "N" means a charge is selected, and "" means neither. The
     * validation, the value watcher and MiscIsDiscount in tractorDo all read this field.
     */
    private String isDiscountOeCharge = "";
    /**
     * The id from arrChargeList, or 0 when no discount or charge is chosen. It is copied into
     * tractorDo.ChargeId at step 2, where a nonzero value turns on the MiscAmount calculation.
     */
    private int mChargeId = 0;
    /**
     * The chosen sub-category id. showMisDesc sets it from SubCatId, and it is reset to 0 whenever
     * the discount or charge mode changes.
     */
    private int mSubChargeId = 0;
    /**
     * Loaded on the background thread and still null until then. onClick and the edit restore read
     * index 0 for a discount and index 1 for a charge, so the list must hold at least two entries
     * before those options are used.
     */
    private ArrayList<ItemDO> arrChargeList;
    private ArrayList<ItemDO> arrChargeSubList;
    /**
     * Each entry's Id is matched against tractorDo.ModeOfPaymentId to name the invoice in the step
     * 3 confirmation. When this list is null, the dialog uses the fixed "Cash Bill" wording
     * instead.
     */
    private ArrayList<DistrictsDO> arrInvoicePaymentTypes;
    /**
     * Position last picked in the mode dialog, or -1 for none. It is passed to IdTypesAdapter so
     * that entry shows a check mark the next time the dialog opens.
     */
    private int selectedDisMode = -1;
    /**
     * Filled by loadDiscountTypes with the two mode labels. Their exact text must match the
     * literals that the watcher and onClick compare against.
     */
    private ArrayList<String> arrDiscountTypes = new ArrayList<>();
    private Preferences preferences;
    /**
     * Running sums for loadBillableData, which resets each one to 0 before summing. Names with
     * Free or Warranty hold non-billable amounts. For example, mTotalTaxFreeRegular gathers job
     * tax from both Warranty and Free rows.
     */
    private double mTotalRegular = 0, mTotalParts = 0, mTotalTaxRegular = 0, mTotalDiscount = 0,
            mTotalTaxFreeRegular = 0, mTotalTaxFreeParts = 0, mTotalDiscountParts = 0,
            mTotalTaxParts = 0, mTotalJobsWarranty = 0, mTotalPartsWarranty = 0,
            mTotalPartsSublet = 0, mTotalPartsSubletWarranty = 0,mTotalPartsSubletFree=0,mTotalJobsFree=0,
            mTotalJobsDiscount=0,mTotalPartsWarantyDiscount = 0, mTotalPartsFreeDiscount = 0, mTotalPartsFree = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, as a Fragment's onCreateView requires, since the framework
        // adds the returned view itself.
        View rootView = inflater.inflate(R.layout.serviceinvoice_generation_price, container, false);
        // Used only when saving, to supply the dealer, company and user ids.
        preferences = new Preferences(getActivity());
        // The step indicators, tvNext, the header texts and the three section layouts are stored
        // on the host activity rather than on this fragment, so the activity and onClick work on
        // the same views. Each cast assumes the host is ServiceInvoiceGenerationActivity.
        iv1 = (ImageView) rootView.findViewById(R.id.iv1);
        ((ServiceInvoiceGenerationActivity) getActivity()).iv2 = (ImageView) rootView.findViewById(R.id.iv2);
        ((ServiceInvoiceGenerationActivity) getActivity()).iv3 = (ImageView) rootView.findViewById(R.id.iv3);
        ((ServiceInvoiceGenerationActivity) getActivity()).view1 = rootView.findViewById(R.id.view1);
        ((ServiceInvoiceGenerationActivity) getActivity()).view2 = rootView.findViewById(R.id.view2);
        ((ServiceInvoiceGenerationActivity) getActivity()).tvNext = rootView.findViewById(R.id.tvNext);
        // Shows the chosen sub-category name. miscellaneousValidation treats an empty text as no
        // selection.
        tvMiscleneous = (TextView) rootView.findViewById(R.id.tvMiscleneous);
        tvHeadertext1 = (TextView) rootView.findViewById(R.id.tvHeadertext1);
        ((ServiceInvoiceGenerationActivity) getActivity()).tvHeadertext2 = (TextView) rootView.findViewById(R.id.tvHeadertext2);
        ((ServiceInvoiceGenerationActivity) getActivity()).tvHeadertext3 = (TextView) rootView.findViewById(R.id.tvHeadertext3);
        ((ServiceInvoiceGenerationActivity) getActivity()).llMisclenious = (LinearLayout) rootView.findViewById(R.id.llMisclenious);
        ((ServiceInvoiceGenerationActivity) getActivity()).llBillableSummery = (LinearLayout) rootView.findViewById(R.id.llBillableSummery);
        ((ServiceInvoiceGenerationActivity) getActivity()).llNonBillable = (LinearLayout) rootView.findViewById(R.id.llNonBillable);

        // The three radio images and their rows act as one group: each image and its row fall into
        // the same onClick case.
        ivNoDiscount = (ImageView) rootView.findViewById(R.id.ivNoDiscount);
        ivDiscount = (ImageView) rootView.findViewById(R.id.ivDiscount);
        ivCharge = (ImageView) rootView.findViewById(R.id.ivCharge);
        llNoDiscount = (LinearLayout) rootView.findViewById(R.id.llNoDiscount);
        llDiscount = (LinearLayout) rootView.findViewById(R.id.llDiscount);
        llCharge = (LinearLayout) rootView.findViewById(R.id.llCharge);
        tvDiscountorChargeHeader = (TextView) rootView.findViewById(R.id.tvDiscountorChargeHeader);
        tvDiscountorChargeValue = (TextView) rootView.findViewById(R.id.tvDiscountorChargeValue);
        tvDiscountorChargeValueHeader = (TextView) rootView.findViewById(R.id.tvDiscountorChargeValueHeader);
        etDiscountorChargeValue = (EditText) rootView.findViewById(R.id.etDiscountorChargeValue);
        llMisDesc = (LinearLayout) rootView.findViewById(R.id.llMisDesc);
        llDiscountorCharge = (LinearLayout) rootView.findViewById(R.id.llDiscountorCharge);
        llDiscountorChargeValueHeader = (LinearLayout) rootView.findViewById(R.id.llDiscountorChargeValueHeader);
        // etSubletLabour is stored on the activity like the stepper views, so the activity can
        // read the sublet labour value too.
        etRegularLabour = (EditText) rootView.findViewById(R.id.etRegularLabour);
        etRegularParts = (EditText) rootView.findViewById(R.id.etRegularParts);
        ((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour = (EditText) rootView.findViewById(R.id.etSubletLabour);
        etSubletParts = (EditText) rootView.findViewById(R.id.etSubletParts);
        etTaxLabour = (EditText) rootView.findViewById(R.id.etTaxLabour);
        etTaxParts = (EditText) rootView.findViewById(R.id.etTaxParts);
        etDiscountLabour = (EditText) rootView.findViewById(R.id.etDiscountLabour);
        etDiscountParts = (EditText) rootView.findViewById(R.id.etDiscountParts);
        // With the key listener removed, these billable fields take no typing but can still be set
        // from code.
        etRegularLabour.setKeyListener(null);
        etRegularParts.setKeyListener(null);
        ((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour.setKeyListener(null);
        etSubletParts.setKeyListener(null);
        etTaxLabour.setKeyListener(null);
        etTaxParts.setKeyListener(null);
        etDiscountLabour.setKeyListener(null);
        etDiscountParts.setKeyListener(null);
        tvTotalLabour = (TextView) rootView.findViewById(R.id.tvTotalLabour);
        tvTotalParts = (TextView) rootView.findViewById(R.id.tvTotalParts);
        tvTotalValue = (TextView) rootView.findViewById(R.id.tvTotalValue);
        tvFinalInvoice = (TextView) rootView.findViewById(R.id.tvFinalInvoice);

        etWarrantyLabour = (EditText) rootView.findViewById(R.id.etWarrantyLabour);
        etWarrantyParts = (EditText) rootView.findViewById(R.id.etWarrantyParts);
        etFreeLabour = (EditText) rootView.findViewById(R.id.etFreeLabour);
        etFreeParts = (EditText) rootView.findViewById(R.id.etFreeParts);
        etRedoLabour = (EditText) rootView.findViewById(R.id.etRedoLabour);
        etRedoParts = (EditText) rootView.findViewById(R.id.etRedoParts);
        etTaxLabour1 = (EditText) rootView.findViewById(R.id.etTaxLabour1);
        etTaxParts1 = (EditText) rootView.findViewById(R.id.etTaxParts1);
        etDiscountLabour1 = (EditText) rootView.findViewById(R.id.etDiscountLabour1);
        etDiscountParts1 = (EditText) rootView.findViewById(R.id.etDiscountParts1);
        // The non-billable fields are made read-only the same way, since their values come only
        // from loadBillableData.
        etWarrantyLabour.setKeyListener(null);
        etWarrantyParts.setKeyListener(null);
        etFreeLabour.setKeyListener(null);
        etFreeParts.setKeyListener(null);
        etRedoLabour.setKeyListener(null);
        etRedoParts.setKeyListener(null);
        etTaxLabour1.setKeyListener(null);
        etTaxParts1.setKeyListener(null);
        etDiscountLabour1.setKeyListener(null);
        etDiscountParts1.setKeyListener(null);
        tvTotalFreeLabour = (TextView) rootView.findViewById(R.id.tvTotalFreeLabour);
        tvTotalFreeParts = (TextView) rootView.findViewById(R.id.tvTotalFreeParts);
        tvTotalValue1 = (TextView) rootView.findViewById(R.id.tvTotalValue1);
        tvFinalInvoice1 = (TextView) rootView.findViewById(R.id.tvFinalInvoice1);
        ((ServiceInvoiceGenerationActivity) getActivity()).tvNext.setOnClickListener(this);
        // Each radio image and its surrounding row get the same listener, so a tap on either one
        // selects that option.
        ivNoDiscount.setOnClickListener(this);
        ivDiscount.setOnClickListener(this);
        ivCharge.setOnClickListener(this);
        llDiscountorCharge.setOnClickListener(this);
        llMisDesc.setOnClickListener(this);
        tvMiscleneous.setOnClickListener(this);
        tvDiscountorChargeValue.setOnClickListener(this);
        llNoDiscount.setOnClickListener(this);
        llDiscount.setOnClickListener(this);
        llCharge.setOnClickListener(this);
        // The lookups through ServiceManagerDA run off the main thread. Their results are stored
        // in fields, and all view work is posted back with runOnUiThread. Until this finishes,
        // arrChargeList and arrInvoicePaymentTypes stay null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Fills arrDiscountTypes before the mode dialog can be opened, since that dialog
                // only opens when the list is non-empty.
                loadDiscountTypes();
                arrChargeList = new ServiceManagerDA().getAllChargeCtegories();
                arrInvoicePaymentTypes = new ServiceManagerDA().getAllServiceInvoiceTypes();
                // The first sub-category query uses whatever ids are current, 0 at creation. Both
                // ids are then reset to 0 so no selection carries into the screen.
                arrChargeSubList = new ServiceManagerDA().getAllChargeSubCategories(mChargeId, mSubChargeId);
                mChargeId = 0;
                mSubChargeId = 0;
                // Views may only be changed on the UI thread, so everything from here on is posted
                // there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the miscellaneous fields before the edit restore below fills them
                        // again.
                        tvMiscleneous.setText("");
                        tvDiscountorChargeValue.setText("");
                        etDiscountorChargeValue.setText("");
                        // Computes the billable figures first, which also sets tvTotalValue. The
                        // discount watcher later uses that value as the upper limit.
                        loadBillableData();
                        // When editing an existing invoice, the saved miscellaneous settings in
                        // tractorDo are shown again.
                        if (((ServiceInvoiceGenerationActivity) getActivity()).isEdit) {
                            // Applies the reverse of the mapping made at step 2: MiscIsFixed "N"
                            // shows Percentage, "Y" shows Amount, and anything else leaves the
                            // mode blank.
                            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("N")) {
                                tvDiscountorChargeValue.setText("Percentage");
                            } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("Y")) {
                                tvDiscountorChargeValue.setText("Amount");
                            } else {
                                tvDiscountorChargeValue.setText("");
                            }
                            // A saved discount selects the discount radio, shows the three
                            // miscellaneous rows and takes the charge id from arrChargeList index
                            // 0.
                            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsDiscount.equalsIgnoreCase("Y")) {
                                isDiscountOeCharge = "Y";
                                ivDiscount.setImageResource(R.mipmap.ic_radio_button_on);
                                ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                                ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                                llMisDesc.setVisibility(View.VISIBLE);
                                llDiscountorCharge.setVisibility(View.VISIBLE);
                                llDiscountorChargeValueHeader.setVisibility(View.VISIBLE);
                                tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_discountmode));
                                tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_discountvalue));
                                tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_discountmode));
                                // Index 0 is the same entry the discount radio uses in onClick.
                                mChargeId = arrChargeList.get(0).ItemID;
                                // The sub-categories for this charge are searched for an ItemID
                                // equal to the saved SubChargeId to show its name. The lookup by
                                // SubCatId further down then replaces this text.
                                arrChargeSubList = new ServiceManagerDA().getAllChargeSubCategories(mChargeId, mSubChargeId);
                                for (int i = 0; i < arrChargeSubList.size(); i++) {
                                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.SubChargeId == arrChargeSubList.get(i).ItemID) {
                                        tvMiscleneous.setText(arrChargeSubList.get(i).ItemName);
                                    }
                                }
                                // These string resources replace the literal mode text set just
                                // above. The "Percentage" and "Amount" comparisons elsewhere only
                                // match if the resources read exactly that.
                                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("Y")) {
                                    tvDiscountorChargeValue.setText(getActivity().getResources().getString(R.string.text_amount));
                                    etDiscountorChargeValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                } else {
                                    tvDiscountorChargeValue.setText(getActivity().getResources().getString(R.string.text_percentage));
                                    etDiscountorChargeValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                }
                            } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsDiscount.equalsIgnoreCase("N")) {
                                isDiscountOeCharge = "N";
                                ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                                ivCharge.setImageResource(R.mipmap.ic_radio_button_on);
                                ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                                llMisDesc.setVisibility(View.VISIBLE);
                                llDiscountorCharge.setVisibility(View.VISIBLE);
                                llDiscountorChargeValueHeader.setVisibility(View.VISIBLE);
                                tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_charge));
                                tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_charvalue));
                                tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_chargemode));
                                // Index 1 is the same entry the charge radio uses in onClick.
                                mChargeId = arrChargeList.get(1).ItemID;
                                arrChargeSubList = new ServiceManagerDA().getAllChargeSubCategories(mChargeId, mSubChargeId);
                                for (int i = 0; i < arrChargeSubList.size(); i++) {
                                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.SubChargeId == arrChargeSubList.get(i).ItemID) {
                                        tvMiscleneous.setText(arrChargeSubList.get(i).ItemName);
                                    }
                                }
                                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("Y")) {
                                    tvDiscountorChargeValue.setText(getActivity().getResources().getString(R.string.text_amount));
                                    etDiscountorChargeValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                } else {
                                    tvDiscountorChargeValue.setText(getActivity().getResources().getString(R.string.text_percentage));
                                    etDiscountorChargeValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                }
                            } else {
                                // Neither flag was saved, so the "no discount" radio is selected
                                // and the miscellaneous rows are hidden with mChargeId at 0.
                                isDiscountOeCharge = "";
                                ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                                ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                                ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_on);
                                tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_discountmode));
                                tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_discountvalue));
                                mChargeId = 0;
                                llMisDesc.setVisibility(View.GONE);
                                llDiscountorCharge.setVisibility(View.GONE);
                                llDiscountorChargeValueHeader.setVisibility(View.GONE);
                            }
                            // Whatever branch ran, the saved sub-category id is restored and its
                            // name is read by SubCatId from tbl_charge_subcategories, and the
                            // value field is set once more.
                            mSubChargeId = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.SubChargeId;
                            arrChargeSubList = new ServiceManagerDA().getAllChargeSubCategories(mChargeId, mSubChargeId);
                            tvMiscleneous.setText(new ServiceManagerDA().getNameByColum("tbl_charge_subcategories", "SubCatId", mSubChargeId + ""));
                            etDiscountorChargeValue.setText(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                        }
                    }
                });
            }
        });
        thread.start();
        // Only afterTextChanged does any work. It limits the value only while a discount ("Y") is
        // selected, so a charge value is never capped.
        etDiscountorChargeValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isDiscountOeCharge.equalsIgnoreCase("Y")) {
                    // In percentage mode, any value above 100 is cleared with an alert. For
                    // example, 150 is cleared while 100 is kept.
                    if (tvDiscountorChargeValue.getText().toString().equalsIgnoreCase("Percentage")) {
                        // Clearing the field runs this watcher again, but the empty-string check
                        // skips that second pass, so no loop follows.
                        if (!s.toString().equalsIgnoreCase("") && StringUtils.getDouble(s.toString()) > 100) {
                            etDiscountorChargeValue.setText("");
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Discount should be less than or equals 100%", getString(R.string.OK), "", "");
                        }
                    } else {
                        // In any other mode, the value is capped by the gross in tvTotalValue.
                        // With a total of 1000.00, entering 1200 is cleared, while 1000 is kept.
                        if (!s.toString().equalsIgnoreCase("") && StringUtils.getDouble(s.toString()) > StringUtils.getDouble(tvTotalValue.getText().toString())) {
                            etDiscountorChargeValue.setText("");
                            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Discount should be less than Total Value", getString(R.string.OK), "", "");
                        }
                    }
                }
            }
        });
        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // "No discount" hides the miscellaneous rows and clears the mode, both ids and all
            // three texts, so validation at step 2 passes with nothing chosen.
            case R.id.llNoDiscount:
            case R.id.ivNoDiscount:
                llMisDesc.setVisibility(View.GONE);
                llDiscountorCharge.setVisibility(View.GONE);
                llDiscountorChargeValueHeader.setVisibility(View.GONE);
                ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_on);
                ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                mChargeId = 0;
                mSubChargeId = 0;
                isDiscountOeCharge = "";
                tvMiscleneous.setText("");
                tvDiscountorChargeValue.setText("");
                etDiscountorChargeValue.setText("");
                break;
            // The discount option works as a toggle. The rows are shown first, and then the
            // current state decides whether it turns on or off.
            case R.id.llDiscount:
            case R.id.ivDiscount:
                llMisDesc.setVisibility(View.VISIBLE);
                llDiscountorCharge.setVisibility(View.VISIBLE);
                llDiscountorChargeValueHeader.setVisibility(View.VISIBLE);
                // A second tap while a discount is already chosen sets the state back to "", with
                // all three radios off, while the rows stay visible.
                if (isDiscountOeCharge.equalsIgnoreCase("Y")) {
                    isDiscountOeCharge = "";
                    ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                    tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_discountmode));
                    tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_discountvalue));
                    tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_discountmode));
                    mChargeId = 0;
                    mSubChargeId = 0;
                    tvMiscleneous.setText("");
                    tvDiscountorChargeValue.setText("");
                    etDiscountorChargeValue.setText("");
                } else {
                    // Selects the discount and clears any sub-category, mode and value left from a
                    // previous choice.
                    isDiscountOeCharge = "Y";
                    ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivDiscount.setImageResource(R.mipmap.ic_radio_button_on);
                    ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                    tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_discountmode));
                    tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_discountvalue));
                    tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_discountmode));
                    // Requires arrChargeList to be loaded. Index 0 is the discount category.
                    mChargeId = arrChargeList.get(0).ItemID;
                    mSubChargeId = 0;
                    tvMiscleneous.setText("");
                    tvDiscountorChargeValue.setText("");
                    etDiscountorChargeValue.setText("");
                }
                break;
            // The charge option mirrors the discount toggle, using "N", the charge labels and
            // index 1.
            case R.id.llCharge:
            case R.id.ivCharge:
                llMisDesc.setVisibility(View.VISIBLE);
                llDiscountorCharge.setVisibility(View.VISIBLE);
                llDiscountorChargeValueHeader.setVisibility(View.VISIBLE);
                // A second tap while a charge is chosen turns every radio off and resets the state
                // to "".
                if (isDiscountOeCharge.equalsIgnoreCase("N")) {
                    isDiscountOeCharge = "";
                    ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivCharge.setImageResource(R.mipmap.ic_radio_button_off);
                    tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_charge));
                    tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_charvalue));
                    tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_chargemode));
                    mChargeId = 0;
                    mSubChargeId = 0;
                    tvMiscleneous.setText("");
                    tvDiscountorChargeValue.setText("");
                    etDiscountorChargeValue.setText("");
                } else {
                    isDiscountOeCharge = "N";
                    ivNoDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivDiscount.setImageResource(R.mipmap.ic_radio_button_off);
                    ivCharge.setImageResource(R.mipmap.ic_radio_button_on);
                    tvDiscountorChargeHeader.setText(getResources().getString(R.string.text_charge));
                    tvDiscountorChargeValueHeader.setText(getResources().getString(R.string.text_charvalue));
                    tvDiscountorChargeValue.setHint(getResources().getString(R.string.text_chargemode));
                    // Requires arrChargeList to be loaded with a second entry for the charge
                    // category.
                    mChargeId = arrChargeList.get(1).ItemID;
                    mSubChargeId = 0;
                    tvMiscleneous.setText("");
                    tvDiscountorChargeValue.setText("");
                    etDiscountorChargeValue.setText("");
                }
                break;
            // The mode picker opens only once loadDiscountTypes has filled its list.
            case R.id.llDiscountorCharge:
            case R.id.tvDiscountorChargeValue:
                if (arrDiscountTypes != null && arrDiscountTypes.size() > 0) {
                    showDialog(tvDiscountorChargeValue, 1);
                }
                break;
            // The sub-category list is queried again on each tap for the current mChargeId, so it
            // follows the latest discount or charge choice. An empty result opens no dialog.
            case R.id.llMisDesc:
            case R.id.tvMiscleneous:
                arrChargeSubList = new ServiceManagerDA().getAllChargeSubCategories(mChargeId, mSubChargeId);
                if (arrChargeSubList != null && arrChargeSubList.size() > 0) {
                    showMisDesc(arrChargeSubList, 1);
                }
                break;
            // The keyboard is hidden first, then isSel decides the action: step 1 reveals the
            // miscellaneous section, step 2 validates and computes, and step 3 confirms and saves.
            case R.id.tvNext:
                Utilities.getInstance(getContext()).showHideKeyboard(getContext(), false);
                // From step 1 to step 2: marks the second indicator, shows only the miscellaneous
                // section and relabels tvNext.
                if (((ServiceInvoiceGenerationActivity) getActivity()).isSel == 1) {
                    ((ServiceInvoiceGenerationActivity) getActivity()).isSel = 2;
                    ((ServiceInvoiceGenerationActivity) getActivity()).tvHeadertext2.setTextColor(getResources().getColor(R.color.lightblack));
                    ((ServiceInvoiceGenerationActivity) getActivity()).iv2.setImageResource(R.mipmap.ic_radio_button_on);
                    ((ServiceInvoiceGenerationActivity) getActivity()).view1.setBackgroundColor(getResources().getColor(R.color.lightblack));
                    ((ServiceInvoiceGenerationActivity) getActivity()).llMisclenious.setVisibility(View.VISIBLE);
                    ((ServiceInvoiceGenerationActivity) getActivity()).llBillableSummery.setVisibility(View.GONE);
                    ((ServiceInvoiceGenerationActivity) getActivity()).llNonBillable.setVisibility(View.GONE);
                    ((ServiceInvoiceGenerationActivity) getActivity()).tvNext.setText(getResources().getString(R.string.text_proceed_to_nonbillable));
                } else if (((ServiceInvoiceGenerationActivity) getActivity()).isSel == 2) {
                    // Step 2 advances only when validation passes. It then writes the
                    // miscellaneous choice into tractorDo before moving to step 3.
                    if (miscellaneousValidation()) {
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.ChargeId = mChargeId;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.SubChargeId = mSubChargeId;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsDiscount = isDiscountOeCharge;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue = etDiscountorChargeValue.getText().toString().trim();

                        ((ServiceInvoiceGenerationActivity) getActivity()).isSel = 3;
                        ((ServiceInvoiceGenerationActivity) getActivity()).tvHeadertext3.setTextColor(getResources().getColor(R.color.lightblack));
                        ((ServiceInvoiceGenerationActivity) getActivity()).iv3.setImageResource(R.mipmap.ic_radio_button_on);
                        ((ServiceInvoiceGenerationActivity) getActivity()).view2.setBackgroundColor(getResources().getColor(R.color.lightblack));
                        ((ServiceInvoiceGenerationActivity) getActivity()).llMisclenious.setVisibility(View.GONE);
                        ((ServiceInvoiceGenerationActivity) getActivity()).llBillableSummery.setVisibility(View.GONE);
                        ((ServiceInvoiceGenerationActivity) getActivity()).llNonBillable.setVisibility(View.VISIBLE);
                        ((ServiceInvoiceGenerationActivity) getActivity()).tvNext.setText(getResources().getString(R.string.text_generate_invoice));

                        // The billable total is parsed back from the displayed labour and parts
                        // totals, so it carries their rounding. For example, 1330.0 plus 1180.0
                        // gives 2510.0.
                        double billableTotal = (StringUtils.getDouble(tvTotalLabour.getText().toString().trim()) + StringUtils.getDouble(tvTotalParts.getText().toString().trim()));
                        ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed = "";
                        // A nonzero ChargeId means a discount or charge was chosen. With 0,
                        // MiscAmount is cleared and the plain billable total is shown.
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.ChargeId != 0) {
                            // Turns the mode text into MiscIsFixed: "N" for Percentage, "Y" for
                            // Amount, and "" otherwise. When the value is "", none of the
                            // MiscAmount branches below run.
                            if (tvDiscountorChargeValue.getText().toString().trim().equalsIgnoreCase("Percentage")) {
                                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed = "N";
                            } else if (tvDiscountorChargeValue.getText().toString().trim().equalsIgnoreCase("Amount")) {
                                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed = "Y";
                            } else {
                                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed = "";
                            }
                            // A discount lowers billableTotal when it is not larger than the
                            // total. Otherwise MiscAmount is left at the full total. A fixed
                            // discount of 200 on 1000 gives 800, and one of 1000 gives 0. A 10%
                            // discount on 1000 gives disPer 100 and so 900.
                            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.ChargeId == 33) {   //Discount
                                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("Y")) {
                                    double disValue = StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount = "" + (billableTotal >= disValue ? billableTotal - disValue : billableTotal);
                                } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("N")) {
                                    double disPer = (billableTotal / 100) * (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue));
                                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount = "" + (billableTotal >= disPer ? billableTotal - disPer : billableTotal);
                                }
                            } else {
                                // Other charge ids add to the total. A fixed charge of 200 on 1000
                                // gives 1200, and a 10% charge gives amt 100 and so 1100.
                                if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("Y")) {
                                    double amt = StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue);
                                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount = "" + (billableTotal + (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue)));
                                } else if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscIsFixed.equalsIgnoreCase("N")) {
                                    double amt = ((((billableTotal) / 100) * StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscValue)));
                                    ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount = "" + (billableTotal + amt);
                                }
                            }
                            // MiscAmount is stored as text, so it is parsed again for display with
                            // two decimals.
                            tvTotalValue1.setText(String.format("%.2f", StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount)));
                            // The final invoice drops the fraction by casting to long, then adds 1
                            // below only when the remainder is above 0.5. For example, 1100.75
                            // shows 1101, while 1100.50 and 1100.40 show 1100.
                            tvFinalInvoice1.setText("" + (long) (StringUtils.roundDoubleValue(StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount), 2)));
                            if (StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount) - (long) (StringUtils.roundDoubleValue(StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount), 2)) > 0.5) {
                                tvFinalInvoice1.setText("" + (long) ((StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount) + 1)));
                            }
                        } else {
                            ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.MiscAmount = "";
                            // Without a discount or charge, the billable total is shown as it is.
                            tvTotalValue1.setText(String.format("%.2f", billableTotal));
                            // This branch rounds with 0 places before the long cast and has no 0.5
                            // adjustment, unlike the branch above.
                            tvFinalInvoice1.setText("" + (long) (StringUtils.roundDoubleValue(billableTotal, 0)));
                        }
                    }
                } else if (((ServiceInvoiceGenerationActivity) getActivity()).isSel == 3) {
                    // At step 3, the payment name is looked up by ModeOfPaymentId. If no Id
                    // matches, mPaymentType stays empty and no dialog opens.
                    if (arrInvoicePaymentTypes != null) {
                        String mPaymentType = "";
                        for (int i = 0; i < arrInvoicePaymentTypes.size(); i++) {
                            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.ModeOfPaymentId == arrInvoicePaymentTypes.get(i).Id) {
                                mPaymentType = arrInvoicePaymentTypes.get(i).Name;
                                break;
                            }
                        }
                        if (!mPaymentType.equalsIgnoreCase("")) {
                            showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.text_Alert), "Are you sure you want to generate \"" + mPaymentType + "\" invoice ?", "Yes", "No", "");
                        }
                    } else {
                        // With no payment types loaded, the confirmation names a cash bill
                        // directly.
                        showConfirmDialog(getActivity(), getActivity().getResources().getString(R.string.text_Alert), "Are you sure you want to generate \"Cash Bill\" invoice ?", "Yes", "No", "");
                    }
                }
                break;
        }
    }

    /**
     * Builds a full-width modal dialog that cannot be dismissed by back or an outside tap. Only
     * the OK button saves; Cancel just closes it.
     */
    private void showConfirmDialog(Context context, String title, String desc, String okLabel, String cancelLabel, String from) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Not cancelable, so the user has to pick one of the two buttons.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        tvTitle.setText(title);
        tvDesc.setText(desc);
        TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
        TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
        // An empty label hides its button, so callers can show one button or both.
        if (!okLabel.equalsIgnoreCase("")) {
            tvOk.setVisibility(View.VISIBLE);
            tvOk.setText(okLabel);
        } else {
            tvOk.setVisibility(View.GONE);
        }
        if (!cancelLabel.equalsIgnoreCase("")) {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(cancelLabel);
        } else {
            tvCancel.setVisibility(View.GONE);
        }
        // The OK handler copies every displayed figure into tractorDo as trimmed strings before
        // saving. The stored values therefore match the on-screen formatting, such as "1330.00" or
        // "0".
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it closes whether or not the save starts.
                dialog.dismiss();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillRegLab = etRegularLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillRegParts = etRegularParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillSubLab = ((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillSubParts = etSubletParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillTaxLab = etTaxLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillTaxParts = etTaxParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillDiscLab = etDiscountLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.BillDiscParts = etDiscountParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillWrtyLab = etWarrantyLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillWrtyParts = etWarrantyParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillFreeLab = etFreeLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillFreeParts = etFreeParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillRedoLab = etRedoLabour.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillRedoParts = etRedoParts.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillTaxLab = etTaxLabour1.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillTaxParts = etTaxParts1.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillDiscLab = etDiscountLabour1.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.NonBillDiscParts = etDiscountParts1.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.TotalValue = tvTotalValue1.getText().toString().trim();
                ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.FinalInvoice = tvFinalInvoice1.getText().toString().trim();
                // The save call takes a list, so the single invoice is wrapped in a one-element
                // list.
                ArrayList<TractorDo> servicelist = new ArrayList<>();
                servicelist.add(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo);
                // Without a connection, nothing is saved and the activity's no-internet dialog is
                // shown.
                if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                    // The dealer, company and user ids come from preferences, each defaulting to
                    // 0. The loader appears only when saveServiceInvoice returns true.
                    if (((ServiceInvoiceGenerationActivity) getActivity()).commonBL.saveServiceInvoice(servicelist, preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                        ((ServiceInvoiceGenerationActivity) getActivity()).showloader("Saving Service Invoice...");
                    }
                } else {
                    ((ServiceInvoiceGenerationActivity) getActivity()).showNoInternetDialog();
                }
            }
        });
        // Cancel only closes the dialog, leaving tractorDo and the step unchanged.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Displays sublet parts. loadBillableData always sets it to "0.0", and the save reads it into
     * BillSubParts.
     */
    private EditText etSubletParts;

    /**
     * Checks run only when a discount or charge is chosen, in order: sub-category, then mode, then
     * value. The first missing item shows its alert and returns false. With the state "", it
     * always returns true.
     */
    private boolean miscellaneousValidation() {
        if (!isDiscountOeCharge.equalsIgnoreCase("") && tvMiscleneous.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select miscellaneous description", getString(R.string.OK), "", "");
            return false;
        } else if (!isDiscountOeCharge.equalsIgnoreCase("") && tvDiscountorChargeValue.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please select discount mode", getString(R.string.OK), "", "");
            return false;
        } else if (!isDiscountOeCharge.equalsIgnoreCase("") && etDiscountorChargeValue.length() == 0) {
            ((ServiceInvoiceGenerationActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), "Please enter value", getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    /**
     * Shows a list of sub-categories in a cancelable dialog. The search row is hidden, although
     * its text still drives the adapter filter. Picking an item sets the name and sub-category id
     * and closes the dialog.
     */
    public void showMisDesc(final ArrayList<ItemDO> arrItemDO, final int type) {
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
        ListView lvItemsSearch = (ListView) dialog.findViewById(R.id.lvItemsSearch);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        EditText etSearch = (EditText) dialog.findViewById(R.id.etSearch);
        final LinearLayout llSearch = (LinearLayout) dialog.findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);
        // The adapter receives this fragment as its filter listener and the type as text.
        final ItemsSearchSelAdapter adapter = new ItemsSearchSelAdapter(getActivity(), arrItemDO, this, "" + type);
        lvItemsSearch.setAdapter(adapter);
        // Only type 1, the miscellaneous description, gets a title. Other types keep the layout's
        // default.
        if (type == 1) {
            tvTitle.setText(getResources().getString(R.string.text_miscellaneousdescription));
        }
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each change to the search text filters the adapter's list.
                adapter.getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {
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
                // The name and SubCatId are read from arrItemDO at the tapped position. SubCatId
                // is what step 2 stores in tractorDo.SubChargeId.
                if (type == 1) {
                    tvMiscleneous.setText(arrItemDO.get(position).ItemName);
                    mSubChargeId = arrItemDO.get(position).SubCatId;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Clears the list before adding, so repeated calls keep exactly two entries. Their text must
     * match the literal comparisons in the watcher and in onClick.
     */
    public void loadDiscountTypes() {
        arrDiscountTypes.clear();
        arrDiscountTypes.add("Percentage");
        arrDiscountTypes.add("Amount");
    }

    /**
     * Opens a single-choice list dialog that writes the picked text into tvTextView. Only type 1,
     * the discount mode, sets a title and an adapter.
     */
    private void showDialog(final TextView tvTextView, final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_language);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvLanguage = (ListView) dialog.findViewById(R.id.lvLanguage);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Select_Discount_Mode));
            // selectedDisMode marks the last pick with a check, or none when it is -1.
            lvLanguage.setAdapter(new IdTypesAdapter(getActivity(), arrDiscountTypes, selectedDisMode));
        }
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // The position is kept so the check mark shows on the next opening, and the
                    // label text becomes the mode that the rest of the code compares against.
                    selectedDisMode = position;
                    tvTextView.setText("" + arrDiscountTypes.get(position));
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void UpdateArray(ArrayList<ItemDO> arr1, String from) {

    }

    /**
     * Resets every accumulator, then sums jobs, spares and sublets from tractorDo by bill type.
     * The bill type name is read per row from tbl_billtypes and compared case-insensitively with
     * PAID, Warranty or Free; rows with any other name are skipped. Any exception is caught and
     * printed, leaving the fields as filled up to that point.
     */
    public void loadBillableData() {
        try {
            mTotalRegular = 0;
            mTotalParts = 0;
            mTotalTaxRegular = 0;
            mTotalDiscount = 0;
            mTotalTaxFreeRegular = 0;
            mTotalTaxFreeParts = 0;
            mTotalDiscountParts = 0;
            mTotalTaxParts = 0;
            mTotalJobsWarranty = 0;
            mTotalPartsWarranty = 0;
            mTotalPartsSublet = 0;
            mTotalPartsSubletWarranty = 0;
            mTotalPartsSubletFree = 0;
            mTotalJobsFree = 0;
            mTotalJobsDiscount = 0;
            mTotalPartsWarantyDiscount = 0;
            mTotalPartsFreeDiscount = 0;
            mTotalPartsFree = 0;
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.size() > 0) {
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.size(); i++) {
                    // A job with BillTypeId 0 falls back to its DefaultBillTo, so an unassigned
                    // job is still grouped.
                    int mBillType = 0;
                    if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId != 0) {
                        mBillType = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId;
                    } else {
                        mBillType = ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DefaultBillTo;
                    }
                    // PAID jobs add their rate, discount and tax to the billable labour sums.
                    if (new ServiceManagerDA().getColName("Name", mBillType, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        // An empty Rate is skipped. A non-numeric one makes Double.parseDouble
                        // throw, which ends the whole method in the catch.
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            mTotalRegular += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0) {
                            mTotalDiscount += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0) {
                            mTotalTaxRegular += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", mBillType, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            mTotalJobsWarranty += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0) {
                            mTotalJobsDiscount += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0) {
                            mTotalTaxFreeRegular += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    } else if (new ServiceManagerDA().getColName("Name", mBillType, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase("")) {
                            mTotalJobsFree += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.0) {
                            mTotalJobsDiscount += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;
                        }
                        if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0 && ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.0) {
                            mTotalTaxFreeRegular += ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
                        }
                    }
                }
            }
            // Spares use BillTypeId directly, with no default fallback, so a spare whose id
            // matches none of the three names adds nothing.
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size() > 0) {
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.size(); i++) {
                    if (new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("PAID")) {
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            // Parts are summed at pre-tax value, TotalPrice minus TaxAmount, so
                            // 1180 with tax 180 adds 1000. The gate checks only MRP, so an empty
                            // TotalPrice or TaxAmount counts as 0.
                            mTotalParts += StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TotalPrice) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                        // An empty DiscountAmount is skipped, and a non-empty one is parsed
                        // strictly, as with job rates.
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            mTotalDiscountParts += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            mTotalTaxParts += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    } else if (new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Warranty")) {
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            mTotalPartsWarranty += StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TotalPrice) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            mTotalPartsWarantyDiscount += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            mTotalTaxFreeParts += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    } else if (new ServiceManagerDA().getColName("Name", ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes").equalsIgnoreCase("Free")) {
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase("")) {
                            mTotalPartsFree += StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TotalPrice) - StringUtils.getDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase("")) {
                            mTotalPartsFreeDiscount += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);
                        }
                        if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase("")) {
                            mTotalTaxFreeParts += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
                        }
                    }
                }
            }
            // Sublets are summed by TotalValue whatever their bill type, and the total is shown
            // under billable labour.
            if (((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size() > 0) {
                for (int i = 0; i < ((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++) {
                    if (!((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue.equalsIgnoreCase("")) {
                        mTotalPartsSublet += Double.parseDouble(((ServiceInvoiceGenerationActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue);
                    }
                }
            }
            // Values are formatted to two decimals. Passing them through a string and back does
            // not change the sum.
            etRegularLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalRegular)));
            ((ServiceInvoiceGenerationActivity) getActivity()).etSubletLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalPartsSublet)));
            etTaxLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalTaxRegular)));
            // A discount that is not positive shows "0" rather than "0.00".
            if (mTotalDiscount > 0) {
                etDiscountLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalDiscount)));
            } else {
                etDiscountLabour.setText("0");
            }
            // Regular parts shows the pre-tax value plus the parts discount. For example, 1000
            // with a discount of 100 shows 1100.00.
            etRegularParts.setText(String.format("%.2f", StringUtils.getDouble("" + (mTotalParts + mTotalDiscountParts))));
            etSubletParts.setText("0.0");
            etTaxParts.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalTaxParts)));
            etDiscountParts.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalDiscountParts)));

            // Labour total is regular plus tax plus sublet minus discount. For example, 1000 + 180
            // + 200 - 50 gives 1330.
            tvTotalLabour.setText("" + (StringUtils.roundDoubleValue((mTotalRegular
                    + mTotalTaxRegular + mTotalPartsSublet)
                    - mTotalDiscount, 2)));
            // Parts total is the pre-tax value plus tax, with the parts discount not subtracted.
            // For example, 1000 + 180 gives 1180.
            tvTotalParts.setText("" + (StringUtils.roundDoubleValue((mTotalParts
                            + mTotalTaxParts),
                    2)));

            etWarrantyLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalJobsWarranty)));
            etFreeLabour.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalJobsFree)));
            etTaxLabour1.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalTaxFreeRegular)));
            etDiscountLabour1.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalJobsDiscount)));
            // Warranty and free parts are shown with their discount added back, the same way as
            // regular parts.
            etWarrantyParts.setText(String.format("%.2f", mTotalPartsWarranty + mTotalPartsWarantyDiscount));
            etFreeParts.setText(String.format("%.2f", mTotalPartsFree + mTotalPartsFreeDiscount));
            etRedoParts.setText("0.0");
            etTaxParts1.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalTaxFreeParts)));
            // This field shows only the warranty parts discount. Free parts discount is included
            // in etFreeParts but not here.
            etDiscountParts1.setText(String.format("%.2f", StringUtils.getDouble("" + mTotalPartsWarantyDiscount)));
            // The non-billable totals add value and tax without subtracting any discount. For
            // example, 500 + 300 + 90 gives 890.
            tvTotalFreeLabour.setText("" + (StringUtils.roundDoubleValue(mTotalJobsWarranty + mTotalJobsFree + mTotalTaxFreeRegular, 2)));
            tvTotalFreeParts.setText("" + (StringUtils.roundDoubleValue(mTotalPartsWarranty + mTotalPartsFree + mTotalTaxFreeParts, 2)));
            // The gross is parsed back from the two displayed totals, and the discount watcher
            // uses it as its upper limit.
            double grossAmount = StringUtils.getDouble(tvTotalLabour.getText().toString().trim()) + StringUtils.getDouble(tvTotalParts.getText().toString().trim());
            tvTotalValue.setText(String.format("%.2f", grossAmount));
            // The fraction is dropped with an int cast and raised by 1 only when it is above 0.5.
            // For example, 2510.6 shows 2511, while 2510.5 shows 2510.
            tvFinalInvoice.setText("" + (int) (StringUtils.roundDoubleValue(grossAmount, 2)));
            if (grossAmount - (int) (StringUtils.roundDoubleValue(grossAmount, 2)) > 0.5) {
                tvFinalInvoice.setText("" + ((int) StringUtils.roundDoubleValue(grossAmount, 2) + 1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Lists the mode labels, marking the row at selectedPos with a check image and every other row
     * with an uncheck image.
     */
    class IdTypesAdapter extends BaseAdapter {
        private Context mContext;
        private int selectedPos;
        private LayoutInflater inflater;
        /**
         * One holder field is reused and reassigned on every getView call, pointing at whichever
         * row is being bound.
         */
        private ViewHolder holder;
        private ArrayList<String> arrIdTypes;

        public IdTypesAdapter(Context context, ArrayList<String> arrIdTypes, int selectedPos) {
            this.arrIdTypes = arrIdTypes;
            this.mContext = context;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrIdTypes.size();
        }

        @Override
        public Object getItem(int i) {
            return arrIdTypes.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view. Otherwise the holder
            // comes back from the row's tag.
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
                holder.tvModelName.setText(arrIdTypes.get(position));
                // With selectedPos at -1, no row matches, so every row shows the uncheck image.
                if (selectedPos == position) {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                } else {
                    holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
                }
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

    private boolean billableValidation() {
        return true;
    }

    private boolean nonBillableValidation() {
        return true;
    }
}
