/*
 * Describes a chapter a user writes: owner uid, both server ids and local ids for the story and
 * chapter, its number, message count, background, and publish, status and sync flags, with
 * creation and change times. Either constructor builds it; the no-argument one keeps the field
 * defaults, and every field then has a getter and setter.
 */
package net.pelrorex.youwei.entity;

import net.pelrorex.youwei.base.Base;

/**
 * 用户章节类<br>
 * <br>
 * User chapter Object, status.
 */
public class UserChapter extends Base{
    private int uid;

    /**
     * storyId and chapterId start at 0, separate from localStoryId and localChapterId, so a
     * chapter can carry local ids while its server ids are still 0.
     */
    private int storyId = 0;

    private long localStoryId;

    private int chapterId = 0;

    /**
     * localChapterId is a boxed Long and may be null, while localStoryId is a primitive long that
     * defaults to 0.
     */
    private Long localChapterId;

    private int num;

    private int messageCount = 0;

    private String background = "";

    /**
     * isPublish and isSync start at 0 and status at 1 when the no-argument constructor is used.
     */
    private int isPublish = 0;

    private int status = 1;

    private int isSync = 0;

    private long createTime;

    private long lastModifyTime;

    /**
     * Arguments follow field order; storyId, chapterId, num, messageCount, isPublish, status and
     * isSync are all ints, so a swapped pair still compiles. Every field initializer is
     * overwritten, and a null background is stored as given.
     */
    public UserChapter(int uid, int storyId, long localStoryId, int chapterId,
            Long localChapterId, int num, int messageCount, String background,
            int isPublish, int status, int isSync, long createTime,
            long lastModifyTime) {
        this.uid = uid;
        this.storyId = storyId;
        this.localStoryId = localStoryId;
        this.chapterId = chapterId;
        this.localChapterId = localChapterId;
        this.num = num;
        this.messageCount = messageCount;
        this.background = background;
        this.isPublish = isPublish;
        this.status = status;
        this.isSync = isSync;
        this.createTime = createTime;
        this.lastModifyTime = lastModifyTime;
    }

    public UserChapter() {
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

    public long getLocalStoryId() {
        return this.localStoryId;
    }

    public void setLocalStoryId(long localStoryId) {
        this.localStoryId = localStoryId;
    }

    public int getChapterId() {
        return this.chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public Long getLocalChapterId() {
        return this.localChapterId;
    }

    public void setLocalChapterId(Long localChapterId) {
        this.localChapterId = localChapterId;
    }

    public int getNum() {
        return this.num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getMessageCount() {
        return this.messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public String getBackground() {
        return this.background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getIsPublish() {
        return this.isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsSync() {
        return this.isSync;
    }

    public void setIsSync(int isSync) {
        this.isSync = isSync;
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
