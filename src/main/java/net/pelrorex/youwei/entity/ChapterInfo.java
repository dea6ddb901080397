/*
 * A read-only chapter summary: id, ordinal number, message count, background, and times kept as
 * strings. BacklisAdapter shows number and compares chapter_id with the chapter being read, so the
 * two fields must not be swapped.
 */
package net.pelrorex.youwei.entity;

/**
 * 章节大纲.
 */
public class ChapterInfo {

    private int chapter_id;
    private int number;
    private int message_count;
    private String background;
    private String create_time;
    private String last_modify_time;

    public int getChapter_id() {
        return chapter_id;
    }

    public int getNumber() {
        return number;
    }

    public int getMessage_count() {
        return message_count;
    }

    public String getBackground() {
        return background;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLast_modify_time() {
        return last_modify_time;
    }
}
