/*
 * One page of SearchUser hits with the page number and page count, read through getters only, with
 * no setters.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class SearchUserInfo {

    private int pageCount;
    private int currentPage;
    private List<SearchUser> userList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<SearchUser> getUserList() {
        return userList;
    }
}
