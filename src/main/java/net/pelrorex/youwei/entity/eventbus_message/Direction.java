/*
 * Holds a single int page-turn direction, written and read through a plain setter and getter.
 */
package net.pelrorex.youwei.entity.eventbus_message;

/**
 * 阅读页翻页方向.
 */
public class Direction {

    /**
     * Defaults to 0 until setDirection is called; nothing here limits the accepted values.
     */
    private int direction;

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }
}
