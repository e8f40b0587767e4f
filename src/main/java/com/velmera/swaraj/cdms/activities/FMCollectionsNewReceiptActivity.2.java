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
import com.velmera.swaraj.cdms.utils.CalendarUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.utils.Utilities;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * This screen records a new receipt against a lead's outstanding balance. The amount can be split
 * across the cash, cheque, DD, CC and NR modes, and the combined total may not exceed the balance.
 */
public class FMCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener, OnButtonYesClickListner, OnButtonNoClickListner {

    private LinearLayout llNpccDate, llSalesTermDate, llReceiptDate,
            llReceipttype, llTractorModel, llColor, llModeofPayment1, llModeofPayment2,
            llModeofPayment3, llModeofPayment4, llModeofPayment5, llBankName, llCCBankName,
            llNRBankName, llDDBankName, llLeadType;
    private TextView tvAddPyament, tvGenerate, tvName,
            tvLeadLocation, tvSalesmanName, tvVehicleNumber, tvNpccNumber, tvNpccDate,
            tvSalesTermNum, tvSalesTermDate, tvTractorModel, tvColor, tvChasisNumber,
            tvBankName, tvChequeDate, tvCCBankName, tvCCDate, tvNRBankName,
            tvNRDate, tvDDBankName, tvDDDate, tvTotalAmount, tvInvoiceAmount, tvBalanceAmount;
    private EditText etCashAmountReceived, etChequeAmountReceived, etDDAmountReceived,
            etCCAmountReceived, etNRAmountReceived;
    private RelativeLayout llCollectionNewReceipts, rlCall;
    private ArrayList<DistrictsDO> arrReceiptTypes;
    private ArrayList<DistrictsDO> arrPaymentMethods;
    private ImageView ivModelImage;
    /**
     * All five mode amounts start at 0. mTotalAmt is their sum, and mBalAmt is the lead's balance
     * minus that total.
     */
    private double mBalAmt = 0, cahAmt = 0, chequeAmt = 0, ddAmt = 0, ccAmt = 0, nrAmt = 0, mTotalAmt = 0;
    private LeadsDO leadsDO;
    private Calendar salesTermCalender;
    /**
     * A value of 1 means the screen was opened for a sales order and 2 for a sales invoice. The
     * value picks both the reference type that is loaded and the amount shown as the invoice
     * amount.
     */
    private int mFrom;
    private ArrayList<DistrictsDO> arrBanksDos;
    DistrictsDO salesReferenceTypesDO;
    private Calendar receiptCalendar, paymentModeCalendar;

