package com.velmera.swaraj.cdms.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.TractorDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for entering a new collection receipt against a lead. The receipt is split over cash,
 * cheque, DD, CC and NR amounts, and their total may not exceed the lead's balance.
 */
public class CollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {


    private RelativeLayout llCollectionNewReceipts;
    private ImageView ivModelImage;
    private TextView tvSalesmanName, tvLeadLocation, tvTractorModel, tvColor, tvSalesTermDate, tvSalesTermNum, tvNpccNumber, tvNpccDate;
    private TextView tvBalanceAmount, tvInvoiceAmount, tvName, tvVehicleNumber, tvChasisNumber;
    private TextView tvDDDate, tvChequeDate, tvAddPyament, tvTotalAmount, tvGenerate;
    private LinearLayout llReceipttype, llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5;
    private LinearLayout llTractorModel, llColor, llNpccDate, llLeadType, llSalesTermDate, llReceiptDate;
    private LinearLayout llBankName, llDDBankName, llCCBankName, llNRBankName;
    private RelativeLayout rlCall;
    private TextView tvBankName, tvCCDate, tvNRDate, tvCCBankName, tvNRBankName, tvDDBankName;
    private EditText etCashAmountReceived, etChequeAmountReceived, etDDAmountReceived, etNRAmountReceived, etCCAmountReceived;
    private Calendar salesTermCalender, receiptCalendar, paymentModeCalendar;
    private DateTimeFormatter formatter;
    private LeadsDO leadsDO;
    private TractorDo tractorDo;
    DistrictsDO salesReferenceTypesDO;
    private ArrayList<DistrictsDO> arrReceiptTypes,arrPaymentMethods, arrBanksDos;
    private int mFrom;
    /**
     * These are the per-mode amounts typed in the five fields; mTotalAmt is their sum and mBalAmt
     * the lead balance less that sum. All start at 0 until a field or the loaded lead sets them.
     */
    private double mBalAmt = 0, cahAmt = 0, chequeAmt = 0, ddAmt = 0, ccAmt = 0, nrAmt = 0, mTotalAmt = 0;


