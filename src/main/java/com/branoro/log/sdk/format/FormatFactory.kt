package com.branoro.log.sdk.format

import com.branoro.base.log.strategy.ILogFormat

/**
 * Makes the formatter of the lines shown in the log float view: the short format, which fits its
 * narrow window.
 */
class FormatFactory {

    fun getFormatter(): ILogFormat = SimpleLogFormat()
}
