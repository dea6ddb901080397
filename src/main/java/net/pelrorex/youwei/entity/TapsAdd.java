/*
 * Records an increase in taps that one user gave one story, with an id of its own.
 */
package net.pelrorex.youwei.entity;

/**
 * Description:<br>
 * 增量点赞数据
 */
public class TapsAdd {
    /**
     * id is a boxed Long, so it can be null, unlike the int fields.
     */
    private Long id;
    private int uid;
    private int storyId;
    private int addTaps;

    public TapsAdd(Long id, int uid, int storyId, int addTaps) {
        this.id = id;
        this.uid = uid;
        this.storyId = storyId;
        this.addTaps = addTaps;
    }

    /**
     * Leaves id null and the other fields 0.
     */
    public TapsAdd() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public int getAddTaps() {
        return this.addTaps;
    }

    public void setAddTaps(int addTaps) {
        this.addTaps = addTaps;
    }
}
