/*
 * Collects the header of a spare-parts order: an order type, a mode of transport, and for some
 * order types a chassis number. The three option lists are loaded on a background thread, and in
 * edit, copy or add-more flows the matching entries from the host activity's ordersDo are
 * preselected. Each pick in the list dialog rebuilds an OrdersDo and hands it back to
 * NewSpareOrderActivity. A chassis number is checked through CommonBL, and the answer arrives in
 * dataRetreived, which can resume a pending move to the spares page. performSelectSpare moves the
 * pager to page 1, but first asks whether to clear the cart if the order type or transport differs
 * from the last committed choice.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.CopyPoActivity;
import com.velmera.swaraj.cdms.activities.NewSpareOrderActivity;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.JsonTags;
import com.velmera.swaraj.cdms.dataaccesslayer.StoreManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Registers itself as the click listener for four views and as the DataListener given to CommonBL,
 * so server responses come back through dataRetreived.
 */
public class OrderDetailsFragment extends Fragment implements View.OnClickListener, DataListener {

    private TextView tvOrderType, tvModeofTransport;
    private EditText etChassisNumber;
    /**
     * The DistrictsDO entries last picked; their Code, Name and Id fill the order fields.
     */
    private DistrictsDO selectedSpareOrderType, selectedSpareTransport;
    private CommonBL commonBL;
    private Preferences preferences;
    private ArrayList<DistrictsDO> arrSpareOrderDos = new ArrayList<>();
    private OrdersDo ordersDo;
    private ArrayList<DistrictsDO> arrSpareTransportDos = new ArrayList<>(), arrSpareSuppliersDos = new ArrayList<>();
    /**
     * -1 means nothing is picked yet, so DialogAdapter puts a checkmark on no row, since row
     * positions start at 0.
     */
    private int selectedPosOrder = -1, selectedPosTransport = -1;
    /**
     * An empty code and zero ids mean "not chosen"; validations treats mSpareTransportId == 0 as
     * no transport selected, and mVendorId stays 0 if no supplier matches.
     */
    public String mOrderTypeCode = "";
    public int mSpareTransportId = 0, mVendorId = 0;
    private LinearLayout llChasisNumber;
    /**
     * Labels of the last committed order type and transport; performSelectSpare compares the
     * current labels against these to decide whether to prompt about clearing the cart.
     */
    private String preSelectedOrderType;
    private String preSelectedTransportType;
    /**
     * Chassis text from the last successful server check; validations skips a new request only
     * when the field still equals this value.
     */
    private String preEnteredChassisNo;
    /**
     * Field text when the latest chassis request was sent; a success response copies it into
     * preEnteredChassisNo.
     */
    private String requestedChassisNo;
    /**
     * Copied from the host activity; "edit", "copypo", "addmore" and "editaddmore" drive
     * preselection, the chassis check and whether ordersDo is updated in place.
     */
    private String flag = "";
    /**
     * isSelectSpare is set only when validations itself sends the chassis request, so that a
     * successful response goes on into performSelectSpare.
     */
    private boolean isValidChassis = false, isSelectSpare = false;
    /**
     * Passed to every option-list load and decides which order type code shows the chassis row in
     * the pick dialog.
     */
    boolean isFM = false;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview;


        // Inflate the layout for this fragment
        rootview = inflater.inflate(R.layout.fragment_neworder_details, container, false);
        LinearLayout llOrderType = (LinearLayout) rootview.findViewById(R.id.llOrderType);
        LinearLayout llModeofTransport = (LinearLayout) rootview.findViewById(R.id.llModeofTransport);
        llChasisNumber = (LinearLayout) rootview.findViewById(R.id.llChasisNumber);
        TextView tvOrderDate = (TextView) rootview.findViewById(R.id.tvOrderDate);
        tvOrderType = (TextView) rootview.findViewById(R.id.tvOrderType);
        tvModeofTransport = (TextView) rootview.findViewById(R.id.tvModeofTransport);
        TextView tvCopyPo = (TextView) rootview.findViewById(R.id.tvCopyPo);
        TextView tvSelectSpare = (TextView) rootview.findViewById(R.id.tvSelectSpare);
        etChassisNumber = (EditText) rootview.findViewById(R.id.etChassisNumber);
        // These casts require the host to be a NewSpareOrderActivity; any other host throws
        // ClassCastException here.
        isFM = ((NewSpareOrderActivity) getActivity()).IS_FM;

