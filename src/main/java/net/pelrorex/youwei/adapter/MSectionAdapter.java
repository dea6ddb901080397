/*
 * Binds a home feed of MySection items. Header items show their title, and content items show a
 * MainStory's cover, name, description and tap count. Only the cover is clickable; a tap passes
 * the adapter position, the story and the cover view to the StoryItemClickListener.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.MainStory;
import net.pelrorex.youwei.entity.MySection;
import net.pelrorex.youwei.support.StoryItemClickListener;
import net.pelrorex.youwei.ui.MImageView;

/**
 * Home feed: section titles and story cards (cover, name, description, taps). Tapping a cover
 * reports the story to the StoryItemClickListener.
 */
public class MSectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {
    private StoryItemClickListener listener;

    public MSectionAdapter(@LayoutRes int layoutResId, @LayoutRes int sectionHeadResId, @Nullable List<MySection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MySection item) {
        final MainStory story = item.t;
        final MImageView cover = (MImageView) helper.itemView.findViewById(R.id.story_cover);
        if (story.getCover() != null) cover.setImageURI(Uri.parse(story.getCover()));
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // This position is not reduced by header views, so it counts any header views
                    // as well as section heads, unlike the like position in CommentSectionAdapter.
                    listener.onStoryItemClick(helper.getAdapterPosition(), story, cover);
                }
            }
        });
        helper.setText(R.id.tv_story_name, story.getName());
        helper.setText(R.id.tv_description, story.getDescription());
        // taps arrives as a string, and null shows as "0"; for example, "12" becomes "12  次点击"
        // with two spaces.
        helper.setText(R.id.tv_taps, (story.getTaps() == null ? "0" : story.getTaps()) + "  次点击");
    }

    public void setStoryItemClickListener(StoryItemClickListener listener) {
        this.listener = listener;
    }
}
