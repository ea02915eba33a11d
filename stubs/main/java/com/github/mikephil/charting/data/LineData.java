// Stand-in for MPAndroidChart's LineData (the library is not served here): the chart's data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<LineDataSet> dataSets = new ArrayList<>();

    public synchronized void addDataSet(LineDataSet set) { dataSets.add(set); }

    /** null when there is no set at that index. */
    public synchronized LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    /** Adds the entry to the set at that index; ignored when there is none. */
    public synchronized void addEntry(Entry e, int dataSetIndex) {
        LineDataSet set = getDataSetByIndex(dataSetIndex);
        if (set != null) set.addEntry(e);
    }

    public synchronized int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) count += set.getEntryCount();
        return count;
    }

    public synchronized void clearValues() { dataSets.clear(); }

    public void notifyDataChanged() {
    }
}
