/*
 * A read-only story card: id, name, description, cover URL, and taps kept as a string, which
 * MSectionAdapter shows as "0" when null.
 */
package net.pelrorex.youwei.entity;

/**
 * 首页故事卡片.
 */
public class MainStory {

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
