/*
 * Holds a list of per-story reading positions for syncing, parsed from a JSON reply.
 * objectFromData takes the value under a given key and lets Gson build the object; the list
 * arrives under the JSON name userReadStoryRecordList and each element becomes a SyncBean.
 */
package net.pelrorex.youwei.entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:<br>
 * 阅读记录信息
 */
public class RecordSyncInfo {

    /**
     * userReadStoryRecordList
     */
    @SerializedName("userReadStoryRecordList")
    List<SyncBean> syncBeanList;

    /**
     * Same steps as ReadRecode.objectFromData: a JSONException from bad input or a missing key is
     * printed and null is returned, while Gson errors are not caught.
     */
    public static RecordSyncInfo objectFromData(String str, String key) {

        RecordSyncInfo recordSyncInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            recordSyncInfo = new Gson().fromJson(jsonObject.getString(key), RecordSyncInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recordSyncInfo;
    }

    /**
     * Returns null when the reply had no userReadStoryRecordList entry.
     */
    public List<SyncBean> getSyncBeanList() {
        return syncBeanList;
    }

    public void setSyncBeanList(List<SyncBean> syncBeanList) {
        this.syncBeanList = syncBeanList;
    }

    /**
     * One story's last read chapter and message, each given both by id and by number, plus the
     * time of the last change.
     */
    public class SyncBean {
        /**
         * story_id : 1
         * last_chapter_number : 1
         * last_chapter_id : 100
         * last_message_number : 2
         * last_message_id : 100
         * last_modify_time : 141826547
         */

        private int story_id;
        private int last_chapter_id;
        private int last_chapter_number;
        private int last_message_id;
        private int last_message_number;
        /**
         * last_modify_time is a long, as in the sample value above, unlike the string times in
         * ReadRecode.
         */
        private long last_modify_time;

        public int getStory_id() {
            return story_id;
        }

        public void setStory_id(int story_id) {
            this.story_id = story_id;
        }

        public int getLast_chapter_id() {
            return last_chapter_id;
        }

        public void setLast_chapter_id(int last_chapter_id) {
            this.last_chapter_id = last_chapter_id;
        }

        public int getLast_chapter_number() {
            return last_chapter_number;
        }

        public void setLast_chapter_number(int last_chapter_number) {
            this.last_chapter_number = last_chapter_number;
        }

        public int getLast_message_id() {
            return last_message_id;
        }

        public void setLast_message_id(int last_message_id) {
            this.last_message_id = last_message_id;
        }

        public int getLast_message_number() {
            return last_message_number;
        }

        public void setLast_message_number(int last_message_number) {
            this.last_message_number = last_message_number;
        }

        public long getLast_modify_time() {
            return last_modify_time;
        }

        public void setLast_modify_time(long last_modify_time) {
            this.last_modify_time = last_modify_time;
        }
    }
}
