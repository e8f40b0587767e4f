package com.velmera.swaraj.cdms.listners;

/**
 * Asked to print the PDI receipt with the given number.
 */
public interface PDIPrintListner {
    void pdiPrint(String pdiReceiptNumber);
}
