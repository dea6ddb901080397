/*
 * A full story record: id, name, description, cover, taps as a string, a publish flag and chapter
 * count as ints, times as strings, and nested lists of actors and tags plus the author as a
 * UserInfo. Only getters exist, so every value comes from deserialization. The lists and user stay
 * null unless they are filled in, and StoryDetail extends this with a share URL.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 故事 (server JSON).
 */
public class Story {

    private int story_id;
    private String name;
    private String description;
    private String cover;
    private String taps;
    private int is_published;
    private int chapter_count;
    private String create_time;
    private String last_modify_time;
    private List<Actor> actor;
    private List<Category> tag;
    private UserInfo user;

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

    public int getIs_published() {
        return is_published;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLast_modify_time() {
        return last_modify_time;
    }

    public List<Actor> getActor() {
        return actor;
    }

    public List<Category> getTag() {
        return tag;
    }

    public UserInfo getUser() {
        return user;
    }
}