        commonBL = new CommonBL(getActivity(), this);
        preferences = new Preferences(getActivity());

        tvOrderDate.setText("For Swaraj on " + CalendarUtils.getCurrentDate());

        flag = ((NewSpareOrderActivity) getActivity()).flag;
        ordersDo = ((NewSpareOrderActivity) getActivity()).ordersDo;


        // Seeding the committed labels from the existing order means that opening the spares page
        // without changing anything skips the clear-cart prompt.
        if (ordersDo != null) {
            preSelectedTransportType = ordersDo.TransportTypeName;
            preSelectedOrderType = ordersDo.OrderTypeName;
        }

        // Loads the option lists off the main thread. Until the loads finish, the fields hold the
        // empty lists set at declaration, so a dialog opened early shows no rows.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                arrSpareOrderDos = new StoreManagerDA().getSpareOrderTypes(isFM);
                arrSpareSuppliersDos = new StoreManagerDA().getSpareSuppliers(isFM);
                arrSpareTransportDos = new StoreManagerDA().getSpareTransportOptions(isFM);

                // If the fragment is detached before the loads finish, getActivity() is null and
                // the preselection step is skipped.
                final Activity activity = getActivity();
                if (activity == null)
                    return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only these flows carry earlier choices to restore; a new order (empty
                        // flag) leaves every field blank.
                        if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("copypo") || flag.equalsIgnoreCase("addmore") || flag.equalsIgnoreCase("editaddmore")) {
                            for (int i = 0; i < arrSpareOrderDos.size(); i++) {
                                // Matches on the stored order type code, ignoring case; if several
                                // entries match, the last one wins.
                                if (ordersDo != null && ordersDo.OrderTypeCode.equalsIgnoreCase(arrSpareOrderDos.get(i).Code)) {
                                    selectedPosOrder = i;
                                    selectedSpareOrderType = arrSpareOrderDos.get(i);
                                    mOrderTypeCode = selectedSpareOrderType.Code;

                                    // For either of these two codes the chassis row is shown and
                                    // the stored chassis number and order type name are restored;
                                    // any other code hides the row and shows the list entry's
                                    // name.
                                    if (selectedSpareOrderType.Code.equalsIgnoreCase("005") || selectedSpareOrderType.Code.equalsIgnoreCase("008")) {
                                        llChasisNumber.setVisibility(View.VISIBLE);

                                        etChassisNumber.setText(ordersDo.ChasisNumber);
                                        tvOrderType.setText(ordersDo.OrderTypeName);
                                    } else {
                                        llChasisNumber.setVisibility(View.GONE);
                                        tvOrderType.setText(selectedSpareOrderType.Name);
                                    }

                                    // The vendor is the supplier named "Swaraj", ignoring case;
                                    // the last such entry wins, and if there is none mVendorId
                                    // stays 0.
                                    for (int p = 0; p < arrSpareSuppliersDos.size(); p++) {
                                        if (arrSpareSuppliersDos.get(p).Name.equalsIgnoreCase("Swaraj")) {
                                            mVendorId = arrSpareSuppliersDos.get(p).Id;
                                        }
                                    }

                                }
                            }

                            // Transport is matched by display name rather than by code or id, then
                            // its Id becomes mSpareTransportId.
                            for (int j = 0; j < arrSpareTransportDos.size(); j++) {
                                if (ordersDo != null && ordersDo.TransportTypeName.equalsIgnoreCase(arrSpareTransportDos.get(j).Name)) {
                                    selectedPosTransport = j;
                                    selectedSpareTransport = arrSpareTransportDos.get(j);
                                    if (selectedSpareTransport != null)
                                        mSpareTransportId = selectedSpareTransport.Id;

                                    tvModeofTransport.setText(selectedSpareTransport.Name);
                                }
                            }
                        }
                    }
                });


            }
        });
        thread.start();


        // The keyboard's search action starts a chassis lookup. Empty text shows an alert, and no
        // network shows the no-internet dialog. Returning true consumes only the search action.
        etChassisNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            requestedChassisNo = etChassisNumber.getText().toString();
                            // The trimmed text is sent, but requestedChassisNo keeps the raw text,
                            // because validations later compares the raw field text. The loader
                            // appears only when getTractorCustomerDetails returns true.
                            if (commonBL.getTractorCustomerDetails(etChassisNumber.getText().toString().trim(), "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_VALIDATE_CHASSIS_NO));
                        } else ((BaseActivity) getActivity()).showNoInternetDialog();
                    } else
                        ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_CHASSIS_NO_SEARCH), "", getString(R.string.OK), "");
                    return true;
                }

                return false;
            }
        });

        // Treats a tap on the right-hand compound drawable as the search button. Index 2 is the
        // right drawable in getCompoundDrawables (left, top, right, bottom). For example, with a
        // width of 600 and an icon 48 wide, a release at x ≥ 552 counts as a tap.
        etChassisNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (etChassisNumber.getWidth() - etChassisNumber.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        if (!etChassisNumber.getText().toString().equalsIgnoreCase("")) {
                            if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                                requestedChassisNo = etChassisNumber.getText().toString();
                                if (commonBL.getTractorCustomerDetails(etChassisNumber.getText().toString().trim(), "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                    ((BaseActivity) getActivity()).showloader(getString(R.string.LOADER_MSG_VALIDATE_CHASSIS_NO));
                            } else ((BaseActivity) getActivity()).showNoInternetDialog();
                        } else
                            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_ENTER_CHASSIS_NO_SEARCH), "", getString(R.string.OK), "");
                        return true;
                    }
                }
                // Touches outside the icon return false, so normal cursor and editing handling
                // still runs.
                return false;
            }
        });

        llOrderType.setOnClickListener(this);
        llModeofTransport.setOnClickListener(this);
        tvSelectSpare.setOnClickListener(this);
        tvCopyPo.setOnClickListener(this);

        return rootview;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llOrderType:
                // The third argument picks the behaviour: 1 is order type and 2 is transport;
                // showLanguageDialog uses it for the checked row, the title and what a pick
                // updates.
                showLanguageDialog(arrSpareOrderDos, tvOrderType, 1);
                break;
            case R.id.llModeofTransport:
                showLanguageDialog(arrSpareTransportDos, tvModeofTransport, 2);
                break;
            case R.id.tvCopyPo:
                Intent copyPoForm = new Intent(getActivity(), CopyPoActivity.class);

                // With an existing order, an empty or "copypo" flag sends "copypo" and "edit" or
                // "editaddmore" sends "editcopypo", along with the order. An "addmore" flag sends
                // no flag extra. Without an order, "copypo" is sent.
                if (ordersDo != null) {
                    if (flag.equalsIgnoreCase("") || flag.equalsIgnoreCase("copypo")) {
                        copyPoForm.putExtra("flag", "copypo");
                    } else if (flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("editaddmore")) {
                        copyPoForm.putExtra("flag", "editcopypo");
                    }

                    copyPoForm.putExtra("object", ordersDo);
                    copyPoForm.putExtra(JsonTags.IS_FM.name(), isFM);
                } else copyPoForm.putExtra("flag", "copypo");
                copyPoForm.putExtra(JsonTags.IS_FM.name(), isFM);

                startActivity(copyPoForm);
                break;

            case R.id.tvSelectSpare:
                // When the chassis number still needs a server check, validations returns false
                // and sends the request, and dataRetreived calls performSelectSpare after a
                // success.
                if (validations())
                    performSelectSpare();
                break;
        }
    }

    /**
     * Checks run in order and only the first failure is shown: an order type label, a nonzero
     * transport id, then for code "005" only, a chassis number. In the edit, copypo and addmore
     * flows the chassis number only has to be non-empty.
     */
    private boolean validations() {
        boolean isValid = true;

        if (tvOrderType.length() == 0) {
            isValid = false;
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_ORDER_TYPE), getResources().getString(R.string.text_Ok), "", "");
        } else if (mSpareTransportId == 0) {
            isValid = false;
            ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_TRANSPORT_MODE), getResources().getString(R.string.text_Ok), "", "");
        } else if (mOrderTypeCode != null && mOrderTypeCode.equalsIgnoreCase("005")) {
            if (etChassisNumber.length() == 0) {
                isValid = false;
                ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENETR_CHASSIS_NUMBER), getResources().getString(R.string.text_Ok), "", "");
            } else if (!(flag.equalsIgnoreCase("edit") || flag.equalsIgnoreCase("copypo") || flag.equalsIgnoreCase("addmore"))) {
                if (etChassisNumber.length() > 0) {
                    // The number is accepted only if this exact text was confirmed earlier. For
                    // example, after "AB1" is confirmed and the field is edited to "AB2", a new
                    // request is sent and false is returned.
                    if (etChassisNumber.getText().toString().equals(preEnteredChassisNo) && isValidChassis)
                        isValid = true;
                    else {
                        // Validate the chassis number first; the spare selection continues once the response arrives
                        isValid = false;
                        // Set before the request so the asynchronous success can continue the
                        // navigation; cleared again when there is no network, because no response
                        // will come.
                        isSelectSpare = true;
                        if (NetworkUtility.isNetworkConnectionAvailable(getActivity())) {
                            isSelectSpare = true;
                            requestedChassisNo = etChassisNumber.getText().toString();
                            if (commonBL.getTractorCustomerDetails(etChassisNumber.getText().toString().trim(), "N", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                                ((BaseActivity) getActivity()).showloader("Validating Chassis Number...");
                        } else {
                            isSelectSpare = false;
                            ((BaseActivity) getActivity()).showNoInternetDialog();
                        }
                    }
                } else if (!isValidChassis) {
                    isValid = false;
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_ENTER_VALID_CHASSIS_NO), getResources().getString(R.string.text_Ok), "", "");
                }


            }
        }


        return isValid;
    }

    /**
     * Builds a full-width pick list over arrDistrictsDOs and checks the row of the current
     * selection. A pick updates the selection state and the label, rebuilds ordersDo and closes
     * the dialog. Each call creates a new dialog and adapter.
     */
    public void showLanguageDialog(final ArrayList<DistrictsDO> arrDistrictsDOs, final TextView tvTextView, final int type) {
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

        // A type other than 1 or 2 leaves the adapter null and sets no title.
        DialogAdapter dialogAdapter = null;
        if (type == 1) {
            dialogAdapter = new DialogAdapter(getActivity(), arrDistrictsDOs, selectedPosOrder);
        } else if (type == 2) {
            dialogAdapter = new DialogAdapter(getActivity(), arrDistrictsDOs, selectedPosTransport);
        }

        lvLanguage.setAdapter(dialogAdapter);
        llClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        if (type == 1) {
            tvDialogTitle.setText(getResources().getString(R.string.text_order_type));
        } else if (type == 2) {
            tvDialogTitle.setText(getResources().getString(R.string.text_Mode_of_Transport));
        }

        lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (type == 1) {
                    // Storing the position lets the next dialog check this row.
                    selectedPosOrder = position;
                    selectedSpareOrderType = arrDistrictsDOs.get(position);
                    mOrderTypeCode = selectedSpareOrderType.Code;

                    // With isFM, code "008" shows the chassis row; otherwise code "005" does.
                    // Hiding the row also clears its text, so a hidden chassis number is not
                    // copied into ordersDo.
                    if (isFM) {
                        if (selectedSpareOrderType.Code.equalsIgnoreCase("008")) {
                            llChasisNumber.setVisibility(View.VISIBLE);
                        } else {
                            llChasisNumber.setVisibility(View.GONE);
                            etChassisNumber.setText("");
                        }
                    } else {
                        if (selectedSpareOrderType.Code.equalsIgnoreCase("005")) {
                            llChasisNumber.setVisibility(View.VISIBLE);
                        } else {
                            llChasisNumber.setVisibility(View.GONE);
                            etChassisNumber.setText("");

                        }
                    }

                    // Same vendor lookup as in the preselection step: the last supplier named
                    // "Swaraj" wins.
                    for (int i = 0; i < arrSpareSuppliersDos.size(); i++) {
                        if (arrSpareSuppliersDos.get(i).Name.equalsIgnoreCase("Swaraj")) {
                            mVendorId = arrSpareSuppliersDos.get(i).Id;
                        }
                    }


                } else if (type == 2) {
                    selectedPosTransport = position;
                    selectedSpareTransport = arrDistrictsDOs.get(position);
                    if (selectedSpareTransport != null) {
                        mSpareTransportId = selectedSpareTransport.Id;

                    }
                }

                // Concatenating "" turns a null Name into the text "null" rather than throwing.
                tvTextView.setText(arrDistrictsDOs.get(position).Name + "");

                // In the edit flow the existing order is updated in place, keeping fields not set
                // here; otherwise a new OrdersDo replaces it.
                if (!flag.equalsIgnoreCase("edit"))
                    ordersDo = new OrdersDo();

                // Copies the state of every widget, not just the field that changed, and publishes
                // it to the activity. The committed labels are not updated here, so
                // performSelectSpare still compares against the last confirmed choice.
                ordersDo.OrderType = tvOrderType.getText().toString().trim();
                ordersDo.OrderTypeName = tvOrderType.getText().toString().trim();
                ordersDo.OrderTypeCode = mOrderTypeCode;
                ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                ordersDo.VendorId = "" + mVendorId;
                ordersDo.TransportType = "" + mSpareTransportId;
                ordersDo.TransportTypeName = tvModeofTransport.getText().toString().trim();
                ordersDo.ChasisNumber = etChassisNumber.getText().toString();

                ((NewSpareOrderActivity) getActivity()).ordersDo = ordersDo;

                dialog.dismiss();

            }
        });

        dialog.show();
    }

    @Override
    public void dataRetreived(Response response) {
        // Only the tractor-customer lookup is handled; other response methods are ignored.
        switch (response.method) {
            case WS_GET_TRACTORCUSTOMER_DETAILS:
                if (!response.isError) {
                    isValidChassis = true;
                    // This records the field's text as it was when the request was sent.
                    // validations compares against this value.
                    preEnteredChassisNo = requestedChassisNo;
                    ((BaseActivity) getActivity()).hideloader();

                    // A lookup started from search or the icon only records validity; navigation
                    // resumes only when validations started the request.
                    if (isSelectSpare) {
                        performSelectSpare();
                        isSelectSpare = false;
                    }
                } else {
                    // On failure both flags are cleared, so an earlier success cannot let a
                    // rejected number through.
                    isValidChassis = false;
                    isSelectSpare = false;
                    ((BaseActivity) getActivity()).hideloader();
                    ((BaseActivity) getActivity()).showCustomDialog(getActivity(), getString(R.string.ALERT), getString(R.string.MSG_INVALID_CHASSIS_NO), "", getString(R.string.OK), "");
                }
                break;

        }
    }

    /**
     * Shows a two-button confirmation that can't be dismissed by back or an outside touch. An
     * empty positive or negative text hides that button. Any exception while building the dialog
     * is printed and no dialog appears.
     */
    public void showCustomDialog1(Context context, String title, String description, String positiveText, String negativeText, String thertiartext) {
        try {
            final Dialog dialog;
            dialog = new Dialog(context);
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
            TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
            TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
            TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);

            tvTitle.setText(title);
            tvDesc.setText(description);

            if (!positiveText.equalsIgnoreCase("")) {
                tvOk.setVisibility(View.VISIBLE);
                tvOk.setText(positiveText);
            } else tvOk.setVisibility(View.GONE);


            if (!negativeText.equalsIgnoreCase("")) {
                tvCancel.setVisibility(View.VISIBLE);
                tvCancel.setText(negativeText);
            } else tvCancel.setVisibility(View.GONE);


            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                    // Confirming rebuilds ordersDo from the widgets, the same way the pick dialog
                    // does, then commits the labels and moves to page 1.
                    if (!flag.equalsIgnoreCase("edit"))
                        ordersDo = new OrdersDo();

                    ordersDo.OrderType = tvOrderType.getText().toString().trim();
                    ordersDo.OrderTypeName = tvOrderType.getText().toString().trim();
                    ordersDo.OrderTypeCode = mOrderTypeCode;
                    ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                    ordersDo.VendorId = "" + mVendorId;
                    ordersDo.TransportType = "" + mSpareTransportId;
                    ordersDo.TransportTypeName = tvModeofTransport.getText().toString().trim();
                    ordersDo.ChasisNumber = etChassisNumber.getText().toString();

                    // Committing these labels means a later performSelectSpare with the same
                    // choices navigates without prompting again.
                    preSelectedOrderType = tvOrderType.getText().toString().trim();
                    preSelectedTransportType = tvModeofTransport.getText().toString().trim();

                    ((NewSpareOrderActivity) getActivity()).ordersDo = ordersDo;
                    ((NewSpareOrderActivity) getActivity()).viewPager.setCurrentItem(1);

                    // Selected spares are cleared only if the adapter's page 1 item is a
                    // SpareDetailsFragment; the cart badge is hidden in every case.
                    Fragment fragment = ((NewSpareOrderActivity) getActivity()).adapter.getItem(1);

                    // Order details changed, so the previously selected spares are cleared
                    if (fragment instanceof SpareDetailsFragment) {
                        ((SpareDetailsFragment) fragment).arrSelectedSparesDos.clear();
                    }

                    ((NewSpareOrderActivity) getActivity()).llCartBadge.setVisibility(View.GONE);
                }


            });

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes to the spares page in one of three ways. If no labels were committed yet, it goes
     * directly. If the labels match the committed ones, it goes directly and also passes isFM to
     * the activity. Otherwise it asks through showCustomDialog1. For example, committed "A"/"B"
     * with current "A"/"C" brings up the clear-cart prompt.
     */
    private void performSelectSpare() {
        if (preSelectedTransportType != null && preSelectedOrderType != null) {
            // Compared ignoring case, so a label that differs only in letter case counts as
            // unchanged.
            if (preSelectedOrderType.equalsIgnoreCase(tvOrderType.getText().toString().trim()) && preSelectedTransportType.equalsIgnoreCase(tvModeofTransport.getText().toString().trim())) {
                if (!flag.equalsIgnoreCase("edit"))
                    ordersDo = new OrdersDo();

                ordersDo.OrderType = tvOrderType.getText().toString().trim();
                ordersDo.OrderTypeName = tvOrderType.getText().toString().trim();
                ordersDo.OrderTypeCode = mOrderTypeCode;
                ordersDo.OrderDate = CalendarUtils.getCurrentDate();
                ordersDo.VendorId = "" + mVendorId;
                ordersDo.TransportType = "" + mSpareTransportId;
                ordersDo.TransportTypeName = tvModeofTransport.getText().toString().trim();
                ordersDo.ChasisNumber = etChassisNumber.getText().toString();

                preSelectedOrderType = tvOrderType.getText().toString().trim();
                preSelectedTransportType = tvModeofTransport.getText().toString().trim();

                ((NewSpareOrderActivity) getActivity()).ordersDo = ordersDo;
                ((NewSpareOrderActivity) getActivity()).IS_FM = isFM;
                ((NewSpareOrderActivity) getActivity()).viewPager.setCurrentItem(1);
            } else
                showCustomDialog1(getActivity(), getResources().getString(R.string.text_Alert), getActivity().getResources().getString(R.string.alert_msg_clear_cart), "Yes", "No", "");
        } else {
            // First commit: there is nothing to compare against, so no prompt is shown.
            if (!flag.equalsIgnoreCase("edit"))
                ordersDo = new OrdersDo();

            ordersDo.OrderType = tvOrderType.getText().toString().trim();
            ordersDo.OrderTypeName = tvOrderType.getText().toString().trim();
            ordersDo.OrderTypeCode = mOrderTypeCode;
            ordersDo.OrderDate = CalendarUtils.getCurrentDate();
            ordersDo.VendorId = "" + mVendorId;
            ordersDo.TransportType = "" + mSpareTransportId;
            ordersDo.TransportTypeName = tvModeofTransport.getText().toString().trim();
            ordersDo.ChasisNumber = etChassisNumber.getText().toString();

            preSelectedOrderType = tvOrderType.getText().toString().trim();
            preSelectedTransportType = tvModeofTransport.getText().toString().trim();

            ((NewSpareOrderActivity) getActivity()).ordersDo = ordersDo;
            ((NewSpareOrderActivity) getActivity()).viewPager.setCurrentItem(1);
        }
    }

    /**
     * Renders each option's Name with a check or uncheck icon. selectedPos is fixed at
     * construction, so a new selection shows only after a new adapter is built.
     */
    class DialogAdapter extends BaseAdapter {

        private ArrayList<DistrictsDO> arrDistrictsDOs;
        private Context mContext;
        /**
         * One holder field is shared across rows and reassigned on every getView call.
         */
        private ViewHolder holder;
        private LayoutInflater inflater;
        private int selectedPos;

        public DialogAdapter(Context mContext, ArrayList<DistrictsDO> arrDistrictsDOs, int selectedPos) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            this.mContext = mContext;
            this.selectedPos = selectedPos;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return arrDistrictsDOs.size();
        }

        @Override
        public Object getItem(int position) {
            return arrDistrictsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_language, parent, false);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvLanguageName = (TextView) convertView.findViewById(R.id.tvLanguageName);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Every row has its icon set explicitly, so a recycled row never keeps a stale
            // checkmark.
            if (selectedPos == position) {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
            } else {
                holder.ivSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.uncheck));
            }

            // If reading the name throws, the row is returned without its text being updated.
            try {
                holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);
            } catch (Exception e) {

            }


            return convertView;
        }

        /**
         * Replaces the list and redraws; the checked position stays the one given at construction.
         */
        public void Refresh(ArrayList<DistrictsDO> arrDistrictsDOs) {
            this.arrDistrictsDOs = arrDistrictsDOs;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView ivSelect;
            TextView tvLanguageName;
        }


    }
}
