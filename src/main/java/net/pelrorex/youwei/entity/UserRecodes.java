/*
 * One page of reading records: the total page count, the index of this page and its records. These
 * fields are read-only here.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class UserRecodes {

    private int pageCount;
    private int currentPage;
    /**
     * Stays null unless something outside this class fills it, so callers should guard before
     * iterating.
     */
    private List<ReadRecode> recodes;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<ReadRecode> getRecodes() {
        return recodes;
    }
}
