/*
 * Builds the log panel's view tree inside a FrameLayout and feeds it. A listener on LoggerPlugin
 * turns each formatted log into a line in the list behind a RecyclerView adapter, notifies the
 * insert, and asks AutoBottomLogic to follow the end. destroy clears that listener.
 */
package com.branoro.log.sdk.view

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.branoro.log.sdk.LoggerPlugin
import com.branoro.log.sdk.R

class LogViewProvider(
    activity: Activity
) {

    // 大小更改
    private var scaleView: View? = null

    // 关闭控件
    private var closeView: View? = null

    /**
     * The layout is inflated into this container during init, and getContentView hands it to the
     * window.
     */
    private val container: FrameLayout = FrameLayout(activity)

    // 销毁
    fun destroy() {
        LoggerPlugin.clearListener()
    }

    init {
        // init runs after the property initializers above, so the container exists when initView
        // inflates into it.
        initView();
    }

    private fun initView() {

        val inflate = LayoutInflater.from(container.context)
            .inflate(R.layout.layout_log_list, container, true);
        val logList = inflate.findViewById<RecyclerView>(R.id.logList)!!;

        val checkBox = inflate.findViewById<CheckBox>(R.id.toEnd)!!;
        val layoutManager = LinearLayoutManager(container.context)
        logList.layoutManager = layoutManager

        val data = mutableListOf<String>()
        val adapter = LogListAdapter(data)
        logList.adapter = adapter
        // data is shared by the adapter and AutoBottomLogic, so its size drives both the rows and
        // the scroll target.
        val autoBottomLogic = AutoBottomLogic(logList, checkBox, data)
        LoggerPlugin.setListener(object : LoggerPlugin.LoggingListener {
            override fun onFormattedLogging(level: Int, message: String) {
                // Each line is the time, then the level tag, then the formatted message (which
                // holds the tag), such as "[D][...][Net] hello" after the time text.
                val log = "${DateUtil.nowTime}${getLevelDesc(level)}$message"
                data.add(log)
                // 通知成功插入
                val index = data.lastIndex
                adapter.notifyItemInserted(index)
                autoBottomLogic.autoBottomIfNeeded()
            }
        })

        closeView = inflate.findViewById(R.id.close);
        scaleView = inflate.findViewById(R.id.scale);
    }

    // 根据优先级返回相应的描述
    private fun getLevelDesc(level: Int): String {
        // Any level outside the six Log constants also gets "[V]".
        var desc = "[V]"
        when (level) {
            Log.VERBOSE -> {
                desc = "[V]"
            }
            Log.DEBUG -> {
                desc = "[D]"
            }
            Log.INFO -> {
                desc = "[I]"
            }
            Log.WARN -> {
                desc = "[W]"
            }
            Log.ERROR -> {
                desc = "[E]"
            }
            Log.ASSERT -> {
                desc = "[A]"
            }
        }
        return desc
    }

    fun getContentView(): View {
        return container;
    }

    fun getCloseView(): View {
        // closeView and scaleView are set in initView; the !! throws if the layout lacks those
        // ids.
        return closeView!!
    }

    fun getScaleView(): View {
        return scaleView!!
    }
}
