/*
 * Shows the details of one story and turns a drag gesture into a fade, a page turn or closing the
 * screen. The story comes from the hosting ReadActivity's story field, so initData must run before
 * setStoryInfo. initView looks up the views and builds the background drawable, so it must also
 * run before setStoryInfo; onCreateView runs both before onViewCreated fills the views. The
 * gesture listener fades the shared colorDrawable while dragging and restores it on cancel. Its
 * nextPage posts a Direction event on EventBus, and a tap on the cover does the same. Taps on the
 * author avatar or name open AuthorInfoActivity.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.eventbus_message.Direction;
import net.pelrorex.youwei.support.DismissFrameLayout;
import net.pelrorex.youwei.ui.MImageView;

import org.greenrobot.eventbus.EventBus;

public class StoryDetailFragment extends BaseFragment implements View.OnClickListener {
    Story story;
    DismissFrameLayout dismissFrameLayout;
    MImageView storyCover;
    SimpleDraweeView authorAvatar;
    TextView taps;
    TextView storyName;
    TextView authorName;
    TextView storyDesciption;
    LinearLayout container;
    TextView tvRead;
    /**
     * Full opacity for the background drawable, used both as the fade's upper bound and as the
     * value onCancel restores.
     */
    private int ALPHA_MAX = 255;
    private ColorDrawable colorDrawable;
    /**
     * Gesture callbacks from the DismissFrameLayout; all of them except nextPage touch
     * colorDrawable, which initView creates before registering this listener.
     */
    private DismissFrameLayout.OnDismissListener onDismissListener = new DismissFrameLayout.OnDismissListener() {
        @Override
        public void onScaleProgress(float scale) {
            Log.i("000", "处理背景渐变透明");
            // Works from the current alpha, not from full, so successive calls add up. For
            // example, 255 at scale 0.1 becomes 255 - 25 = 230, and a further 0.1 gives 205.
            // The result is kept within 0..255.
            colorDrawable.setAlpha(Math.max(0, Math.min(ALPHA_MAX, colorDrawable.getAlpha() - (int) (ALPHA_MAX * scale))));
        }

        @Override
        public void onDismiss() {
            // On Lollipop and later, finishAfterTransition lets the activity's exit transition
            // play; older versions only have a plain finish.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getActivity().finishAfterTransition();
            } else
                getActivity().finish();
        }

        @Override
        public void onCancel() {
            // Undoes every fade accumulated by onScaleProgress, because those steps add up.
            colorDrawable.setAlpha(ALPHA_MAX);
        }

        @Override
        public void nextPage() {
            // Posts a Direction set to 2 on the default EventBus; paging is left to whatever
            // subscribes to that event.
            Direction mdirection = new Direction();
            mdirection.setDirection(2);
            EventBus.getDefault().post(mdirection);
        }
    };

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initData();
        initView();
        // mRootView comes from the base class and must already be inflated when super.onCreateView
        // returns, since initView looks up every view in it.
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView, so both story and the view fields are set by now.
        setStoryInfo();

    }

    private void setStoryInfo() {
        taps.setText(story.getTaps() + "  次点击");
        storyName.setText(story.getName());
        storyDesciption.setText(story.getDescription());
        // Without an avatar URI the avatar gets no tag and no click. The author name below is
        // clickable whenever the story names its author.
        if (story.getUser() != null && story.getUser().getAvatar() != null) {
            authorAvatar.setImageURI(story.getUser().getAvatar());
            authorAvatar.setTag(story.getUser().getUid());
            authorAvatar.setOnClickListener(this);
        }

        if (story.getUser() != null) {
            authorName.setText(story.getUser().getName());
            authorName.setTag(story.getUser().getUid());
            authorName.setOnClickListener(this);
        }

        // Falls back to an empty string so Uri.parse is never handed null when the story has no
        // cover.
        String cover = "";
        if (story.getCover() != null) {
            cover = story.getCover();
        }

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(controllerListener)
                .setUri(Uri.parse(cover))
                .build();

        storyCover.setController(controller);

    }

    private void initData() {
        // The cast ties this fragment to ReadActivity; any other host throws a ClassCastException
        // here.
        ReadActivity activity = (ReadActivity) getActivity();
        story = activity.story;
    }

    private void initView() {
        // Applied to tvRead so its text is drawn with glyphs from the bundled icon font.
        Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        // The container's background; its alpha is what the dismiss gesture fades.
        colorDrawable = new ColorDrawable(getResources().getColor(R.color.bottom_button_normal));

        container = (LinearLayout) mRootView.findViewById(R.id.container);
        //设置透明背景
        container.setBackgroundDrawable(colorDrawable);
        dismissFrameLayout = (DismissFrameLayout) mRootView.findViewById(R.id.dis_layout);


        dismissFrameLayout.setDismissListener(onDismissListener);
        storyCover = (MImageView) mRootView.findViewById(R.id.story_cover);
        storyCover.setOnClickListener(this);
        authorAvatar = (SimpleDraweeView) mRootView.findViewById(R.id.author_avatar);
        taps = (TextView) mRootView.findViewById(R.id.tv_taps);
        storyName = (TextView) mRootView.findViewById(R.id.tv_story_name);
        authorName = (TextView) mRootView.findViewById(R.id.tv_author);
        storyDesciption = (TextView) mRootView.findViewById(R.id.tv_description);

        tvRead = (TextView) mRootView.findViewById(R.id.tv_read);
        tvRead.setTypeface(iconfont);

    }

    /**
     * Only hands each event on to the base class; it is attached to the cover's controller in
     * setStoryInfo.
     */
    ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            super.onFinalImageSet(id, imageInfo, animatable);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onFailure(String id, Throwable throwable) {
            super.onFailure(id, throwable);
        }

        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            super.onIntermediateImageSet(id, imageInfo);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_story_detail;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.story_cover:
                onDismissListener.nextPage();
                break;
            case R.id.author_avatar:
                if (authorAvatar.getTag() != null) {
                    // The tag holds the uid set in setStoryInfo and is null when the story has no
                    // user; the int cast needs the uid to be stored as an Integer.
                    int authorId = (int) authorAvatar.getTag();
                    goAutorInfo(authorId);
                }
                break;
            case R.id.tv_author:
                if (authorName.getTag() != null) {
                    int authorId = (int) authorName.getTag();
                    goAutorInfo(authorId);
                }
                break;
            default:
                break;

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so analytics time each visit.
        MobclickAgent.onPageStart("StoryDetailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StoryDetailFragment");


    }

    private void goAutorInfo(int uid) {
        Intent intent = new Intent(getActivity(), AuthorInfoActivity.class);
        // AuthorInfoActivity must read the author id under this same extra key.
        intent.putExtra("user_id", uid);
        startActivity(intent);
    }

}
