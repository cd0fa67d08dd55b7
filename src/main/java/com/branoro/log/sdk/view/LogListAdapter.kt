/*
 * Backs the float view's RecyclerView with the caller's list of log lines, one code-built TextView
 * per row with white 10sp text.
 */
package com.branoro.log.sdk.view

import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One text row per log line of the float view.
 */
internal class LogListAdapter(private val data: List<String>) :
    RecyclerView.Adapter<LogListAdapter.LogViewHolder>() {

    class LogViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogViewHolder {
        val textView = TextView(parent.context)
        textView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.setTextColor(Color.WHITE)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        return LogViewHolder(textView)
    }

    override fun onBindViewHolder(holder: LogViewHolder, position: Int) {
        // trimEnd drops trailing whitespace such as a line's final newline, so rows do not end in
        // an empty line.
        holder.textView.text = data[position].trimEnd()
    }

    /**
     * The list is read live; its owner must notify the adapter after changing it.
     */
    override fun getItemCount(): Int = data.size
}
