// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// The bars of a bar chart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
