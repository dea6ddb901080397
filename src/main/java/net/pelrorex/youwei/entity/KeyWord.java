/*
 * Stores one search keyword with an id, its text, two long timestamps and an int status, all
 * mutable. It can be built through the all-args constructor or through the empty one plus setters.
 */
package net.pelrorex.youwei.entity;

/**
 * 搜索关键字 (greenDAO entity, table key_word; also posted on EventBus).
 */
public class KeyWord {

    /**
     * A boxed Long, so it can hold null, unlike the primitive fields, which default to 0.
     */
    private Long id;
    private String content;
    private long createTime;
    private long lastModifyTime;
    private int status;

    /**
     * Assigns arguments to fields in declaration order with no check on any value.
     */
    public KeyWord(Long id, String content, long createTime, long lastModifyTime, int status) {
        this.id = id;
        this.content = content;
        this.createTime = createTime;
        this.lastModifyTime = lastModifyTime;
        this.status = status;
    }

    public KeyWord() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
