/*
 * Callbacks reporting that an item was dismissed at a position or moved between two positions.
 */
package net.pelrorex.youwei.support;

public interface RvItemTouchHelper {
    void onItemDissmiss(int pos);
    void onItemMove(int fromPosition, int toPosition);
}
