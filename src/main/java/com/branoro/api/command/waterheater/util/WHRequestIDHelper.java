/*
 * Holds a single public, mutable static value, REQUEST_ID, which starts at zero.
 */
package com.branoro.api.command.waterheater.util;

public class WHRequestIDHelper {
    public static long REQUEST_ID = 0;
}
