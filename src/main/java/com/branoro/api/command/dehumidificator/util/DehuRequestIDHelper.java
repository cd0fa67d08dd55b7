/*
 * Holds one static, mutable long request id that any code can read or overwrite.
 */
package com.branoro.api.command.dehumidificator.util;

public class DehuRequestIDHelper {

    public static long REQUEST_ID;
    
}
