// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.interfaces.dataprovider;

/** A chart that holds line data. */
public interface LineDataProvider {
}