    @Override
    public void initialize() {
        // The plain header is swapped for the back-arrow header, and the floating menu and drawer
        // are turned off while this form is open.
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.TEXT_NEW_FM_RECEIPT));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        loadPrintOptions();
        initializeControls();
        receiptCalendar = Calendar.getInstance();
        paymentModeCalendar = Calendar.getInstance();
        etCashAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // String.matches needs the whole text to match, so only a field holding exactly
                // "0" is cleared; "05" or "0.5" stay. Clearing it fires this watcher again with
                // empty text, which takes the else branch below and resets the cash amount to 0.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        cahAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // The balance is always recomputed from leadsDO.balanceAmount minus the
                        // sum of all five modes, not from the previous mBalAmt. For example, a
                        // balance of 10000 with cash 4000 and cheque 2500 gives a total of 6500
                        // and a balance of 3500.
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            cahAmt = 0;
                            etCashAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        cahAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        // The label leaves out cahAmt, which was just set to 0, so it matches
                        // mTotalAmt.
                        tvTotalAmount.setText("Rs " + String.format("%.2f", chequeAmt + ddAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This follows the same zero, overflow and empty rules as the cash watcher, for the cheque
        // amount only.
        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        chequeAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            chequeAmt = 0;
                            etChequeAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        chequeAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + ddAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This follows the same zero, overflow and empty rules as the cash watcher, for the DD
        // amount only.
        etDDAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        ddAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ddAmt = 0;
                            etDDAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        ddAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ccAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This follows the same zero, overflow and empty rules as the cash watcher, for the CC
        // amount only.
        etCCAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        ccAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            ccAmt = 0;
                            etCCAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        ccAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + nrAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This follows the same zero, overflow and empty rules as the cash watcher, for the NR
        // amount only.
        etNRAmountReceived.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else {
                    if (s.length() > 0) {
                        nrAmt = StringUtils.getDouble(s.toString().trim());
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        if (mBalAmt >= 0) {
                            tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                        } else {
                            nrAmt = 0;
                            etNRAmountReceived.setText("");
                            showCustomDialog(FMCollectionsNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");
                        }
                    } else {
                        nrAmt = 0;
                        mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                        tvTotalAmount.setText("Rs " + String.format("%.2f", cahAmt + chequeAmt + ddAmt + ccAmt));
                        mBalAmt = StringUtils.getDouble((leadsDO.balanceAmount)) - mTotalAmt;
                        tvBalanceAmount.setText(String.format("%.2f", mBalAmt));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The extras and the three lookup lists are read off the UI thread. Views may only be
        // touched from the UI thread, so all screen updates go through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    leadsDO = (LeadsDO) getIntent().getExtras().get("object");
                    mFrom = getIntent().getExtras().getInt("from");
                    arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    // When mFrom is neither 1 nor 2, salesReferenceTypesDO stays null.
                    if (mFrom == 1) //SalesOrder
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SO");
                    else if (mFrom == 2)//SalesInvoice
                        salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");
                    // This runnable runs later on the UI thread, outside the try below, so an
                    // exception in it is not caught by that catch block.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (leadsDO != null) {
                                UrlImageViewHelper.setUrlDrawable((ivModelImage), leadsDO.modelImage, R.mipmap.ic_pre_loader_machinery, 86400000L);
                                tvSalesmanName.setText(leadsDO.customerName.trim().toString());
                                tvLeadLocation.setText(leadsDO.village + ", " + leadsDO.city);
                                tvName.setText(leadsDO.salesMan);
                                tvVehicleNumber.setText(leadsDO.modelName);
                                tvNpccNumber.setText(leadsDO.propCode);
                                tvNpccDate.setText(leadsDO.leadGendate);
                                tvSalesTermNum.setText(leadsDO.saleOrderId + "");
                                salesTermCalender = Calendar.getInstance();
                                // The formatted date is split as day-month-year: part 0 is the
                                // day, part 1 the month and part 2 the year. Calendar.MONTH is
                                // zero-based, so a month of 3 is stored as 2.
                                String[] arrStringDate = CalendarUtils.dateFormat(leadsDO.saleOrderDate).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(arrStringDate[2]));
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(arrStringDate[1]) - 1);
                                salesTermCalender.set(Calendar.DATE, StringUtils.getInt(arrStringDate[0]));
                                // A value containing a space carries a time part and is
                                // reformatted. Otherwise the stored text is shown as is.
                                if (leadsDO.saleOrderDate.contains(" "))
                                    tvSalesTermDate.setText(CalendarUtils.dateFormat(leadsDO.saleOrderDate));
                                else
                                    tvSalesTermDate.setText(leadsDO.saleOrderDate);
                                // A zero or negative balance shows "0" and leaves mBalAmt at its
                                // field default of 0.
                                if (StringUtils.getDouble(leadsDO.balanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.balanceAmount)));
                                    mBalAmt = StringUtils.getDouble(leadsDO.balanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }
                                // Only the label is capped at the order or invoice amount. mBalAmt
                                // and the amount watchers still use the full
                                // leadsDO.balanceAmount. For example, a balance of 12000 against
                                // an invoice of 10000 shows 10000.00.
                                if (mFrom == 1) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    if (StringUtils.getDouble(leadsDO.balanceAmount) > StringUtils.getDouble(leadsDO.saleOrderAmount)) {
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.saleOrderAmount)));
                                    }
                                } else if (mFrom == 2) {
                                    tvInvoiceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    if (StringUtils.getDouble(leadsDO.balanceAmount) > StringUtils.getDouble(leadsDO.invoiceAmount)) {
                                        tvBalanceAmount.setText(String.format("%.2f", StringUtils.getDouble(leadsDO.invoiceAmount)));
                                    }
                                }

                                // The level is compared without regard to case. Any level other
                                // than H+, H, W or C leaves the background unchanged.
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
                            tvTractorModel.setText(leadsDO.AllotmentTractorModel);
                            tvColor.setText(leadsDO.AllotmentTractorColour);
                            tvChasisNumber.setText(leadsDO.AllotmentTractorChasisNo);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        // The click handlers are attached right after the load thread starts, so a tap can arrive
        // before leadsDO and the lists are set.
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
        // Each date field closes the keyboard first and then opens a date picker that writes back
        // into that same TextView.
        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvChequeDate);
            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvDDDate);
            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvCCDate);
            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                setDate(tvNRDate);
            }
        });
        // Each bank field closes the keyboard first and then opens the bank list dialog, which
        // fills in that same TextView.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvBankName);
            }
        });
        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });
        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });
        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        // The row and its text open the same dialog for the same TextView, so a tap anywhere in
        // the row works.
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvBankName);
            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });
        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });
        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.getInstance(FMCollectionsNewReceiptActivity.this).showHideKeyboard(FMCollectionsNewReceiptActivity.this, false);
                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        // This screen's layout fills the base activity's middle area, so it is added there rather
        // than set as the content view.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
    }

}
