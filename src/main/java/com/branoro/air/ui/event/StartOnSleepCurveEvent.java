/*
 * Carries no data; its type alone is the event.
 */
package com.branoro.air.ui.event;

public class StartOnSleepCurveEvent {
}
