/*
 * Shows the story just published, given as a StoryUpdateInfo in the "story" extra, with its name
 * and cover, and lets the user share it or move on. The five platform buttons all go through
 * shareMedia, which sends a web card built from the story's share URL, name and cover through the
 * Umeng share SDK. The generic share button instead hands an ACTION_SEND intent to the system
 * chooser. initData fills story, shareUrl and imgUri once in onCreate, and every share path reads
 * them afterwards. onSaveInstanceState and onActivityResult pass their state and results on to
 * UMShareAPI.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;

public class PublishedActivity extends BaseActivity {
    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_story_name)
    TextView tvStoryName;
    @BindView(R.id.story_cover)
    SimpleDraweeView mStoryCover;
    /**
     * Set in initData; every share method dereferences it, so it must be non-null before any share
     * click.
     */
    StoryUpdateInfo story;
    private String shareUrl;
    /**
     * Parsed from the cover string; share() attaches it only when its scheme is file or content.
     */
    private Uri imgUri;

    @Override
    public int getLayoutId() {
        return R.layout.activity_published;
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView runs before initData and both touch bound views, so the views must already be
        // bound when super.onCreate returns.
        initView();
        initData();
    }

    private void initData() {
        // The launching intent must carry extras with a "story" entry of type StoryUpdateInfo;
        // otherwise story is null and the next line throws.
        story = (StoryUpdateInfo) getIntent().getExtras().get("story");
        shareUrl = story.getShare_url();
        imgUri = Uri.parse(story.getCover());
        tvStoryName.setText(story.getName());
        mStoryCover.setImageURI(Uri.parse(story.getCover()));
    }

    private void initView() {
        // INVISIBLE hides the back arrow but keeps its space in the layout, so nothing around it
        // shifts.
        tvBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("发布成功！");
        tvNext.setText("完成");
    }

    @OnClick(R.id.tv_share_qq)
    public void shareQQ() {
        shareMedia(SHARE_MEDIA.QQ);
    }

    @OnClick(R.id.tv_share_qzone)
    public void shareQzone() {
        shareMedia(SHARE_MEDIA.QZONE);
    }

    @OnClick(R.id.tv_share_wx)
    public void shareWX() {
        shareMedia(SHARE_MEDIA.WEIXIN);
    }

    @OnClick(R.id.tv_share_wx_moments)
    public void shareWxMoments() {
        shareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
    }

    @OnClick(R.id.tv_share_sina)
    public void shareSina() {
        shareMedia(SHARE_MEDIA.SINA);
    }

    @OnClick(R.id.tv_share)
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The cover is attached only when it is a local file or content URI, which receivers can
        // open. Otherwise (a web address) the chooser gets a plain-text share with the subject and link.
        if (imgUri != null && ("file".equals(imgUri.getScheme()) || "content".equals(imgUri.getScheme()))) {
            intent.setType("image/jpg");
            intent.putExtra(Intent.EXTRA_STREAM, imgUri);
        } else {
            intent.setType("text/plain");
        }
        // Subject and text are added in both branches, so an image share also carries the story
        // name and link.
        intent.putExtra(Intent.EXTRA_SUBJECT, story.getName());
        intent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(Intent.createChooser(intent, "分享你的故事"));
    }

    @OnClick(R.id.tv_next)
    public void goNext() {
        // Returns to MainActivity with focus_item 3, and finish removes this screen so Back does
        // not come here again.
        Intent intent = new Intent(PublishedActivity.this, MainActivity.class);
        intent.putExtra("focus_item", 3);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Receives the share SDK's callbacks for every shareMedia call; it only logs start, success
     * and failure, and ignores cancel.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Log.i("000", "分享开始---platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.i("000", "分享成功---platform" + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Log.i("000", "分享失败---platform" + platform);
            if (t != null) {
                Log.i("000", "throw:" + t.getMessage());
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Builds a new web card on each click: the link is shareUrl, the title the story name, the
     * thumbnail the cover loaded from its string, and the description a fixed text. The SDK then
     * shares it to the given platform and reports to umShareListener.
     */
    private void shareMedia(SHARE_MEDIA platform) {
        UMWeb web = new UMWeb(shareUrl);
        UMImage image = new UMImage(this, story.getCover());
        web.setTitle(story.getName());
        web.setThumb(image);
        web.setDescription("有味读书，超酷炫的故事阅读体验...有趣的故事世界");
        new ShareAction(PublishedActivity.this)
                .setPlatform(platform)
                .withMedia(web)
                .setCallback(umShareListener)
                .share();
    }
}