    /**
     * Views must be bound by initializeControls before any listener is attached or data loaded.
     * The layout is added to llBaseMiddle only at the end.
     */
    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnewreceipt));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        loadPrintOptions();

        initializeControls();

        formatter = DateTimeFormatter.getInstance(this);
        // The receipt and payment-mode calendars start at the current time.
        receiptCalendar = Calendar.getInstance();
        paymentModeCalendar = Calendar.getInstance();

        // Each amount field has its own watcher, but every one recomputes the total over all five
        // modes. A change to one field therefore always refreshes the shared total and balance.
        etCashAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // String.matches must match the whole text, so "^0" catches only a lone "0", not
                // "05" or "0.5". Clearing it keeps a bare zero from standing as an amount.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        cahAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // The balance left is the lead's balanceAmount minus all five modes.
                        // Example: balance 10000, cash 6000, then cheque 5000 gives -1000, so the
                        // cheque field is reset and the alert shown.
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            cahAmt = 0;
                            // Clearing the field from inside onTextChanged fires this watcher
                            // again with empty text. That second pass zeroes cahAmt and rewrites
                            // the total and balance. Without it, the overflowing total set above
                            // would stay on screen.
                            etCashAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }

                    } else {
                        // Empty text counts as zero. The total shown leaves cash out, which equals
                        // mTotalAmt now that cahAmt is 0.
                        cahAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        chequeAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            chequeAmt = 0;
                            // Same re-entry as the cash field: the empty-text pass zeroes
                            // chequeAmt and restores the total and balance.
                            etChequeAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }

                    } else {
                        chequeAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + ddAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        etDDAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        ddAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ddAmt = 0;
                            // Same re-entry as the cash field: the empty-text pass zeroes ddAmt
                            // and restores the total and balance.
                            etDDAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        ddAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ccAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        etCCAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        ccAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ccAmt = 0;
                            // Same re-entry as the cash field: the empty-text pass zeroes ccAmt
                            // and restores the total and balance.
                            etCCAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        ccAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + nrAmt)));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });


        etNRAmountReceived.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else {

                    if (charSequence.length() > 0) {
                        nrAmt = StringUtils.getDouble(charSequence.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt)));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;

                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            nrAmt = 0;
                            // Same re-entry as the cash field: the empty-text pass zeroes nrAmt
                            // and restores the total and balance.
                            etNRAmountReceived.setText("");
                            showCustomDialog(CollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                        }
                    } else {
                        nrAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", (cahAmt + chequeAmt + ddAmt + ccAmt )));
                        mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Database reads run off the main thread. Every view update is posted back through
        // runOnUiThread, since views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If reading the "object" or "from" extra, or any load below, throws, the
                    // catch prints it and nothing is posted to the UI, so the header fields stay
                    // blank.
                    leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                    mFrom = getIntent().getExtras().getInt("from");

                    arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    tractorDo = new SalesManagerDA().getTractorAllotedDetails(leadsDO.propId);
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    // mFrom 1 loads the "SO" reference types and mFrom 2 the "SI" ones. Any other
                    // value leaves salesReferenceTypesDO unset and the invoice amount unfilled.
                    if (mFrom == 1) {
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SO");
                    } else if (mFrom == 2) {
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (leadsDO != null) {
                                // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day; the L makes it a
                                // long.
                                UrlImageViewHelper.setUrlDrawable(ivModelImage, leadsDO.modelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
                                tvSalesmanName.setText(leadsDO.customerName.toString().trim());
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                // Appending "" gives a String, so setText never takes a numeric id
                                // as a string resource id.
                                tvSalesTermNum.setText(leadsDO.saleOrderId + "");
                                salesTermCalender = Calendar.getInstance();
                                // The formatted date splits as day-month-year: index 2 is the
                                // year, 1 the month, 0 the day.
                                String[] arrSaleTermDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(arrSaleTermDate[2]));
                                // Calendar months start at 0, so a month part of 03 becomes 2.
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(arrSaleTermDate[1]) - 1);
                                salesTermCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(arrSaleTermDate[0]));
                                // A value containing a space carries a time part and is
                                // reformatted; one without a space is shown as it stands.
                                if (leadsDO.saleOrderDate.contains(" ")) {
                                    tvSalesTermDate.setText(CalendarUtils.dateFormat(leadsDO.saleOrderDate));
                                } else {
                                    tvSalesTermDate.setText(leadsDO.saleOrderDate);
                                }
                                // mBalAmt takes the balance only when it is positive. Otherwise
                                // the text reads "0" and mBalAmt keeps its earlier value.
                                if (StringUtils.getDouble(leadsDO.balanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                    mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    // When the balance is above the sale order amount, only the
                                    // text is capped to that amount. For example, balance 12000
                                    // with order 10000 shows 10000.00. The amount watchers still
                                    // subtract from leadsDO.balanceAmount.
                                    if(StringUtils.getDouble(leadsDO.balanceAmount)> StringUtils.getDouble(leadsDO.saleOrderAmount)){
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    }
                                } else if (mFrom == 2) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    // Same display-only cap against the invoice amount when mFrom
                                    // is 2.
                                    if(StringUtils.getDouble(leadsDO.balanceAmount)> StringUtils.getDouble(leadsDO.invoiceAmount)){
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    }
                                }
                                // Each lead level gives the strip its own colour. equalsIgnoreCase
                                // makes "h+" and "H+" alike, and a level matching none leaves the
                                // background unchanged.
                                if (leadsDO.leadLevel.equalsIgnoreCase("H+")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_red));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("H")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_pink));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("W")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_yellow));
                                } else if (leadsDO.leadLevel.equalsIgnoreCase("C")) {
                                    llLeadType.setBackgroundColor(getResources().getColor(R.color.tab_blue));
                                }
                            }

                            // Tractor details fill in only when an allotment was found for
                            // leadsDO.propId.
                            if (tractorDo != null) {
                                tvTractorModel.setText(tractorDo.ModelNo);
                                tvColor.setText(tractorDo.TractorColor);
                                tvChasisNumber.setText(tractorDo.ChasisNo);
                            }
                        }
                    });
                } catch (Exception e) {
                    // This try covers only the background work. The runnable posted above runs
                    // later on the UI thread, outside it.
                    e.printStackTrace();
                }
            }
        }).start();


        llNpccDate.setOnClickListener(this);
        llSalesTermDate.setOnClickListener(this);
        llReceiptDate.setOnClickListener(this);
        llReceipttype.setOnClickListener(this);
        llTractorModel.setOnClickListener(this);
        llColor.setOnClickListener(this);

        llModeofPayment1.setOnClickListener(this);
        llModeofPayment2.setOnClickListener(this);
        llModeofPayment3.setOnClickListener(this);
        llModeofPayment4.setOnClickListener(this);
        llModeofPayment5.setOnClickListener(this);

        rlCall.setOnClickListener(this);
        tvAddPyament.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);

        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The soft keyboard is hidden before the date picker opens over the form.
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvChequeDate);
            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvDDDate);
            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvCCDate);
            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                setDate(tvNRDate);
            }
        });

        // A bank chosen from the dialog is written into the text view passed as the second
        // argument.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvBankName);
            }
        });
        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvCCBankName);
            }
        });
        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvNRBankName);
            }
        });
        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvDDBankName);
            }
        });


        // The bank rows open the same dialog for the same target as their text views, so a tap
        // anywhere on a row picks the bank.
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvBankName);
            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvCCBankName);
            }
        });
        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvNRBankName);
            }
        });
        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utilities.getInstance(CollectionsNewReceiptActivity.this).showHideKeyboard(CollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos,tvDDBankName);
            }
        });

        // The inflated receipt layout fills the base screen's middle area in both directions.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
