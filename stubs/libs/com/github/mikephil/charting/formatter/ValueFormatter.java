package com.github.mikephil.charting.formatter;

/**
 * Stand-in for MPAndroidChart's ValueFormatter (the library is not served): turns an axis or
 * entry value into the text the chart draws. Subclasses override getFormattedValue.
 */
public abstract class ValueFormatter {

    /** The text for a value; by default the value as Java prints a float. */
    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }
}
