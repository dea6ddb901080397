/*
 * Wraps either a Comment item or a header string as one entry of a sectioned list through
 * SectionEntity.
 */
package net.pelrorex.youwei.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * Description:<br>
 * 故事评论表类
 */
public class CommentSection extends SectionEntity<Comment> {
    public CommentSection(Comment t) {
        super(t);
    }

    public CommentSection(boolean isHeader, String header) {
        super(isHeader, header);
    }
}
