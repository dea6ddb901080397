/*
 * Maps an XML root element named data, with status, message and chapter child elements, through
 * Simple XML annotations on the fields.
 */
package net.pelrorex.youwei.entity.xml_entity;

import net.pelrorex.youwei.entity.Chapter;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="data")
public class XmlData{
    @Element
    private int status;
    @Element
    private String message;
    @Element
    private Chapter chapter;

    /**
     * getCode and setCode read and write the status field, so the XML element keeps the name
     * status.
     */
    public int getCode() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        status = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Chapter getChapter() {
        return chapter;
    }

    public void setChapter(Chapter chapter) {
        this.chapter = chapter;
    }
}
