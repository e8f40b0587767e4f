/*
 * Shows one list belonging to a spare part, chosen by the integer "type" extra: 1 for the split
 * list (part availability), 2 for the GRN list (stock split-up) and 3 for the issue list.
 * initialize sets the header text and whether the quantity row is shown, displays the part number
 * and stock units, keeps only the list that matches type, and binds that list to lvStocks through
 * its own adapter before attaching the layout to llBaseMiddle.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.QuickStockAvailabilityAdapter;
import com.velmera.swaraj.cdms.adapters.QuickStockIssues;
import com.velmera.swaraj.cdms.adapters.QuickStockStockSplitAdapter;
import com.velmera.swaraj.cdms.objects.GRNDo;
import com.velmera.swaraj.cdms.objects.IssuesDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.objects.SparesSplitDo;

import java.util.ArrayList;

public class QuickStock_Stock_Details extends BaseActivity {

    private LinearLayout llStock;
    private TextView tvPartNumber, tvQty, tvHeadText;
    private ListView lvStocks;

    private SparesDo sparesDo;
    private SparesSplitDo sparesSplitDo;
    private GRNDo grnDo;
    private IssuesDo issuesDo;


    private ArrayList<SparesSplitDo> arrSpareSplit = new ArrayList<>();
    private ArrayList<GRNDo> arrGrn = new ArrayList<>();
    private ArrayList<IssuesDo> arrIssues = new ArrayList<>();
    /**
     * This stays 0 when the "type" extra is absent. A value of 0, or anything outside 1 to 3,
     * leaves the header text and llQty visibility as the layout sets them and leaves all three
     * lists empty.
     */
    private int type = 0;
    private LinearLayout llQty;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_quickstockspares));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.VISIBLE);

        llStock = (LinearLayout) inflater.inflate(R.layout.activity_stockavailability, null);

        lvStocks = llStock.findViewById(R.id.lvStocks);
        tvPartNumber = llStock.findViewById(R.id.tvPartNumber);
        tvQty = llStock.findViewById(R.id.tvQty);
        tvHeadText = llStock.findViewById(R.id.tvHeadText);
        llQty = llStock.findViewById(R.id.llQty);

        if (getIntent().hasExtra("type")) {
            type = getIntent().getIntExtra("type", 0);
        }
        if (type == 1) {
            tvHeadText.setText("Part Availability");
            // Only the part availability view shows the quantity row.
            llQty.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tvHeadText.setText("Stock Splitup");
            llQty.setVisibility(View.GONE);
        } else if (type == 3) {
            tvHeadText.setText("Issues");
            llQty.setVisibility(View.GONE);
        }

        if (getIntent().hasExtra("object")) {
            sparesDo = (SparesDo) getIntent().getExtras().get("object");
            if (sparesDo != null) {
                tvPartNumber.setText(sparesDo.PartNo);
                tvQty.setText("" + sparesDo.StockUnits);


                // Only the list that matches type replaces its empty default. The list assigned
                // here may be null, which the checks below handle.
                if (type == 1) {
                    arrSpareSplit = sparesDo.arrSparesSplitList;
                } else if (type == 2) {
                    arrGrn = sparesDo.arrGrnList;
                } else if (type == 3) {
                    arrIssues = sparesDo.arrIssueList;
                }

            }
        }

        // Since at most one list was filled, the first non-empty list chooses the adapter. For
        // example, type 2 with a three-entry GRN list skips the empty split list and uses
        // QuickStockStockSplitAdapter. If no list has entries, no adapter is set and lvStocks
        // stays blank.
        if (arrSpareSplit != null && arrSpareSplit.size() > 0) {
            lvStocks.setAdapter(new QuickStockAvailabilityAdapter(this, arrSpareSplit));
        } else if (arrGrn != null && arrGrn.size() > 0) {
            lvStocks.setAdapter(new QuickStockStockSplitAdapter(this, arrGrn));
        } else if (arrIssues != null && arrIssues.size() > 0) {
            lvStocks.setAdapter(new QuickStockIssues(this, arrIssues));
        }


        llBaseMiddle.addView(llStock, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
