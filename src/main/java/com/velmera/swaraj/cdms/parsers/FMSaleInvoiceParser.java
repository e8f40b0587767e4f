package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.TransactionsDO;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Parses the farm machinery invoice list. The reply has the same shape as the FM sale collection
 * reply (Text holding PendingInvoices[] and GeneratedInvoices[] of lead records), so the records
 * are read by FMSaleCollectionParser; the result is reordered to what FMInvoiceActivity reads:
 * generated invoices at index 0, pending invoices at index 1.
 */
public class FMSaleInvoiceParser extends BaseHandler {

    private final FMSaleCollectionParser collectionParser;
    private ArrayList<TransactionsDO> arrTransactionsDO;

    public FMSaleInvoiceParser(InputStream inputstream) {
        collectionParser = new FMSaleCollectionParser(inputstream);
        if (collectionParser.getStatus() == 1) {
            @SuppressWarnings("unchecked")
            ArrayList<TransactionsDO> pendingFirst = (ArrayList<TransactionsDO>) collectionParser.getData();
            arrTransactionsDO = new ArrayList<TransactionsDO>();
            // A reply cut short after the pending pass has no generated entry; an empty one keeps
            // both indexes valid.
            arrTransactionsDO.add(pendingFirst.size() > 1 ? pendingFirst.get(1) : new TransactionsDO());
            arrTransactionsDO.add(pendingFirst.isEmpty() ? new TransactionsDO() : pendingFirst.get(0));
        }
    }

    @Override
    public Object getData() {
        return (arrTransactionsDO != null) ? arrTransactionsDO : collectionParser.getData();
    }

    @Override
    public int getStatus() {
        return collectionParser.getStatus();
    }

    @Override
    public Object getError() {
        return collectionParser.getError();
    }
}
