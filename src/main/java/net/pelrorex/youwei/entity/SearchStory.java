package net.pelrorex.youwei.entity;

/**
 * 搜索到的故事 (name/description may hold <em> marks): the same fields as MainStory.
 */
public class SearchStory extends MainStory {
}
