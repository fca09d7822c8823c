// Stand-in replacement for MPAndroidChart (com.github.mikephil.charting), written for this project.
package com.github.mikephil.charting.components;

/** The chart legend (not drawn by this stand-in; it keeps its on/off flag). */
public class Legend extends ComponentBase {
}
