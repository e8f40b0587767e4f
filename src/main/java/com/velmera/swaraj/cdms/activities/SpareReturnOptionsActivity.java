/*
 * Entry menu for starting a spare return. It uses the same layout and expand/collapse logic as the
 * history menu, but each branch entry opens its own activity without extras. The dealer/company
 * entry opens SpareReturnDelear_CompanyActivity. The view-history row stays visible and leads to
 * SpareReturnHistoryOptionsActivity. isVisible tracks whether the customer-branch options are
 * expanded.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class SpareReturnOptionsActivity
        extends BaseActivity
        implements View.OnClickListener {
    private LinearLayout llSpareReturn;
    private LinearLayout llCustomerBranch,llViewHistory;
    private LinearLayout llWalkin;
    private LinearLayout llWorkshop, llDealer, llCustomerBranchOptions;
    private ImageView ivExpandClose;
    private TextView tvDealerCompany;
    private ArrayList<ItemDO> arrSearchList = new ArrayList<ItemDO>();
    /**
     * False means the branch options panel is collapsed. It is flipped on each click of
     * llCustomerBranch.
     */
    private boolean isVisible = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);

        llSpareReturn = (LinearLayout) inflater.inflate(R.layout.activity_options_sparereturn,
                null);
        llCustomerBranch = (LinearLayout) llSpareReturn.findViewById(R.id.llCustomerBranch);
        llCustomerBranchOptions = (LinearLayout) llSpareReturn.findViewById(R.id.llCustomerBranchOptions);
        llWalkin = (LinearLayout) llSpareReturn.findViewById(R.id.llWalkin);
        llWorkshop = (LinearLayout) llSpareReturn.findViewById(R.id.llWorkshop);
        llDealer = (LinearLayout) llSpareReturn.findViewById(R.id.llDealer);
        llViewHistory = (LinearLayout) llSpareReturn.findViewById(R.id.llViewHistory);
        tvDealerCompany = (TextView) llSpareReturn.findViewById(R.id.tvDealerCompany);
        ivExpandClose = (ImageView) llSpareReturn.findViewById(R.id.ivExpandClose);
        llCustomerBranch.setOnClickListener(this);
        tvDealerCompany.setOnClickListener(this);
        llWalkin.setOnClickListener(this);
        llWorkshop.setOnClickListener(this);
        llDealer.setOnClickListener(this);
        // Unlike the history menu, this screen keeps the view-history row clickable as its route
        // to the history options.
        llViewHistory.setOnClickListener(this);
        llBaseMiddle.addView(llSpareReturn,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCustomerBranch:
                // Same toggle as the history menu: it shows or hides the branch options and swaps
                // the expand and collapse icons.
                if (isVisible) {
                    isVisible = false;
                    llCustomerBranchOptions.setVisibility(View.GONE);
                    ivExpandClose.setImageResource(R.mipmap.ic_expand);
                } else {
                    isVisible = true;
                    llCustomerBranchOptions.setVisibility(View.VISIBLE);
                    ivExpandClose.setImageResource(R.mipmap.ic_collpase);
                }
                break;
            case R.id.tvDealerCompany:
                // This opens the invoice search screen, where a dealer/company return starts.
                Intent intentDealer = new Intent(SpareReturnOptionsActivity.this, SpareReturnDelear_CompanyActivity.class);
                startActivity(intentDealer);
                break;

            case R.id.llWalkin:
                // Walk-in, workshop and dealer returns each have a dedicated activity, so no
                // "From" extra is needed here.
                Intent intentWalking = new Intent(SpareReturnOptionsActivity.this, SpareReturnWalkinActivity.class);
                startActivity(intentWalking);
                break;

            case R.id.llWorkshop:
                Intent intent = new Intent(SpareReturnOptionsActivity.this, SpareReturnWorkShopActivity.class);
                startActivity(intent);
                break;

            case R.id.llDealer:
                Intent intentdealer = new Intent(SpareReturnOptionsActivity.this, SpareReturnDealerActivity.class);
                startActivity(intentdealer);
                break;
            case R.id.llViewHistory:
                // This opens the history menu, which offers the same categories for viewing past
                // returns.
                Intent intentHistory = new Intent(this, SpareReturnHistoryOptionsActivity.class);
                startActivity(intentHistory);
                break;
        }
    }
}
