/*
 * Robolectric tests of receipts against the seeded credit bill SI/1001/1001. One test records a
 * cash receipt and checks the stub store and the receipts list. The other submits without a date
 * and checks the refusal. Both reach the new-receipt form through newReceiptForSeededCreditBill,
 * which also stores the receipts screen in the receipts field so the first test can start it
 * again.
 */
package com.velmera.swaraj.cdms.sparesales;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Collections against spare credit bills. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own server, built before any
     * screen starts.
     */
    private final StubServer server = StandIn.server();
    private Activity receipts;

    @Test
    public void aCashReceiptLowersTheCreditBillsBalance() {
        Activity form = newReceiptForSeededCreditBill();
        pickToday(form);
        Spares.pick(form, R.id.llModeofPayment1, "Cash");
        ((EditText) form.findViewById(R.id.etCashAmountReceived)).setText("500");
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvGenerate).performClick();
        Dialog confirm = Spares.dialogAfter(before, R.id.tvOk);
        confirm.findViewById(R.id.tvOk).performClick();
        assertEquals("Your Receipt has been successfully generated", Spares.alertAfter(confirm));

        // 2700.00 is what the bill owes once the 500 received is applied; the store keeps it as a
        // two-decimal string.
        assertEquals("2700.00", server.store().first("spareSales", "SaleId", 1).get("BalanceAmount").getAsString());
        assertEquals(1, server.store().list("spareReceipts").size());
        // Starting the receipts screen again with its own intent reloads the list, which must now
        // hold the one new receipt.
        ListView listed = StandIn.start(receipts.getIntent()).findViewById(R.id.lvReceipts);
        StandIn.waitFor(() -> listed.getAdapter() != null && listed.getAdapter().getCount() == 1);
    }

    @Test
    public void aReceiptWithoutADateIsRefusedWithTheAppsMessage() {
        Activity form = newReceiptForSeededCreditBill();
        Dialog before = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.tvGenerate).performClick();
        assertEquals(form.getString(R.string.MSG_SELECT_RECEIPT_DATE), Spares.alertAfter(before));
        // The refusal must come before anything is saved.
        assertEquals(0, server.store().list("spareReceipts").size());
    }

    /** Home > Collection > the seeded credit bill SI/1001/1001 > its receipts > '+'. */
    private Activity newReceiptForSeededCreditBill() {
        Activity collections = Spares.fromSalesMenu(R.id.llCollection);
        RecyclerView bills = collections.findViewById(R.id.rvSpareCollection);
        // findViewHolderForAdapterPosition returns null until the row is laid out, so the wait
        // covers that too before the click.
        StandIn.waitFor(() -> bills.getAdapter() != null && bills.getAdapter().getItemCount() > 0
                && bills.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = bills.findViewHolderForAdapterPosition(0);
        first.itemView.findViewById(R.id.rvAssignReview).performClick();
        receipts = StandIn.next();
        return Spares.open(receipts, R.id.ivAddReceipt);
    }

    private static void pickToday(Activity form) {
        DatePickerDialog picker = StandIn.datePicker(form.findViewById(R.id.llReceiptDate));
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, the same numbering updateDate takes, so no offset is
        // needed.
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
