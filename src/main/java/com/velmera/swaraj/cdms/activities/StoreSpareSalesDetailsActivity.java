/*
 * Builds a details screen by inflating store_sparesale_details into the base middle container,
 * with the main header and floating menu hidden, the title set to "Details" and the drawer
 * disabled. The invoice header, line item, miscellaneous and total text views are looked up once
 * in initialize and kept in fields. The print button registers this activity as its click
 * listener, and onClick dispatches by view id.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;

public class StoreSpareSalesDetailsActivity extends BaseActivity implements View
        .OnClickListener {

    private RelativeLayout rlDetails;
    private LinearLayout llBottom,llMisclenious;
    /**
     * These view references are null until initialize runs, so any code that fills them must run
     * after it.
     */
    private TextView tvPrint,tvInvoiceNumber,tvInvoiceCategory,tvRole,tvSalesman, tvInvoiceDate,tvInvoiceAmount,tvPartNo,tvDesc,tvMrp,tvQuantity
            ,tvMisDesc,tvMisDiscountType,tvMisDiscountAmount,tvTotalItems,tvTotalQty,tvSellingPrice,tvState,tvDiscountType,tvDiscountAmount,tvExtensionMrp
            ,tvTaxDes,tvGrandTotal;
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        llFloatingMenu.setVisibility(View.GONE);
        tvBaseArrowTitle.setText("Details");
        setDrawerEnabled(false);
        // The layout is inflated with no parent, so the layout params passed on addView below
        // decide its size.
        rlDetails = (RelativeLayout) inflater.inflate(R.layout.store_sparesale_details, null);
        tvInvoiceNumber = (TextView) rlDetails.findViewById(R.id.tvInvoiceNumber);
        tvInvoiceCategory = (TextView) rlDetails.findViewById(R.id.tvInvoiceCategory);
        tvRole = (TextView) rlDetails.findViewById(R.id.tvRole);
        tvSalesman = (TextView) rlDetails.findViewById(R.id.tvSalesman);
        tvInvoiceDate = (TextView) rlDetails.findViewById(R.id.tvInvoiceDate);
        tvInvoiceAmount = (TextView) rlDetails.findViewById(R.id.tvInvoiceAmount);

        tvPartNo = (TextView) rlDetails.findViewById(R.id.tvPartNo);
        tvDesc = (TextView) rlDetails.findViewById(R.id.tvDesc);
        tvSellingPrice = (TextView) rlDetails.findViewById(R.id.tvMrp);
        tvMrp = (TextView) rlDetails.findViewById(R.id.tvMrp);
        tvState = (TextView) rlDetails.findViewById(R.id.tvState);
        tvDiscountType = (TextView) rlDetails.findViewById(R.id.tvDiscountType);
        tvDiscountAmount = (TextView) rlDetails.findViewById(R.id.tvDiscountAmount);
        tvQuantity = (TextView) rlDetails.findViewById(R.id.tvQuantity);
        tvExtensionMrp = (TextView) rlDetails.findViewById(R.id.tvExtensionMrp);
        tvTaxDes = (TextView) rlDetails.findViewById(R.id.tvTaxDes);

        tvMisDesc= (TextView) rlDetails.findViewById(R.id.tvMisDesc);
        tvMisDiscountType= (TextView) rlDetails.findViewById(R.id.tvMisDiscountType);
        tvMisDiscountAmount= (TextView) rlDetails.findViewById(R.id.tvMisDiscountAmount);
        tvTotalItems= (TextView) rlDetails.findViewById(R.id.tvTotalItems);
        tvTotalQty= (TextView) rlDetails.findViewById(R.id.tvTotalQty);
        tvGrandTotal = (TextView) rlDetails.findViewById(R.id.tvGrandTotal);
        tvPrint = (TextView) rlDetails.findViewById(R.id.tvPrint);
        // llMisclenious and llBottom are kept as containers, separate from the individual text
        // fields above.
        llMisclenious = (LinearLayout) rlDetails.findViewById(R.id.llMisclenious);
        llBottom = (LinearLayout) rlDetails.findViewById(R.id.llBottom);
        // Clicks on tvPrint reach onClick through this activity rather than through an anonymous
        // listener.
        tvPrint.setOnClickListener(this);
        // MATCH_PARENT in both directions makes the details layout fill the base middle area.
        llBaseMiddle.addView(rlDetails, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Ids not listed in the switch fall through with no effect.
        switch (v.getId()) {

            case R.id.tvPrint:
                break;

        }
    }
}
