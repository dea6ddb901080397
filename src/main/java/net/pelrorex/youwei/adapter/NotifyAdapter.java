/*
 * Binds notification rows. Each row builds one clickable sentence from the sender names, an action
 * phrase chosen by the category string and, for story categories, the story or chapter title. The
 * row then shows the comment text, the time, and either a story cover or the text of the comment
 * acted on. Names, titles, avatar and cover report clicks through the span action set with
 * setSpanClickListner. The comment and target texts report to the NotifyClickListner. The ids
 * these clicks need are stored in spans or view tags during binding.
 */
package net.pelrorex.youwei.adapter;

import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.Notify;
import net.pelrorex.youwei.support.MClickableSpan;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.StringUtil;

public class NotifyAdapter extends BaseQuickAdapter<Notify, BaseViewHolder> {
        /**
         * Receives user and story clicks. Spans capture the value this field holds when the row is
         * bound, while the avatar and cover click handlers read it at click time and do nothing
         * while it is null.
         */
        private MClickableSpan.MClickAbleSpanAction spanClickListner;
        /**
         * Receives taps on the comment and target texts; it is read at tap time, and those taps do
         * nothing while it is null.
         */
        private NotifyClickListner listner;
        public NotifyAdapter(@LayoutRes int layoutResId, @Nullable List<Notify> data) {
                super(layoutResId, data);
        }
        // user_id
        public static final int USER_ID = 1 ;
        // story_id
        public static final int STORY_ID = 2;
        @Override
        protected void convert(BaseViewHolder helper, Notify item) {
                // author avatar
                MImageView ivAvatar = (MImageView) helper.itemView.findViewById(R.id.iv_author);
                // The senders list must hold at least one entry; the first sender supplies the
                // avatar and the uid opened on click.
                // A sender without an avatar clears the image a recycled row still shows.
                String avatar = item.getSenders().get(0).getAvatar();
                ivAvatar.setImageURI(avatar != null ? Uri.parse(avatar) : null);
                // The uid travels as the view tag and is cast back to int on click, so this tag
                // must hold the first sender's uid as an Integer.
                ivAvatar.setTag(item.getSenders().get(0).getUid());
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (spanClickListner != null){
                                        spanClickListner.clickUser((int) view.getTag());
                                }
                        }
                });

                TextView tvNotifyType = (TextView) helper.itemView.findViewById(R.id.notify_type);
                // Clearing first matters because everything below appends. A recycled row would
                // otherwise keep its old sentence, and setSenderName leaves the text untouched
                // when no sender has a name.
                tvNotifyType.setText("");
                // ClickableSpans respond to taps only when the TextView uses a link movement
                // method.
                tvNotifyType.setMovementMethod(LinkMovementMethod.getInstance());

                List<Notify.Sender> senders = item.getSenders();
                int id = item.getId();
                Log.i("000", "notify_id :"+id);
                // The call order builds the sentence: names, then the category phrase, then the
                // titles appended below. For post_chapter this gives names + "的" + story title +
                // the post_chapter string + chapter title.
                setSenderName(getSenderName(senders),tvNotifyType);
                setAction(item.getCategory(),tvNotifyType);
                // story_name must be non-null for these categories, since getTagStory reads its
                // length.
                if (StringUtil.isEquals("post_story",item.getCategory()) || StringUtil.isEquals("comment_story",item.getCategory())
                        || StringUtil.isEquals("like_story",item.getCategory()))
                        tvNotifyType.append(getTagStory(item.getStory_id(),item.getStory_name()));
                else if (StringUtil.isEquals("post_chapter",item.getCategory())){
                        tvNotifyType.append(getTagStory(item.getStory_id(),item.getStory_name()));
                        tvNotifyType.append(mContext.getResources().getString(R.string.notify_post_chapter));
                        if (item.getChapter_name() != null)
                                tvNotifyType.append(getTagStory(item.getStory_id(),item.getChapter_name()));
                }
                // add comment context
                TextView tvNotifyContent = (TextView) helper.itemView.findViewById(R.id.notify_content);
                // Tagging with the story id lets the click handler pass the id without holding the
                // item.
                tvNotifyContent.setTag(item.getStory_id());
                tvNotifyContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (listner != null &&view.getTag() != null){
                                       int commentStoryId = (int) view.getTag();
                                       listner.clickComment(commentStoryId);
                                }
                        }
                });
                // Only these two categories show comment text, and only for a single notification:
                // when count is above 1 the text is blanked. Other categories make the view
                // INVISIBLE, which keeps its space in the layout, unlike GONE.
                if (StringUtil.isEquals("comment_story",item.getCategory()) || StringUtil.isEquals("reply_comment",item.getCategory())){
                        tvNotifyContent.setVisibility(View.VISIBLE);
                        if (item.getCount() >1)
                         tvNotifyContent.setText("");
                        else
                                if (item.getComment_content() != null)
                                        tvNotifyContent.setText(item.getComment_content());
                                else
                                        tvNotifyContent.setText("");
                }else
                        tvNotifyContent.setVisibility(View.INVISIBLE);
                TextView tvTime = (TextView) helper.itemView.findViewById(R.id.notify_time);
                tvTime.setText(item.getCreate_time());
                // story cover for story notifies, target content for comment notifies
                TextView tvTarget = (TextView) helper.itemView.findViewById(R.id.tv_target_content);
                MImageView ivCover = (MImageView) helper.itemView.findViewById(R.id.iv_cover);
                // These four story categories show the cover. reply_comment instead shows the
                // parent comment's text, and like_comment and like_reply show the liked comment's
                // text.
                if (StringUtil.isEquals("post_story",item.getCategory()) || StringUtil.isEquals("post_chapter",item.getCategory())
                        || StringUtil.isEquals("comment_story",item.getCategory())
                        || StringUtil.isEquals("like_story",item.getCategory())){
                        ivCover.setVisibility(View.VISIBLE);
                        // A story without a cover clears the image a recycled row still shows.
                        String cover = item.getStory_cover();
                        ivCover.setImageURI(cover != null ? Uri.parse(cover) : null);
                        // Same tag-and-cast pattern as the avatar: the cover tag is the story id,
                        // read back as an int on click.
                        ivCover.setTag(item.getStory_id());
                        ivCover.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                        if (spanClickListner != null){
                                                spanClickListner.clickStory((int) view.getTag());
                                        }
                                }
                        });
                        tvTarget.setVisibility(View.GONE);
                } else {
                        if (StringUtil.isEquals("reply_comment",item.getCategory())){
                                ivCover.setVisibility(View.GONE);
                                tvTarget.setVisibility(View.VISIBLE);
                                String targetContent = item.getParent_comment_content();
                                tvTarget.setText(targetContent);
                                tvTarget.setTag(item.getStory_id());
                        }else if (StringUtil.isEquals("like_comment",item.getCategory()) || StringUtil.isEquals("like_reply",item.getCategory())){
                                ivCover.setVisibility(View.GONE);
                                tvTarget.setVisibility(View.VISIBLE);
                                String targetContent = item.getComment_content();
                                tvTarget.setText(targetContent);
                                tvTarget.setTag(item.getStory_id());
                        }
                }
                // The listener is attached on every bind and acts only when the view carries a
                // story id tag, which the reply and like-comment branches set.
                tvTarget.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (listner!= null &&view.getTag() != null){
                                        int commentStoryId = (int) view.getTag();
                                        listner.clickComment(commentStoryId);
                                }
                        }
                });
        }
        /**
         * prepare the clickable sender names
         * @param senders
         * @return
         */
        private List<SpannableString> getSenderName(List<Notify.Sender> senders){
                // Builds one clickable SpannableString per sender, in list order. Senders with a
                // null or empty username are skipped, so the result may be shorter than the input,
                // or empty.
                List<SpannableString> tagNames = new ArrayList<>();
                int corlor = ContextCompat.getColor(mContext,R.color.message_text);
                ClickableSpan clickName;
                for (Notify.Sender sender:senders) {
                        String name = sender.getUsername();
                        int uid =sender.getUid();
                        // Each span carries the sender's uid, USER_ID as its type, and the span
                        // listener as it stands at this moment.
                        clickName = new MClickableSpan(mContext,name, uid,USER_ID,corlor);
                        ((MClickableSpan)clickName).setClickAcTion(spanClickListner);
                        if (name != null && name.length() > 0){
                                SpannableString tagName = new SpannableString(name);
                                // The span covers the whole name; INCLUSIVE_EXCLUSIVE means text
                                // inserted at its start would join the span and text at its end
                                // would not.
                                tagName.setSpan(clickName, 0, name.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                                tagNames.add(tagName);
                        }

                }
                return tagNames;
        }

        /**
         * clickable story or chapter name
         * @param storyId
         * @param storyName
         * @return
         */
        private SpannableString getTagStory(int storyId,String storyName){
                // Wraps a title in a span carrying storyId with type STORY_ID. storyName must be
                // non-null because its length bounds the span.
                int corlor = ContextCompat.getColor(mContext,R.color.message_text);
                ClickableSpan clickStory =  new MClickableSpan(mContext,storyName,storyId,STORY_ID,corlor);
                ((MClickableSpan)clickStory).setClickAcTion(spanClickListner);
                SpannableString tagStory = new SpannableString(storyName);
                tagStory.setSpan(clickStory, 0, storyName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return tagStory;
        }

        /**
         * show the sender names separated by "、"
         * @param tagNames
         */
        private void setSenderName(List<SpannableString> tagNames,TextView tv){
                // The first name replaces the text and each later one is appended after "、", so
                // ["A","B","C"] gives "A、B、C". An empty list leaves the TextView as it was.
                for (int i = 0; i < tagNames.size(); i++) {
                        if (i == 0)
                                tv.setText(tagNames.get(i));
                        else {
                                tv.append("、");
                                tv.append(tagNames.get(i));
                        }
                }
        }

        /**
         *  append the action text of the notify category
         * @param type
         */
        private void setAction(String type, TextView tv) {
                // type must be non-null, because a switch on a null String throws
                // NullPointerException; an unknown category appends nothing.
                switch (type){
                        case "post_story":
                                tv.append(mContext.getResources().getString(R.string.notify_post_story));
                                break;
                        case "post_chapter":
                                // post_chapter appends only "的" here; convert adds the chapter
                                // phrase after the story title.
                                tv.append("的");
                                break;
                        case "comment_story":
                                tv.append(mContext.getResources().getString(R.string.notify_comment_story));
                                break;
                        case "reply_comment":
                                tv.append(mContext.getResources().getString(R.string.notify_reply_comment));
                                break;
                        case "like_story":
                                tv.append(mContext.getResources().getString(R.string.notify_like_story));
                                break;
                        case "like_comment":
                                tv.append(mContext.getResources().getString(R.string.notify_like_comment));
                                break;
                        case "like_reply":
                                tv.append(mContext.getResources().getString(R.string.notify_like_reply));
                                break;
                }
        }

        public void setSpanClickListner(MClickableSpan.MClickAbleSpanAction spanClickListner) {
                this.spanClickListner = spanClickListner;
        }

        public void setNotifyClickListner(NotifyClickListner listner){
                this.listner = listner;
        }

        /**
         * Callback for taps on the comment text or target text, given the story id stored in the
         * tapped view's tag.
         */
        public interface NotifyClickListner {
                void clickComment(int storyId);

        }
}
