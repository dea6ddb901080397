package net.pelrorex.youwei.entity;

/**
 * 主页底部Tab的动作<br>
 * <br>
 * Actions of the tab at the bottom of the main page.
 */
public class BottomBarAction {
    private int dy;
    private int item;

    /**
     * Both values are stored as given, with no range check on either.
     */
    public BottomBarAction(int dy, int item) {
        this.dy = dy;
        this.item = item;
    }

    public int getDy() {
        return dy;
    }

    public void setDy(int dy) {
        this.dy = dy;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }
}
