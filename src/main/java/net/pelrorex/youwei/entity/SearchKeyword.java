/*
 * A mutable pair of display text and an int type; a new instance has null text and type 0.
 */
package net.pelrorex.youwei.entity;

/**
 * 搜索记录/分类标签 (type 0 history, 1-7 colours).
 */
public class SearchKeyword {

    private String text;
    private int type;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
