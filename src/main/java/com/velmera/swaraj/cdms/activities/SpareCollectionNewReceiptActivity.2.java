package com.velmera.swaraj.cdms.activities;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for recording a payment against one spare-parts invoice. The payment can be split across
 * five payment modes, and each entry is checked against the invoice's balance as it is typed.
 */
public class SpareCollectionNewReceiptActivity extends BaseActivity implements View.OnClickListener, OnButtonYesClickListner, OnButtonNoClickListner, DataListener {

    private ArrayList<DistrictsDO> arrSpareSaleType;
    private ArrayList<DistrictsDO> arrPaymentMethods;
    private ArrayList<DistrictsDO> arrBanksDos;
    DistrictsDO salesReferenceTypesDO;
    private SparesDo sparesDo;
    private DateTimeFormatter formatter;
    private Calendar c, salesTermCalender;
    private RelativeLayout llCollectionNewReceipts;
    private TextView tvCustomerName, tvCustomerLocation, tvInvoiceDate, tvSpareSaleType, tvInvoiceNumber, tvInvoiceAmount,
            tvBalanceAmount, tvGenerate, tvTotalAmount, tvChequeDate, tvDDDate, tvCCDate, tvNRDate, tvBankName,
            tvDDBankName, tvCCBankName, tvNRBankName;
    private LinearLayout llModeofPayment1, llModeofPayment2, llModeofPayment3, llModeofPayment4, llModeofPayment5,
            llBankName, llDDBankName, llCCBankName, llNRBankName, llReceiptDate;
    private EditText etCashAmountReceived, etChequeAmountReceived, etDDAmountReceived, etCCAmountReceived,
            etNRAmountReceived;
    /**
     * One running amount per payment mode. mTotalAmt is their sum, and mBalAmt is the invoice
     * BalanceAmount minus that sum; every watcher recomputes both.
     */
    private double mBalAmt = 0, cahAmt = 0, chequeAmt = 0, ddAmt = 0, ccAmt = 0, nrAmt = 0, mTotalAmt = 0;
    private TextView tvAddPyament;
    private RelativeLayout rlCall;

