/*
 * Shows one story's details and its chapter list, and lets the user edit the story's info, open,
 * add or delete chapters, delete the story, or share it. onCreate inflates the header, loads
 * chapters into the shared chapters list and then builds the views. The chapters come from the
 * server for a synced story, or from the local database when the story has no server id. The
 * adapter, header and dialogs then route user actions back here through onClick and the delete and
 * share listener callbacks. Chapter deletion is two-step: the adapter reports the chapter, the
 * stored choice waits for the confirmation dialog, and only then is the request sent.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.StoryChapterAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.UserChapter;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.ChapterUploadInfo;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.ui.DeleteDialog;
import net.pelrorex.youwei.ui.ShareDialog;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryChapterEditActivity extends BaseActivity implements View.OnClickListener, StoryChapterAdapter.DeleteListener, ShareDialog.ShareListener, DeleteDialog.DeleteListener {


    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_data)
    TextView tvShare;
    @BindView(R.id.tv_next)
    TextView tvMore;
    @BindView(R.id.rv_story_chapters)
    RecyclerView rvContent;
    /**
     * Icon font loaded once in onCreate and applied to every toolbar button and the add-chapter
     * button, so their string resources render as glyphs.
     */
    Typeface iconType;
    /**
     * Header row inflated in onCreate before initView looks up its children; it is added to the
     * adapter as a header, not placed in the activity layout.
     */
    View headView;
    LayoutInflater inflater;

    SimpleDraweeView ivCover;
    TextView tvStoryName;
    TextView tvDes;
    TextView tvTaps;
    TextView tvChapterCount;
    TextView tvAdd;

    UserStory story;
    /**
     * The same list instance is handed to the adapter, so refills must clear and addAll in place
     * rather than reassign; otherwise the adapter would keep showing the old list.
     */
    List<UserChapter> chapters = new ArrayList<>();
    StoryChapterAdapter mAdapter;

    ShareDialog shareDialog;
    DeleteDialog deleteDialog;

    private PopupWindow actionPopWindow;

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_chapter_edit;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏手机信号、wifi等
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // headView must exist before initView calls findViewById on it; initData comes first so a
        // local chapter list is already filled when initView prints the chapter count.
        inflater = LayoutInflater.from(this);
        iconType = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        headView = inflater.inflate(R.layout.item_head_story_chapter, null);
        initData();
        initView();
    }

    /**
     * Does nothing here; this screen shows its messages with Toast directly.
     */
    @Override
    public void showToast(String message) {

    }

    private void initData() {
        // The caller must put a UserStory under "story" in the extras; a missing bundle or key
        // fails here. A story with a non-zero id whose sync flag is not 1 matches neither branch,
        // so its list stays empty.
        story = (UserStory) getIntent().getExtras().get("story");
        if (story.getStoryId() != 0 && story.getIsSync() == 1) {
            getSyncChapter();
        } else if (story.getStoryId() == 0) {
            getLocalChapter();
        }


    }

    private void getSyncChapter() {
        // Retrofit delivers this callback on the main thread after onCreate has returned, so
        // mAdapter and the header views exist by the time it runs.
        Api.getApiService().getStoryChapters(story.getStoryId(), userInfo.getUid()).enqueue(new Callback<NetworkResponse<List<ChapterInfo>>>() {
            @Override
            public void onResponse(Call<NetworkResponse<List<ChapterInfo>>> call, Response<NetworkResponse<List<ChapterInfo>>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    if (tvChapterCount != null) {
                        // The count comes from the server list size, not from the converted list.
                        tvChapterCount.setText("" + response.body().getData().size());
                    }
                    chapters.clear();
                    // Server ChapterInfo items are converted to UserChapter under this story's id
                    // before they replace the list contents.
                    chapters.addAll(StringUtil.chapterToUserChapter(story.getStoryId(), response.body().getData()));
                    mAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(StoryChapterEditActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<List<ChapterInfo>>> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(StoryChapterEditActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });


    }


    private void getLocalChapter() {
        // Synchronous database read; there is no adapter yet, so no notify is needed because
        // initView builds the adapter over this list.
        chapters.clear();
        chapters.addAll(DaoUtil.getLocalStoryChapters(userInfo.getUid(), story.getLocalstoryId()));
    }

    private void initView() {
        tvShare.setText(getResources().getString(R.string.share));
        tvShare.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        tvShare.setPadding(0, 2, 0, 0);
        tvMore.setText(getResources().getString(R.string.more));
        tvMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        tvMore.setPadding(10, 0, 0, 0);
        tvTitle.setText("故事信息");

        tvBack.setTypeface(iconType);
        tvShare.setTypeface(iconType);
        tvMore.setTypeface(iconType);
        ivCover = (SimpleDraweeView) headView.findViewById(R.id.story_cover);
        tvStoryName = (TextView) headView.findViewById(R.id.story_name);
        tvTaps = (TextView) headView.findViewById(R.id.tv_taps);
        tvDes = (TextView) headView.findViewById(R.id.story_description);
        tvChapterCount = (TextView) headView.findViewById(R.id.chapter_count);
        tvAdd = (TextView) headView.findViewById(R.id.tv_add_chapter);
        tvAdd.setTypeface(iconType);
        // Cover, name and description all lead to the story info editor through onClick.
        ivCover.setOnClickListener(this);
        tvStoryName.setOnClickListener(this);
        tvDes.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

        if (story.getCover() != null) {
            ivCover.setImageURI(Uri.parse(story.getCover()));
        }

        if (story.getName() != null && story.getName().length() > 0) {
            tvStoryName.setText(story.getName());
            // The colour changes only when a real name is present, so an empty name keeps the
            // layout's default look.
            tvStoryName.setTextColor(ContextCompat.getColor(this, R.color.message_text));
        }
        String taps = "" + story.getTaps();
        tvTaps.setText(taps);
        tvDes.setText(story.getDescription());
        String chapterCount = "" + chapters.size();
        tvChapterCount.setText(chapterCount);
        // The layout manager is set only if the layout does not already supply one.
        if (rvContent.getLayoutManager() == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            rvContent.setLayoutManager(manager);
        }


        mAdapter = new StoryChapterAdapter(R.layout.item_story_chapter_edit, chapters);
        mAdapter.setDeleteListener(this);

        mAdapter.addHeaderView(headView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is used directly as an index into chapters, the list the adapter shows.
                goEditChapter(chapters.get(position));
                Log.i("000", "位置" + position);
            }
        });

        rvContent.setAdapter(mAdapter);
        shareDialog = new ShareDialog();
        deleteDialog = new DeleteDialog();

        shareDialog.setShareListener(this);
        deleteDialog.setDeleteListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks resultCode, not requestCode: the info screen reports a changed story with result
        // code 100. Only cover, name and description are refreshed; taps and the chapter count
        // keep their old values.
        if (resultCode == 100) {
            // Replaces the story object, so later shares, edits and deletes use the updated copy.
            story = (UserStory) data.getExtras().get("story");
            if (story.getCover() != null) {
                ivCover.setImageURI(Uri.parse(story.getCover()));
            }
            if (story.getName() != null && story.getName().length() > 0) {
                tvStoryName.setText(story.getName());
                tvStoryName.setTextColor(ContextCompat.getColor(this, R.color.message_text));
            }
            tvDes.setText(story.getDescription());
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.story_cover:
            case R.id.story_name:
            case R.id.story_description:
                goStoryInfoUpdate();
                break;
            // This id and tv_comment come from the popup built in showMore, which is the only
            // place they get this listener; the null checks only guard the dismiss.
            case R.id.tv_change_theme:
                if (actionPopWindow != null) {
                    goStoryInfoUpdate();
                    actionPopWindow.dismiss();
                }
                break;
            case R.id.tv_comment:
                if (actionPopWindow != null) {
                    // Only opens confirmation; the story is deleted later in delete(int) when the
                    // dialog reports DELETE_STOY.
                    deleteDialog.showDeleteDialog(getFragmentManager(), "确认删除该故事，删除后将不可恢复。", DeleteDialog.DELETE_STOY);
                    actionPopWindow.dismiss();
                }
                break;
            case R.id.tv_add_chapter:
                addChapter();
                break;
        }

    }

    @Override
    public void delete(UserChapter chapter) {
        // Remembered for deleteChapter(), which the dialog triggers through delete(int) with
        // DELETE_CHAPTER; this call must come first or there is no chapter to delete.
        deleteChapter = chapter;
        String deteleHit = "确认删除第" + chapter.getNum() + "章，删除后将不可恢复。";
        deleteDialog.showDeleteDialog(getFragmentManager(), deteleHit, DeleteDialog.DELETE_CHAPTER);
    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        finish();
    }

    @OnClick(R.id.tv_data)
    public void goShare() {
        shareDialog.show(getFragmentManager(), "share");
    }


    @OnClick(R.id.tv_next)
    public void showMore() {

        // Built once and reused on later taps. Focusable true plus a transparent background and
        // outside touch lets a tap outside close it.
        if (actionPopWindow == null) {
            View popupWindowView = View.inflate(this, R.layout.editstory_more_action_dialog, null);
            actionPopWindow = new PopupWindow(popupWindowView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
            TextView tvChangeTheme = (TextView) popupWindowView.findViewById(R.id.tv_change_theme);
            tvChangeTheme.setOnClickListener(this);
            TextView tvCommentStory = (TextView) popupWindowView.findViewById(R.id.tv_comment);
            tvCommentStory.setOnClickListener(this);
            actionPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            actionPopWindow.setOutsideTouchable(true);
            actionPopWindow.setAnimationStyle(R.style.popup_animation);
        }


        // Anchored to the top-right of the window, pushed down by the More button's measured
        // height plus 20 px; a 48 px button puts it 68 px from the top.
        actionPopWindow.showAtLocation(tvMore, Gravity.RIGHT | Gravity.TOP, 0, tvMore.getMeasuredHeight() + 20);
        actionPopWindow.setClippingEnabled(false);
    }


    private void addChapter() {
        Intent intent = new Intent(this, StoryEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("story", story);
        intent.putExtras(bundle);
        startActivity(intent);
        // This screen closes after handing off, so the editor does not return here through the
        // back stack.
        finish();
    }

    private void goStoryInfoUpdate() {
        Intent intent = new Intent(this, StoryInfoUpdateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("story", story);
        bundle.putInt("form_flag", 1);
        intent.putExtras(bundle);
        // Request code 100 with form_flag 1; the result is handled in onActivityResult, which
        // matches on the result code instead.
        startActivityForResult(intent, 100);
    }

    private void goEditChapter(UserChapter chapter) {
        Intent intent = new Intent(this, StoryEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("story", story);
        bundle.putSerializable("chapter", chapter);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();

    }

    private void deleteStory() {
        // Deletion is a soft delete: status 0 marks the story as removed. The in-memory story is
        // changed before any save, so it stays at 0 even if the server call fails.
        story.setStatus(0);
        // Id 0 means the story exists only locally, so the database row is updated and the screen
        // closes at once. A synced story closes only after the server confirms.
        if (story.getStoryId() == 0) {
            DaoUtil.updateUserStory(story);
            finish();
        } else {
            updateStory(story);
        }
    }

    private void updateStory(UserStory story) {
        List<UserStory> data = new ArrayList<>();
        data.add(story);
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(storyToMap(data));

        Api.getApiService().updateStory(userInfo.getUid(), userInfo.getToken(), parameters).enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
            @Override
            public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                // On a non-OK reply or a failure the screen stays open and only logs; the user
                // sees no message.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    Log.i("000", "故事删除成功！！");
                    finish();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                t.printStackTrace();
                Log.i("000", "故事删除失败！！");
            }
        });

    }


    /**
     * Flattens the stories into one form map by prefixing each field key with its index. Index 0
     * with key K becomes "storys[0]K"; the key is appended as-is, so any separator must come from
     * the keys StringUtil.storyToMap returns.
     */
    private Map<String, Object> storyToMap(List<UserStory> data) {
        Map<String, Object> map = new HashMap<>();
        Map<String, Object> storyMap;
        for (int i = 0; i < data.size(); i++) {
            String prefix = "storys[" + i + "]";
            UserStory story = data.get(i);
            // UPDATE_FLAG selects the update form of the field map for each story.
            storyMap = StringUtil.storyToMap(StringUtil.UPDATE_FLAG, story);
            for (Object key : storyMap.keySet()) {
                String k = prefix + key;
                map.put(k, storyMap.get(key));
            }
        }
        return map;
    }


    private UserChapter deleteChapter;

    private void deleteChapter() {
        UserChapter chapter = deleteChapter;
        // Soft delete as for stories: status 0 is set on the chapter, which is also the adapter's
        // item, before the request goes out.
        chapter.setStatus(0);
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(StringUtil.chapterToMap(chapter));

        // Sent through the file-post API with null as the second argument; the chapter's fields
        // travel as form parameters.
        Api.getFiflePostApi().uploadChapterInfo(parameters, null).enqueue(new Callback<NetworkResponse<ChapterUploadInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<ChapterUploadInfo>> call, Response<NetworkResponse<ChapterUploadInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    Log.i("000", "删除章节成功！！！！");
                    // The adapter removes the row itself, and the count is read back from the
                    // adapter's data after removal.
                    mAdapter.deleteChapter();
                    tvChapterCount.setText(mAdapter.getData().size() + "");
                } else {
                    // Uses the application context, so the toast can still show while this
                    // activity is finishing.
                    Toast.makeText(YouWei.mContext, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<ChapterUploadInfo>> call, Throwable t) {
                Log.i("000", "删除章节失败！！！！");
                t.printStackTrace();
                Toast.makeText(YouWei.mContext, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void delete(int deleteType) {

        // Called by the confirmation dialog with the type passed to showDeleteDialog; any other
        // type is ignored.
        switch (deleteType) {
            case DeleteDialog.DELETE_STOY:     // 删除故事
                deleteStory();
                break;
            case DeleteDialog.DELETE_CHAPTER:     // 删除章节
                deleteChapter();
                break;
        }
    }


    @Override
    public void share(int shareFlag) {

        // Maps each dialog flag to a sharing platform; an unrecognised flag shares nothing.
        switch (shareFlag) {
            case ShareDialog.SHARE_FLAG_QQ:     //QQ 分享
                shareMedia(SHARE_MEDIA.QQ);
                break;
            case ShareDialog.SHARE_FLAG_QZONE:     //QQ 空间
                shareMedia(SHARE_MEDIA.QZONE);
                break;
            case ShareDialog.SHARE_FLAG_WX:     //微信
                shareMedia(SHARE_MEDIA.WEIXIN);
                break;
            case ShareDialog.SHARE_FLAG_WX_MOMENT:     // 微信圈
                shareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case ShareDialog.SHARE_FLAG_SINA:     // 新浪微博
                shareMedia(SHARE_MEDIA.SINA);
                break;
        }
    }

    //分享到指定平台
    private void shareMedia(SHARE_MEDIA share_media) {
        UMWeb umWeb = new UMWeb("http://reader.example");
        // The story cover becomes the thumbnail and the story name the title; the link and
        // description are fixed for every story.
        UMImage umImage = new UMImage(this, story.getCover());
        umWeb.setTitle(story.getName());
        umWeb.setThumb(umImage);
        umWeb.setDescription("有味读书，超酷炫的故事阅读体验...有趣的故事世界");
        new ShareAction(this).setPlatform(share_media)
                .withMedia(umWeb)
                .setCallback(umShareListener)
                .share();
    }


    /**
     * Only logs the outcome; a cancel does nothing, and none of the callbacks changes any screen
     * state.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //分享开始的回调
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


}
