/*
 * Shows the log panel as a floating window. Once the overlay permission request answers, it builds
 * a new LogViewProvider and FloatViewManager, adds the provider's content view, and wires the
 * close button and the resize handle. Closing detaches the log listener and removes the window.
 */
package com.branoro.log.sdk.view

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.branoro.log.sdk.permission.OnPermissionResult
import com.branoro.log.sdk.permission.PermissionUtils
import com.branoro.log.sdk.util.MLoggerUtil
import kotlin.math.min

/**
 * 日志悬浮窗
 */
class LogFloatView {

    private var floatManager: FloatViewManager? = null

    private var viewProvider: LogViewProvider? = null

    companion object {
        /**
         * 当前悬浮窗是否已经显示
         */
        fun isShow(): Boolean {
            return FloatViewManager.isShow()
        }
    }

    // 显示悬浮窗
    fun show(curActivity: Activity) {
        PermissionUtils.requestPermission(curActivity, object : OnPermissionResult {
            override fun permissionResult(isOpen: Boolean) {
                // The panel is shown whatever isOpen reports.
                showInner(curActivity)
            }
        })
    }

    private fun showInner(curActivity: Activity) {
        // The shown state is the flag shared by all FloatViewManager instances, so a second call
        // does nothing while any panel is up.
        if (isShow()) {
            return;
        }
        // The previous provider and manager are released before they are replaced.
        viewProvider?.destroy()

        viewProvider = LogViewProvider(curActivity);

        floatManager?.closeFloatView()

        floatManager = FloatViewManager()
        floatManager!!.showFloatView(viewProvider!!.getContentView());
        setClosable()
        setScalable()
    }

    // 设置悬浮窗的关闭功能
    private fun setClosable() {
        viewProvider!!.getCloseView().setOnClickListener {
            closeInner()
        }
    }

    // 设置悬浮窗的放大功能
    private fun setScalable() {
        var lastX = 0f;

        var lastY = 0f;
        val screenWidth: Int = MLoggerUtil.getScreenWidth();
        val screenHeight: Int = MLoggerUtil.getScreenHeight();

        viewProvider!!.getScaleView().setOnTouchListener { v: View?, event: MotionEvent ->
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.rawX;
                    lastY = event.rawY;
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx: Float = event.rawX - lastX;
                    val dy: Float = event.rawY - lastY;
                    val params: WindowManager.LayoutParams = floatManager!!.getLayoutParams();
                    // Example: a width of 500 dragged 80 px right becomes 580. Width is capped at
                    // the screen width read once when the handle was wired, and kept at least 1.
                    params.width = min(params.width + dx.toInt(), screenWidth).coerceAtLeast(1);
                    params.height =
                        min(params.height + dy.toInt(), screenHeight).coerceAtLeast(1);
                    floatManager!!.updateFloatView(params);

                    lastX = event.rawX;
                    lastY = event.rawY;
                }
            }
            // Consuming every event keeps the gesture on the handle, so the drag listener on the
            // container does not move the window as well.
            true
        }
    }

    // 关闭悬浮窗
    fun close() {
        closeInner()
    }

    // 关闭悬浮窗
    private fun closeInner() {
        viewProvider?.destroy()
        floatManager?.closeFloatView()
    }
}
