/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout), which the registry does not
 * serve. Only the members the app calls. See README "Stand-ins".
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Called when the user pulls down (or {@code autoRefresh()} starts a refresh). */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
