/*
 * Renders each ChapterInfo row as "第N章" from its number and colours it by comparing its chapter_id
 * with the id given at construction. Rows whose id matches get main_color and all others get
 * message_aside_text. The id has no setter, so the highlight cannot follow a new chapter without a
 * new adapter.
 */
package net.pelrorex.youwei.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.ChapterInfo;

/**
 * Chapter list of the read dialog; the chapter being read is shown in the main colour.
 */
public class BacklisAdapter extends BaseQuickAdapter<ChapterInfo, BaseViewHolder> {
    private int currentChapterId;

    public BacklisAdapter(@LayoutRes int layoutResId, @Nullable List<ChapterInfo> data, int currentChapterId) {
        super(layoutResId, data);
        this.currentChapterId = currentChapterId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChapterInfo item) {
        TextView tvName = (TextView) helper.itemView.findViewById(R.id.tv_chapter_name);
        // The label uses the ordinal number, not chapter_id, so ids with gaps still read 1, 2, 3.
        tvName.setText("第" + item.getNumber() + "章");
        tvName.setTextColor(ContextCompat.getColor(mContext,
                item.getChapter_id() == currentChapterId ? R.color.main_color : R.color.message_aside_text));
    }
}
