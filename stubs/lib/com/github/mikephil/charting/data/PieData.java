// Stand-in for MPAndroidChart (com.github.mikephil.charting), written for this app; it is not the library.
// Data of a pie chart: slice names and the slices.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet);
    }
}
