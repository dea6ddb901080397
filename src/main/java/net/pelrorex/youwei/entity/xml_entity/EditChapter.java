/*
 * Collects a story id, a chapter id and a growing list of messages for one chapter.
 */
package net.pelrorex.youwei.entity.xml_entity;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.entity.Message;

public class EditChapter{
    private int story_id;
    private int chapter_id;


    private List chapter_message_content = new ArrayList();

    public int getStory_id() {
        return story_id;
    }

    public int getChapter_id() {
        return chapter_id;
    }

    public void setStory_id(int story_id) {
        this.story_id = story_id;
    }

    public void setChapter_id(int chapter_id) {
        this.chapter_id = chapter_id;
    }

    /**
     * Appends every message in order and keeps duplicates; the getter returns this same list, so
     * callers see its contents and can change them.
     */
    public void addMessage(List<Message> messages){
        chapter_message_content.addAll(messages);
    }

    public List getChapter_message_content() {
        return chapter_message_content;
    }
}
