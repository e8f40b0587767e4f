/*
 * Spare-return history menu. A collapsible customer-branch section holds walk-in, workshop and
 * dealer entries, and a separate dealer/company entry is shown as well. The three branch entries
 * all open SpareReturnHistoryActivity and differ only in the "From" extra, 1, 2 or 3. The
 * dealer/company entry opens PurchaseReturnsHistoryActivity instead. isVisible records whether the
 * branch section is open, and onClick toggles it. The screen reuses the layout of the spare-return
 * options menu but hides its view-history row.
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

public class SpareReturnHistoryOptionsActivity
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
     * Starts false, meaning the branch options are collapsed. Each click on llCustomerBranch flips
     * it together with the icon.
     */
    private boolean isVisible = false;

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_spare_history));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);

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

        // The view-history row from the shared layout is hidden and gets no click listener, since
        // this screen already is the history menu.
        llViewHistory.setVisibility(View.GONE);
        llBaseMiddle.addView(llSpareReturn,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llCustomerBranch:
                // Toggles the branch options. The icon switches between ic_expand when closed and
                // ic_collpase when open.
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
                // Dealer/company history is served by a different activity from the three branch
                // entries.
                Intent intentDealer = new Intent(SpareReturnHistoryOptionsActivity.this, PurchaseReturnsHistoryActivity.class);
                startActivity(intentDealer);
                break;

            case R.id.llWalkin:
                Intent intentWalking = new Intent(SpareReturnHistoryOptionsActivity.this, SpareReturnHistoryActivity.class);
                // "From" selects which history SpareReturnHistoryActivity loads: 1 for walk-in
                // here, 2 for workshop and 3 for dealer below.
                intentWalking.putExtra("From", 1);
                startActivity(intentWalking);
                break;

            case R.id.llWorkshop:
                Intent intent = new Intent(SpareReturnHistoryOptionsActivity.this, SpareReturnHistoryActivity.class);
                intent.putExtra("From", 2);
                startActivity(intent);
                break;

            case R.id.llDealer:
                Intent intentdealer = new Intent(SpareReturnHistoryOptionsActivity.this, SpareReturnHistoryActivity.class);
                intentdealer.putExtra("From", 3);
                startActivity(intentdealer);
                break;
        }
    }
}
