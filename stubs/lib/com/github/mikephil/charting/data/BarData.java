// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// Data of a bar chart: x labels and the bars.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, BarDataSet dataSet) {
        super(xVals, dataSet);
    }
}
