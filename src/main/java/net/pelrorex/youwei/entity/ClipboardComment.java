/*
 * Pairs a parent comment id with comment text as the clipboard data format; the constructor sets
 * both and setters change either later.
 */
package net.pelrorex.youwei.entity;

import net.pelrorex.youwei.base.Base;

/**
 * Description:<br>
 * 剪贴板数据格式类
 */

public class ClipboardComment extends Base {
    /**
     * No check is made on either value; a null commentContent is stored as given.
     */
    private int parentCommenId;
    private String commentContent;

    public ClipboardComment(int parentCommenId, String commentContent){
        this.parentCommenId = parentCommenId;
        this.commentContent = commentContent;
    }

    public int getParentCommenId() {
        return parentCommenId;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setParentCommenId(int parentCommenId) {
        this.parentCommenId = parentCommenId;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }

}
