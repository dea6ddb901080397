/*
 * Maps one message for Simple XML under the root element message, with id, number, voice-over
 * text, loading flag, optional Actor, text, image and status. It also serves a multi-type list
 * adapter: getItemType returns location, so that field picks the row layout.
 */
package net.pelrorex.youwei.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.thoughtworks.xstream.annotations.XStreamOmitField;

import net.pelrorex.youwei.base.Base;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 消息类<br>
 * <br>
 * Message object, state.
 */
@Root(name = "message")
public class Message extends Base implements MultiItemEntity{
    /**
     * Java names differ from the XML names here: id is message_id, aside is voice_over, isLoading
     * is is_loading.
     */
    @Element(name = "message_id")
    private int id;

    @Element
    private int number = 0;

    @Element(name = "voice_over",required = false)
    private String aside;

    @Element(name = "is_loading")
    private int isLoading;

    @Element(required = false)
    private Actor actor;

    @Element(required = false)
    private String text = "";

    @Element(required = false)
    private String img = "";

    /**
     * location is optional in XML and skipped by XStream; its value doubles as the item type.
     */
    @XStreamOmitField
    @Element(required = false)
    private int location;

    @Element
    private int status = 1;

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getAside() {
        return aside;
    }

    /**
     * The loading flag is an int, not a boolean, read through isLoading and written through
     * setLoading.
     */
    public int isLoading() {
        return isLoading;
    }

    public Actor getActor() {
        return actor;
    }

    public String getText() {
        return text;
    }

    public String getImg() {
        return img;
    }

    public int getStatus() {
        return status;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setAside(String aside) {
        this.aside = aside;
    }

    public void setLoading(int loading) {
        isLoading = loading;
    }

    public void setActor(Actor actor) {
        this.actor = actor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    /**
     * Returns location unchanged, so a message with location 1 and one with location 0 are laid
     * out as different item types.
     */
    @Override
    public int getItemType() {
        return this.location;
    }


    /**
     * 输出文本信息
     *
     * @return 返回文本字符串
     */
    public String messageToString(){
        // Only text is returned; aside, img and actor are left out.
        return text;
    }
}
