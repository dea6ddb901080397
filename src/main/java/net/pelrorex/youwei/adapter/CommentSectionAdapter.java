/*
 * Binds a sectioned list in which header items show only their title and content items wrap a
 * Comment, shown as avatar, name, text, time, like count and a coloured like button. Each content
 * row's listeners close over that row's Comment, so callbacks receive its uid, or its id and owner
 * name. The like callback also gets the wanted like state and a list position. Taps only call
 * ClickAction; nothing here changes the Comment or the list.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.Comment;
import net.pelrorex.youwei.entity.CommentSection;
import net.pelrorex.youwei.ui.MImageView;

/**
 * Story comments: section titles and comment rows (avatar, name, content, time, likes). Taps on
 * the avatar, the content and the like button go to ClickAction.
 */
public class CommentSectionAdapter extends BaseSectionQuickAdapter<CommentSection, BaseViewHolder> {
    private ClickAction clickAction;

    public CommentSectionAdapter(@LayoutRes int layoutResId, @LayoutRes int sectionHeadResId, @Nullable List<CommentSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, CommentSection item) {
        helper.setText(R.id.tv_title, item.header);
    }

    @Override
    protected void convert(final BaseViewHolder helper, CommentSection item) {
        final Comment comment = item.t;
        MImageView avatar = (MImageView) helper.itemView.findViewById(R.id.iv_avatar);
        if (comment.getAvatar() != null) avatar.setImageURI(Uri.parse(comment.getAvatar()));
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAction != null) clickAction.onClickAvatar(comment.getUid());
            }
        });
        helper.setText(R.id.tv_name, comment.getOwner_username());
        helper.setText(R.id.tv_content, comment.getContent());
        helper.itemView.findViewById(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickAction != null) clickAction.onClickCommentContent(comment.getId(), comment.getOwner_username());
            }
        });
        helper.setText(R.id.tv_time, comment.getCreate_time());
        helper.setText(R.id.tv_like_count, String.valueOf(comment.getLike_count()));
        TextView tvLike = (TextView) helper.itemView.findViewById(R.id.tv_like);
        // A liked comment shows the button in the main colour; tapping it asks to undo the like.
        tvLike.setTextColor(ContextCompat.getColor(mContext, comment.getIs_like() == 1 ? R.color.main_color : R.color.message_name));
        tvLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second argument is the state to switch to: is_like 1 sends false and any
                // other value sends true. The position subtracts header views, so it indexes the
                // data list, which includes section head items; for example, with one header view,
                // adapter position 4 gives 3. An unbound row reports -1, which gives a negative
                // value.
                if (clickAction != null)
                    clickAction.onClickLick(comment.getId(), comment.getIs_like() != 1, helper.getAdapterPosition() - getHeaderLayoutCount());
            }
        });
    }

    public void setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
    }

    /**
     * clickAction may be null, and each tap then does nothing.
     */
    public interface ClickAction {
        void onClickAvatar(int uid);

        void onClickCommentContent(int commentId, String userName);

        /**
         * isLick is the target state, not the current one, and position is the data-list index
         * computed in convert.
         */
        void onClickLick(int commentId, boolean isLick, int position);
    }
}
