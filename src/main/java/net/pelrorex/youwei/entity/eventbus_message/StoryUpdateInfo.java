/*
 * Carries a story's details as plain fields: local and server ids, name, description, taps and
 * cover strings, actor and category lists, several int counters and flags, two time strings and a
 * share URL. Each field has one getter and one setter that read or write it directly, with no
 * checks or conversion, and nothing is added here beyond what Base provides. Unset ints read as 0,
 * and unset strings and lists read as null.
 */
package net.pelrorex.youwei.entity.eventbus_message;

import java.util.List;

import net.pelrorex.youwei.base.Base;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Category;

public class StoryUpdateInfo extends Base{
	

	  private int local_story_id;
	    private int story_id;
	    private String name;
	    private String description;
	    private String taps;
	    private String cover;
	    /**
	     * getActor and getTag return the stored list object itself, and the setters keep the
	     * caller's list rather than a copy of it, so a change made through either side is seen by
	     * the other.
	     */
	    private List<Actor> actor;
	    private List<Category> tag;
	    /**
	     * is_published, like status, is an int with no range enforced here; any value set is
	     * returned unchanged.
	     */
	    private int is_published;
	    private int chapter_count;
	    private int message_count;
	    private String create_time;
	    private String last_modify_time;
	    private int status;
	    private String share_url;
	    

		public int getLocal_story_id() {
			return local_story_id;
		}
		public int getStory_id() {
			return story_id;
		}
		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
		public String getCover() {
			return cover;
		}
		public List<Actor> getActor() {
			return actor;
		}
		public List<Category> getTag() {
			return tag;
		}
		public int getIs_published() {
			return is_published;
		}
		public int getChapter_count() {
			return chapter_count;
		}
		public int getMessage_count() {
			return message_count;
		}
		public String getTaps() {
			return taps;
		}
		public String getCreate_time() {
			return create_time;
		}
		public String getLast_modify_time() {
			return last_modify_time;
		}
		public void setLocal_story_id(int local_story_id) {
			this.local_story_id = local_story_id;
		}
		public void setStory_id(int story_id) {
			this.story_id = story_id;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		public void setCover(String cover) {
			this.cover = cover;
		}
		public void setActor(List<Actor> actor) {
			this.actor = actor;
		}
		public void setTag(List<Category> tag) {
			this.tag = tag;
		}
		public void setIs_published(int is_published) {
			this.is_published = is_published;
		}
		public void setChapter_count(int chapter_count) {
			this.chapter_count = chapter_count;
		}
		public void setMessage_count(int message_count) {
			this.message_count = message_count;
		}
		public void setTaps(String taps) {
			this.taps = taps;
		}
		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}
		public void setLast_modify_time(String last_modify_time) {
			this.last_modify_time = last_modify_time;
		}
		public int getStatus() {
			return status;
		}
		public String getShare_url() {
			return share_url;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public void setShare_url(String share_url) {
			this.share_url = share_url;
		}
		
	   

}
