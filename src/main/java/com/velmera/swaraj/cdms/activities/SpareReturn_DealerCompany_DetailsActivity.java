/*
 * Shows one received spares invoice passed in through the launching Intent, lets the user choose
 * how many units of each part line to return, and then submits a purchase return. initialize reads
 * the SparesReceivedDO and title extras, fills the header fields and binds SparesAdapter to the
 * invoice's item list. Each row's plus button, minus button and typed quantity write ReturnQty and
 * ReturnAmt straight into the shared ItemsDO objects and then call updateArray, which recomputes
 * the footer totals. The generate button asks for confirmation only when validate finds a positive
 * ReturnQty. The Yes callback copies the footer totals into the DO and calls savePurchaseReturns,
 * and dataRetreived shows the server's reply as a success popup or an alert.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.TinyDB;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.ItemsDO;
import com.velmera.swaraj.cdms.objects.SparesReceivedDO;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

/**
 * Acts as its own click listener, as the data listener for CommonBL and as the Yes/No handler for
 * the confirmation dialog, so all of these callbacks arrive on this instance.
 */
public class SpareReturn_DealerCompany_DetailsActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Root of the inflated detail layout, added into the base layout's middle area at the end of
     * initialize.
     */
    private RelativeLayout llSupplierDetails;

    private TextView tvSupplierName, tvInvoiceNumber, tvInvoiceDate, tvGRNNo, tvGRNDate, tvTotalQty, tvTotalItems, tvGrandTotal,tvGenerateReturnInvoice;
    private TextView tvSpareReturnType;
    /**
     * Invoice passed in as the "Object" extra. Its arrItemDOs list is shared with the adapter, so
     * quantity edits in the rows change this object, which is later submitted. It stays null if
     * the extra is absent, and then no fields or list are filled.
     */
    private SparesReceivedDO sparesReceivedDO;

    private ListView lvSpareParts;
    /**
     * Stays empty when no "Title" extra is given, and is shown as the return type label.
     */
    private String strTitle = "";
    private CommonBL commonBL;
    private Preferences preferences;
    @Override
    public void initialize() {
        // Switches the base screen to its arrow-header variant and hides the floating menu for
        // this screen.
        llBaseHeader.setVisibility(LinearLayout.GONE);
        llBaseArrowHeader.setVisibility(LinearLayout.VISIBLE);
        llFloatingMenu.setVisibility(LinearLayout.GONE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        ivNotificationArrow.setVisibility(View.GONE);

        // Inflated with a null parent, so its size comes from the explicit MATCH_PARENT params
        // used when it is added at the end of initialize.
        llSupplierDetails = (RelativeLayout) inflater.inflate(
                R.layout.activity_st_dealercompany_details, null);

        tvSpareReturnType = (TextView) llSupplierDetails.findViewById(R.id.tvSpareReturnType);

        tvSupplierName = (TextView) llSupplierDetails.findViewById(R.id.tvSupplierName);

        tvInvoiceNumber = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceNumber);
        tvInvoiceDate = (TextView) llSupplierDetails.findViewById(R.id.tvInvoiceDate);

        tvGRNNo = (TextView) llSupplierDetails.findViewById(R.id.tvGRNNo);
        tvGRNDate = (TextView) llSupplierDetails.findViewById(R.id.tvGRNDate);

        tvTotalQty = (TextView) llSupplierDetails.findViewById(R.id.tvTotalQty);
        tvTotalItems = (TextView) llSupplierDetails.findViewById(R.id.tvTotalItems);
        tvGrandTotal = (TextView) llSupplierDetails.findViewById(R.id.tvGrandTotal);
        tvGenerateReturnInvoice = (TextView) llSupplierDetails.findViewById(R.id.tvGenerateReturnInvoice);

        lvSpareParts = (ListView) llSupplierDetails.findViewById(R.id.lvSpareParts);
        // Because this activity is passed as the listener, CommonBL reports its results back
        // through dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences=new Preferences(this);
        if (getIntent().hasExtra("Object")) {
            sparesReceivedDO = (SparesReceivedDO) getIntent().getSerializableExtra("Object");
        }
        if (getIntent().hasExtra("Title")) {
            strTitle = getIntent().getExtras().getString("Title");
        }

        if (sparesReceivedDO != null) {
            tvSupplierName.setText(sparesReceivedDO.Supplier);
            tvSpareReturnType.setText(strTitle);
            tvInvoiceNumber.setText(sparesReceivedDO.InvoiceNo);
            tvInvoiceDate.setText(sparesReceivedDO.InvoiceDate);
            tvGRNNo.setText(sparesReceivedDO.GRNNo);
            tvGRNDate.setText(sparesReceivedDO.GRNDate);

            // The adapter gets the same list instance the DO holds, not a copy, so row edits are
            // visible when the DO is saved.
            SparesAdapter adapter = new SparesAdapter(this, sparesReceivedDO.arrItemDOs);
            lvSpareParts.setAdapter(adapter);
        }
        tvGenerateReturnInvoice.setOnClickListener(this);

        llBaseMiddle.addView(llSupplierDetails,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Only the generate button is handled here. The confirm dialog is tagged ReturnInvoice
            // and routes Yes/No to this activity, while the alert shown on failed validation has
            // no Yes path.
            case R.id.tvGenerateReturnInvoice:
                if(validate())
                {
                    showCustomOverrideDialog(
                            SpareReturn_DealerCompany_DetailsActivity.this,
                            getString(R.string.ALERT),
                            "Are you sure you want to generate Return Invoice ?",
                            "Yes", "No", "ReturnInvoice",  this, this);
                }
                else
                {
                    showCustomDialog(
                            SpareReturn_DealerCompany_DetailsActivity.this,
                            getString(R.string.ALERT),
                            "Select at least one item to generate Return Invoice ?",
                            getString(R.string.OK), "", "Return");
                }

                break;


        }
    }

    /**
     * Returns true as soon as any item has a ReturnQty above zero, and false for an empty list.
     * For example, quantities 0, 0, 2 stop at the third item and return true.
     */
    private boolean validate()
    {
        boolean flag=false;
        for (int i=0;i<sparesReceivedDO.arrItemDOs.size();i++)
        {
            if(sparesReceivedDO.arrItemDOs.get(i).ReturnQty>0)
            {
                flag=true;
                break;
            }
        }

        return flag;
    }
    /**
     * Declining the confirmation does nothing, so the screen and its quantities stay as they were.
     */
    @Override
    public void OnButtonNoClick(String str) {
    }

    @Override
    public void OnButtonYesClick(String str) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<DistrictsDO> arrDistrictsDOs = new TinyDB(SpareReturn_DealerCompany_DetailsActivity.this).getDistrictsObject("SparePurchaseReturnTypes");
                if (arrDistrictsDOs != null) {
                    for (int i = 0; i < arrDistrictsDOs.size(); i++) {
                        if (arrDistrictsDOs.get(i).Code.equalsIgnoreCase("SR")) {
                            sparesReceivedDO.ReturnType = arrDistrictsDOs.get(i).Id + "";
                        }
                    }
                }
                // The totals are read back from the footer TextViews rather than recomputed, so
                // they reflect the last updateArray call, including its two-decimal grand total
                // formatting.
                sparesReceivedDO.TotalItems=tvTotalItems.getText().toString();
                sparesReceivedDO.TotalQty=tvTotalQty.getText().toString();
                sparesReceivedDO.GrandTotal=tvGrandTotal.getText().toString();
                // Dealer, company and user ids come from preferences, with 0 as the fallback. The
                // loader is shown only when savePurchaseReturns returns true; dataRetreived hides
                // it once the result arrives.
                if(commonBL.savePurchaseReturns(sparesReceivedDO, preferences.getIntFromPreference(Preferences.DEALER_ID, 0),preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                {
                    showloader(getString(R.string.LOADER_MSG_PURCHASE_RETURN));
                }
            }
        });

        t.start();


    }



    /**
     * Adapter over the invoice's item list. Its rows edit the same ItemsDO objects the activity
     * submits, and it uses the activity's inflater and dialogs.
     */
    class SparesAdapter extends BaseAdapter {

        private Context mContext;

        private ArrayList<ItemsDO> arrItemsDOs;


        public SparesAdapter(Context context, ArrayList<ItemsDO> arrItemsDOs) {

            this.arrItemsDOs = arrItemsDOs;
            this.mContext = context;
        }

        @Override
        public int getCount() {

            return arrItemsDOs.size();
        }

        @Override
        public Object getItem(int position) {

            return arrItemsDOs.get(position);
        }

        @Override
        public long getItemId(int position) {

            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not used, so the listeners
            // and the watcher below are attached to each freshly built view.
            View v = inflater.inflate(R.layout.spare_return_spare_cell,
                    parent, false);

            TextView tvPartNo = (TextView) v.findViewById(R.id.tvPartNo);
            TextView tvPartDesc = (TextView) v.findViewById(R.id.tvPartDesc);
            TextView tvNdp = (TextView) v.findViewById(R.id.tvNdp);
            TextView tvInvoiceQty = (TextView) v.findViewById(R.id.tvInvoiceQty);
            TextView tvBalanceQty = (TextView) v.findViewById(R.id.tvBalanceQty);
            final EditText etQuantity = (EditText) v.findViewById(R.id.etQuantity);
            final TextView tvTotalAmount = (TextView) v.findViewById(R.id.tvTotalAmount);
            ImageView ivMinus = (ImageView) v.findViewById(R.id.ivMinus);
            ImageView ivPlus = (ImageView) v.findViewById(R.id.ivPlus);

            LinearLayout llPrvRtnQty = (LinearLayout) v.findViewById(R.id.llPrvRtnQty);
            TextView tvPrvRtnQty = (TextView) v.findViewById(R.id.tvPrvRtnQty);
            // The previous-return block starts hidden and is shown below only when PreviousRtnQty
            // is positive.
            llPrvRtnQty.setVisibility(LinearLayout.GONE);

            // Although it is named like the activity field, this holds one ItemsDO row. The
            // listeners below capture it, so their edits go directly into the list entry.
            final ItemsDO sparesReceivedDO = arrItemsDOs.get(position);

            if (sparesReceivedDO != null) {
                tvPartNo.setText("Part No: " + sparesReceivedDO.Code);
                tvPartDesc.setText(sparesReceivedDO.Name);
                tvNdp.setText(sparesReceivedDO.NDP);

                tvInvoiceQty.setText(sparesReceivedDO.InvoiceQty + "");
                tvBalanceQty.setText(sparesReceivedDO.BalanceQty + "");
                // Restores an already chosen quantity when the row is rebuilt. For example, NDP
                // parsed as 120.5 with ReturnQty 2 shows 241.00.
                if (sparesReceivedDO.ReturnQty > 0) {
                    etQuantity.setText(sparesReceivedDO.ReturnQty + "");
                    double dAmt = StringUtils.getDouble(sparesReceivedDO.NDP) * sparesReceivedDO.ReturnQty;

                    tvTotalAmount.setText(String.format("%.2f",dAmt));
                } else {
                    // These setText calls run before the TextWatcher is attached further down, so
                    // they do not trigger it.
                    etQuantity.setText("0");
                    tvTotalAmount.setText("0");
                }

                if (sparesReceivedDO.PreviousRtnQty > 0) {
                    llPrvRtnQty.setVisibility(LinearLayout.VISIBLE);
                    tvPrvRtnQty.setText(sparesReceivedDO.PreviousRtnQty + "");
                }

            }

            ivMinus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current count from the field, and at 0 does nothing, so this
                    // button never makes the quantity negative. Setting the text also fires the
                    // TextWatcher, which re-applies the same values.
                    int iQty = StringUtils.getInt(etQuantity.getText().toString());
                    if (iQty != 0) {
                        iQty--;
                        etQuantity.setText(iQty + "");
                        double dAmt = StringUtils.getDouble(sparesReceivedDO.NDP) * iQty;
                        tvTotalAmount.setText(String.format("%.2f",dAmt));

                        sparesReceivedDO.ReturnQty = iQty;
                        sparesReceivedDO.ReturnAmt = String.format("%.2f",dAmt);
                        updateArray(arrItemsDOs);
                    }
                }
            });

            ivPlus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The proposed quantity is one above the field's current value. For example,
                    // InvoiceQty 10, BalanceQty 12 and PreviousRtnQty 3 take the first branch,
                    // which allows up to 7; with BalanceQty 5 the second branch caps the quantity
                    // at 5.
                    int iQty = StringUtils.getInt(etQuantity.getText().toString()) + 1;
                    // When the balance exceeds the invoiced qty, cap by what is left after previous returns
                    if (sparesReceivedDO.BalanceQty > sparesReceivedDO.InvoiceQty)
                    {
                        if(iQty<=sparesReceivedDO.InvoiceQty-sparesReceivedDO.PreviousRtnQty)
                        {
                            etQuantity.setText(iQty + "");
                            double dAmt = StringUtils.getDouble(sparesReceivedDO.NDP) * iQty;
                            tvTotalAmount.setText(String.format("%.2f",dAmt));

                            sparesReceivedDO.ReturnQty = iQty;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f",dAmt);
                        }
                        else
                        {
                            // A rejected increment leaves both the field and ReturnQty unchanged.
                            showCustomDialog(
                                    SpareReturn_DealerCompany_DetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    getString(R.string.MSG_VALIDATION_RETURN_QTY),
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        if (iQty <=sparesReceivedDO.BalanceQty) {

                            etQuantity.setText(iQty + "");
                            double dAmt = StringUtils.getDouble(sparesReceivedDO.NDP) * iQty;
                            tvTotalAmount.setText(String.format("%.2f",dAmt));

                            sparesReceivedDO.ReturnQty = iQty;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f",dAmt);
                        } else {
                            showCustomDialog(
                                    SpareReturn_DealerCompany_DetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Return Qty should not be greater than Balance Qty",
                                    getString(R.string.OK), "", "");
                        }
                    }
                    // The totals are refreshed even after a rejected increment, which leaves them
                    // as they were.
                    updateArray(arrItemsDOs);
                }
            });

            etQuantity.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    // Empty text and "0" both count as no return and reset the line to zero. Typed
                    // values are checked against the same cap as the plus button.
                    if (!(etQuantity.getText().toString().equalsIgnoreCase("")) && !(etQuantity.getText().toString().equalsIgnoreCase("0"))) {
                        // The cap expression mirrors the plus button's two branches. With
                        // InvoiceQty 10, BalanceQty 12 and PreviousRtnQty 3 the cap is 7, so
                        // typing 8 resets the line to 0.
                        if (StringUtils.getInt(etQuantity.getText().toString()) <= (sparesReceivedDO.BalanceQty > sparesReceivedDO.InvoiceQty ? sparesReceivedDO.InvoiceQty - sparesReceivedDO.PreviousRtnQty : sparesReceivedDO.BalanceQty)) {
                            int iQty = StringUtils.getInt(etQuantity.getText().toString().toString());
                            double dAmt = StringUtils.getDouble(sparesReceivedDO.NDP) * iQty;
                            tvTotalAmount.setText(String.format("%.2f",dAmt));

                            sparesReceivedDO.ReturnQty = iQty;
                            sparesReceivedDO.ReturnAmt = String.format("%.2f",dAmt);
                            updateArray(arrItemsDOs);
                        } else {
                            // Writing "0" re-enters this watcher, which then takes the else branch
                            // below and calls updateArray. That is how the totals get refreshed
                            // even though this branch does not call updateArray itself.
                            etQuantity.setText("0");
                            etQuantity.setSelection(etQuantity.getText().toString().length());
                            tvTotalAmount.setText("0");
                            sparesReceivedDO.ReturnQty = 0;
                            sparesReceivedDO.ReturnAmt = "0";

                            showCustomDialog(
                                    SpareReturn_DealerCompany_DetailsActivity.this,
                                    getResources().getString(R.string.text_Alert),
                                    "Return Qty should not be greater than Balance Qty",
                                    getString(R.string.OK), "", "");
                        }
                    } else {
                        // Only the cursor moves to the end here; the field is not rewritten, so an
                        // empty field stays empty while the line counts as zero.
                        etQuantity.setSelection(etQuantity.getText().toString().length());
                        tvTotalAmount.setText("0");
                        sparesReceivedDO.ReturnQty = 0;
                        sparesReceivedDO.ReturnAmt = "0";
                        updateArray(arrItemsDOs);
                    }
                }


                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }
            });

            return v;
        }
    }

    /**
     * Counts the lines with a positive ReturnQty and sums their quantities and their stored
     * ReturnAmt strings, skipping lines at zero. For example, ReturnQty 2 at "241.00" and
     * ReturnQty 1 at "50.00" give 2 items, a quantity of 3 and a grand total of 291.00.
     * OnButtonYesClick later copies these footer values into the submission.
     */
    private void updateArray(ArrayList<ItemsDO> arrItemDOs) {
        int iTotal = 0;
        double dGrandTotal = 0;
        int iTotalQty = 0;
        for (int i = 0; i < arrItemDOs.size(); i++) {
            if (arrItemDOs.get(i).ReturnQty > 0) {
                iTotal++;
                dGrandTotal = dGrandTotal + StringUtils.getDouble(arrItemDOs.get(i).ReturnAmt);
                iTotalQty = iTotalQty + arrItemDOs.get(i).ReturnQty;
            }
        }

        tvTotalItems.setText("" + iTotal);
        tvGrandTotal.setText(String.format("%.2f",dGrandTotal));
        tvTotalQty.setText("" + iTotalQty);


    }
    @Override
    public void dataRetreived(Response response) {
        // Only WS_SAVE_PURCHASE_RETURN is handled. response.data is cast to String in both
        // outcomes: on success it is the value shown as the return invoice in the popup, and on
        // error it is the message shown. The loader is hidden after either dialog.
        switch (response.method) {
            case WS_SAVE_PURCHASE_RETURN:
                String strResponse=(String)response.data;
                if(!response.isError)
                {
                    showSuccessDialog(strResponse);
                }
                else
                {
                    showCustomDialog(this,
                            getResources().getString(R.string.text_Alert), strResponse,
                            getString(R.string.OK), "", "");
                }
                hideloader();
                break;



        }
    }
    /**
     * Full-width popup with a transparent background that cannot be cancelled by back or by an
     * outside touch, so the user leaves only through the close icon or the OK button.
     */
    public void showSuccessDialog(String str) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
        TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
        tvPrint.setText(getResources().getString(R.string.text_Ok));
        // The title is cleared, and the message line carries the returned invoice value.
        tvTitle.setText("");
        tvDesc.setText("Return Invoice : " + str + "\nhas been successfully generated.");

        ivClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both buttons do the same thing: finish this screen and open
                // SpareReturnOptionsActivity with CLEAR_TOP, which removes the activities above it
                // if it is already in the back stack.
                dialog.dismiss();
                Intent intent=new Intent(SpareReturn_DealerCompany_DetailsActivity.this,SpareReturnOptionsActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        tvPrint.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent=new Intent(SpareReturn_DealerCompany_DetailsActivity.this,SpareReturnOptionsActivity.class);
                finish();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

            }
        });

        dialog.show();
    }
}
