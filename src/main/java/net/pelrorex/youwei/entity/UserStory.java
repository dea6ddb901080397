/*
 * A bean holding one user-written story: server and local ids, text fields, counters, three int
 * flags and two timestamps. The full constructor is used when every value is known at once. The
 * empty constructor plus setters builds a story step by step. No method checks or links the
 * values.
 */
package net.pelrorex.youwei.entity;

import net.pelrorex.youwei.base.Base;

/**
 * 用户故事 (greenDAO entity, table user_story).
 */
public class UserStory extends Base {

    /**
     * The owner's id; nothing here checks that it matches the logged-in user.
     */
    private int uid;
    private int storyId;
    /**
     * Unlike storyId, which is an int and reads 0 when unset, this is a boxed Long, so "no local
     * id" is null.
     */
    private Long localstoryId;
    /**
     * These text fields start as "" only when the empty constructor is used. The full constructor
     * and the setters store whatever they get, null included.
     */
    private String name = "";
    private String cover = "";
    private String description = "";
    private String tag = "";
    private String actors = "";
    private String taps = "";
    /**
     * Plain ints with no range check; the flag fields below are likewise accepted as given, so the
     * meaning of each value lives in the code that sets them.
     */
    private int chapterCount;
    private int isPublish;
    private int isSync;
    private int status;
    /**
     * The two timestamps are raw longs whose unit is decided by the callers; nothing here converts
     * or compares them.
     */
    private long createTime;
    private long lastModifyTime;

    /**
     * Assigns every field from its argument in declaration order. A null text argument replaces
     * the "" default with null.
     */
    public UserStory(int uid, int storyId, Long localstoryId, String name, String cover, String description, String tag, String actors, String taps, int chapterCount, int isPublish, int isSync, int status, long createTime, long lastModifyTime) {
        this.uid = uid;
        this.storyId = storyId;
        this.localstoryId = localstoryId;
        this.name = name;
        this.cover = cover;
        this.description = description;
        this.tag = tag;
        this.actors = actors;
        this.taps = taps;
        this.chapterCount = chapterCount;
        this.isPublish = isPublish;
        this.isSync = isSync;
        this.status = status;
        this.createTime = createTime;
        this.lastModifyTime = lastModifyTime;
    }

    /**
     * Leaves the text fields at "", the numbers at 0 and localstoryId at null.
     */
    public UserStory() {
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getStoryId() {
        return this.storyId;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public Long getLocalstoryId() {
        return this.localstoryId;
    }

    public void setLocalstoryId(Long localstoryId) {
        this.localstoryId = localstoryId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return this.cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTag() {
        return this.tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getActors() {
        return this.actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getTaps() {
        return this.taps;
    }

    public void setTaps(String taps) {
        this.taps = taps;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getIsPublish() {
        return this.isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getIsSync() {
        return this.isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModifyTime() {
        return this.lastModifyTime;
    }

    public void setLastModifyTime(long lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }

}
