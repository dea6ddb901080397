package net.pelrorex.youwei.support;

/**
 * 故事标签 as sent in the story's tag JSON: {"tag_id":n,"status":1}.
 */
public class StoryTag {
    private int tag_id;
    private int status;

    public void setTag_id(int tag_id) {
        this.tag_id = tag_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
