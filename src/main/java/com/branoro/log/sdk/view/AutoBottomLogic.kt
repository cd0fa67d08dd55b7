/*
 * Keeps a log list scrolled to its last row while a check box is ticked. The owner calls
 * autoBottomIfNeeded after each row is added.
 */
package com.branoro.log.sdk.view

import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView

internal class AutoBottomLogic(
    private val recyclerView: RecyclerView,
    private val checkBox: CheckBox,
    private val data: MutableList<String>
) {

    private var autoBottom = false

    init {
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            autoBottom = isChecked
            autoBottomIfNeeded()
        }

        // 用户手动拖动列表时取消自动滚动到底部
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING){
                    // Unticking fires the listener above, which clears autoBottom, so a drag ends
                    // the mode.
                    checkBox.isChecked = false;
                }
            }
        })
    }

    fun autoBottomIfNeeded() {
        // The empty check avoids scrolling to index -1.
        if (autoBottom && data.isNotEmpty()) {
            recyclerView.smoothScrollToPosition(data.lastIndex)
        }
    }
}
