/*
 * One page of SearchStory hits with the page number and page count, read through getters only,
 * with no setters.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class SearchStoryInfo {

    private int pageCount;
    private int currentPage;
    private List<SearchStory> storyList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<SearchStory> getStoryList() {
        return storyList;
    }
}
