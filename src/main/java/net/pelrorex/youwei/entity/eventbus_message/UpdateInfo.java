/*
 * Bundles a story, a chapter and an int flag into one object; the constructor sets all three, and
 * each can be replaced later through its setter.
 */
package net.pelrorex.youwei.entity.eventbus_message;

import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;

public class UpdateInfo{

	private UserStory story;

	/**
	 * chapter
	 */
	private UserChapter chapter;


	/**
	 * flg has no range check here; whatever int is given is returned as is.
	 */
	private int flg;
	
	public UpdateInfo(UserStory story, UserChapter chapter, int flg) {
		super();
		this.story = story;
		this.chapter = chapter;
		this.flg = flg;
	}

	



	public UserChapter getChapter() {
		return chapter;
	}


	public UserStory getStory() {
		return story;
	}




	public void setStory(UserStory story) {
		this.story = story;
	}




	public void setChapter(UserChapter chapter) {
		this.chapter = chapter;
	}




	public int getFlg() {
		return flg;
	}




	public void setFlg(int flg) {
		this.flg = flg;
	}

	
}
