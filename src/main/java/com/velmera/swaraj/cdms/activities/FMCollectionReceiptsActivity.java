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

/**
 * Farm machinery twin of CollectionReceiptsActivity: the receipts of one FM record from the FM
 * receipts route. The "from" extra picks the record: 1 an FM sale order (delivery), 2 an FM sales
 * invoice, both a LeadsDO; 3 an FM service invoice (ServiceInvoiceReceiptsDO). A row opens
 * FMCollectionsReceiptDetailsActivity; "+" opens FMCollectionsNewReceiptActivity while a balance
 * is left on a sale order or invoice, and for an FM service invoice ServiceCollectionsNewReceiptActivity
 * (isFM, saved through the FM receipt route), as CollectionReceiptsActivity does for a tractor's.
 */
public class FMCollectionReceiptsActivity extends BaseActivity implements View.OnClickListener, DataListener {

    private static final int REQUEST_NEW_RECEIPT = 200;

    private CommonBL commonBL;
    private RelativeLayout llCollectionReceipts;
    private ListView lvReceipts;
    private ImageView ivAddReceipt;
    private TextView tvNodata;
    private int mFrom;
    private LeadsDO leadsDO;
    private ServiceInvoiceReceiptsDO serviceInvoiceReceiptsDO;
    private DistrictsDO salesReferenceTypesDO;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_collecctions));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        llCollectionReceipts = (RelativeLayout) inflater.inflate(R.layout.manager_receipt, null);
        lvReceipts = (ListView) llCollectionReceipts.findViewById(R.id.lvReceipts);
        ivAddReceipt = (ImageView) llCollectionReceipts.findViewById(R.id.ivAddReceipt);
        tvNodata = (TextView) llCollectionReceipts.findViewById(R.id.tvNodata);
        commonBL = new CommonBL(this, this);

        try {
            mFrom = getIntent().getExtras().getInt("from");
            if (mFrom == 1) {
                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SO");
            } else if (mFrom == 2) {
                leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");
            } else if (mFrom == 3) {
                serviceInvoiceReceiptsDO = (ServiceInvoiceReceiptsDO) getIntent().getExtras().get("object");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A record without receipts yet takes one: a sale order or invoice as its tractor twin does,
        // an FM service invoice while its listed balance is left.
        ivAddReceipt.setVisibility(mFrom != 3 || (serviceInvoiceReceiptsDO != null && StringUtils.getDouble(serviceInvoiceReceiptsDO.BalanceAmount) > 0) ? View.VISIBLE : View.GONE);
        ivAddReceipt.setOnClickListener(this);
        llBaseMiddle.addView(llCollectionReceipts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        loadReceipts();
    }

    /**
     * Asks the FM receipts route for this record's receipts: "S" with the reference type and the
     * sale order or invoice id, or "E" with the service invoice and its job card.
     */
    private void loadReceipts() {
        if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
            showNoInternetDialog();
            return;
        }
        int dealerId = preferences.getIntFromPreference(Preferences.DEALER_ID, 0);
        int companyId = preferences.getIntFromPreference(Preferences.COMPANY_ID, 0);
        int userId = preferences.getIntFromPreference(Preferences.USER_ID, 0);
        boolean sent = false;
        if ((mFrom == 1 || mFrom == 2) && leadsDO != null && salesReferenceTypesDO != null) {
            String referenceId = mFrom == 1 ? leadsDO.saleOrderId + "" : leadsDO.invoiceId + "";
            sent = commonBL.getFMReceipt("S", salesReferenceTypesDO.Id + "", referenceId, "0", dealerId, companyId, userId);
        } else if (mFrom == 3 && serviceInvoiceReceiptsDO != null) {
            sent = commonBL.getFMReceipt("E", "0", serviceInvoiceReceiptsDO.InvoiceId + "", serviceInvoiceReceiptsDO.JobCardId + "", dealerId, companyId, userId);
        }
        if (sent)
            showloader(getString(R.string.LOADER_MSG_GETTING_RECEIPTS));
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_FM_COLLECTIONS_RECEIPTS:
                hideloader();
                ArrayList<ReceiptsDo> arrReceipts = response.isError ? null : (ArrayList<ReceiptsDo>) response.data;
                if (arrReceipts == null || arrReceipts.size() == 0) {
                    tvNodata.setVisibility(View.VISIBLE);
                    lvReceipts.setVisibility(View.GONE);
                    break;
                }
                // The balance is the last receipt's, as the server sent them; the list is then
                // shown newest first.
                String balance = arrReceipts.get(arrReceipts.size() - 1).BalanceAmount;
                Collections.reverse(arrReceipts);
                tvNodata.setVisibility(View.GONE);
                lvReceipts.setVisibility(View.VISIBLE);
                if (mFrom == 3) {
                    serviceInvoiceReceiptsDO.BalanceAmount = capBalance(balance, serviceInvoiceReceiptsDO.InvoiceAmount);
                    ivAddReceipt.setVisibility(StringUtils.getDouble(serviceInvoiceReceiptsDO.BalanceAmount) > 0 ? View.VISIBLE : View.GONE);
                    lvReceipts.setAdapter(new CollectionReceiptsAdapter(this, arrReceipts, mFrom, serviceInvoiceReceiptsDO, true));
                } else {
                    leadsDO.balanceAmount = capBalance(balance, mFrom == 1 ? leadsDO.saleOrderAmount : leadsDO.invoiceAmount);
                    ivAddReceipt.setVisibility(StringUtils.getDouble(leadsDO.balanceAmount) > 0 ? View.VISIBLE : View.GONE);
                    lvReceipts.setAdapter(new CollectionReceiptsAdapter(this, arrReceipts, mFrom, leadsDO, true));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A positive balance above the record's amount is cut down to that amount.
     */
    private String capBalance(String balance, String amount) {
        if (balance != null && StringUtils.getDouble(balance) > 0 && StringUtils.getDouble(balance) > StringUtils.getDouble(amount))
            return amount;
        return balance == null ? "" : balance;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ivAddReceipt && mFrom == 3) {
            Intent intent = new Intent(this, ServiceCollectionsNewReceiptActivity.class);
            intent.putExtra("object", serviceInvoiceReceiptsDO);
            intent.putExtra("from", mFrom);
            intent.putExtra("isFM", true);
            startActivityForResult(intent, REQUEST_NEW_RECEIPT);
        } else if (view.getId() == R.id.ivAddReceipt && leadsDO != null) {
            Intent intent = new Intent(this, FMCollectionsNewReceiptActivity.class);
            intent.putExtra("object", leadsDO);
            intent.putExtra("from", mFrom);
            startActivityForResult(intent, REQUEST_NEW_RECEIPT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from a new receipt: the list and the balance are fetched again.
        if (requestCode == REQUEST_NEW_RECEIPT)
            loadReceipts();
    }
}
