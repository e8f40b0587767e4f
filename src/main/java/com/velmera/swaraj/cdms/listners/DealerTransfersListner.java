package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.TractorTransfersDO;

import java.util.ArrayList;

/**
 * Receives the filtered list of tractor transfers.
 */
public interface DealerTransfersListner {
    void UpdateDealerTransfersArray(ArrayList<TractorTransfersDO> arrTransfers);
}
