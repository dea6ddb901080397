/*
 * Data for one comment row. Only like_count and is_like have setters, so those two alone can
 * change after loading. CommentSectionAdapter treats is_like 1 as liked and any other value as not
 * liked, and prints like_count as text.
 */
package net.pelrorex.youwei.entity;

/**
 * 故事评论.
 */
public class Comment {

    private int id;
    private int uid;
    private String owner_username;
    private String avatar;
    private String content;
    private int like_count;
    private int is_like;
    private String create_time;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public String getOwner_username() {
        return owner_username;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public int getLike_count() {
        return like_count;
    }

    public void setLike_count(int like_count) {
        this.like_count = like_count;
    }

    public int getIs_like() {
        return is_like;
    }

    public void setIs_like(int is_like) {
        this.is_like = is_like;
    }

    public String getCreate_time() {
        return create_time;
    }
}
