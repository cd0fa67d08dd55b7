/*
 * Adds one view to the window manager as a floating overlay, then moves or resizes it through its
 * layout params, and removes it. After the view is added, a touch listener on it shifts params.x
 * and params.y and pushes them through updateFloatViewInner. The added flag is in the companion
 * object, so every instance shares it: while any instance shows a view, an add from another
 * instance returns early.
 */
package com.branoro.log.sdk.view

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.branoro.log.sdk.InnerLogger

/**
 * 悬浮窗 管理类
 */
class FloatViewManager {

    private val windowManager: WindowManager =
        InnerLogger.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * These are the params passed to the last successful add. The drag listener and the resize
     * code edit this same object in place.
     */
    private var params: WindowManager.LayoutParams? = null

    private var target: View? = null

    /**
     * 默认情况下悬浮窗的状态
     */
    private fun getDefaultLayoutParams(): WindowManager.LayoutParams {
        val layoutParams = WindowManager.LayoutParams()
        // From API 26, app overlays must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        layoutParams.type = if (Build.VERSION.SDK_INT >= 26
        ) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        layoutParams.format = PixelFormat.RGBA_8888
        layoutParams.gravity = Gravity.START or Gravity.TOP
        layoutParams.width = 500
        layoutParams.height = 750
        layoutParams.y = 100
        // Not-touch-modal plus not-focusable lets outside touches and key input reach the app
        // beneath.
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        return layoutParams
    }

    /**
     * 用默认方式显示
     */
    fun showFloatView(target: View) {
        showFloatView(target, getDefaultLayoutParams())
    }

    /**
     * 可定制方式显示
     */
    fun showFloatView(
        target: View,
        layoutParams: WindowManager.LayoutParams
    ) {
        // Example: a view whose layout params are 600 by 400 is shown at 600 by 400, replacing the
        // default 500 by 750.
        val params = target.layoutParams
        if (params != null) {
            layoutParams.width = params.width
            layoutParams.height = params.height
        }
        createFloatViewInner(target, layoutParams)
    }

    /**
     * 更新参数
     */
    fun updateFloatView(
        params: WindowManager.LayoutParams
    ) {
        updateFloatViewInner(params)
    }

    /**
     * 关闭悬浮窗
     */
    fun closeFloatView() {
        if (!isAdd) {
            return
        }
        val oldTarget = target ?: return
        windowManager.removeView(oldTarget)
        target = null
        isAdd = false
    }

    /**
     * 获取参数对象
     */
    fun getLayoutParams(): WindowManager.LayoutParams {
        // Before any add, this returns a new default object on every call.
        val oldParams = params
        if (oldParams != null) {
            return oldParams
        }
        return getDefaultLayoutParams()
    }

    /**
     * 创建浮动窗口
     */
    private fun createFloatViewInner(
        view: View,
        params: WindowManager.LayoutParams
    ) {
        if (isAdd) {
            return
        }
        target = view
        this.params = params;
        windowManager.addView(view, params)
        isAdd = true
        setDraggable()
    }

    private fun updateFloatViewInner(
        params: WindowManager.LayoutParams
    ) {
        if (!isAdd) {
            return
        }
        val oldTarget = target ?: return
        windowManager.updateViewLayout(oldTarget, params)
    }

    private fun setDraggable() {
        val oldTarget = target ?: return
        var lastX = 0f
        var lastY = 0f
        var isDrag = false
        oldTarget.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action and MotionEvent.ACTION_MASK) {
                    MotionEvent.ACTION_DOWN -> {
                        lastX = event.rawX;
                        lastY = event.rawY;
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val dx: Float = event.rawX - lastX;
                        val dy: Float = event.rawY - lastY;
                        // 判断滑动，未达到阈值时不处理
                        if (!isDrag && Math.abs(dx) + Math.abs(dy) < 100) {
                            return false
                        }
                        isDrag = true
                        val params = params
                        if (params != null) {
                            // Deltas are truncated to whole pixels. lastX and lastY are reset
                            // below, so the next delta counts only from this event.
                            params.x += dx.toInt();
                            params.y += dy.toInt();
                            updateFloatViewInner(params);
                        }

                        lastX = event.rawX;
                        lastY = event.rawY;
                    }

                    MotionEvent.ACTION_CANCEL,
                    MotionEvent.ACTION_UP -> {
                        val wasDrag = isDrag
                        isDrag = false;
                        // Ending a drag consumes the up event, so the view's own handling never
                        // treats the drag as a click.
                        if (wasDrag) {
                            return true
                        }
                    }
                }

                // Without a drag, the event goes to the view's own touch handling, so clicks still
                // work.
                return isDrag || (v.onTouchEvent(event))
            }
        })
    }

    companion object {

        private var isAdd = false

        fun isShow(): Boolean {
            return isAdd
        }

    }
}
