package net.pelrorex.youwei.ui;

import net.pelrorex.youwei.R;

/**
 * Load-more row of the comment list: MLoadMoreView's views in the comment list's layout.
 */
public class MyLoadMoreView extends MLoadMoreView {

    @Override
    public int getLayoutId() {
        return R.layout.view_load_more_comment;
    }
}
