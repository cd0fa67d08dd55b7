/*
 * Base formatter implementing ILogFormat's overloads for plain messages, throwables, JSON objects
 * and arrays, maps and lists, turning each into a text block. The three-argument format is left to
 * subclasses; the single-message overload calls it with an empty module name and tag. head and
 * tail are bracket strings that subclasses may replace, as SimpleLogFormat does. The process name
 * is looked up lazily once and cached for the formatter's lifetime.
 */
package com.branoro.log.sdk.format

import com.branoro.base.log.strategy.ILogFormat
import com.branoro.log.sdk.util.MLoggerUtil
import org.json.JSONArray
import org.json.JSONObject

/**
 * 日志输出格式转化器抽象父类
 */
abstract class AbsLogFormat : ILogFormat {

    var head = "[["
    var tail = "]]"

    override fun format(msg: String): String {
        return format("", "", msg)
    }

    /**
     * A null throwable gives fixed text instead of an error.
     */
    override fun format(message: Throwable?): String {
        if (message == null) {
            return "unknown exception."
        }
        //=======================  异常捕获  =======================
        val stringBuilder = StringBuilder(" \n================ Error Start ================\n")
        // When a cause exists, only the cause's class, message and frames are printed and the
        // outer throwable's own lines are left out; deeper causes are not followed.
        val element: Array<StackTraceElement> = if(message.cause != null) {
            stringBuilder.append(String.format("%s :%s\n",message.cause?.javaClass?.name, message.cause?.message))
            message.cause!!.stackTrace
        }else{
            stringBuilder.append(String.format("%s: %s\n", message.javaClass?.name, message.message))
            message.stackTrace
        }
        // Each frame becomes one line "Class.method(File:line)"; a frame with no file name shows
        // "null" there.
        for  (ele in element){
            stringBuilder.apply {
                append(ele.className)
                append(".")
                append(ele.methodName)
                append("(")
                append(ele.fileName)
                append(":")
                append(ele.lineNumber)
                append(")\n")
            }
        }
        return stringBuilder.append("================ Error End ================\n \n").toString()
    }

    /**
     * Null gives an empty string; trimIndent drops the blank first and last lines, leaving the
     * JSON text followed by a newline.
     */
    override fun format(json: JSONObject?): String = json?.let {
        """
             $json
             
             """.trimIndent()
    } ?: ""

    /**
     * Same pattern as the object overload, with start and end marker lines around the array text.
     */
    override fun format(jsonArray: JSONArray?): String = jsonArray?.let {
        """
             -----------------JsonArrayStart---------------
             $jsonArray
             -----------------JsonArrayEnd-----------------
             
             """.trimIndent()
    } ?: ""

    override fun format(map: Map<*, *>?): String {
        if (map == null) {
            return ""
        }
        val builder = StringBuilder()
        builder.append("-----------------MapStart---------------\n")
        for (item in map) {
            // Each entry is written via its toString, which for standard maps gives "|key=value".
            builder.append(String.format("|%s", item.toString()))
            builder.append("\n")
        }
        return builder.append("-----------------MapEnd---------------\n").toString()
    }

    override fun format(list: MutableList<*>?): String {
        if (list == null) {
            return ""
        }
        val builder = StringBuilder()
        builder.append("-----------------ListStart---------------\n")
        list.run {
            for (i in 0 until size) {
                // Each element becomes "|SimpleClassName[index]:value"; a null element at index 0
                // prints "|null[0]:null" because both the class lookup and toString handle null.
                builder.append(String.format("|%s", this[i]?.javaClass?.simpleName))
                builder.append(String.format("[%d]:", i))
                builder.append(this[i].toString())
                builder.append("\n")
            }
        }
        return builder.append("-----------------ListEnd---------------\n").toString()
    }


    /**
     * 进程名
     */
    private var processName: String? = null
        get() {
            // A null result is cached as an empty string, so the lookup is not retried on later
            // calls.
            if (field == null) {
                field = MLoggerUtil.getCurrentProcessName() ?: ""
            }
            return field
        }

    /**
     * The getter above never returns null, so the !! cannot throw here.
     */
    protected fun getCurrentProcessName(): String = processName!!

}
