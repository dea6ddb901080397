/*
 * Shows a story's comments as a paged list split into a hot section and a newest section, and lets
 * the user post, reply to, like and unlike comments. onCreate builds the views first, then
 * initData restores any saved draft for the story and loads page one, which bindFirstConmment lays
 * out; later pages arrive through the adapter's load-more hook, getMoreComment and bindMoreData.
 * The fields page, pageCount, hotSize, parentCommenId and isNoPublishComment are shared by the
 * network callbacks, the text watcher and the click handlers. When no user is logged in, posting
 * saves the draft in CommentManager and a dialog offers login, and clickYes opens LoginActivity
 * with the story id and closes this screen.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.CommentSectionAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.ClipboardComment;
import net.pelrorex.youwei.entity.Comment;
import net.pelrorex.youwei.entity.CommentInfo;
import net.pelrorex.youwei.entity.CommentSection;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.manager.CommentManager;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.ui.MyLoadMoreView;
import net.pelrorex.youwei.ui.ToastDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 故事评论
 */
public class StoryCommentActivity extends BaseActivity implements CommentSectionAdapter.ClickAction, ToastDialog.ToastDialogClickYes {
    @BindView(R.id.iv_left_arrow)
    TextView ivBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvAction;
    @BindView(R.id.rv_comment)
    MRecyclerView rvComment;
    @BindView(R.id.et_comment)
    EditText etComment;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    private CommentSectionAdapter mAdapter;
    /**
     * Overwritten in initData by the "story_id" extra (0 when the extra is absent), so the initial
     * 1 only lasts until then.
     */
    private int storyId = 1;
    private List<CommentSection> commentSections = new ArrayList<>();
    /**
     * Next page to request; after each successful load it becomes the server's current page plus
     * one.
     */
    private int page = 1;
    /**
     * Total pages reported by the server; load more stops once page exceeds it.
     */
    private int pageCount;
    private int perPage = 20;
    /**
     * Delay in milliseconds before each load-more check runs.
     */
    private int delayMillins = 500;
    private int totalCommentCount;
    UserInfo userInfo;
    private ToastDialog toastDialog;
    /**
     * Set only when the first page has hot comments, so it stays -1 when there are none;
     * commitComment inserts new comments at index hotSize + 2.
     */
    private int hotSize = -1; //热评评论数量

    /**
     * 0 means a comment on the story itself; it is set by onClickCommentContent or a restored
     * draft, and reset to 0 after a successful post or when a draft is cleared.
     */
    private int parentCommenId = 0;  //评论评论的id
    /**
     * True while CommentManager holds a saved draft for this story; clearing the input or posting
     * successfully deletes the draft and resets this flag.
     */
    private boolean isNoPublishComment = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        page = 1;
        storyId = getIntent().getIntExtra("story_id",0);

        //获取没有发布的评论
        getUnPublishComment();

        userInfo = SettingManager.getInstance().getUserInfo();
        if(userInfo ==null || userInfo.getUid()==0){
            etComment.setHint("");
        }

