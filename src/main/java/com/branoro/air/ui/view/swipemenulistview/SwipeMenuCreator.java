package com.branoro.air.ui.view.swipemenulistview;

/**
 * 为列表的一种行类型创建侧滑菜单（往 menu 里加菜单项）
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
