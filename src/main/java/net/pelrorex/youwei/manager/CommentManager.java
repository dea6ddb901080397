/*
 * Keeps one comment draft per chapter in a SnappyDB store named "comment", saving the text and the
 * parent comment id under two keys built from the chapter id. getInstance creates a shared
 * instance on first call. saveComment writes both keys and getComment reads both back into a
 * ClipboardComment. isCommetExist checks only the text key, and deletComment removes only the text
 * key.
 */
package net.pelrorex.youwei.manager;

import android.util.Log;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.ClipboardComment;

public class CommentManager {

    private static volatile CommentManager manager;

    private DB snappydb;

    private String flag = "comment_";

    private String flagId = "parent_comment_";

    public CommentManager() {
        super();

        try {
            // If opening fails, the exception is only printed and snappydb stays null.
            snappydb = DBFactory.open(YouWei.mContext, "comment");
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    public static CommentManager getInstance() {

        // Builds the instance on the first call and returns that same one afterwards.
        return manager != null ? manager : (manager = new CommentManager());
    }

    /**
     * 保存草稿
     */
    public void saveComment(int chapterId, ClipboardComment commentInfo) {
        try {
            // For chapterId 12, the text goes under "comment_12" and the parent id under
            // "parent_comment_12".
            snappydb.put(createKey(chapterId), commentInfo.getCommentContent());
            snappydb.putInt(createParentIdKey(chapterId), commentInfo.getParentCommenId());
            Log.i("000", "id_存入" + commentInfo.getParentCommenId());
            Log.i("000", "content_存入" + commentInfo.getCommentContent());
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过故事id查找草稿
     */
    public ClipboardComment getComment(int chapterId) {
        ClipboardComment commentInfo = null;
        try {
            String content = snappydb.get(createKey(chapterId));
            int parentCommenId = snappydb.getInt(createParentIdKey(chapterId));
            Log.i("000", "id_" + parentCommenId);
            Log.i("000", "content_" + content);
            // Reached only when both reads succeed; on a SnappydbException the method returns
            // null.
            commentInfo = new ClipboardComment(parentCommenId, content);
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return commentInfo;
    }

    /**
     * 是否存在草稿
     */
    public boolean isCommetExist(int chapterId) {
        boolean isExist = false;
        try {
            isExist = snappydb.exists(createKey(chapterId));
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
        return isExist;
    }

    /**
     * 删除草稿
     */
    public void deletComment(int chapterId) {
        try {
            // The parent id key stays in place, but because isCommetExist checks only the text
            // key, the draft reads as absent afterwards.
            snappydb.del(createKey(chapterId));
            Log.i("000", "删除——" + createKey(chapterId));
        } catch (SnappydbException e) {
            e.printStackTrace();
        }
    }

    /** 根据故事id返回存储key */
    private String createKey(int chapterId) {
        return flag + chapterId;
    }

    /** 返回存评论id的key */
    private String createParentIdKey(int chapterId) {
        return flagId + chapterId;
    }

}
