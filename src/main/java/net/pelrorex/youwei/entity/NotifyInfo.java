/*
 * One page of Notify items with the page number and page count, read through getters only.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class NotifyInfo {

    private int pageCount;
    private int currentPage;
    private List<Notify> notifyList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Notify> getNotifyList() {
        return notifyList;
    }
}
