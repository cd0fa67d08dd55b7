/*
 * Callback that receives the integer picked in an option dialog.
 */
package com.branoro.air.ui.zone.component;

public interface OptionSelectedChangeListener {
    void onSelectedChange(int value);
}
