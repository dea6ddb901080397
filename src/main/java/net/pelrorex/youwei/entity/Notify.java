/*
 * One notification: a category string, the story it concerns (id, name, cover), a chapter name,
 * the comment text and its parent comment text, a time string, a count and a list of senders. Each
 * Sender holds a user id, name and avatar. Fields have getters only and no constructor, so values
 * come from a deserializer, and a missing one stays null or 0.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 系统通知.
 */
public class Notify {

    private int id;
    private String category;
    private int story_id;
    private String story_name;
    private String story_cover;
    private String chapter_name;
    private String comment_content;
    private String parent_comment_content;
    private String create_time;
    /**
     * A separate field that is not derived from senders.size().
     */
    private int count;
    private List<Sender> senders;

    public int getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public int getStory_id() {
        return story_id;
    }

    public String getStory_name() {
        return story_name;
    }

    public String getStory_cover() {
        return story_cover;
    }

    public String getChapter_name() {
        return chapter_name;
    }

    public String getComment_content() {
        return comment_content;
    }

    public String getParent_comment_content() {
        return parent_comment_content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getCount() {
        return count;
    }

    public List<Sender> getSenders() {
        return senders;
    }

    public static class Sender {
        private int uid;
        private String username;
        private String avatar;

        public int getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
