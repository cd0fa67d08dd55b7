/*
 * Carries one page of the region list with its paging counters; getters expose each field, and
 * MSmartUserManagerProxy.getRegionList hands the object to the app unchanged.
 */
package com.branoro.iot.sdk.access.cloud.response;

import java.util.List;

/**
 * Answer of region/list: one page of regions.
 */
public class RegionListResult {
    public List<Region> list;
    /**
     * The paging counters are kept as the server sends them; nothing here checks that page stays
     * within totalPage.
     */
    public int page;
    public int pageSize;
    public int total;
    public int totalPage;
    public boolean nextPage;

    public List<Region> getList() {
        return list;
    }

    public int getPage() {
        return page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    @Override
    public String toString() {
        // Lists page, total and the regions, each region printed by Region.toString.
        return "RegionListResult{page=" + page + ", total=" + total + ", list=" + list + "}";
    }

    /** A region: name and code. */
    public static class Region {
        public String name;
        public String regionCode;

        public String getName() {
            return name;
        }

        public String getRegionCode() {
            return regionCode;
        }

        @Override
        public String toString() {
            // Prints a region as its name and then its code in brackets, e.g. "Oslo(NO-03)".
            return name + "(" + regionCode + ")";
        }
    }
}