    @Override
    public void initialize() {

        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getResources().getString(R.string.text_addnewreceipt));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);

        loadPrintOptions();

        initializeControls();

        formatter = DateTimeFormatter.getInstance(SpareCollectionNewReceiptActivity.this);
        c = Calendar.getInstance();

        etCashAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // matches() must match the whole text, so only a lone "0" is cleared, while "05"
                // or "0.5" pass through. Clearing the field fires this watcher again with empty
                // text, which takes the reset branch below.
                if (etCashAmountReceived.getText().toString().matches("^0")) {
                    etCashAmountReceived.setText("");
                } else if (s.length() > 0) {

                    cahAmt = StringUtils.getDouble(s.toString().trim());


                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));

                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    // Example: with BalanceAmount "1000" and a cheque of 200 already entered,
                    // typing cash 300 gives a total of 500 and a balance of 500. Typing cash 900
                    // gives -100, so the entry is refused.
                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        // The amount is zeroed before the field is cleared, so the re-fired
                        // watcher (empty text path) recomputes totals without the refused amount.
                        cahAmt = 0;
                        etCashAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    // Empty text means this mode adds nothing. The total shown leaves out cahAmt
                    // because it is now zero, so it equals mTotalAmt.
                    cahAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",chequeAmt + ddAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        etChequeAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rules as the cash watcher. A lone "0" is cleared, an entry that would take
                // the balance below zero is reset and refused, and empty text zeroes this mode.
                if (etChequeAmountReceived.getText().toString().matches("^0")) {
                    etChequeAmountReceived.setText("");
                } else if (s.length() > 0) {

                    chequeAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        chequeAmt = 0;
                        etChequeAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {
                    chequeAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + ddAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        etDDAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rules as the cash watcher, applied to ddAmt.
                if (etDDAmountReceived.getText().toString().matches("^0")) {
                    etDDAmountReceived.setText("");
                } else if (s.length() > 0) {

                    ddAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        ddAmt = 0;
                        etDDAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    ddAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ccAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        etCCAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rules as the cash watcher, applied to ccAmt.
                if (etCCAmountReceived.getText().toString().matches("^0")) {
                    etCCAmountReceived.setText("");
                } else if (s.length() > 0) {

                    ccAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        ccAmt = 0;
                        etCCAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    ccAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + nrAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });
        etNRAmountReceived.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Same rules as the cash watcher, applied to nrAmt.
                if (etNRAmountReceived.getText().toString().matches("^0")) {
                    etNRAmountReceived.setText("");
                } else if (s.length() > 0) {

                    nrAmt = StringUtils.getDouble(s.toString().trim());

                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt));
                    mTotalAmt = (cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt);
                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    if (mBalAmt >= 0) {
                        tvBalanceAmount.setText(String.format("%.2f",mBalAmt));

                    } else {
                        nrAmt = 0;
                        etNRAmountReceived.setText("");

                        showCustomDialog(SpareCollectionNewReceiptActivity.this, getResources().getString(R.string.text_Alert), "Amount received should not exceed balance amount.", getResources().getString(R.string.text_Ok), "", "");

                    }


                } else {

                    nrAmt = 0.0;
                    mTotalAmt = cahAmt + chequeAmt + ddAmt + ccAmt + nrAmt;
                    tvTotalAmount.setText("Rs " + String.format("%.2f",cahAmt + chequeAmt + ddAmt + ccAmt));

                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount) - mTotalAmt;

                    tvBalanceAmount.setText(String.format("%.2f",mBalAmt));
                }

            }
        });

        // The lookups and the intent read run off the UI thread, and all view updates are posted
        // back with runOnUiThread. Any exception here is only printed, which leaves the invoice
        // labels unfilled.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    arrSpareSaleType = new SalesmanDA().getAllReceiptTypes();
                    arrPaymentMethods = new SalesmanDA().getAllModesofSales();
                    arrBanksDos = new SalesmanDA().getAllBankNames();
                    salesReferenceTypesDO = new SalesManagerDA().getSalesReferenceTypes("SI");


                    // The invoice comes from the "object" extra. If that extra is null, sparesDo
                    // stays null and none of the labels below are filled.
                    sparesDo = (SparesDo) getIntent().getExtras().get("object");

                    SpareCollectionNewReceiptActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (sparesDo != null) {
                                // Category 990 shows the receiving dealer's name and location.
                                // Every other category shows the customer's name and address. A
                                // blank location shows "N/A".
                                if (sparesDo.InvoiceCategoryId == 990) {
                                    tvCustomerName.setText(sparesDo.ToDealerName);
                                    tvCustomerLocation.setText(!TextUtils.isEmpty(sparesDo.ToDealerLocation)?sparesDo.ToDealerLocation:"N/A");
                                }else {
                                    tvCustomerName.setText(sparesDo.Customername);
                                    tvCustomerLocation.setText(!TextUtils.isEmpty(sparesDo.Address)?sparesDo.Address:"N/A");
                                }

                                tvInvoiceDate.setText(sparesDo.InvoiceDate);
                                tvSpareSaleType.setText("" + SalesManagerDA.getName(sparesDo.InvoiceCategoryId, "tbl_invoice_category"));
                                tvInvoiceNumber.setText(sparesDo.InvoiceNo);

                                salesTermCalender = Calendar.getInstance();
                                // The formatted invoice date is split on "-" and its parts are
                                // read as day, month and year. Calendar months start at 0, so a
                                // month part of 3 is set as 2.
                                String[] stSalesDates = formatter.formatDate(sparesDo.InvoiceDate, formatter.LOCAL_DATE_FORMAT).split("-");
                                salesTermCalender.set(Calendar.YEAR, StringUtils.getInt(stSalesDates[2]));
                                salesTermCalender.set(Calendar.MONTH, StringUtils.getInt(stSalesDates[1]) - 1);
                                salesTermCalender.set(Calendar.DAY_OF_MONTH, StringUtils.getInt(stSalesDates[0]));

                                // A zero or negative balance shows "0" and leaves mBalAmt at its
                                // initial 0.
                                if (StringUtils.getDouble(sparesDo.BalanceAmount) > 0) {
                                    tvBalanceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.BalanceAmount)));
                                    mBalAmt = StringUtils.getDouble(sparesDo.BalanceAmount);
                                } else {
                                    tvBalanceAmount.setText("0");
                                }

                                tvInvoiceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.InvoiceAmount)));

                                // Only the label is capped at the invoice amount. mBalAmt and the
                                // watchers still subtract from BalanceAmount.
                                if (StringUtils.getDouble(sparesDo.BalanceAmount) > StringUtils.getDouble(sparesDo.InvoiceAmount)) {
                                    tvBalanceAmount.setText(String.format("%.2f",StringUtils.getDouble(sparesDo.InvoiceAmount)));
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();


        // All rows and buttons that need shared handling go through this activity's onClick.
        llReceiptDate.setOnClickListener(this);

        llModeofPayment1.setOnClickListener(this);
        llModeofPayment2.setOnClickListener(this);
        llModeofPayment3.setOnClickListener(this);
        llModeofPayment4.setOnClickListener(this);
        llModeofPayment5.setOnClickListener(this);
        rlCall.setOnClickListener(this);

        tvAddPyament.setOnClickListener(this);
        tvGenerate.setOnClickListener(this);

        // Each instrument date label opens the date picker, and the chosen date is written back
        // into that same label.
        tvChequeDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvChequeDate);

            }
        });
        tvDDDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvDDDate);

            }
        });
        tvCCDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvCCDate);

            }
        });
        tvNRDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setDate(tvNRDate);

            }
        });

        // The bank-name label and its surrounding row both open the same chooser and fill the same
        // label. The list shown is the one loaded on the background thread.
        tvBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvBankName);

            }
        });

        tvCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });

        tvNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });

        tvDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });
        llBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvBankName);

            }
        });
        llCCBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvCCBankName);
            }
        });

        llNRBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvNRBankName);
            }
        });

        llDDBankName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showBankNamesDialog(arrBanksDos, tvDDBankName);
            }
        });


        // The receipt layout is attached to the base screen's content area last, after every
        // listener has been set.
        llBaseMiddle.addView(llCollectionNewReceipts, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }
}
