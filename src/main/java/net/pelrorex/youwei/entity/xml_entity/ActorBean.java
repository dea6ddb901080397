/*
 * Copies the values of an Actor into a bean whose field names differ: the Actor's num becomes
 * number and its status becomes is_visible.
 */
package net.pelrorex.youwei.entity.xml_entity;

import net.pelrorex.youwei.entity.Actor;

public class ActorBean {
    private int actor_id = 0;
    private int number;
    private String name = "";
    private String avatar = "";
    private int is_visible = 1;

    /**
     * This only constructor overwrites every field, so the initial values 0, empty string and 1
     * never survive; a null actor throws NullPointerException, and a null name or avatar from the
     * Actor is stored as null.
     */
    public ActorBean(Actor actor) {
        this.actor_id = actor.getActor_id();
        this.number = actor.getNum();
        this.avatar = actor.getAvatar();
        this.name = actor.getName();
        this.is_visible = actor.getStatus();
    }


    public int getActor_id() {
        return actor_id;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getIs_visible() {
        return is_visible;
    }

    public void setActor_id(int actor_id) {
        this.actor_id = actor_id;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setIs_visible(int is_visible) {
        this.is_visible = is_visible;
    }
}
