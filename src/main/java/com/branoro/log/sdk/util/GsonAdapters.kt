package com.branoro.log.sdk.util

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Gson adapters of RetrofitClient: a missing or null string reads as "", a null or empty number as 0.
 */
class NullStringAdapter : TypeAdapter<String>() {
    override fun write(out: JsonWriter, value: String?) {
        out.value(value ?: "")
    }

    override fun read(reader: JsonReader): String {
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull()
            return ""
        }
        return reader.nextString()
    }
}

class IntegerDefault0Adapter : TypeAdapter<Int>() {
    override fun write(out: JsonWriter, value: Int?) {
        out.value(value ?: 0)
    }

    override fun read(reader: JsonReader): Int = readNumber(reader)?.toBigDecimal()?.toInt() ?: 0
}

class LongDefault0Adapter : TypeAdapter<Long>() {
    override fun write(out: JsonWriter, value: Long?) {
        out.value(value ?: 0L)
    }

    override fun read(reader: JsonReader): Long = readNumber(reader)?.toBigDecimal()?.toLong() ?: 0L
}

class DoubleDefault0Adapter : TypeAdapter<Double>() {
    override fun write(out: JsonWriter, value: Double?) {
        out.value(value ?: 0.0)
    }

    override fun read(reader: JsonReader): Double = readNumber(reader)?.toDouble() ?: 0.0
}

/**
 * The number's text, null for JSON null or an empty string. A number in a string ("12") is read as
 * the number.
 */
private fun readNumber(reader: JsonReader): String? {
    if (reader.peek() == JsonToken.NULL) {
        reader.nextNull()
        return null
    }
    val text = reader.nextString()
    return if (text.isEmpty()) null else text
}
