// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), written for this app.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
