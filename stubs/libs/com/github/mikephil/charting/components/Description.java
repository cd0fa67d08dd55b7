package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's Description (the library is not served): the chart's description
 * label. The stand-in has no text for it; callers only switch it off.
 */
public class Description extends ComponentBase {
}
