/*
 * Binds chat-style Message items into one of two row layouts, left or right, which the multi-item
 * base adapter picks by item type. convert first shows or hides the narration strip. It then fills
 * the content block one of two ways. A message whose actor has a positive id gets the actor's
 * name, avatar, text and an optional picture. Any other message shows the content block only when
 * it has non-blank text, with avatar and name blanked. Pictures go through setControllerListener,
 * which loads them at a fixed 200dp width and resizes the view once the real image size is known.
 */
package net.pelrorex.youwei.adapter;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.Message;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.ScreenUtil;

public class MessageMultiItemAdapter extends BaseMultiItemQuickAdapter<Message,BaseViewHolder> {
        /**
         * Item-type keys that the constructor maps to the left and right message layouts.
         */
        public static final int LEFT_LOCATION = 0;
        public static final int RIGHT_LOCATION = 1;
        public MessageMultiItemAdapter(List data) {
                super(data);
                // The base adapter inflates item_message_left for rows whose item type is 0 and
                // item_message_right for type 1.
                addItemType(LEFT_LOCATION, R.layout.item_message_left);
                addItemType(RIGHT_LOCATION, R.layout.item_message_right);
        }
        @Override
        protected void convert(BaseViewHolder helper, Message message) {
                // 旁白
                TextView tvAside = (TextView)helper.itemView.findViewById(R.id.tv_aside);
                View rlAside = helper.itemView.findViewById(R.id.rl_aside);
                String aside =  "";
                // 内容
                TextView text = (TextView) helper.itemView.findViewById(R.id.message_text);
                View content = helper.itemView.findViewById(R.id.ll_content);
                MImageView ivAvatar = (MImageView)helper.itemView.findViewById(R.id.iv_avatar);
                //  message_picture
                MImageView messagePicture = (MImageView)helper.itemView.findViewById(R.id.message_picture);
                // The aside is trimmed so that whitespace-only narration counts as empty and hides
                // the strip; a null aside stays "". Example: "  " trims to "", so the strip goes
                // GONE.
                if (message.getAside() != null)
                aside = message.getAside().trim();
                if (!aside.isEmpty()&&message.getAside()!= null){
                        Log.i("0000","旁白："+"|"+aside+"|"+"_"+aside.length());
                       // Visibility is set in both branches because rows are recycled; without the
                       // GONE branch, a row that last showed narration would keep the strip
                       // visible.
                       rlAside.setVisibility(View.VISIBLE);
                        tvAside.setText(aside);
                }else {
                        rlAside.setVisibility(View.GONE);
                }
                // 如果actor_id >0 是角色画话 否则是旁白
                Actor actor = message.getActor();
                // The actor must not be null, since its id is read directly. An id above 0 marks a
                // character line; 0 or below takes the narration path further down.
                if (actor.getActor_id() >0){
                        content.setVisibility(View.VISIBLE);
                        if (actor.getName() != null)
                        helper.setText(R.id.tv_actor,actor.getName());
                        else
                                helper.setText(R.id.tv_actor,"");
                        // Name and avatar fall back to empty values so a recycled row does not
                        // keep the previous actor's.
                        if (actor.getAvatar() != null)
                                ivAvatar.setImageURI(actor.getAvatar());
                        else
                                ivAvatar.setImageURI("");
                        String messageText = "";
                        if (message.getText() != null)
                        messageText = message.getText().trim();
                        // As with the aside, the text is trimmed first, so whitespace-only text
                        // hides the text view.
                        if (!messageText.isEmpty()&&messageText !=null){
                                text.setVisibility(View.VISIBLE);
                                text.setText(messageText);
                        }else
                                text.setVisibility(View.GONE);
//                        显示插图
                        String pictureUri = "";
                        if (message.getImg() != null)
                             pictureUri  =message.getImg().trim();
                        Log.i("000","插图：_"+message.getImg());
                        if(!pictureUri.isEmpty()&&pictureUri != null){
                                messagePicture.setVisibility(View.VISIBLE);
                                // The target width is 200dp converted to pixels for the current
                                // screen density; setControllerListener derives the height from
                                // the loaded image.
                                setControllerListener(messagePicture,pictureUri,ScreenUtil.dpTopx(YouWei.mContext,200));
                        }else
                                messagePicture.setVisibility(View.GONE);
                }else {
                        // A narration message shows the content block only when its text has a
                        // non-space character; otherwise the whole block, picture included, is
                        // hidden.
                        if(message.getText() !=null &&(message.getText().trim().length()>0)){
                                content.setVisibility(View.VISIBLE);
                                // Avatar and actor name are blanked because this branch may reuse
                                // a row last bound to a character line.
                                ivAvatar.setImageURI("");
                                helper.setText(R.id.tv_actor,"");
                                String messageText = message.getText().trim();
                                if (messageText.isEmpty())
                                        text.setVisibility(View.GONE);
                                else{
                                        text.setVisibility(View.VISIBLE);
                                        text.setText(messageText);
                                }
//                        显示插图
                                String pictureUri = "";
                                if (message.getImg() != null)
                                        pictureUri  =message.getImg().trim();
                                Log.i("000","插图：_"+message.getImg());
                                if(!pictureUri.isEmpty()&&pictureUri != null){
                                        messagePicture.setVisibility(View.VISIBLE);
                                        setControllerListener(messagePicture,pictureUri,ScreenUtil.dpTopx(YouWei.mContext,200));
                                }else
                                        messagePicture.setVisibility(View.GONE);
                        }else
                                content.setVisibility(View.GONE);
                }
        }
        /**
         *  动态设置 SimpleDraweeView 的宽高
         * @param simpleDraweeView
         * @param imagePath
         */
        public static void setControllerListener(final SimpleDraweeView simpleDraweeView, String imagePath, final int imageWidth){

                // Loads imagePath into the view and, once the final image arrives, sets the view's
                // width to imageWidth and scales its height by the image's height-to-width ratio.
                // The layout params are fetched once here and changed in place by the callback, so
                // the view must already have layout params. Example: imageWidth 600 px and an
                // 800×400 image give a height of 600*400/800 = 300 px.
                final ViewGroup.LayoutParams layoutParams = simpleDraweeView.getLayoutParams();
                ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                        @Override
                        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                                // imageInfo may be null; in that case the view keeps its current
                                // size.
                                if (imageInfo != null) {
                                        int height = imageInfo.getHeight();
                                        int width = imageInfo.getWidth();
                                        layoutParams.width = imageWidth;
                                        // Multiplying before dividing, in float, keeps the
                                        // fraction until the final cast, and the cast truncates:
                                        // 600*401/800 = 300.75 becomes 300.
                                        layoutParams.height = (int) ((float) (imageWidth * height) / (float) width);

                                        // Setting the params again makes the view request a new
                                        // layout at the new size; changing the fields alone does
                                        // not.
                                        simpleDraweeView.setLayoutParams(layoutParams);
                                }
                        }

                        @Override
                        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                                Log.d("TAG", "Intermediate image received");
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                                throwable.printStackTrace();
                        }
                };

                // The controller carries the listener, so each call attaches a fresh callback
                // bound to this view and width and replaces the view's previous controller.
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(controllerListener)
                        .setUri(Uri.parse(imagePath))
                        .build();

                simpleDraweeView.setController(controller);
        }

}
