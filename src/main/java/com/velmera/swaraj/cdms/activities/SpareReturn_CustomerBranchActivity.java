/*
 * Sets up a spare-return search screen on top of the shared base activity. initialize adjusts the
 * inherited header and drawer, inflates the customer-branch layout and looks up its rows. It then
 * reads the "flag" intent extra and calls loadData, which builds the list of search-by options for
 * that flag. Finally it registers click handling for three rows and adds the layout to the base
 * middle container.
 */
package com.velmera.swaraj.cdms.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.objects.ItemDO;

import java.util.ArrayList;

public class SpareReturn_CustomerBranchActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout llCustomerBranch,llSearchBy,llDealershipName,llDealershipLocation,llInvoiceNumber,llInvoiceDate,llJobcardno
            ,llJobCardDate,llChasisNumber,llCustomerName,llVillage;
    private EditText etDealerName,etDealershipLoaction,etInvoiceNumber,etJobcardNo,etChassisNumber,etCustomerName,etVillage;
    private TextView tvInvoiceDate,tvJobCardDate;
    /**
     * Replaced with a new list on every loadData call, so options never pile up across calls; each
     * entry's ItemID equals its 1-based position in the list.
     */
    private ArrayList<ItemDO> arrSearchList = new ArrayList<>();
    /**
     * Starts as an empty string rather than null, so the equalsIgnoreCase checks in loadData still
     * run when no extra is passed; that case matches no branch and leaves only the invoice option.
     */
    private String flag="";
    private ListView lvDealers;

    @Override
    public void initialize() {
        // Swaps the standard header for the arrow header with the spare-return title, and hides
        // the floating menu, both notification icons and the side drawer on this screen.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparereturn));
        llFloatingMenu.setVisibility(View.GONE);
        ivNotification.setVisibility(View.GONE);
        ivNotificationArrow.setVisibility(View.GONE);
        setDrawerEnabled(false);

        // Inflated with no parent, so the view gets no layout params here; it receives explicit
        // MATCH_PARENT params when it is added to llBaseMiddle at the end.
        llCustomerBranch = (LinearLayout)inflater.inflate(R.layout.activity_st_customerbranch, null);
        llSearchBy = llCustomerBranch.findViewById(R.id.llSearchBy);
        llDealershipName = llCustomerBranch.findViewById(R.id.llDealershipName);
        llDealershipLocation = llCustomerBranch.findViewById(R.id.llDealershipLocation);
        llInvoiceNumber = llCustomerBranch.findViewById(R.id.llInvoiceNumber);
        llInvoiceDate = llCustomerBranch.findViewById(R.id.llInvoiceDate);
        llJobcardno = llCustomerBranch.findViewById(R.id.llJobcardno);
        llJobCardDate = llCustomerBranch.findViewById(R.id.llJobCardDate);
        llChasisNumber = llCustomerBranch.findViewById(R.id.llChasisNumber);
        llCustomerName = llCustomerBranch.findViewById(R.id.llCustomerName);
        llVillage = llCustomerBranch.findViewById(R.id.llVillage);

        // The flag has to be read before loadData runs, because loadData decides which options to
        // build from it.
        if(getIntent().hasExtra("flag")){
            flag = getIntent().getStringExtra("flag");
        }
        loadData();
        // These three rows send their clicks to this activity's onClick.
        llSearchBy.setOnClickListener(this);

        llInvoiceDate.setOnClickListener(this);
        llJobCardDate.setOnClickListener(this);

        llBaseMiddle.addView(llCustomerBranch,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
    }
    /**
     * Always adds "Invoice No." as ID 1, then adds the entries for the flag, compared without
     * regard to case; for example, "Dealer" gives Invoice No. (1), Location (2) and Dealer Name
     * (3).
     */
    public void loadData(){
        arrSearchList = new ArrayList<>();
        ItemDO itemDO1 = new ItemDO();

        itemDO1.ItemID = 1;
        itemDO1.ItemName = "Invoice No.";
        arrSearchList.add(itemDO1);

        // Walk-in adds two options, for a total of three.
        if(flag.equalsIgnoreCase("walkin")){
            ItemDO itemDO2 = new ItemDO();
            itemDO2.ItemID = 2;
            itemDO2.ItemName = "Customer Name";
            arrSearchList.add(itemDO2);

            ItemDO itemDO3 = new ItemDO();
            itemDO3.ItemID = 3;
            itemDO3.ItemName = "Village";
            arrSearchList.add(itemDO3);
        }else if(flag.equalsIgnoreCase("workshop")){

            // Workshop adds six options with IDs 2 to 7, for a total of seven.
            ItemDO itemDO1_1 = new ItemDO();
            itemDO1_1.ItemID = 2;
            itemDO1_1.ItemName = "Invoice Date";
            arrSearchList.add(itemDO1_1);

            ItemDO itemDO2 = new ItemDO();
            itemDO2.ItemID = 3;
            itemDO2.ItemName = "Job Card No.";
            arrSearchList.add(itemDO2);

            ItemDO itemDO3 = new ItemDO();
            itemDO3.ItemID = 4;
            itemDO3.ItemName = "Job Card Date";
            arrSearchList.add(itemDO3);

            ItemDO itemDO4 = new ItemDO();
            itemDO4.ItemID = 5;
            itemDO4.ItemName = "Chassis No.";
            arrSearchList.add(itemDO4);

            ItemDO itemDO5 = new ItemDO();
            itemDO5.ItemID = 6;
            itemDO5.ItemName = "Customer Name";
            arrSearchList.add(itemDO5);

            ItemDO itemDO6 = new ItemDO();
            itemDO6.ItemID = 7;
            itemDO6.ItemName = "Village";
            arrSearchList.add(itemDO6);

        }else if(flag.equalsIgnoreCase("dealer")){
            ItemDO itemDO1_1 = new ItemDO();
            itemDO1_1.ItemID = 2;
            itemDO1_1.ItemName = "Location";
            arrSearchList.add(itemDO1_1);

            ItemDO itemDO2 = new ItemDO();
            itemDO2.ItemID = 3;
            itemDO2.ItemName = "Dealer Name";
            arrSearchList.add(itemDO2);
        }
    }
    /**
     * Receives clicks from llSearchBy, llInvoiceDate and llJobCardDate, as registered in
     * initialize.
     */
    @Override
    public void onClick(View v) {

    }
}
