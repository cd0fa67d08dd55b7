/*
 * Marker event with no fields; its type alone is the signal.
 */
package com.branoro.air.ui.zone.event;

public class ExecuteInSelfCleanEvent {
}
