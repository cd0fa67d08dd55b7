/*
 * Holds one static, mutable long request id that any code can read or overwrite.
 */
package com.branoro.api.command.air.util;

public class AirRequestIDHelper {

    public static long REQUEST_ID;
    
}
