/*
 * FrameLayout that covers a container with one of four state pages. Each page comes from a layout
 * given to its setter, which inflates the page hidden, replaces any earlier page of that kind and
 * reapplies the current status. react picks the page for a status, shows it and hides the others.
 * It hides the whole overlay when no page matches the status or the matching page was never set.
 * showAt moves the view into a container and makes it fill that container.
 */
package com.branoro.air.ui.component.statusView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 页面状态视图：盖在容器上，按状态码显示空页面、加载中、出错或自定义结果页；
 * 状态 1 时自身隐藏，露出容器中原有的内容。
 */
public class StatusView extends FrameLayout {

    /** 空数据 */
    public static final int STATUS_EMPTY = -1;
    /** 加载中 */
    public static final int STATUS_LOADING = 0;
    /** 正常内容（隐藏状态视图） */
    public static final int STATUS_CONTENT = 1;
    /** 出错 */
    public static final int STATUS_ERROR = 403;
    /** 自定义结果页 */
    public static final int STATUS_CUSTOM = 404;

    private View mEmptyView;
    private View mLoadingView;
    private View mErrorView;
    private View mCustomView;
    /**
     * Starts as content, which matches the GONE visibility set in the constructor.
     */
    private int mCurrentStatus = STATUS_CONTENT;

    public StatusView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    /**
     * The old page is removed first so that a second call for the same kind does not stack two
     * pages; inflating without attaching lets the parent's layout params apply before addView.
     */
    private View inflateInto(int layoutRes, View old) {
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
        view.setVisibility(GONE);
        addView(view);
        return view;
    }

    public void setEmptyView(int layoutRes) {
        mEmptyView = inflateInto(layoutRes, mEmptyView);
        // Reapplying the status shows the new page at once if its state is the current one.
        react(mCurrentStatus);
    }

    public void setLoadingView(int layoutRes) {
        mLoadingView = inflateInto(layoutRes, mLoadingView);
        react(mCurrentStatus);
    }

    public void setErrorView(int layoutRes) {
        mErrorView = inflateInto(layoutRes, mErrorView);
        react(mCurrentStatus);
    }

    public void setCustomView(int layoutRes) {
        mCustomView = inflateInto(layoutRes, mCustomView);
        react(mCurrentStatus);
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public View getLoadingView() {
        return mLoadingView;
    }

    public View getErrorView() {
        return mErrorView;
    }

    public View getCustomeView() {
        return mCustomView;
    }

    public int getCurrentStatus() {
        return mCurrentStatus;
    }

    /**
     * 放进容器（铺满），原来的位置会先移除
     */
    public void showAt(View container) {
        // The view must leave its old parent first, because addView throws for a view that still
        // has a parent; the container must be a ViewGroup for the cast below.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ((ViewGroup) container).addView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 切换到状态：-1 空、0 加载中、1 内容、403 出错、404 自定义
     */
    public void react(int status) {
        mCurrentStatus = status;
        View target;
        switch (status) {
            case STATUS_EMPTY:
                target = mEmptyView;
                break;
            case STATUS_LOADING:
                target = mLoadingView;
                break;
            case STATUS_ERROR:
                target = mErrorView;
                break;
            case STATUS_CUSTOM:
                target = mCustomView;
                break;
            // Status 1 and any unknown code land here, so the overlay hides and the container's
            // own content shows.
            default:
                target = null;
                break;
        }
        // For example, react(403) with only the empty page and the error page set makes the error
        // page VISIBLE and the empty page GONE, and skips the null slots.
        for (View v : new View[]{mEmptyView, mLoadingView, mErrorView, mCustomView}) {
            if (v != null) {
                v.setVisibility(v == target ? VISIBLE : GONE);
            }
        }
        // A status whose page is null also hides the overlay, for example react(0) before
        // setLoadingView has been called.
        setVisibility(target == null ? GONE : VISIBLE);
    }
}
