/*
 * One page of comments with page number, page count and total count, the comments split into hot
 * and new lists inside the nested CommentList. Nothing here defaults commentList or its two lists,
 * so each is null unless it is filled in.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

/**
 * 评论分页.
 */
public class CommentInfo {

    private int pageCount;
    private int currentPage;
    private int totalCount;
    private CommentList commentList;

    public int getPageCount() {
        return pageCount;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public CommentList getCommentList() {
        return commentList;
    }

    public static class CommentList {
        private List<Comment> hotComment;
        private List<Comment> newComment;

        public List<Comment> getHotComment() {
            return hotComment;
        }

        public List<Comment> getNewComment() {
            return newComment;
        }
    }
}
