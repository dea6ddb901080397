package net.pelrorex.youwei.entity;

/**
 * 搜索到的故事 (name/description may hold <em> marks).
 */
public class SearchStory {

    private int story_id;
    private String name;
    private String description;
    private String cover;
    private String taps;

    public int getStory_id() {
        return story_id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }

    public String getTaps() {
        return taps;
    }
}
