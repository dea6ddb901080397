/*
 * Binds each UserStory into a list row that shows a cover image sized from the screen's aspect
 * ratio, the story name, a tap count and a published or unpublished label. deleteData empties the
 * adapter's backing list in place.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.util.Log;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.ScreenUtil;

public class UserEditStoryAdapter extends BaseQuickAdapter<UserStory, BaseViewHolder> {
        public UserEditStoryAdapter(@LayoutRes int layoutResId, @Nullable List<UserStory> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final UserStory item) {
        Log.i("000", "id_" + item.getStoryId());
        final MImageView cover = (MImageView) helper.itemView.findViewById(R.id.story_cover);
        // The cover's ratio is the screen ratio scaled by 1.2, so a screen ratio of 0.5 gives 0.6.
        cover.setAspectRatio(ScreenUtil.getScreenAspectRatio() *1.2f);
        // The fixed suffix is added to the cover URL before it is parsed. A null cover skips the
        // image call entirely.
        if(item.getCover()!= null )cover.setImageURI(Uri.parse(item.getCover()+"@!720x1280"));
        helper.setText(R.id.tv_story_name,item.getName());
        helper.setText(R.id.tv_taps,item.getTaps()+" 次点击");
        String isPublish="未发布";
        // Only the value 1 counts as published; any other value keeps the 未发布 label.
        if(item.getIsPublish() == 1){
            isPublish="已发布";
        }
        helper.setText(R.id.tv_is_publish,isPublish);
    }


    /**
     * Clears mData in place, so the list object given to the constructor is emptied too. An empty
     * list is left alone.
     */
    public void deleteData(){
        if(mData.size() >0)
            mData.clear();
    }

}
