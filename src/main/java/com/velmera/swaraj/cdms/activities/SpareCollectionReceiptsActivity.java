/*
 * Shows the receipts recorded against one spare sale, which arrives as the "object" extra, and
 * lets the user open a new-receipt screen while a balance remains. initialize reads the sale and
 * looks up the reference type for code "SI". onResume then requests the receipts each time the
 * screen comes back, including after the new-receipt screen closes, and dataRetreived fills the
 * list. The balance on the sale object is refreshed from the receipts and passed to both the
 * adapter and the new-receipt screen.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.SparesReceiptAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Collections;

public class SpareCollectionReceiptsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private CommonBL commonBL;
    private RelativeLayout llCollectionReceipts;
    private ListView lvReceipts;
    private ImageView ivAddReceipt;
    private TextView tvNodata;
    DistrictsDO salesReferenceTypesDO;
    private LeadsDO leadsDO;
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    SparesDo sparesDo;
    /**
     * Receipts from the last load, reversed before they are displayed.
     */
    private ArrayList<ReceiptsDo> arrReceipts;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));
        llFloatingMenu.setVisibility(View.GONE);
        llCollectionReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_receipt, null);
        setDrawerEnabled(false);
        lvReceipts = (ListView) llCollectionReceipts.findViewById(R.id.lvReceipts);
        ivAddReceipt = (ImageView) llCollectionReceipts.findViewById(R.id.ivAddReceipt);
        tvNodata = (TextView) llCollectionReceipts.findViewById(R.id.tvNodata);
        commonBL = new CommonBL(this, this);
        try {
            // If the extra is missing or of another type, the exception is printed and sparesDo
            // stays null.
            sparesDo = (SparesDo) getIntent().getExtras().get("object");
        } catch (Exception e) {
            e.printStackTrace();
        }
        ivAddReceipt.setOnClickListener(this);

        // Its Id is sent with each receipt request as the sale's reference type.
        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");

        llBaseMiddle.addView(llCollectionReceipts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_SPARE_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    arrReceipts = (ArrayList<ReceiptsDo>) response.data;
                    if (arrReceipts != null && arrReceipts.size() > 0) {
                        ivAddReceipt.setVisibility(View.GONE);
                        // The balance is copied onto the sale from the last receipt in the
                        // returned order. The list is reversed afterwards, so that receipt is
                        // shown first.
                        sparesDo.BalanceAmount = arrReceipts.get(arrReceipts.size() - 1).BalanceAmount;
                        // The add button is shown only when the balance parses above zero; a
                        // balance of "0" or a negative value hides it.
                        if (!sparesDo.BalanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(sparesDo.BalanceAmount) > 0) {
                            ivAddReceipt.setVisibility(View.VISIBLE);
                        } else {
                            ivAddReceipt.setVisibility(View.GONE);
                        }
                        // A balance larger than the invoice amount is capped to it; for example, a
                        // balance of 1500 on an invoice of 1200 becomes 1200.
                        if (!sparesDo.BalanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(sparesDo.BalanceAmount) > 0
                                && StringUtils.getDouble(sparesDo.BalanceAmount) > StringUtils.getDouble(sparesDo.InvoiceAmount)) {
                            sparesDo.BalanceAmount = sparesDo.InvoiceAmount;
                        }
                        Collections.reverse(arrReceipts);
                        tvNodata.setVisibility(View.GONE);
                        lvReceipts.setVisibility(View.VISIBLE);
                        // The adapter receives the sale together with its updated balance.
                        lvReceipts.setAdapter(new SparesReceiptAdapter(this, arrReceipts, sparesDo));
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                        lvReceipts.setVisibility(View.GONE);
                    }

                } else {
                    // An error reply shows the no-data view and leaves the add button as it was.
                    hideloader();
                    tvNodata.setVisibility(View.VISIBLE);
                    lvReceipts.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ivAddReceipt:
                Intent intent = new Intent(this, SpareCollectionNewReceiptActivity.class);
                intent.putExtra("object", sparesDo);
                // Passes the sale with its current balance to the new-receipt screen under request
                // code 200; the list is reloaded by onResume when this screen comes back.
                startActivityForResult(intent, 200);
                break;


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a network connection no request is made and a dialog is shown instead.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            // Sends type "S", the "SI" reference type id, the sale id and "0", plus the dealer,
            // company and user ids from preferences. The loader is shown only if the call returns
            // true.
            if (commonBL.getSpareReceipt("S", "" + salesReferenceTypesDO.Id, "" + sparesDo.SaleId, "0", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))) {
                showloader("Getting Receipts...");
            }
        } else {
            showNoInternetDialog();
        }
    }
}
