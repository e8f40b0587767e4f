package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.StockTransfersDO;

import java.util.ArrayList;

/**
 * Receives the filtered stock transfer list.
 */
public interface StockTransferListner {
    void UpdateStockArray(ArrayList<StockTransfersDO> arrStockTransfers);
}
