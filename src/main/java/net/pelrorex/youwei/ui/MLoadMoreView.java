/*
 * Supplies the layout and view ids for the list adapter's load-more footer; the adapter shows the
 * loading, failed or ended view by these ids.
 */
package net.pelrorex.youwei.ui;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import net.pelrorex.youwei.R;

/**
 * Load-more row of the story and notification lists.
 */
public class MLoadMoreView extends LoadMoreView {

    /**
     * The layout must contain views with the three ids below, or the adapter cannot find them;
     * subclasses may swap the layout but keep those ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.view_load_more;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_fail;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_end;
    }
}
