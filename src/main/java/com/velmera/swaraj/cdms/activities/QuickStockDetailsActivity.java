/*
 * Shows a read-only detail screen for one spare part passed in the launching Intent and sends taps
 * on it to other screens. initialize inflates the layout, finds its views, locks the part number
 * and description fields, reads the "object", "NumText" and "DescText" extras, fills the views
 * from the SparesDo and then attaches the layout to llBaseMiddle. onClick passes the same SparesDo
 * to QuickStock_Stock_Details with a "type" of 1, 2 or 3, which chooses the list that screen
 * shows, and opens WebViewActivity1 for the e-catalogue link.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.viewcomponents.CustomTextView;

public class QuickStockDetailsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llStock;
    private EditText etPartnumber, etPartDescription;
    private TextView tvSupplierType, tvPartNumber, tvPartDesc, tvNdp, tvMrp, tvShowRoomQty, tvBranchQty, tvBinNum, tvBinLocation, tvLastEffectedDate, tvAlternatePartNumber, tvTotalStock, tvEcatalogue;
    private TextView tvPartAvailability, tvAvailableStock, tvViewStock, tvIssues;
    private LinearLayout llPartAvailability, llViewStock, llIssues,llSupplierType;
    private SparesDo sparesDo;
    /**
     * Both start as empty strings, so they are never null when the launching Intent lacks these
     * extras.
     */
    private String NumText = "", DescText = "";


    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);

        tvBaseArrowTitle.setText(getResources().getString(R.string.text_quickstockspares));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);
        setDrawerEnabled(false);

        // The layout is inflated without a parent, so the layout params given to addView at the
        // end of initialize decide how it fills llBaseMiddle.
        llStock = (LinearLayout) inflater.inflate(R.layout.activity_quickstock_details, null);
        etPartnumber = llStock.findViewById(R.id.etPartnumber);
        etPartDescription = llStock.findViewById(R.id.etPartDescription);
        tvSupplierType = llStock.findViewById(R.id.tvSupplierType);
        tvPartNumber = llStock.findViewById(R.id.tvPartNumber);
        tvPartDesc = llStock.findViewById(R.id.tvPartDesc);
        tvNdp = llStock.findViewById(R.id.tvNdp);
        tvMrp = llStock.findViewById(R.id.tvMrp);
        tvShowRoomQty = llStock.findViewById(R.id.tvShowRoomQty);
        tvBranchQty = llStock.findViewById(R.id.tvBranchQty);
        tvBinNum = llStock.findViewById(R.id.tvBinNum);
        tvBinLocation = llStock.findViewById(R.id.tvBinLocation);
        tvLastEffectedDate = llStock.findViewById(R.id.tvLastEffectedDate);
        tvAlternatePartNumber = llStock.findViewById(R.id.tvAlternatePartNumber);
        tvTotalStock = llStock.findViewById(R.id.tvTotalStock);
        tvEcatalogue = llStock.findViewById(R.id.tvEcatalogue);


        tvPartAvailability = llStock.findViewById(R.id.tvPartAvailability);
        tvAvailableStock = llStock.findViewById(R.id.tvAvailableStock);
        tvViewStock = llStock.findViewById(R.id.tvViewStock);
        tvIssues = llStock.findViewById(R.id.tvIssues);
        llPartAvailability = llStock.findViewById(R.id.llPartAvailability);
        llViewStock = llStock.findViewById(R.id.llViewStock);
        llIssues = llStock.findViewById(R.id.llIssues);
        llSupplierType = llStock.findViewById(R.id.llSupplierType);
        CustomTextView tvCalculatedNdp = llStock.findViewById(R.id.tvCalculatedNdp);
        CustomTextView tvTaxPercent = llStock.findViewById(R.id.tvTaxPercent);
        CustomTextView tvInTransitParts = llStock.findViewById(R.id.tvInTransitParts);
        llSupplierType.setClickable(false);
        // The part number and description fields only display values here, so disabling them stops
        // the user from editing them.
        etPartDescription.setClickable(false);
        etPartDescription.setEnabled(false);
        etPartnumber.setClickable(false);
        etPartnumber.setEnabled(false);

        // sparesDo stays null when this extra is missing. The checks below and in onClick then
        // leave the views at their layout defaults, and taps on the three list tiles do nothing.
        if (getIntent().hasExtra("object")) {
            sparesDo = (SparesDo) getIntent().getExtras().get("object");
        }

        if (getIntent().hasExtra("NumText")) {
            NumText = getIntent().getStringExtra("NumText");
        }

        if (getIntent().hasExtra("DescText")) {
            DescText = getIntent().getStringExtra("DescText");
        }


        if (sparesDo != null) {
            tvSupplierType.setText(sparesDo.SupplierName);
            tvPartNumber.setText(sparesDo.PartNo);
            tvPartDesc.setText(sparesDo.PartDescription);
            etPartnumber.setText(sparesDo.PartNo);
            etPartDescription.setText(sparesDo.PartDescription);
            tvNdp.setText(sparesDo.NDP);
            tvMrp.setText(sparesDo.MRP);
            // Joining the value to an empty string turns it into a String, so the CharSequence
            // overload of setText is used whatever the field's type.
            tvShowRoomQty.setText("" + sparesDo.ShowroomStock);
            tvBranchQty.setText("" + sparesDo.BranchStock);
            tvBinNum.setText(sparesDo.BinNo);
            tvBinLocation.setText(sparesDo.BinLocation);
            tvLastEffectedDate.setText(sparesDo.HSNCode);
            tvAlternatePartNumber.setText(sparesDo.AltPartNo);
            tvTotalStock.setText("" + sparesDo.StockUnits);
            // Total stock and available stock both show StockUnits.
            tvAvailableStock.setText("" + sparesDo.StockUnits);
            tvCalculatedNdp.setText(sparesDo.CalculatedNDP);
            tvTaxPercent.setText(sparesDo.TaxPercent);
            // InTransitCount is a decimal string that is cast to int, which truncates it: "2.0"
            // shows as 2 and "3.7" as 3. A null value throws NullPointerException, and a
            // non-numeric one throws NumberFormatException.
            tvInTransitParts.setText(String.valueOf((int)Double.parseDouble(sparesDo.InTransitCount)));
        }

        // All four targets go to onClick in this activity. llSupplierType gets no listener and was
        // already made non-clickable above.
        llPartAvailability.setOnClickListener(this);
        llViewStock.setOnClickListener(this);
        llIssues.setOnClickListener(this);
        tvEcatalogue.setOnClickListener(this);
        llBaseMiddle.addView(llStock, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llPartAvailability:
                // The detail screen opens only when the matching list has entries, so tapping a
                // tile whose list is null or empty does nothing. The type extra tells
                // QuickStock_Stock_Details which list to show: 1 for arrSparesSplitList, 2 for
                // arrGrnList, 3 for arrIssueList.
                if (sparesDo != null && sparesDo.arrSparesSplitList != null && sparesDo.arrSparesSplitList.size() > 0) {
                    Intent intent = new Intent(QuickStockDetailsActivity.this, QuickStock_Stock_Details.class);
                    intent.putExtra("object", sparesDo);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
                break;
            case R.id.llViewStock:
                if (sparesDo != null && sparesDo.arrGrnList != null && sparesDo.arrGrnList.size() > 0) {
                    Intent intent1 = new Intent(QuickStockDetailsActivity.this, QuickStock_Stock_Details.class);
                    intent1.putExtra("object", sparesDo);
                    intent1.putExtra("type", 2);
                    startActivity(intent1);
                }
                break;
            case R.id.llIssues:
                if (sparesDo != null && sparesDo.arrIssueList != null && sparesDo.arrIssueList.size() > 0) {
                    Intent issuesIntent = new Intent(QuickStockDetailsActivity.this, QuickStock_Stock_Details.class);
                    issuesIntent.putExtra("object", sparesDo);
                    issuesIntent.putExtra("type", 3);
                    startActivity(issuesIntent);
                }
                break;

            // The e-catalogue screen opens without any extras and does not depend on sparesDo.
            case R.id.tvEcatalogue:
                startActivity(new Intent(this,WebViewActivity1.class));

                break;
        }
    }

}
