/*
 * Builds the receipt form from the invoice passed under "object", with five payment rows of which
 * only the first shows at start. Picking a mode for a row inflates that row's panel and attaches
 * an AmountWatcher. Each amount change reruns updateTotals, which sums the rows into mTotalAmt,
 * and the watcher clears any amount that pushes the total past mInvoiceBalance. Generating checks
 * the network, validates and asks for confirmation. OnButtonYesClick then turns each row with a
 * mode into a PaymentsDO and passes the list to CommonBL. dataRetreived gets the result and opens
 * the success dialog, where GetReceiptPDF can fetch the receipt PDF.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.listners.OnButtonNoClickListner;
import com.velmera.swaraj.cdms.listners.OnButtonYesClickListner;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.ServiceInvoiceReceiptsDO;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * New collection receipt against a service invoice (CollectionReceiptsActivity, from 3), the
 * service twin of CollectionsNewReceiptActivity: receipt date and type, up to five payments of
 * different modes (cash needs only an amount, the others number, date, bank, location and
 * amount), saved as a service receipt ("E") with the invoice's job card. The receipts list reloads
 * on return. With isFM (FMCollectionReceiptsActivity, an FM service invoice) it is saved through the
 * FM receipt route.
 */
public class ServiceCollectionsNewReceiptActivity extends BaseActivity implements View.OnClickListener, DataListener,
        OnButtonYesClickListner, OnButtonNoClickListner {

    /**
     * Sets the size of the slots array and the bound of the loop over the three id arrays in
     * initialize, which hold five entries each, so it cannot go above five.
     */
    private static final int MAX_PAYMENTS = 5;
    private CommonBL commonBL;
    private DateTimeFormatter formatter;
    private ServiceInvoiceReceiptsDO invoiceDO;
    private ArrayList<DistrictsDO> arrReceiptTypes, arrPaymentMethods, arrBanks;
    private TextView tvReceiptDate, tvReceiptType, tvTotalAmount, tvBalanceAmount;
    private EditText etRemarks;
    /**
     * Empty until a receipt type is picked; validate() treats an empty value as no choice made.
     */
    private String mReceiptTypeId = "";
    /**
     * pickDate applies a lower limit only when this is non-null.
     */
    private Date invoiceDate;
    /**
     * Balance of the invoice before this receipt; the payments may not exceed it.
     */
    private double mInvoiceBalance, mTotalAmt;
    /**
     * Every slot is created in initialize, so loops over slots never meet null, even for hidden
     * rows; a slot's mode and panel fields stay null until a mode is chosen.
     */
    private final PaymentSlot[] slots = new PaymentSlot[MAX_PAYMENTS];
    /**
     * Number of rows shown, from 1 to MAX_PAYMENTS; rows open only in index order, so the shown
     * ones are always slots[0] to slots[visibleSlots - 1].
     */
    private int visibleSlots = 1;

    /**
     * One payment row: its mode and the detail panel inflated for that mode.
     */
    private class PaymentSlot {
        /**
         * etNumber, tvDate, tvBank and etLocation are filled only when a non-cash mode is picked;
         * etAmount and etRemarks are filled for any mode.
         */
        LinearLayout llMode, llView;
        TextView tvMode, tvDate, tvBank;
        EditText etNumber, etLocation, etAmount, etRemarks;
        DistrictsDO mode;

        boolean isCash() {
            // Compares the mode's name, ignoring case, so only a mode named "Cash" gets the short
            // panel and the lighter check in isComplete.
            return mode != null && mode.Name.equalsIgnoreCase("Cash");
        }
    }

    @Override
    public void initialize() {
        llBaseHeader.setVisibility(View.GONE);
        llBaseArrowHeader.setVisibility(View.VISIBLE);
        tvBaseArrowTitle.setText(getString(R.string.text_addnewreceipt));
        llFloatingMenu.setVisibility(View.GONE);
        setDrawerEnabled(false);
        commonBL = new CommonBL(this, this);
        formatter = DateTimeFormatter.getInstance(this);
        // The header, the starting balance and the saved receipt all read from this object.
        invoiceDO = (ServiceInvoiceReceiptsDO) getIntent().getExtras().get("object");
        // These three lists back the receipt type, payment mode and bank pickers.
        arrReceiptTypes = new SalesmanDA().getAllReceiptTypes();
        arrPaymentMethods = new SalesmanDA().getAllModesofSales();
        arrBanks = new SalesmanDA().getAllBankNames();

        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.manager_collections_newreceipt, null);
        ((TextView) view.findViewById(R.id.tvSalesmanName)).setText(invoiceDO.CustomerName);
        ((TextView) view.findViewById(R.id.tvLeadLocation)).setText(invoiceDO.Village + ", " + invoiceDO.District);
        ((TextView) view.findViewById(R.id.tvVehicleNumber)).setText(invoiceDO.ModelName);
        ((TextView) view.findViewById(R.id.tvChasisNumber)).setText(invoiceDO.ChasisNo);
        ((TextView) view.findViewById(R.id.tvNpccNumber)).setText(invoiceDO.JobCardNo);
        ((TextView) view.findViewById(R.id.tvNpccDate)).setText(datePart(invoiceDO.JobCardDate));
        ((TextView) view.findViewById(R.id.tvSalesTermNum)).setText(invoiceDO.InvoiceNo);
        ((TextView) view.findViewById(R.id.tvSalesTermDate)).setText(datePart(invoiceDO.InvoiceDate));
        ((TextView) view.findViewById(R.id.tvInvoiceAmount)).setText(String.format("%.2f", StringUtils.getDouble(invoiceDO.InvoiceAmount)));
        // The last argument is a cache time of one day: 24 * 60 * 60 * 1000 = 86,400,000 ms. The
        // loader image shows until the model image arrives.
        UrlImageViewHelper.setUrlDrawable((ImageView) view.findViewById(R.id.ivModelImage), invoiceDO.ModelImage, R.mipmap.pre_loader, 24 * 60 * 60 * 1000L);
        // Only the date part is parsed, so an invoice stamp that carries a time still matches the
        // local date format.
        invoiceDate = formatter.returnDate(datePart(invoiceDO.InvoiceDate), formatter.LOCAL_DATE_FORMAT);
        // Read once, when the form opens; every later check compares against this fixed figure.
        mInvoiceBalance = StringUtils.getDouble(invoiceDO.BalanceAmount);
        tvReceiptDate = view.findViewById(R.id.tvReceiptDate);
        tvReceiptType = view.findViewById(R.id.tvReceiptType);
        tvTotalAmount = view.findViewById(R.id.tvTotalAmount);
        tvBalanceAmount = view.findViewById(R.id.tvBalanceAmount);
        etRemarks = view.findViewById(R.id.etRemarks);
        // These rows of the shared layout do not apply to a service invoice and are hidden.
        view.findViewById(R.id.llTractorModel).setVisibility(View.GONE);
        view.findViewById(R.id.llColor).setVisibility(View.GONE);
        view.findViewById(R.id.llLeadType).setVisibility(View.GONE);
        view.findViewById(R.id.llReceiptDate).setOnClickListener(this);
        view.findViewById(R.id.llReceipttype).setOnClickListener(this);
        view.findViewById(R.id.tvGenerate).setOnClickListener(this);
        view.findViewById(R.id.tvAddPyament).setOnClickListener(this);
        view.findViewById(R.id.rlCall).setOnClickListener(this);
        // Index i of each of the three arrays belongs to row i, and the loop pairs them into one
        // slot per row.
        int[] modeIds = {R.id.llModeofPayment1, R.id.llModeofPayment2, R.id.llModeofPayment3, R.id.llModeofPayment4, R.id.llModeofPayment5};
        int[] viewIds = {R.id.llModeView1, R.id.llModeView2, R.id.llModeView3, R.id.llModeView4, R.id.llModeView5};
        int[] textIds = {R.id.tvModeofPayment1, R.id.tvModeofPayment2, R.id.tvModeofPayment3, R.id.tvModeofPayment4, R.id.tvModeofPayment5};
        for (int i = 0; i < MAX_PAYMENTS; i++) {
            final PaymentSlot slot = new PaymentSlot();
            slot.llMode = view.findViewById(modeIds[i]);
            slot.llView = view.findViewById(viewIds[i]);
            slot.tvMode = view.findViewById(textIds[i]);
            // Only the first row shows at start; the add payment button reveals the others one at
            // a time.
            slot.llMode.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            slot.llView.setVisibility(i == 0 ? View.VISIBLE : View.GONE);
            slot.llMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The slot is final, so each row's click opens the mode picker for that row
                    // alone.
                    showPaymentMethodsDialog(slot);
                }
            });
            slots[i] = slot;
        }
        // Shows a zero total and the full balance before any mode is picked.
        updateTotals();
        llBaseMiddle.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * The date before any time part, e.g. "12-03-2021 10:00" gives "12-03-2021".
     */
    private static String datePart(String date) {
        // Splits on spaces and keeps the first piece; a string with no space comes back unchanged.
        return date.contains(" ") ? date.split(" ")[0] : date;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llReceiptDate:
                pickDate(tvReceiptDate);
                break;
            case R.id.llReceipttype:
                showListDialog(arrReceiptTypes, getString(R.string.text_Select_Receipt_Type), new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The item's Id is turned into text here, because the save call takes the
                        // receipt type as a string.
                        mReceiptTypeId = arrReceiptTypes.get(position).Id + "";
                        tvReceiptType.setText(arrReceiptTypes.get(position).Name);
                    }
                });
                break;
            case R.id.tvAddPyament:
                // A further payment row opens only when the last one is complete and a balance is left.
                PaymentSlot last = slots[visibleSlots - 1];
                // Three conditions must all hold: a free row remains, some balance is still
                // unpaid, and the last shown row is complete. With a balance of 1000 and rows
                // totalling 1000, the last row is complete, so nothing opens and no alert shows.
                if (visibleSlots < MAX_PAYMENTS && mInvoiceBalance - mTotalAmt > 0 && isComplete(last)) {
                    slots[visibleSlots].llMode.setVisibility(View.VISIBLE);
                    slots[visibleSlots].llView.setVisibility(View.VISIBLE);
                    visibleSlots++;
                } else if (!isComplete(last)) {
                    // The alert names what is missing: the row's mode, or its details once a mode
                    // is set.
                    showCustomDialog(this, getString(R.string.ALERT), getString(last.mode == null
                            ? R.string.MSG_SELECT_PAYMENT_MODE : R.string.MSG_ENTER_PAYMENT_DETAILS), getString(R.string.OK), "", "");
                }
                break;
            case R.id.tvGenerate:
                // The network is checked before validation, so form errors are not shown while
                // offline.
                if (!NetworkUtility.isNetworkConnectionAvailable(this)) {
                    showNoInternetDialog();
                } else if (validate()) {
                    // The tag "GenerateReceipt" is passed back to OnButtonYesClick, which saves
                    // only for that tag.
                    showCustomOverrideDialog(this, getString(R.string.ALERT), getString(R.string.MSG_CONFIRM_GENERATE_RECEIPT),
                            getString(R.string.YES), getString(R.string.NO), "GenerateReceipt", this, this);
                }
                break;
            case R.id.rlCall:
                if (!TextUtils.isEmpty(invoiceDO.CustomerPhoneNo)) {
                    // Opens the dialer with the number filled in; the call is not placed.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + invoiceDO.CustomerPhoneNo)));
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), getString(R.string.text_NumNotListed), getString(R.string.OK), "", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Dates run from the invoice date up to today.
     */
    private void pickDate(final TextView tvDate) {
        // The picker opens on today, which is also the upper end of the allowed range.
        final Calendar calendar = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                // Written in the local date format; the same text is later sent as the receipt or
                // payment date.
                tvDate.setText(formatter.getDateToString(calendar.getTime(), formatter.LOCAL_DATE_FORMAT));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        if (invoiceDate != null) {
            // setMinDate takes epoch milliseconds, hence getTime().
            datePickerDialog.getDatePicker().setMinDate(invoiceDate.getTime());
        }
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * One picker serves receipt types, modes and banks. The caller's listener runs first and then
     * the dialog closes, so a listener that returns early still closes it.
     */
    private void showListDialog(ArrayList<DistrictsDO> items, String title, final AdapterView.OnItemClickListener listener) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_intmodel);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        // Full screen width, with the height fitted to the list.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        ((TextView) dialog.findViewById(R.id.tvDialogTitle)).setText(title);
        ListView lvItems = dialog.findViewById(R.id.lvInstModel);
        lvItems.setAdapter(new DistrictsAdapter(this, items));
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position, id);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.llClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * A mode used by another row is refused. Choosing a mode gives the row a fresh panel: the cash
     * one, or the cheque one labelled with the mode's name.
     */
    private void showPaymentMethodsDialog(final PaymentSlot slot) {
        showListDialog(arrPaymentMethods, getString(R.string.text_select_mode_of_payment), new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DistrictsDO mode = arrPaymentMethods.get(position);
                // All five slots are checked, but hidden rows never hold a mode, so only shown
                // rows can clash.
                for (PaymentSlot other : slots) {
                    // The row itself is skipped, so picking its current mode again passes this
                    // check; the panel is then rebuilt and its entries are cleared.
                    if (other != slot && other.mode != null && other.mode.Id == mode.Id) {
                        showCustomDialog(ServiceCollectionsNewReceiptActivity.this, getString(R.string.ALERT),
                                getString(R.string.MSG_PAYMENT_MODE_USED), getString(R.string.OK), "", "");
                        return;
                    }
                }
                slot.mode = mode;
                slot.tvMode.setText(mode.Name);
                // Removing the old panel means etAmount now points at the new, empty field, so an
                // amount typed for the previous mode stops counting in updateTotals.
                slot.llView.removeAllViews();
                View panel;
                if (slot.isCash()) {
                    panel = inflater.inflate(R.layout.listitem_cash, null);
                    slot.etAmount = panel.findViewById(R.id.etCashAmountReceived);
                    slot.etRemarks = panel.findViewById(R.id.etCashRemarks);
                } else {
                    panel = inflater.inflate(R.layout.listitem_cheque, null);
                    ((TextView) panel.findViewById(R.id.tvChequeText)).setText(mode.Name);
                    slot.etNumber = panel.findViewById(R.id.etChequeNumber);
                    slot.etNumber.setHint(mode.Name);
                    slot.tvDate = panel.findViewById(R.id.tvChequeDate);
                    slot.tvBank = panel.findViewById(R.id.tvBankName);
                    slot.etLocation = panel.findViewById(R.id.etBankLocation);
                    slot.etAmount = panel.findViewById(R.id.etChequeAmountReceived);
                    slot.etRemarks = panel.findViewById(R.id.etChequeRemarks);
                    panel.findViewById(R.id.llChequeDate).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickDate(slot.tvDate);
                        }
                    });
                    panel.findViewById(R.id.llBankName).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showListDialog(arrBanks, getString(R.string.text_Select_Bank_Name), new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    slot.tvBank.setText(arrBanks.get(position).Name);
                                }
                            });
                        }
                    });
                }
                // Each new amount field gets its own watcher, so the limit check runs on whichever
                // row is being typed in.
                slot.etAmount.addTextChangedListener(new AmountWatcher(slot.etAmount));
                slot.llView.addView(panel);
                // Run again so the total drops the amount from the panel that was just replaced.
                updateTotals();
            }
        });
    }

    /**
     * Keeps the total of all payments within the invoice balance: an amount that would exceed it
     * is cleared with an alert.
     */
    private class AmountWatcher implements TextWatcher {
        private final EditText etAmount;

        AmountWatcher(EditText etAmount) {
            this.etAmount = etAmount;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Totals are rebuilt first, so the check sees the sum with this row's new text. For
            // example, with a balance of 5000, row one at 3000 and row two typed as 2500, the
            // total is 5500. The field is cleared, and clearing it runs this method again, which
            // now totals 3000 and passes.
            updateTotals();
            if (mTotalAmt > mInvoiceBalance) {
                etAmount.setText("");
                showCustomDialog(ServiceCollectionsNewReceiptActivity.this, getString(R.string.text_Alert),
                        getString(R.string.MSG_RECEIPT_AMOUNT_EXCEEDS_BALANCE), getString(R.string.text_Ok), "", "");
            }
        }
    }

    private void updateTotals() {
        // Rebuilt from zero on each call, so removed or replaced panels leave nothing behind.
        mTotalAmt = 0;
        for (PaymentSlot slot : slots) {
            // Rows with no mode, or no amount field yet, add nothing.
            if (slot.mode != null && slot.etAmount != null) {
                mTotalAmt += StringUtils.getDouble(slot.etAmount.getText().toString().trim());
            }
        }
        tvTotalAmount.setText("Rs " + String.format("%.2f", mTotalAmt));
        // The balance shown is the invoice balance minus this receipt: 5000 - 3000 gives 2000.00.
        tvBalanceAmount.setText(String.format("%.2f", mInvoiceBalance - mTotalAmt));
    }

    private boolean isComplete(PaymentSlot slot) {
        // A mode and an amount above zero are required. Once a mode is set, etAmount has already
        // been assigned, so reading it here is reached only for rows with a panel.
        if (slot.mode == null || StringUtils.getDouble(slot.etAmount.getText().toString().trim()) <= 0) {
            return false;
        }
        // Cash needs nothing more; any other mode also needs its number, date, bank and location
        // filled.
        return slot.isCash() || (slot.etNumber.length() > 0 && slot.tvDate.length() > 0
                && slot.tvBank.length() > 0 && slot.etLocation.getText().toString().trim().length() > 0);
    }

    private boolean validate() {
        int messageId = 0;
        // The checks run in order, and only the first failure is reported.
        if (tvReceiptDate.length() == 0) {
            messageId = R.string.MSG_SELECT_RECEIPT_DATE;
        } else if (TextUtils.isEmpty(mReceiptTypeId)) {
            messageId = R.string.MSG_SELECT_RECEIPT_TYPE;
        } else if (slots[0].mode == null) {
            messageId = R.string.MSG_SELECT_PAYMENT_MODE;
        } else {
            // Only shown rows are checked, and any row with a mode must be complete.
            for (int i = 0; i < visibleSlots; i++) {
                if (slots[i].mode != null && !isComplete(slots[i])) {
                    messageId = R.string.MSG_ENTER_PAYMENT_DETAILS;
                    break;
                }
            }
        }
        if (messageId != 0) {
            showCustomDialog(this, getString(R.string.ALERT), getString(messageId), getString(R.string.OK), "", "");
            return false;
        }
        return true;
    }

    @Override
    public void OnButtonYesClick(String from) {
        if (!from.equalsIgnoreCase("GenerateReceipt")) {
            return;
        }
        // Rows without a mode are left out, so a row that is shown but empty adds no payment.
        ArrayList<PaymentsDO> payments = new ArrayList<>();
        for (PaymentSlot slot : slots) {
            if (slot.mode == null) {
                continue;
            }
            PaymentsDO payment = new PaymentsDO();
            payment.PaymentTypeId = slot.mode.Id;
            payment.Amount = slot.etAmount.getText().toString().trim();
            payment.Remarks = slot.etRemarks.getText().toString().trim();
            if (!slot.isCash()) {
                payment.PaymentNo = slot.etNumber.getText().toString().trim();
                payment.PaymentDate = slot.tvDate.getText().toString().trim();
                payment.BankName = slot.tvBank.getText().toString().trim();
                payment.BankLocation = slot.etLocation.getText().toString().trim();
            }
            payments.add(payment);
        }
        // The service overload of saveReceipt (and its FM twin, saveFMReceipt) takes: reference
        // type (the invoice's PayType), invoice id, job card id, receipt type, date, receipt
        // amount, balance left, invoice amount.
        String referenceType = StringUtils.getInt(invoiceDO.PayType) + "", receiptDate = tvReceiptDate.getText().toString().trim();
        // Both amounts are sent with two decimals; the balance is what remains after this receipt,
        // so 5000 and 3000 give "2000.00".
        String amount = String.format("%.2f", mTotalAmt), balance = String.format("%.2f", mInvoiceBalance - mTotalAmt);
        String invoiceAmount = String.format("%.2f", StringUtils.getDouble(invoiceDO.InvoiceAmount)), remarks = etRemarks.getText().toString().trim();
        // Each id falls back to 0 when it is not stored.
        int dealerId = preferences.getIntFromPreference(Preferences.DEALER_ID, 0), companyId = preferences.getIntFromPreference(Preferences.COMPANY_ID, 0);
        int userId = preferences.getIntFromPreference(Preferences.USER_ID, 0);
        // The isFM extra chooses the route, and both routes take the same arguments. The loader
        // shows only when the chosen call returns true, and dataRetreived hides it.
        if (getIntent().getBooleanExtra("isFM", false)
                ? commonBL.saveFMReceipt(referenceType, invoiceDO.InvoiceId + "", invoiceDO.JobCardId + "", mReceiptTypeId, receiptDate,
                        amount, balance, invoiceAmount, payments, dealerId, companyId, userId, remarks)
                : commonBL.saveReceipt(referenceType, invoiceDO.InvoiceId + "", invoiceDO.JobCardId + "", mReceiptTypeId, receiptDate,
                        amount, balance, invoiceAmount, payments, dealerId, companyId, userId, remarks)) {
            showloader(getString(R.string.LOADER_MSG_SAVING_RECEIPT));
        }
    }

    @Override
    public void OnButtonNoClick(String from) {
    }

    @Override
    public void dataRetreived(Response response) {
        // Both save routes are handled the same way here; other methods go to the base handling.
        switch (response.method) {
            case WS_SAVE_RECEIPT:
            case WS_SAVE_FM_COLLECTIONS_RECEIPTS:
                hideloader();
                if (!response.isError) {
                    // Set before the dialog, so the caller gets RESULT_OK however the screen is
                    // left afterwards.
                    setResult(RESULT_OK);
                    // On success, response.data holds the receipt number, which is later sent as
                    // ReceiptId for the PDF.
                    showSuccessDialog((String) response.data);
                } else {
                    showCustomDialog(this, getString(R.string.ALERT), (String) response.data, getString(R.string.OK), "", "");
                }
                break;
            default:
                super.dataRetreived(response);
                break;
        }
    }

    /**
     * Close ends the screen; print fetches the receipt PDF and offers to open it.
     */
    private void showSuccessDialog(final String receiptNum) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_success);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(dialog.getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(layoutParams);
        // Cannot be cancelled, so it closes only through close, which ends the screen, or through
        // print, which keeps the screen open.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText("");
        ((TextView) dialog.findViewById(R.id.tvDesc)).setText(getString(R.string.MSG_RECEIPT_GENERATED));
        dialog.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.tvPrint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtility.isNetworkConnectionAvailable(ServiceCollectionsNewReceiptActivity.this)) {
                    dialog.dismiss();
                    // Runs on the thread pool rather than the serial executor, so other AsyncTasks
                    // do not hold it up.
                    new GetReceiptPDF(receiptNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    showNoInternetDialog();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks for the receipt's PDF link, downloads it under Download/Swaraj/PDFs and offers to open
     * it.
     */
    private class GetReceiptPDF extends AsyncTask<Void, Void, Void> {
        private final String receiptNum;
        private String response;
        private File pdfFile;

        GetReceiptPDF(String receiptNum) {
            this.receiptNum = receiptNum;
        }

        @Override
        protected void onPreExecute() {
            showloader(getString(R.string.LOADER_MSG_COLLECTION_RECEIPT_PDF));
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JSONObject request = new JSONObject();
                request.put("ReceiptId", receiptNum);
                request.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
                request.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
                request.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
                request.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));
                response = HttpRequst.getInsatnce().getJsonRegisterResponse(ServiceURLs.getRequestedURL(
                        ServiceCollectionsNewReceiptActivity.this, ServiceMethods.WS_GET_SALES_RECEIPT_PDF), request.toString());
                JSONObject json = new JSONObject(response);
                // A Type starting with "$200" means success, and then Text holds the file URL.
                if (json.getString("Type").startsWith("$200")) {
                    String url = json.getString("Text");
                    File dir = new File(FileUtils.getFileDirectoryPath(ServiceCollectionsNewReceiptActivity.this), "Swaraj/PDFs");
                    dir.mkdirs();
                    // The file is named after the last path segment of the URL, so a URL ending in
                    // /123.pdf is saved as 123.pdf.
                    File file = new File(dir, url.substring(url.lastIndexOf('/') + 1).trim());
                    downloadFile(url, file);
                    // Only a non-empty file is kept; otherwise pdfFile stays null and
                    // onPostExecute shows a message instead.
                    if (file.length() > 0) {
                        pdfFile = file;
                    }
                }
            } catch (Exception e) {
                // Any failure here, in the request, the parsing or the download, leaves pdfFile
                // null.
                LogUtils.errorLog("GetReceiptPDF", "" + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            hideloader();
            // The default message covers a success reply whose download produced no file.
            String message = getString(R.string.MSG_PDF_DOWNLOAD_FAILED);
            try {
                String type = new JSONObject(response).getString("Type");
                if (!type.startsWith("$200")) {
                    // A non-success Type shows the text after its first hyphen, so "$500-No data"
                    // shows "No data".
                    message = type.substring(type.indexOf("-") + 1);
                }
            } catch (Exception e) {
                // A null or non-JSON response, such as after a network failure, ends up here.
                message = getString(R.string.MSG_NOT_GETTING_RESPONSE);
            }
            // A saved file takes priority over any message set above.
            if (pdfFile != null) {
                showCustomDialogToOpenDownloadedFile(ServiceCollectionsNewReceiptActivity.this, getString(R.string.ALERT),
                        getString(R.string.MSG_PDF_SAVED_ASK_OPEN), getString(R.string.OPEN), getString(R.string.TXT_LATER), pdfFile, "ReceiptPdf");
            } else {
                showCustomDialog(ServiceCollectionsNewReceiptActivity.this, getString(R.string.ALERT), message, getString(R.string.OK), "", "");
            }
        }
    }
}
