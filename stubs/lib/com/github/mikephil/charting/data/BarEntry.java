// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// One bar: its value and x index.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
