package com.branoro.log.sdk.view

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object DateUtil {

    /**
     * The current time as "HH:mm:ss.SSS", the prefix of a line in the log float view.
     */
    val nowTime: String
        get() = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(Date())
}
