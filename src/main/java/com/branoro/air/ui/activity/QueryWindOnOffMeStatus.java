/*
 * Holds two public on/off flags with no behaviour of their own.
 */
package com.branoro.air.ui.activity;

@Deprecated
public class QueryWindOnOffMeStatus {
    public boolean onMeOpen;
    public boolean offMeOpen;
}
