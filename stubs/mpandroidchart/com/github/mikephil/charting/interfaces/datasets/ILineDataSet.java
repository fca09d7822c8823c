// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.interfaces.datasets;

/** A set of line entries as the chart reads it. */
public interface ILineDataSet {
}
