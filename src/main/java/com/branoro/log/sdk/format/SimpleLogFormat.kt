/*
 * Compact formatter that swaps the inherited double brackets for single ones. It writes each
 * message as one line: bracketed time, process name, thread id and tag, then the message text.
 */
package com.branoro.log.sdk.format

import android.text.TextUtils
import com.branoro.log.sdk.util.MLoggerUtil

class SimpleLogFormat : AbsLogFormat() {
    init {
        head = "["
        tail = "]"
    }

    /**
     * Delegates to actualFormat; modelName is passed along but never written to the output.
     */
    public override fun format(modelName: String?, tag: String?, msg: String?): String {
        return actualFormat(modelName, tag, msg)
    }

    /**
     * 实际输出格式：[时间][进程名][线程id][Tag] Msg
     */
    private fun actualFormat(modelName: String?, tag: String?, msg: String?): String {
        return StringBuilder().apply {
            // Null tag or message becomes empty text; for thread 12, tag "Net" and message "ok"
            // the line is "[time][process][12][Net] ok" plus a newline.
            append(head).append(MLoggerUtil.millis2String(System.currentTimeMillis())).append(tail)
                    .append(head).append(getCurrentProcessName()).append(tail)
                    .append(head).append(Thread.currentThread().id).append(tail)
                    .append(head).append(tag?:"").append(tail)
                    .append(" ").append(msg?:"")
                    .append("\n")

        }.toString()
    }

    /**
     * 获取调用栈基本信息。数组其中元素分别为：文件名、方法名、所在行。
     */
    private fun getInfoFromStack(): Array<String> {
        val infos = arrayOf("", "", "")
        val stackTrace = Thread.currentThread().stackTrace
        if (stackTrace.size <= 2) {
            return infos
        }
        for (i in 2 until stackTrace.size) {
            val className = stackTrace[i].className
            if (!TextUtils.isEmpty(className)
                    && !(className.contains("com.branoro.base.log")
                            || className.contains("com.branoro.log.sdk.format")
                            || className.contains("com.branoro.log.sdk.InnerLogger")
                            || className.contains("com.branoro.log.sdk.LoggerPlugin")
                            || className.contains("com.branoro.log.sdk.MLogger")
                            || className.contains("com.branoro.log.sdk.MLoggerConfiguration")
                            || className.matches(Regex("\\w\\.\\w\\.\\w")))) {
                infos[0] = stackTrace[i].fileName
                infos[1] = stackTrace[i].methodName + "()"
                infos[2] = stackTrace[i].lineNumber.toString()
                break
            }
        }
        return infos
    }
}
