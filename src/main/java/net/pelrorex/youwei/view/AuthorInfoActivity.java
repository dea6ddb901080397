/*
 * Shows one author's profile header above a two-column staggered grid of their stories, loaded
 * page by page from the API. onCreate inflates the header and empty views, and initView wires them
 * into the adapter before initData reads the user_id extra and starts both requests. The info and
 * story requests run independently and fill the header and the shared userStories list when they
 * return. Paging state (page, pageCount) is advanced only by successful story responses and read
 * by the load-more listener to decide whether to fetch again. Tapping a story opens ReadActivity,
 * but only while a network connection is present.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.utils.ContextUtil;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.UserStoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.AuthorStory;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MItemDecoration;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MLoadMoreView;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.NetworkUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 个人作品信息
 */

public class AuthorInfoActivity extends BaseActivity implements UserStoryAdapter.OnClickStory{

    @BindView(R.id.iv_left_arrow)
    TextView ivBack;
    @BindView(R.id.tv_next)
    TextView tvAcTion;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.rv_user_story)
    MRecyclerView rvStory;
    // 作品列表
    private List<Story> userStories = new ArrayList<>();
    private UserStoryAdapter mAdapter;
    /**
     * Next page to request, 1-based; after each successful response it becomes the server's
     * current page plus one.
     */
    private int page = 1;
    private int perPage = 20;
    private int pageCount;
    private int authorId;
    /**
     * Delay in milliseconds before a load-more request is acted on.
     */
    private int delayMilins = 500;
    LayoutInflater inflater;
    private View noData;
    View headView;
    MImageView mAvatar;// 头像
    TextView mFullName;// 昵称
    TextView mTaps;// 标签 隐藏
    TextView mSignatrue;// 签名
    TextView mStoryCount;// 作品数
    TextView newStory;// 隐藏、用于占位


    @Override
    public int getLayoutId() {
        return R.layout.activity_author;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        inflater = LayoutInflater.from(this);
        noData = inflater.inflate(R.layout.view_user_no_story, null);
        headView = inflater.inflate(R.layout.item_head_user_info, null);
        // initView must run first: the response callbacks started by initData use mAdapter and the
        // header views that initView sets up.
        initView();
        initData();
    }

    /**
     * 获取到传入的用户ID
     * 请求该用户的信息及该用户的作品
     */
    private void initData(){
        userInfo = SettingManager.getInstance().getUserInfo();
        authorId = getIntent().getIntExtra("user_id" , 0);
        userStories.clear();
        page = 1;
        // A missing extra gives 0, and then nothing is requested, so only the header and the empty
        // view are shown.
        if (authorId != 0) {
            getAuthorInfo(authorId);
            getAuthorStory(authorId);
        }
    }



    /**
     * 获得作者信息
     */
    private void getAuthorInfo(int authorId){
        Api.getApiService()
        .getOtherUserInfo(authorId)
        .enqueue(new Callback<NetworkResponse<SearchUser>>() {
            @Override
            public void onResponse(Call<NetworkResponse<SearchUser>> call, Response<NetworkResponse<SearchUser>> response) {
                // A null body or any status other than OK leaves the header unchanged; a network
                // failure is only logged.
                if(response.body()!=null&&response.body().getStatus()== NetworkResponse.OK){
                    bindUserInfo(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<SearchUser>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }


    /**
     * 填充用户信息
     */
    private void bindUserInfo(SearchUser userInfo){
        // Avatar and name keep their layout defaults when null, while the signature is always set.
        if(userInfo.getAvatar()!=null){
            mAvatar.setImageURI(Uri.parse(userInfo.getAvatar()));
        }
        if(userInfo.getUsername()!=null){
            mFullName.setText(userInfo.getUsername());
            tvTitle.setText(userInfo.getUsername());
        }
        mSignatrue.setText(userInfo.getSignature());
    }

    /**
     * 获得用户作品列表
     * @param authorID
     */
    private void getAuthorStory(int authorID){
        Api.getApiService()
        .getOtherUserStory(authorID , page , perPage)
                .enqueue(new Callback<NetworkResponse<AuthorStory>>() {
                    @Override
                    public void onResponse(Call<NetworkResponse<AuthorStory>> call, Response<NetworkResponse<AuthorStory>> response) {
                        if(response.body()!=null&&response.body().getStatus() == NetworkResponse.OK){
                            // A null story list appends nothing, but paging still advances from
                            // the same response.
                            if(response.body().getData().getStoryList()!=null){
                                bindUserStory(response.body().getData().getStoryList());
                            }
                            pageCount = response.body().getData().getPageCount();
                            // For example, with currentPage 2 and pageCount 3, page becomes 3;
                            // after page 3 arrives, page becomes 4.
                            page = response.body().getData().getCurrentPage()+1;
                            // Only an OK body reaches this call; a null body or any other status
                            // leaves the load-more state unchanged.
                            mAdapter.loadMoreComplete();
                        }

                    }

                    @Override
                    public void onFailure(Call<NetworkResponse<AuthorStory>> call, Throwable t) {
                        t.printStackTrace();
                        Log.i("000","个人故事获得失败");
                        // Marks the footer as failed so that BaseQuickAdapter can offer a retry of
                        // the load.
                        mAdapter.loadMoreFail();
                    }
                });
    }


    /**
     * 作品信息填充
     * @param stories
     */
    private void bindUserStory(List<Story> stories){
        userStories.addAll(stories);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置加载更多方式
     */
    private void setLoadMore(){
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The check runs after delayMilins, so page and pageCount reflect the latest
                // response.
                rvStory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pageCount 3 and page 4 (after the third page has loaded), loading
                        // ends here; a page count of 0 ends it after the first page.
                        if(page > pageCount) {
                            mAdapter.loadMoreEnd();
                            // The second call passes BaseQuickAdapter's gone flag as true, which
                            // hides the end footer.
                            mAdapter.loadMoreEnd(true);
                        }else{
                            getAuthorStory(authorId);
                        }
                    }
                } , delayMilins);
            }
        } , rvStory);
    }

    private void initView(){
        Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets() ,
                "iconfont/iconfont.ttf");

        mAvatar = (MImageView) headView.findViewById(R.id.iv_avatar);
        mFullName = (TextView) headView.findViewById(R.id.tv_full_name);
        mTaps = (TextView) headView.findViewById(R.id.tv_taps);
        // 标签在前端暂时不显示
        mTaps.setVisibility(View.GONE);
        mSignatrue = (TextView) headView.findViewById(R.id.tv_signature);
        mStoryCount = (TextView) headView.findViewById(R.id.story_count);
        newStory = (TextView) headView.findViewById(R.id.iv_add);

        ivBack.setTypeface(iconfont);
        // =================隐藏===============
        tvAcTion.setVisibility(View.INVISIBLE);
        newStory.setVisibility(View.INVISIBLE);


        mAdapter = new UserStoryAdapter(R.layout.item_user_story, userStories);
        mAdapter.setOnClickStory(this);
        // Load-more is triggered when the list comes within 4 items of its end, not only at the
        // very last item.
        mAdapter.setAutoLoadMoreSize(4);
        rvStory.addItemDecoration(new MItemDecoration(MItemDecoration.STAGGERED,2));

        // A layout manager is created only if the recycler view does not already have one.
        if(rvStory.getLayoutManager()==null){
            StaggeredGridLayoutManager layoutManager =
                    new StaggeredGridLayoutManager(2 ,
                            StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE stops the staggered grid from moving items around to fill gaps
            // between the columns.
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rvStory.setLayoutManager(layoutManager);
        }
        setLoadMore();
        mAdapter.addHeaderView(headView);
        mAdapter.setEmptyView(noData);
        // Keeps the author header visible above the empty view when the author has no stories.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setLoadMoreView(new MLoadMoreView());
        // 设置adapter
        rvStory.setAdapter(mAdapter);


    }

    /**
     * 回退
     */
    @OnClick(R.id.iv_left_arrow)
    public void goBack(){
        finish();
    }

    @Override
    public void showToast(String msg) {

    }


    @Override
    public void clickStory(int storyId) {
        // Without a connection only a toast is shown and ReadActivity is not started.
        if (NetworkUtil.checkNet(ContextUtil.getContext())!= NetType.TYPE_NONE){
            Intent intent = new Intent(this , ReadActivity.class);
            // ReadActivity is expected to read the story under the story_id key.
            intent.putExtra("story_id", storyId);
            startActivity(intent);
        } else {
            Toast.makeText(ContextUtil.getContext() , "请检查网络情况" , Toast.LENGTH_SHORT).show();
        }
    }
}
