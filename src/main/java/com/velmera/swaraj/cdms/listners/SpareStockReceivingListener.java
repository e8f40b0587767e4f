package com.velmera.swaraj.cdms.listners;

/**
 * Callbacks of the spare receiving list: a changed count, and a print request for a transfer and
 * invoice.
 */
public interface SpareStockReceivingListener {
    void UpdateData(int count);
    void print(int stockTransferId, String invoiceId);
}
