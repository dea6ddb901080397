/*
 * Describes one reading-log entry for a story: its name, description, cover path, chapter and
 * message counts, taps, publish state, times, author info, the last chapter and message reached,
 * and a read-progress value. Instances come from objectFromData, which pulls one keyed value out
 * of a JSON reply and lets Gson fill the fields. Gson matches JSON keys to field names as written,
 * so the snake_case names must stay as they are.
 */
package net.pelrorex.youwei.entity;

import com.google.gson.Gson;

import net.pelrorex.youwei.base.Base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:<br>
 * 阅读日志
 */
public class ReadRecode extends Base {

    /**
     * story_id : 91
     * name : 教你如何写卖腐小说
     * description : 手把手教你海棠腐文方法论
     * cover : /media/12.jpg
     * chapter_count : 30
     * message_count : 384
     * taps : 4857
     * is_published : 1
     * story_update_time : 2017-03-04T10:00:00Z
     * last_chapter_id : 145
     * last_message_id : 1452
     * last_message_number : 5
     * create_time : 2017-03-04T10:50:00Z
     * last_modify_time : 2017-03-04T10:55:00Z
     */

    private int story_id;
    /**
     * Times are kept as strings, as in the sample above, not parsed into dates; taps is also a
     * String.
     */
    private String name;
    private String description;
    private String cover;
    private int chapter_count;
    private int message_count;
    private String taps;
    private int is_published;
    private String story_update_time;
    private int last_chapter_id;
    private int last_message_id;
    private String create_time;
    private String last_modify_time;
    /**
     * user and user_read_progress are not among the sample keys above; when a reply lacks them
     * they stay null and 0.
     */
    private UserInfo user;
    private int last_message_number;
    private float user_read_progress;

    /**
     * Parses str as a JSON object, reads the value under key as a string and hands it to Gson. For
     * a reply whose key "record" holds a story record, passing "record" yields that record. If str
     * is not valid JSON or has no such key, the JSONException is printed and null is returned, so
     * callers must check for null; errors Gson raises on the inner text are not caught here.
     */
    public static ReadRecode objectFromData(String str, String key) {

        // Stays null unless both parsing steps succeed.
        ReadRecode readRecode = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            readRecode = new Gson().fromJson(jsonObject.getString(key), ReadRecode.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return readRecode;
    }

    public int getStory_id() {
        return story_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public int getMessage_count() {
        return message_count;
    }

    public void setMessage_count(int message_count) {
        this.message_count = message_count;
    }

    public String getTaps() {
        return taps;
    }

    public void setTaps(String taps) {
        this.taps = taps;
    }

    public int getIs_published() {
        return is_published;
    }

    public void setIs_published(int is_published) {
        this.is_published = is_published;
    }

    public String getStory_update_time() {
        return story_update_time;
    }

    public void setStory_update_time(String story_update_time) {
        this.story_update_time = story_update_time;
    }

    public int getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(int last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public int getLast_message_id() {
        return last_message_id;
    }

    public void setLast_message_id(int last_message_id) {
        this.last_message_id = last_message_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getLast_modify_time() {
        return last_modify_time;
    }

    public void setLast_modify_time(String last_modify_time) {
        this.last_modify_time = last_modify_time;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public int getLast_message_number() {
        return last_message_number;
    }

    public void setLast_message_number(int last_message_number) {
        this.last_message_number = last_message_number;
    }

    public float getUser_read_progress() {
        return user_read_progress;
    }

    public void setUser_read_progress(float user_read_progress) {
        this.user_read_progress = user_read_progress;
    }
}
