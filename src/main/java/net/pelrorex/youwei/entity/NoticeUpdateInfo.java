/*
 * Carries one int, is_updated, read and written through its getter and setter; it is 0 unless set.
 */
package net.pelrorex.youwei.entity;

/**
 * Description:<br>
 * 通知更新信息类
 */

public class NoticeUpdateInfo {

    /**
     * is_updated : 0
     */

    private int is_updated;

    public int getIs_updated() {
        return is_updated;
    }

    public void setIs_updated(int is_updated) {
        this.is_updated = is_updated;
    }
}
