/*
 * Binds each Story into a list row with its cover, name, tap count and a published label, and
 * makes the cover clickable. Unlike UserEditStoryAdapter, it uses the cover URL unchanged. Tapping
 * the cover passes the bound story's id to the OnClickStory callback registered through
 * setOnClickStory. If no callback is set, taps do nothing.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.ScreenUtil;

public class UserStoryAdapter extends BaseQuickAdapter<Story, BaseViewHolder> {

    /**
     * Stays null until setOnClickStory is called. It is checked at click time, so a listener set
     * after the rows are bound still receives taps.
     */
    private OnClickStory clickStoryListener;
    public UserStoryAdapter(@LayoutRes int layoutResId, @Nullable List<Story> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Story item) {
        final MImageView cover = (MImageView) helper.itemView.findViewById(R.id.story_cover);
        cover.setAspectRatio(ScreenUtil.getScreenAspectRatio() *1.2f);
        if(item.getCover()!= null )cover.setImageURI(Uri.parse(item.getCover()));
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickStoryListener != null) {
                    // The item captured here is the one bound in this call to convert, so a
                    // recycled row reports the story it currently shows.
                    clickStoryListener.clickStory(item.getStory_id());
                }
            }
        });
        helper.setText(R.id.tv_story_name,item.getName());
        helper.setText(R.id.tv_taps,item.getTaps()+" 次点击");
        String isPublish="未发布";
        // Only the value 1 counts as published; any other value shows 未发布.
        if(item.getIs_published() == 1){
            isPublish="已发布";
        }
        helper.setText(R.id.tv_is_publish,isPublish);
    }

    /**
     * The callback gets only the story id, not the Story object.
     */
    public interface OnClickStory {
        void clickStory(int storyId);
    }

    public void setOnClickStory(OnClickStory clickStoryListener){
        this.clickStoryListener=clickStoryListener;
    }

}
