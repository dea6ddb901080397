/*
 * Declares operations to insert, update and delete an Actor, each returning a success flag, plus
 * adding avatars.
 */
package net.pelrorex.youwei.support;

import net.pelrorex.youwei.entity.Actor;

public interface InsertActorHelper {
    boolean insertActor(Actor actor);//插入新演员
    boolean updateActor(Actor actor);//更新演员
    boolean deleteAcTOR(Actor actor);//删除演员
    void addActorAvatar();//添加演员头像
}
