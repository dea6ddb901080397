/*
 * Holds one actor's id, number, name, avatar, location and status as a bean extending Base, with
 * each field readable and writable and marked for both Simple XML and XStream.
 */
package net.pelrorex.youwei.entity;

import com.thoughtworks.xstream.annotations.XStreamOmitField;

import net.pelrorex.youwei.base.Base;

import org.simpleframework.xml.Element;

/**
 * 角色类<br>
 * <br>
 * Actor object, state.
 */
public class Actor extends Base {
    @Element(required = false)
    private int actor_id = 0;
    @XStreamOmitField
    @Element(required = false)
    private int number = 0;
    @XStreamOmitField
    @Element(required = false)
    private String name = "";
    @XStreamOmitField
    @Element(required = false)
    private String avatar = "";
    @XStreamOmitField
    @Element(required = false)
    private int location = 0;
    /**
     * status starts at 1, not 0, when nothing sets it.
     */
    @XStreamOmitField
    @Element(required = false)
    private int status = 1;

    public int getActor_id() {
        return actor_id;
    }

    /**
     * getNum and setNum work on the field number.
     */
    public int getNum() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getStatus() {
        return status;
    }

    public void setActor_id(int actor_id) {
        this.actor_id = actor_id;
    }

    public void setNum(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
