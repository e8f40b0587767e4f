/*
 * Shows the collection receipts for one record and lets the user add another while a balance
 * remains. The integer extra "from" picks the record type (1, 2 or 3), and every later step
 * branches on it. initialize reads the passed object and asks CommonBL for the receipts.
 * dataRetreived takes the balance from the last receipt, decides whether the add button shows, and
 * fills the list. Tapping add opens a new-receipt screen with request code 200, and when that code
 * comes back onActivityResult sends the same request again using the state saved in initialize.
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
import com.velmera.swaraj.cdms.adapters.CollectionReceiptsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;
import java.util.Collections;

public class CollectionReceiptsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private CommonBL commonBL;
    private RelativeLayout llCollectionReceipts;
    private ListView lvReceipts;
    private ImageView ivAddReceipt;
    private TextView tvNodata;
    private ArrayList<ReceiptsDo> arrReceipts;
    /**
     * Mode read from the "from" extra. 1 sends leadsDO.saleOrderId, 2 sends leadsDO.invoiceId, and
     * 3 sends the InvoiceId and JobCardId of serviceInvoiceReceiptsDO. Any other value sends no
     * request.
     */
    private int mFrom;
    private CollectionReceiptsAdapter adapter;
    /**
     * Record for modes 1 and 2. dataRetreived overwrites its balanceAmount, and onClick then
     * passes it to the new-receipt screen.
     */
    private LeadsDO leadsDO;
    /**
     * Record for mode 3. Its BalanceAmount is refreshed from the receipts in the same way as
     * leadsDO's balance.
     */
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    /**
     * In modes 1 and 2 this comes from SalesManagerDA and its Id is sent with the receipt request.
     * In mode 3 it is built locally and the request sends "0" in its place, so there it only has
     * to be non-null for the reload check in onActivityResult.
     */
    DistrictsDO salesReferenceTypesDO;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));
        llFloatingMenu.setVisibility(View.GONE);
        // Inflated without a parent; the view is attached to llBaseMiddle at the end of initialize
        // with MATCH_PARENT in both directions.
        llCollectionReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_receipt, null);

        setDrawerEnabled(false);
        lvReceipts = (ListView) llCollectionReceipts.findViewById(R.id.lvReceipts);
        ivAddReceipt = (ImageView) llCollectionReceipts.findViewById(R.id.ivAddReceipt);
        tvNodata = (TextView) llCollectionReceipts.findViewById(R.id.tvNodata);
        // The activity is passed as the DataListener, so receipt responses arrive in
        // dataRetreived.
        commonBL = new CommonBL(this, this);

        // Any failure while reading the extras, such as missing extras or a wrong cast, is only
        // printed. The method then carries on with whatever fields were set before the failure.
        try {
            mFrom = getIntent().getExtras().getInt("from");
            if (mFrom==1) {

                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                salesReferenceTypesDO = (new SalesManagerDA()).getSalesReferenceTypes("SO");
            } else if (mFrom==2) {

                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                salesReferenceTypesDO = (new SalesManagerDA()).getSalesReferenceTypes("SI");
            } else if (mFrom==3) {

                serviceInvoiceReceiptsDO = (ServiceInvoiceReceiptsDO) getIntent().getExtras().get("object");
                salesReferenceTypesDO=new DistrictsDO();

                // An empty PayType leaves Id at DistrictsDO's default. Otherwise PayType is
                // converted with StringUtils.getInt.
                if (!serviceInvoiceReceiptsDO.PayType.equalsIgnoreCase("")) {
                    salesReferenceTypesDO.Id = StringUtils.getInt(serviceInvoiceReceiptsDO.PayType);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        // The receipts are requested only while connected. When offline only the dialog is shown,
        // and the list and empty-text views keep their layout state.
        if (NetworkUtility.isNetworkConnectionAvailable(this)) {
            if (mFrom==1) {
                // getReceipt returns a boolean, and the loader is shown only when it returns true.
                // The dealer, company and user ids come from preferences and fall back to 0 when
                // unset.
                if(commonBL.getReceipt("S", salesReferenceTypesDO.Id + "", leadsDO.saleOrderId + "","0", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                    showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));}
            } else if (mFrom==2) {
                if(commonBL.getReceipt("S", salesReferenceTypesDO.Id + "", leadsDO.invoiceId + "","0", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                    showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));}
            } else if (mFrom==3) {
                // Mode 3 sends "E" instead of "S", "0" for the reference type, and the job card id
                // in the fourth slot that modes 1 and 2 fill with "0".
                if(commonBL.getReceipt("E","0", serviceInvoiceReceiptsDO.InvoiceId + "",serviceInvoiceReceiptsDO.JobCardId + "" , preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0))){
                    showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));}
            }
        } else {
            showNoInternetDialog();
        }
        ivAddReceipt.setOnClickListener(this);
        // The content is attached after the request is sent; the response is handled only later,
        // in dataRetreived.
        llBaseMiddle.addView(llCollectionReceipts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));


    }


    @Override
    public void dataRetreived(Response response) {

        // Only WS_GET_RECEIPT is handled; responses for any other method are ignored.
        switch (response.method) {
            case WS_GET_RECEIPT:
                if (!response.isError) {
                    hideloader();
                    // Unchecked cast. A null or empty list falls through to the no-data branch.
                    arrReceipts = (ArrayList<ReceiptsDo>) response.data;
                    if (arrReceipts != null && arrReceipts.size() > 0) {

                        if (mFrom==1) {
                            ivAddReceipt.setVisibility(View.GONE);
                            // The balance is read from the last element before the list is
                            // reversed. For example, receipts with balances "5000" then "2000"
                            // give "2000", which is above 0, so the add button shows. A balance of
                            // "0" or "" hides it.
                            leadsDO.balanceAmount=arrReceipts.get(arrReceipts.size() - 1).BalanceAmount;
                            if (!leadsDO.balanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.balanceAmount)>0)
                            {
                                ivAddReceipt.setVisibility(View.VISIBLE);
                            }else
                            {
                                ivAddReceipt.setVisibility(View.GONE);
                            }
                            // The balance is capped at the order amount. A balance of 12000
                            // against a saleOrderAmount of 10000 becomes 10000. This happens after
                            // the button check, so the cap never changes the button's visibility.
                            if (!leadsDO.balanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.balanceAmount)>0 && StringUtils.getDouble(leadsDO.balanceAmount)>StringUtils.getDouble(leadsDO.saleOrderAmount))
                            {
                                leadsDO.balanceAmount=leadsDO.saleOrderAmount;
                            }
                            // Reversing puts the receipt whose balance was just read at the top of
                            // the list.
                            Collections.reverse(arrReceipts);
                            tvNodata.setVisibility(View.GONE);
                            lvReceipts.setVisibility(View.VISIBLE);
                            // The adapter receives leadsDO with the updated, possibly capped,
                            // balance.
                            lvReceipts.setAdapter(new CollectionReceiptsAdapter(this, arrReceipts, mFrom,leadsDO));
                        } else if (mFrom==2) {
                            ivAddReceipt.setVisibility(View.GONE);
                            leadsDO.balanceAmount=arrReceipts.get(arrReceipts.size() - 1).BalanceAmount;
                            if (!leadsDO.balanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.balanceAmount)>0)
                            {
                                ivAddReceipt.setVisibility(View.VISIBLE);
                            }else
                            {
                                ivAddReceipt.setVisibility(View.GONE);
                            }
                            // Same cap as mode 1, but against invoiceAmount.
                            if (!leadsDO.balanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(leadsDO.balanceAmount)>0 && StringUtils.getDouble(leadsDO.balanceAmount)>StringUtils.getDouble(leadsDO.invoiceAmount))
                            {
                                leadsDO.balanceAmount=leadsDO.invoiceAmount;
                            }
                            Collections.reverse(arrReceipts);
                            tvNodata.setVisibility(View.GONE);
                            lvReceipts.setVisibility(View.VISIBLE);
                            lvReceipts.setAdapter(new CollectionReceiptsAdapter(this, arrReceipts, mFrom,leadsDO));
                        } else if (mFrom==3) {
                            ivAddReceipt.setVisibility(View.GONE);
                            // Mode 3 repeats the same steps on serviceInvoiceReceiptsDO, capping
                            // BalanceAmount at InvoiceAmount.
                            serviceInvoiceReceiptsDO.BalanceAmount=arrReceipts.get(arrReceipts.size() - 1).BalanceAmount;
                            if (!serviceInvoiceReceiptsDO.BalanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(serviceInvoiceReceiptsDO.BalanceAmount)>0)
                            {
                                ivAddReceipt.setVisibility(View.VISIBLE);
                            }else
                            {
                                ivAddReceipt.setVisibility(View.GONE);
                            }
                            if (!serviceInvoiceReceiptsDO.BalanceAmount.equalsIgnoreCase("") && StringUtils.getDouble(serviceInvoiceReceiptsDO.BalanceAmount)>0 && StringUtils.getDouble(serviceInvoiceReceiptsDO.BalanceAmount)>StringUtils.getDouble(serviceInvoiceReceiptsDO.InvoiceAmount))
                            {
                                serviceInvoiceReceiptsDO.BalanceAmount=serviceInvoiceReceiptsDO.InvoiceAmount;
                            }
                            Collections.reverse(arrReceipts);
                            tvNodata.setVisibility(View.GONE);
                            lvReceipts.setVisibility(View.VISIBLE);
                            lvReceipts.setAdapter(new CollectionReceiptsAdapter(this, arrReceipts, mFrom,serviceInvoiceReceiptsDO));
                        }
                    } else {
                        tvNodata.setVisibility(View.VISIBLE);
                        lvReceipts.setVisibility(View.GONE);
                    }
                } else {
                    // On error the loader is hidden and the no-data text is shown. The add button
                    // and the stored balances are left unchanged.
                    hideloader();
                    tvNodata.setVisibility(View.VISIBLE);
                    lvReceipts.setVisibility(View.GONE);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAddReceipt:

                // Mode 3 opens the service receipt screen with serviceInvoiceReceiptsDO. Modes 1
                // and 2 open the sales receipt screen with leadsDO. Each screen also gets mFrom.
                if (mFrom==3) {
                    Intent intent = new Intent(CollectionReceiptsActivity.this, ServiceCollectionsNewReceiptActivity.class);
                    intent.putExtra("object", serviceInvoiceReceiptsDO);
                    intent.putExtra("from", mFrom);
                    // Request code 200 is the only code onActivityResult acts on.
                    startActivityForResult(intent, 200);
                } else {
                    Intent intent = new Intent(CollectionReceiptsActivity.this, CollectionsNewReceiptActivity.class);
                    intent.putExtra("object", leadsDO);
                    intent.putExtra("from", mFrom);
                    startActivityForResult(intent, 200);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The reload ignores resultCode, so coming back from the new-receipt screen refetches even
        // if nothing was saved.
        if (requestCode == 200) {
            // Unlike initialize, a false return from getReceipt here shows the no-internet dialog.
            // When the device is actually offline, this method does nothing.
            if (NetworkUtility.isNetworkConnectionAvailable(this)) {
                if (mFrom==1) {
                    // The null checks skip the reload if initialize could not set up the record or
                    // the reference type.
                    if(salesReferenceTypesDO!=null && leadsDO!=null){
                        if(commonBL.getReceipt("S", salesReferenceTypesDO.Id + "", leadsDO.saleOrderId + "","0", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        {
                            showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));
                        } else {
                            showNoInternetDialog();
                        }
                    }
                } else if (mFrom==2) {
                    if(salesReferenceTypesDO!=null && leadsDO!=null){
                        if(commonBL.getReceipt("S", salesReferenceTypesDO.Id + "", leadsDO.invoiceId + "","0", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        {
                            showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));
                        } else {
                            showNoInternetDialog();
                        }
                    }
                } else if (mFrom==3) {
                    if(salesReferenceTypesDO!=null && serviceInvoiceReceiptsDO!=null){
                        // Same mode 3 request as in initialize, so the refreshed list replaces the
                        // old adapter in dataRetreived.
                        if(commonBL.getReceipt("E","0", serviceInvoiceReceiptsDO.InvoiceId + "",serviceInvoiceReceiptsDO.JobCardId + "", preferences.getIntFromPreference(Preferences.DEALER_ID, 0), preferences.getIntFromPreference(Preferences.COMPANY_ID, 0), preferences.getIntFromPreference(Preferences.USER_ID, 0)))
                        {
                            showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));
                        } else {
                            showNoInternetDialog();
                        }
                    }
                }
            }
        }
    }
}
