/*
 * One page of MainStory cards with the page number and page count. There is no setter or
 * constructor, so fields keep their defaults until a deserializer fills them.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 分页列表.
 */
public class HotStoies {

    private int pageCount;
    private int currentPage;
    private List<MainStory> storyList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<MainStory> getStoryList() {
        return storyList;
    }
}
