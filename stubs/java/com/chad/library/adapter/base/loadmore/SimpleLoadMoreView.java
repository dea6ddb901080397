// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), written for this app.
package com.chad.library.adapter.base.loadmore;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;

/** Default load-more row: layout id 0 makes the adapter build a plain TextView. */
public final class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public void convert(BaseViewHolder holder) {
        int status = getLoadMoreStatus();
        ((TextView) holder.itemView).setText(status == STATUS_LOADING ? "正在加载中..."
                : status == STATUS_FAIL ? "加载失败，请点我重试" : status == STATUS_END ? "没有更多数据" : "");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected int getLoadingViewId() {
        return 0;
    }

    @Override
    protected int getLoadFailViewId() {
        return 0;
    }

    @Override
    protected int getLoadEndViewId() {
        return 0;
    }
}
