// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

/** The description text in the chart corner (not drawn by this stand-in; it keeps its flag). */
public class Description extends ComponentBase {
}