        // page is 1 here, so this fetches the first page of both hot and newest comments.
        Api.getApiService().getStoryCommentInfo(userInfo.getUid(), userInfo.getToken(), storyId, page, perPage).enqueue(new Callback<NetworkResponse<CommentInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<CommentInfo>> call, Response<NetworkResponse<CommentInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    CommentInfo commentInfo = response.body().getData();
                    // For example, currentPage 1 with pageCount 3 sets page to 2; load more then
                    // fetches pages 2 and 3, and when page reaches 4 it ends.
                    page = commentInfo.getCurrentPage() + 1;
                    pageCount = commentInfo.getPageCount();
                    Log.i("000","获得评论成功！");
                    totalCommentCount = commentInfo.getTotalCount();
                    tvTitle.setText( totalCommentCount  + ")");
                    bindFirstConmment(commentInfo);
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse<CommentInfo>> call, Throwable t) {
                Log.i("000","获得评论失败！");
                t.printStackTrace();
            }
        });
    }

    /**
     * 获取没有发布的评论
     */
    private void getUnPublishComment() {
        isNoPublishComment  = CommentManager.getInstance().isCommetExist(storyId);
        if(isNoPublishComment){
            ClipboardComment clipboardComment  = CommentManager.getInstance().getComment(storyId);
            etComment.setText(clipboardComment.getCommentContent());
            parentCommenId = clipboardComment.getParentCommenId();  //设置parentCommentId
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // Loads the icon font so the back arrow's text is drawn as an icon glyph.
        Typeface iconTf = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        ivBack.setTypeface(iconTf);

        //评论评论
        initCommentCommit();

        //title
        tvAction.setVisibility(View.INVISIBLE);

        //recyclerview
        if (rvComment.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvComment.setLayoutManager(layoutManager);
        }
        // The adapter shares commentSections, so every later change to that list must be followed
        // by a notify call to show up.
        mAdapter = new CommentSectionAdapter(R.layout.item_comment, R.layout.item_comment_title, commentSections);
        mAdapter.setClickAction(this);
        mAdapter.setLoadMoreView(new MyLoadMoreView());
        setLoadMore();
        rvComment.setAdapter(mAdapter);

        //dlalog
        toastDialog = new ToastDialog();
        toastDialog.setClickListener(this);
    }

    private void initCommentCommit() {
        // Starts disabled and greyed; the watcher below enables it once there is non-blank text.
        tvCommit.setEnabled(false);
        tvCommit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.message_name));
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input made only of spaces keeps the button disabled.
                if (s.toString().trim().length() > 0) {
                    tvCommit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.bottom_text));
                    tvCommit.setEnabled(true);
                    // The warning appears only when the trimmed length is exactly 200; no limit is
                    // applied here.
                    if(s.toString().trim().length()==200){
                        Toast.makeText(StoryCommentActivity.this,"最多输入200个字符",Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tvCommit.setEnabled(false);
                    tvCommit.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.message_name));
                }
                // Runs when the box is fully emptied while a draft exists: the draft is deleted
                // and the next post goes to the story rather than to a comment.
                if(isNoPublishComment  && s.length()==0){
                    //如果没有发布成功的并  内容 等于 ""
                    CommentManager.getInstance().deletComment(storyId);
                    Log.i("000", "");
                    isNoPublishComment = false;
                    parentCommenId = 0;  //设置成0， 相当于给故事评论，而不是对故事的评论进行评论
                }
            }
        });
    }

    /**
     * 绑定评论数据
     *
     * @param commentInfo
     */
    private void bindFirstConmment(CommentInfo commentInfo) {
        // Clearing first makes a reload replace the list rather than append to it.
        commentSections.clear();
        List<Comment> hots = commentInfo.getCommentList().getHotComment();
        List<Comment> news = commentInfo.getCommentList().getNewComment();
        if (hots != null && hots.size() > 0) {
            hotSize = hots.size();
            // Each section starts with a header row. With 3 hot and 5 newest comments the list
            // holds a header at 0, hot items at 1 to 3, a header at 4 and newest items at 5 to 9,
            // with hotSize 3.
            CommentSection commentSection = new CommentSection(true, "");
            commentSections.add(commentSection);
            for (Comment comment : hots) {
                commentSections.add(new CommentSection(comment));
            }
        }
        if (news != null && news.size() > 0) {
            CommentSection commentSection = new CommentSection(true, "");
            commentSections.add(commentSection);
            for (Comment comment : news) {
                commentSections.add(new CommentSection(comment));
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void setLoadMore() {
        // Passed to BaseQuickAdapter as the auto load-more threshold.
        mAdapter.setAutoLoadMoreSize(2);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs on the UI thread after delayMillins, reading page and pageCount
                // as they are at that moment.
                rvComment.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (page > pageCount) {
                            mAdapter.loadMoreEnd();
                        } else {
                            getMoreComment();
                        }
                    }
                }, delayMillins);
            }
        }, rvComment);
    }

    /**
     * 加载更多
     */
    private void getMoreComment() {
        Api.getApiService().getStoryCommentInfo(userInfo.getUid(), userInfo.getToken(), storyId, page, perPage).enqueue(new Callback<NetworkResponse<CommentInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<CommentInfo>> call, Response<NetworkResponse<CommentInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    CommentInfo commentInfo = response.body().getData();
                    page = commentInfo.getCurrentPage() + 1;
                    pageCount = commentInfo.getPageCount();
                    // Later pages only add newest comments; the hot section is only built from the
                    // first page.
                    if (commentInfo.getCommentList().getNewComment() != null && commentInfo.getCommentList().getNewComment().size() > 0) {
                        bindMoreData(commentInfo.getCommentList().getNewComment());
                    }
                    // Marked complete even when the page brought no comments, so the adapter can
                    // ask again.
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<CommentInfo>> call, Throwable t) {
                t.printStackTrace();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Appends to the end of the list, after the newest-section header.
     */
    private void bindMoreData(List<Comment> newComment) {
        for (Comment comment : newComment) {
            commentSections.add(new CommentSection(comment));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_comment;
    }

    @Override
    public void showToast(String msg) {
    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        finish();
    }

    /**
     * Re-reads the login state on each tap; without a user, the text and current reply target are
     * saved as a draft before the login dialog appears.
     */
    @OnClick(R.id.tv_commit)
    public void comment() {
        //如果没有登录  如果存在的话保存
        userInfo  = SettingManager.getInstance().getUserInfo();
        if (userInfo==null || userInfo.getUid()==0) {
            ClipboardComment clipboardComment  =  new ClipboardComment(parentCommenId,etComment.getText().toString().trim());
            CommentManager.getInstance().saveComment( storyId, clipboardComment);
            if (toastDialog != null) {
                toastDialog.showToastDialog(getFragmentManager(), "您尚未登录，请登录后再次发送");
            }
        }else{
            commitComment();
        }

    }

    /**
     * Blank trimmed content sends nothing; parent_comment_id 0 posts to the story, otherwise it
     * replies to that comment.
     */
    public void commitComment() {
        String commentContent = etComment.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", userInfo.getUid());
        params.put("story_id", storyId);
        params.put("content", commentContent);
        params.put("parent_comment_id", parentCommenId);
        Log.i("000", "-----" + commentContent);
        if (commentContent.length() > 0) {
            Api.getApiService().sendStoryComment(userInfo.getUid(), userInfo.getToken(), params).enqueue(new Callback<NetworkResponse<List<Comment>>>() {
                @Override
                public void onResponse(Call<NetworkResponse<List<Comment>>> call, Response<NetworkResponse<List<Comment>>> response) {
                    if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                        Log.i("000", "发表故事成功");
                        // The first element of the returned list is taken as the new comment.
                        Comment comment = response.body().getData().get(0);
                        // An empty list gets a newest header at 0 and the comment at 1.
                        if (commentSections.size() == 0) {
                            //评论已清空  添加最新label
                            commentSections.add(new CommentSection(true, ""));
                            commentSections.add(new CommentSection(comment));
                            mAdapter.notifyDataSetChanged();
                        } else {
                            //插入到最新label之后：热评label(1) + 热评(hotSize) + 最新label(1)；没有热评时 hotSize 为 -1
                            if (commentSections.size() == hotSize + 1) commentSections.add(new CommentSection(true, ""));
                            // Examples: no hot comments (hotSize -1) puts the comment at 1, just
                            // after the newest header; with hotSize 3 and no newest section the
                            // size is 4, so a header is added at 4 and the comment goes to 5.
                            commentSections.add(hotSize + 2, new CommentSection(comment));
                            mAdapter.notifyDataSetChanged();
                        }
                        totalCommentCount++;
                        tvTitle.setText(totalCommentCount + ")");
                        // Emptying the box fires the watcher, which disables the commit button
                        // and, while the draft flag is still set, deletes the draft and clears the
                        // flag.
                        etComment.setText("");
                        etComment.clearFocus();
                        parentCommenId = 0;  //回复已发出，下一条评论给故事
                        if(isNoPublishComment){
                            //上一次未发布成功，已经发布成功了
                            CommentManager.getInstance().deletComment(storyId);
                            isNoPublishComment = false;
                        }
                        hideKeyboard(etComment);
                    }
                }
                @Override
                public void onFailure(Call<NetworkResponse<List<Comment>>> call, Throwable t) {
                    t.printStackTrace();
                }
            });
        }

    }


    /**
     * 点击空白收起键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event is always passed on afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘，因为当用户点击EditText时则不能隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示键盘
     */
    private void showKeyboard(View view) {
        if (view != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // SHOW_FORCED asks the input method to show even though the focus came from code
            // rather than a tap on the box.
            im.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Reads the token from the view directly, so the view must not be null.
     */
    private void hideKeyboard(View view) {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    @Override
    public void onClickAvatar(int uid) {
        //跳转到作者介绍页面
        Intent intent = new Intent(this, AuthorInfoActivity.class);
        intent.putExtra("user_id",uid);
        startActivity(intent);
    }

    /**
     * Sets this comment as the reply target and shows its author's name as the hint until the next
     * post or a cleared draft resets the target.
     */
    @Override
    public void onClickCommentContent(int commentId, String userName) {
        //点击评论内容，回复该评论
        parentCommenId = commentId;
        etComment.requestFocus();
        etComment.setHint(userName + ":");
        showKeyboard(etComment);
    }

    /**
     * position indexes commentSections, and the row's t field supplies the Comment whose owner
     * name goes into the login prompt.
     */
    @Override
    public void onClickLick(int commentId, boolean isLick, int position) {
        userInfo = SettingManager.getInstance().getUserInfo();
        if (userInfo==null || userInfo.getUid() == 0) {
            if (toastDialog != null) {
                String repName = commentSections.get(position).t.getOwner_username()==null?  "" : commentSections.get(position).t.getOwner_username();
                toastDialog.showToastDialog(getFragmentManager(), "登录后就可以给 "+repName+"");
            }
        }else{
            if(isLick){
                //点赞
                surportComment(commentId , position);
            }else{
                //取消点赞
                cancalSurPort(commentId , position);
            }
        }
    }

    /**
     * 点赞评论
     * @param commentId
     * @param position
     */
    private void surportComment(int commentId, final int position) {
        // The like count and state change locally only after the server answers OK, and only the
        // row at the captured position is refreshed.
        Api.getApiService().likeComment(userInfo.getUid(),userInfo.getToken(),storyId,commentId).enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                if(response.body()!=null && response.body().getStatus() ==NetworkResponse.OK){
                    Comment comment = commentSections.get(position).t;
                    comment.setLike_count(comment.getLike_count()+1);
                    comment.setIs_like(1);
                    mAdapter.notifyItemChanged(position);
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 取消点赞评论
     * @param commentId
     * @param position
     */
    private void cancalSurPort(int commentId, final int position) {
        // Mirrors surportComment: subtracts one like and clears the liked state after an OK
        // answer.
        Api.getApiService().disLikeComment(userInfo.getUid(),userInfo.getToken(),storyId,commentId).enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                if(response.body()!=null && response.body().getStatus() ==NetworkResponse.OK){
                    Comment comment = commentSections.get(position).t;
                    comment.setLike_count(comment.getLike_count()-1);
                    comment.setIs_like(0);
                    mAdapter.notifyItemChanged(position);
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Passes the story id under "form_comment" to the login screen and finishes this screen.
     */
    @Override
    public void clickYes() {
        //点击前往登录
        toastDialog.dismiss();
        Intent intent = new Intent(this  ,LoginActivity.class );
        intent.putExtra("form_comment",storyId);
        startActivity(intent);
        finish();
    }

}
