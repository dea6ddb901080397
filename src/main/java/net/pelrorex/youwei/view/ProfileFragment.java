/*
 * Shows the signed-in user's profile: a header with avatar, name, tap count and signature above a
 * two-column staggered list of the user's stories. The list starts with the unsynced stories
 * stored locally through DaoUtil, then adds server pages. uniqueTheStory drops whichever copy of a
 * story, local or server, was modified earlier. Later pages come through the adapter's load-more
 * callback, sharing page and pageCount with each response. After an onStop, onResume rereads the
 * user and reloads the list. Header clicks open other screens, and user drags post scroll deltas
 * for the bottom bar.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.UserEditStoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.BottomBarAction;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserEditStoryInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MItemDecoration;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MLoadMoreView;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.DateUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends BaseFragment implements View.OnClickListener{
    private TextView ivBack;
    private TextView tvTitle;
    private TextView funcation;
    private MImageView mAvatar;
    private TextView mFullName;
    private TextView mSignature;
    private TextView mTaps;
    private TextView mStoryCount;
    private TextView newStory;
    private UserInfo userInfo;
    private MRecyclerView rvStory;
    /**
     * The adapter is built over this list, and uniqueTheStory removes local entries from it when a
     * newer server copy arrives.
     */
    private List<UserStory> userStories=new ArrayList<>();
    private UserEditStoryAdapter mAdapter;
    /**
     * page is the next server page to request; getStorys resets it to 1. pageCount comes from the
     * last OK response and is 0 before one arrives.
     */
    private int page=1,perPage=20,pageCount;
    private int delayMilins=500;
    /**
     * headView is the adapter header that holds the user info widgets. noData is the adapter's
     * empty view.
     */
    private View noData,headView;
    private boolean isUserSlip = false;
    /**
     * Stays false until the first onStop. The onResume that follows onCreateView therefore skips
     * the load initData already started, and each resume after a stop reloads.
     */
    private boolean viewIsCreate = false;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both views are inflated before initView runs, because initView looks up the header
        // widgets inside headView.
        headView= inflater.inflate(R.layout.item_head_user_info,null);
        noData = inflater.inflate(R.layout.view_user_no_story,null);
        initView();
        initData();
        // Resetting the flag here means a recreated view is not loaded a second time by the
        // onResume that follows its creation.
        viewIsCreate = false;
        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ProfileFragment");
        if (viewIsCreate){
            // Rereads the user from SettingManager. Only non-null fields are applied, so a null
            // avatar, name or signature leaves the old value on screen.
            userInfo= SettingManager.getInstance().getUserInfo();

            if (userInfo.getAvatar()!=null){
                mAvatar.setImageURI(Uri.parse(userInfo.getAvatar()));
            }

            if(userInfo.getName()!=null){
                mFullName.setText(userInfo.getName());
                tvTitle.setText(userInfo.getName());
            }

            if (userInfo.getSignature()!=null){
                // Any non-null signature makes the view visible here, including an empty one.
                // bindUserInfo, by contrast, hides the view when the signature is empty.
                if (mSignature.getVisibility()!=View.VISIBLE){
                    mSignature.setVisibility(View.VISIBLE);
                }
                mSignature.setText(userInfo.getSignature());
            }
            // Both the backing list and the adapter are emptied before getStorys reloads local and
            // server stories from page 1.
            userStories.clear();
            mAdapter.deleteData();
            getStorys();
        }
    }
    @Override
    public void onStop() {
        super.onStop();
        viewIsCreate = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initView() {
        // One iconfont typeface is applied to both the add button and the settings button, so
        // their text renders in that font.
        Typeface iconfont=Typeface.createFromAsset(YouWei.mContext.getAssets(),"iconfont/iconfont.ttf");
        mAvatar = (MImageView) headView.findViewById(R.id.iv_avatar);
        mAvatar.setOnClickListener(this);
        mFullName = (TextView) headView.findViewById(R.id.tv_full_name);
        mFullName.setOnClickListener(this);
        mTaps = (TextView) headView.findViewById(R.id.tv_taps);
        mStoryCount = (TextView) headView.findViewById(R.id.story_count);
        mSignature = (TextView)headView.findViewById(R.id.tv_signature);
        newStory=(TextView)headView.findViewById(R.id.iv_add);
        newStory.setTypeface(iconfont);
        newStory.setOnClickListener(this);
        ivBack=(TextView)mRootView.findViewById(R.id.iv_left_arrow);
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle=(TextView)mRootView.findViewById(R.id.tv_toolbar_title);
        funcation=(TextView)mRootView.findViewById(R.id.tv_next);
        funcation.setText(getResources().getString(R.string.set));
        funcation.setTypeface(iconfont);
        funcation.setOnClickListener(this);
        rvStory=(MRecyclerView)mRootView.findViewById(R.id.rv_user_story);
        rvStory.addItemDecoration(new MItemDecoration(MItemDecoration.STAGGERED,2));
        if(rvStory.getLayoutManager()==null){
          // Two vertical staggered columns. A layout manager already set on the view is kept.
          StaggeredGridLayoutManager layoutManager=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
          rvStory.setLayoutManager(layoutManager);
        }
        mAdapter=new UserEditStoryAdapter(R.layout.item_user_story,userStories);
        mAdapter.addHeaderView(headView);
        mAdapter.setAutoLoadMoreSize(4);
        mAdapter.setEmptyView(noData);
        // Keeps the header shown while the empty view is displayed, so the user info stays visible
        // when there are no stories.
        mAdapter.setHeaderAndEmpty(true);
        mAdapter.setLoadMoreView(new MLoadMoreView());
        setLoadMore();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is read from the adapter's data and passed whole to the chapter
                // editor.
                goEditStoryChapter((UserStory) adapter.getData().get(position));
            }
        });
        rvStory.setAdapter(mAdapter);

        rvStory.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isUserSlip = true;
                        break;
                }
                return false;
            }
        });
        rvStory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first scroll callback after a move consumes the flag, so only that
                // callback's dy is posted.
                if (isUserSlip) {
                    isUserSlip = false;
                    changeBottomBar(dy);
                }
            }
        });
    }

    private void setLoadMore(){
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override public void onLoadMoreRequested() {
                rvStory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With pageCount 2, loading page 2 sets page to 3, and 3 > 2 ends loading.
                        // Before any OK response pageCount is 0, so page 1 > 0 ends load-more at
                        // once.
                        if(page>pageCount){
                            mAdapter.loadMoreEnd();
                        }else{
                            getUserEditStory();
                        }
                    }
                },delayMilins);
            }
        },rvStory);
    }
    private void initData() {
        userStories.clear();
        userInfo= SettingManager.getInstance().getUserInfo();
        bindUserInfo(userInfo);
        getStorys();
    }

    private void getStorys() {
        // 本地数据获取
        page=1;
        // Fills userStories (the adapter's list) with the local unsynced stories that
        // uniqueTheStory compares server stories against.
        userStories.clear();
        userStories.addAll(DaoUtil.getUserUnSyncStory(userInfo.getUid()));
        Log.i("000","用户本地故事"+userStories.size());
        // The server request starts only after the local stories are in userStories, because
        // uniqueTheStory compares against that list when the response arrives.
        getUserEditStory();
    }

    private void getUserEditStory(){
        Api.getApiService().getUserEditstory(userInfo.getUid(), userInfo.getToken(), page, perPage).enqueue(new Callback<NetworkResponse<UserEditStoryInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<UserEditStoryInfo>> call, Response<NetworkResponse<UserEditStoryInfo>> response) {
                // Unlike the notification list, a non-OK body here puts the load-more into its
                // failed state.
                if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    pageCount=response.body().getData().getPageCount();
                    page=response.body().getData().getCurrentPage()+1;
                    List<Story> stories=response.body().getData().getStoryList();
                    // A null story list still completes the load-more without adding items.
                    if (stories!= null) {
                        Log.i("000","获得用户故事"+stories.size());
                        // Deduplication must run before conversion. It removes entries from both
                        // the Story list and userStories, and only the remaining server stories
                        // are converted and appended.
                        uniqueTheStory(stories);
                        binUserStory(StringUtil.storyToUserStory(stories));
                    }
                    mAdapter.loadMoreComplete();

                }else {
                    mAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<UserEditStoryInfo>> call, Throwable t) {
                t.printStackTrace();
                Log.i("000","个人故事获得失败");
                mAdapter.loadMoreFail();
            }
        });
    }
    private void bindUserInfo(UserInfo userInfo){
        tvTitle.setText(userInfo.getName());
        if (userInfo.getAvatar()!=null){
            mAvatar.setImageURI(Uri.parse(userInfo.getAvatar()));
        }
        mFullName.setText(userInfo.getName());
        // A null tap count and the literal text "null" both show a count of zero.
        if (userInfo.getTaps()!=null&&!StringUtil.isEquals("null",userInfo.getTaps())){
            mTaps.setText(userInfo.getTaps()+" 次点击");
        }else {
            mTaps.setText("0 次点击");
        }
        // A null or empty signature hides the view with GONE, so it takes no space in the header.
        if(userInfo.getSignature()!=null&&userInfo.getSignature().length()>0){
            mSignature.setVisibility(View.VISIBLE);
            mSignature.setText(userInfo.getSignature());
        }else {
            mSignature.setVisibility(View.GONE);
        }
    }

    private void binUserStory(List<UserStory> stories){
        Log.i("000","绑定用户信息"+stories.size());
        // addData appends, so server pages accumulate after the local stories that getStorys put
        // in.
        mAdapter.addData(stories);
        mAdapter.notifyDataSetChanged();
        Log.i("000","....."+mAdapter.getData().size());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_personal;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the name share one case, and both open UserInfoUpdateActivity.
            case R.id.iv_avatar:
            case R.id.tv_full_name:
                editUserInfo();
                break;
            case R.id.iv_add:
              goCreateStory();
                break;
            case R.id.tv_next:
                goSetting();
                break;
        }
    }

   /**
    * For each server story, scans the local unsynced stories for the same id. If the server's
    * last-modify time, converted by DateUtil, is equal or later, the local copy is removed;
    * otherwise the server copy is dropped from the incoming list. For example, server story 7 at
    * 1000 against local story 7 at 900 keeps the server copy. Server 800 against local 900 keeps
    * the local copy. On a tie the server copy wins.
    */
   private void uniqueTheStory(List<Story> stories){
       Iterator<Story> syncStoryIter=stories.iterator();
        while(syncStoryIter.hasNext()){
            Story story=syncStoryIter.next();
            Iterator<UserStory> localStoryIter=userStories.iterator();
            while (localStoryIter.hasNext()){
                UserStory userStory=localStoryIter.next();
                if(story.getStory_id()==userStory.getStoryId()){
                    if(DateUtil.StringToTimestamp(story.getLast_modify_time())>=userStory.getLastModifyTime()){
                        localStoryIter.remove();
                    }else{
                        syncStoryIter.remove();
                    }
                }

            }
        }
    }
    private void goSetting(){
        Intent intent=new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }
    private void goCreateStory() {
        Intent intent = new Intent(getActivity(), StoryEditActivity.class);
        startActivity(intent);
    }

    private void editUserInfo(){
        Intent mIntent = new Intent(getActivity(), UserInfoUpdateActivity.class);
        startActivity(mIntent);
    }

    private void goEditStoryChapter(UserStory story){
        Intent intent = new Intent(getActivity(),StoryChapterEditActivity.class);
        Bundle bundle = new Bundle();
        // The whole UserStory goes into the bundle as a Serializable under the key "story".
        bundle.putSerializable("story",story);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void changeBottomBar(int dy){
        // Sends the scroll delta together with the value 3. NotificationFragment uses 2.
        EventBus.getDefault().post(new BottomBarAction(dy,3));
    }
    @Override
    public void onPause() {
        super.onPause();
        // Ends the analytics page that onResume started under the same name.
        MobclickAgent.onPageEnd("ProfileFragment");
    }
}
