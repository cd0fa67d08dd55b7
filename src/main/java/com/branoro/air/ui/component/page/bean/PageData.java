/*
 * Holds one page of a paged reply: the page number, whether a next page exists and that page's
 * items. Page size, total and total pages can be set, but only page, nextPage and list can be read
 * back.
 */
package com.branoro.air.ui.component.page.bean;

import java.util.List;

/**
 * 分页数据：当前页码（从 1 起）、是否还有下一页、本页的数据，以及每页条数、总条数、总页数
 */
public class PageData<T> {

    private int page;
    private boolean nextPage;
    /**
     * Stored as given, null included.
     */
    private List<T> list;
    private int pageSize;
    private int total;
    private int totalPage;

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

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
