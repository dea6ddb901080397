/*
 * Maps a chapter for Simple XML: its id, the id of its story, and its Message list under the
 * element chapter_message_content.
 */
package net.pelrorex.youwei.entity;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

/**
 * Description:<br>
 * 章节类
 */
public class Chapter {
    /**
     * None of these annotations sets required = false, so Simple XML's default makes each element
     * mandatory on read.
     */
    @Element(name = "chapter_id")
    private int chapterId;

    @ElementList(name = "chapter_message_content")
    private List<Message> messages;

    @Element(name = "story_id")
    private int storyId;

    public int getStoryId() {
        return storyId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public List<Message> getMessages() {
        return messages;
    }

    public void setStoryId(int storyId) {
        this.storyId = storyId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public void setMessages(List<Message> messages) {
        this.messages = messages;
    }
}
