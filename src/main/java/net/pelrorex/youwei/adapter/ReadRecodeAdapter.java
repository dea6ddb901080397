/*
 * Binds reading-history rows: cover image, story name, tap count and reading progress, hiding each
 * piece that is absent or zero. Taps on the cover go to the StoryItemClickListener with the row's
 * position, the record and the cover view.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.support.StoryItemClickListener;
import net.pelrorex.youwei.ui.MImageView;

public class ReadRecodeAdapter extends BaseQuickAdapter<StoryReadRecord, BaseViewHolder> {
    /**
     * Read when the cover is tapped, so it may be set after binding; while it is null, cover taps
     * do nothing.
     */
    private StoryItemClickListener listener;
        public ReadRecodeAdapter(@LayoutRes int layoutResId, @Nullable List<StoryReadRecord> data) {
                super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final StoryReadRecord item) {
                final MImageView cover = (MImageView)helper.itemView.findViewById(R.id.story_cover);
                cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (listener != null){
                                        // getAdapterPosition is read at tap time, so the position
                                        // reflects inserts or removals made since binding.
                                        listener.onReadRecordItemClick(helper.getAdapterPosition(), item,cover);
                                }
                        }
                });
                if (item.getCover() != null)
                cover.setImageURI(Uri.parse(item.getCover()));
                else
                cover.setImageURI((Uri) null);
                TextView tvStoryName = (TextView) helper.itemView.findViewById(R.id.tv_story_name);
                if (item.getName() !=null){
                        tvStoryName.setVisibility(View.VISIBLE);
                        tvStoryName.setText(item.getName());
                }else
                        tvStoryName.setVisibility(View.GONE);

                TextView tvTaps = (TextView) helper.itemView
                        .findViewById(R.id.tv_taps);
                if (item.getTaps()!=0){
                        tvTaps.setVisibility(View.VISIBLE);
                        tvTaps.setText(item.getTaps()+"  次点击");
                }else
                        tvTaps.setVisibility(View.GONE);
                ProgressBar mProgress = (ProgressBar) helper.itemView.findViewById(R.id.progress);
                if (item.getReadProgress() != 0){
                        mProgress.setVisibility(View.VISIBLE);
                        // The progress fraction is scaled by 1000 and truncated, so 0.25 becomes
                        // 250 and 0.0005 becomes 0; a fraction of exactly zero hides the bar
                        // instead.
                        mProgress.setProgress((int) (item.getReadProgress() *1000));
                        Log.i("000", "____进度"+ item.getReadProgress()*1000);
                }else
                        mProgress.setVisibility(View.GONE);
        }
        public void setOnRecordClickListener(StoryItemClickListener listener){
                this.listener = listener;
        }
}
