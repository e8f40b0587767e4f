/*
 * Sets up the spare sales screen, taking an optional invoice category id and name from the
 * launching intent. It then loads invoice categories on a background thread and preselects any
 * category named "Walk-In". Tapping the category row opens a dialog where picking an entry marks
 * it selected, clears the rest and updates the stored id, name and label. The add button opens
 * CounterSale_WalkIn_Activity with the current id as a string and the name. CommonBL gets this
 * activity as its DataListener, so a WS_GET_SPARESALES response either fills the list or shows an
 * error dialog.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.InvoiceCategoriesAdapter;
import com.velmera.swaraj.cdms.adapters.StoreSpareSalesAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.objects.InvoiceCategoryDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;

import java.util.ArrayList;

public class StoreSpareSalesActivity extends BaseActivity implements View.OnClickListener,DataListener {
    private RelativeLayout rlSpareSales;
    private ListView lvSpareSales;
    private TextView tvNodata,tvInvoiceCategory;
    private ImageView ivAddSpareSales;
    private ArrayList<SparesDo> arrSpareSales;
    /**
     * This field stays null until the background load assigns it, and the category click checks
     * for that before opening the dialog.
     */
    private ArrayList<InvoiceCategoryDo> arrInvoiceCategory;
    private CommonBL commonBL;
    private Preferences preferences;
    /**
     * The id and name of the current category start as 0 and "". They are overwritten by intent
     * extras, then by a Walk-In match, then by dialog picks, and whatever is current is sent when
     * adding a sale.
     */
    private int mInvoiceCategoryId=0;
    private LinearLayout llInvoiceCategory;
    private String mInvoiceCategoryName="";

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_sparesales));
        llFloatingMenu.setVisibility(View.GONE);
        ivArrowSearch.setVisibility(View.GONE);
        setDrawerEnabled(false);

        rlSpareSales = (RelativeLayout) inflater.inflate(R.layout.store_sparesales_activity, null);
        lvSpareSales = (ListView) rlSpareSales.findViewById(R.id.lvSparesales);
        tvNodata = (TextView) rlSpareSales.findViewById(R.id.tvNodata);
        tvInvoiceCategory = (TextView) rlSpareSales.findViewById(R.id.tvInvoiceCategory);
        ivAddSpareSales = (ImageView) rlSpareSales.findViewById(R.id.ivAddSpareSales);
        llInvoiceCategory = (LinearLayout) rlSpareSales.findViewById(R.id.llInvoiceCategory);
        // Passing this activity as the listener routes web service responses into dataRetreived.
        commonBL = new CommonBL(this, this);
        preferences = new Preferences(StoreSpareSalesActivity.this);
        llInvoiceCategory.setOnClickListener(this);
        ivAddSpareSales.setOnClickListener(this);
        if(getIntent().hasExtra("invoiceCategoryId"))
        {
            // The id arrives as a string extra and is converted with StringUtils.getInt.
            mInvoiceCategoryId=StringUtils.getInt(getIntent().getStringExtra("invoiceCategoryId"));
        }
        if(getIntent().hasExtra("invoiceCategoryName"))
        {
            mInvoiceCategoryName=getIntent().getStringExtra("invoiceCategoryName");
            tvInvoiceCategory.setText(mInvoiceCategoryName);
        }

        /**
         * This code for Spare Sales
         */
        new Thread(new Runnable() {
            @Override
            public void run() {
                arrInvoiceCategory = new SalesManagerDA().getAllInvoiceCategories();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(arrInvoiceCategory!=null&&arrInvoiceCategory.size()>0) {

                            for(int i=0;i<arrInvoiceCategory.size();i++)
                            {
                                // The match ignores case and the loop does not break, so if
                                // several names match, the last one wins. If none match, the
                                // earlier id and name stay in place.
                                if(arrInvoiceCategory.get(i).categoryName.equalsIgnoreCase("Walk-In"))
                                {
                                    mInvoiceCategoryId=arrInvoiceCategory.get(i).categoryID;
                                    mInvoiceCategoryName=arrInvoiceCategory.get(i).categoryName;
                                    tvInvoiceCategory.setText(arrInvoiceCategory.get(i).categoryName);
                                    arrInvoiceCategory.get(i).isSelect=true;
                                }
                            }

                        }
                    }
                });

            }
        }).start();

        llBaseMiddle.addView(rlSpareSales, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.ivAddSpareSales:
                Intent i = new Intent(this, CounterSale_WalkIn_Activity.class);
                // The int id is turned into a string by appending "", so for example 5 becomes
                // "5".
                i.putExtra("mInvoiceCategoryId",mInvoiceCategoryId+"");
                i.putExtra("mInvoiceCategoryName",mInvoiceCategoryName);
                startActivity(i);
                break;
            case R.id.llInvoiceCategory:
                // Before the load finishes, or if it returned no categories, tapping the row does
                // nothing.
                if(arrInvoiceCategory!=null&&arrInvoiceCategory.size()>0)
                {
                    showInstModelDialog(arrInvoiceCategory);
                }
                break;
        }
    }

    @Override
    public void dataRetreived(Response response) {
        switch (response.method) {
            case WS_GET_SPARESALES:
                // Both branches hide the loader. On error, response.data is cast to String and
                // shown as the alert message.
                if (!response.isError) {
                    hideloader();
                    arrSpareSales = (ArrayList<SparesDo>) response.data;
                    // Null or empty data only hides the list, and tvNodata is left as it was.
                    if (arrSpareSales != null && arrSpareSales.size() > 0) {
                        lvSpareSales.setVisibility(View.VISIBLE);
                        StoreSpareSalesAdapter adapter = new StoreSpareSalesAdapter(StoreSpareSalesActivity.this, arrSpareSales);
                        lvSpareSales.setAdapter(adapter);
                    } else {
                        lvSpareSales.setVisibility(View.GONE);
                    }
                } else {
                    hideloader();
                    lvSpareSales.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    // The error text comes straight from response.data, so a non-String payload
                    // would fail this cast.
                    showCustomDialog(StoreSpareSalesActivity.this, getResources().getString(R.string.text_Alert), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
        }
    }
    /**
     * Shows a full-width, content-height, untitled dialog that can be dismissed by tapping outside
     * or the close row. Its adapter gets the same list object whose isSelect flags are changed
     * below.
     */
    public void showInstModelDialog(final ArrayList<InvoiceCategoryDo> arrInvoiceCategory) {

        final Dialog dialog = new Dialog(StoreSpareSalesActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(lp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        LinearLayout llclosedialog = (LinearLayout) dialog.findViewById(R.id.llClose);
        ListView lvInstModel = (ListView) dialog.findViewById(R.id.lvInstModel);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        tvTitle.setText(getResources().getString(R.string.text_Select_Invoice_Category));

        InvoiceCategoriesAdapter instAdapter=new InvoiceCategoriesAdapter(StoreSpareSalesActivity.this,arrInvoiceCategory);
        lvInstModel.setAdapter(instAdapter);

        llclosedialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without a pick leaves the current id, name and label unchanged.
                dialog.dismiss();
            }
        });

        lvInstModel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {

                // This single pass leaves exactly one entry selected. For example, tapping
                // position 2 of 4 clears entries 0, 1 and 3 and takes the id and name from entry
                // 2.
                for (int i = 0; i < arrInvoiceCategory.size(); i++) {
                    if (i==position) {
                        arrInvoiceCategory.get(i).isSelect=true;
                        mInvoiceCategoryId=arrInvoiceCategory.get(i).categoryID;
                        mInvoiceCategoryName=arrInvoiceCategory.get(i).categoryName;
                    } else {
                        arrInvoiceCategory.get(i).isSelect=false;
                    }
                }
                // The label is set from the tapped entry, so it always agrees with
                // mInvoiceCategoryName.
                tvInvoiceCategory.setText(arrInvoiceCategory.get(position).categoryName);
                dialog.dismiss();
            }

        });
        dialog.show();
    }
}
