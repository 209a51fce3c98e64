// Stand-in for MPAndroidChart's Legend (not served): a row of colour boxes with the data set labels.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
