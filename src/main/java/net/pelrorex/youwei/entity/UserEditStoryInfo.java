/*
 * One page of a story list: the total page count, the index of this page and its stories. No
 * constructor or setter here sets these fields.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class UserEditStoryInfo {

    /**
     * Only getters read pageCount, currentPage and storyList, so an instance no one filled reports
     * 0, 0 and a null list.
     */
    private int pageCount;
    private int currentPage;
    private List<Story> storyList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Story> getStoryList() {
        return storyList;
    }
}
