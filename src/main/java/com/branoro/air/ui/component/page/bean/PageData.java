package com.branoro.air.ui.component.page.bean;

import java.util.List;

/**
 * 分页数据：当前页码（从 1 起）、是否还有下一页、本页的数据
 */
public class PageData<T> {

    private int page;
    private boolean nextPage;
    private List<T> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
