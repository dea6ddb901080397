/*
 * Binds each UserChapter into a list row that shows the chapter number, the formatted
 * last-modified time and the message count, and sets up a delete icon on the row. Deleting is a
 * two-step exchange with state kept between the calls. A click stores the row's index and hands
 * the chapter to the DeleteListener. The listener's owner later calls deleteChapter to remove that
 * stored index from the list.
 */
package net.pelrorex.youwei.adapter;

import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.utils.DateUtil;

public class StoryChapterAdapter extends BaseQuickAdapter<UserChapter, BaseViewHolder> {

    private DeleteListener listener;
    /**
     * -1 means no delete is pending, so deleteChapter does nothing until a click sets this.
     */
    private int deleteLocation=-1;
    /**
     * The icon font is loaded from assets once per adapter, so YouWei.mContext must already be set
     * when the adapter is built.
     */
    private Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
    public StoryChapterAdapter(@LayoutRes int layoutResId, @Nullable List<UserChapter> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserChapter item) {
        final String num=item.getNum()+"";
        // The long literal makes the product a long. With int arithmetic, a value such as
        // 1500000000 times 1000 would overflow before it reached DateUtil.
        final String time = DateUtil.getData(item.getLastModifyTime()*1000L);
        final String messageCount=item.getMessageCount()+"";
        final TextView tvChapterName=(TextView)helper.itemView.findViewById(R.id.chapter_name);
        tvChapterName.setText(num);
        final TextView tvTime=(TextView) helper.itemView.findViewById(R.id.tv_time);
        tvTime.setText(time);
        final TextView tvMessageCount=(TextView) helper.itemView.findViewById(R.id.tv_message_count);
        tvMessageCount.setText(messageCount);
        final TextView tvDelete=(TextView) helper.itemView.findViewById(R.id.tv_move);
        tvDelete.setTypeface(iconfont);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when the click happens, not when the row is bound.
                    // Subtracting one turns adapter position 3 into data index 2. Adapter position
                    // 0, or a RecyclerView NO_POSITION of -1, gives a negative index that
                    // deleteChapter skips.
                    deleteLocation = helper.getAdapterPosition()-1;
                    listener.delete(item);
                }
            }
        });
    }

    public void setDeleteListener(DeleteListener listener){
        this.listener=listener;
    }

    /**
     * Removes the data item at the index stored by the most recent delete click, provided that
     * index is not negative.
     */
    public void deleteChapter(){
        if(deleteLocation >=0){
            remove(deleteLocation);
        }
    }

    public interface DeleteListener {
        void delete(UserChapter userChapter);
    }
}
