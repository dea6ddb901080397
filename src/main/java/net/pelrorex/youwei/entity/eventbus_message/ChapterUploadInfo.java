/*
 * Holds one chapter upload record: local and server ids for the story and chapter, a status, two
 * time strings and a message count. objectFromData reads the string stored under one key of an
 * outer JSON object and hands that string to Gson, which fills the fields by matching JSON keys to
 * the field names exactly as written.
 */
package net.pelrorex.youwei.entity.eventbus_message;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterUploadInfo {

    /**
     * Fields absent from the JSON keep Java defaults: 0 for ints and null for strings.
     */
    private int local_story_id;
    private int story_id;
    private int local_chapter_id;
    private int chapter_id;
    private int status;
    private String create_time;
    private String last_modify_time;
    private int message_count;


    /**
     * Returns null when str is not valid JSON or has no value under key, since only JSONException
     * is caught here; an error that Gson raises while parsing the inner string is not caught by
     * this method.
     */
    public static ChapterUploadInfo objectFromData(String str,String key) {
        ChapterUploadInfo chapterUploadInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(str);
            chapterUploadInfo = new Gson().fromJson(jsonObject.getString(key), ChapterUploadInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chapterUploadInfo;
    }

	public int getLocal_story_id() {
		return local_story_id;
	}

	public void setLocal_story_id(int local_story_id) {
		this.local_story_id = local_story_id;
	}

	public int getStory_id() {
		return story_id;
	}

	public void setStory_id(int story_id) {
		this.story_id = story_id;
	}

	public int getLocal_chapter_id() {
		return local_chapter_id;
	}

	public void setLocal_chapter_id(int local_chapter_id) {
		this.local_chapter_id = local_chapter_id;
	}

	public int getChapter_id() {
		return chapter_id;
	}

	public void setChapter_id(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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


	public int getMessage_count() {
		return message_count;
	}


	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}
}
