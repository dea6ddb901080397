/*
 * Runs the home screen. It shows a two-column staggered feed of stories fetched page by page from
 * the server, with a horizontal strip of the user's reading records as a header. initData resets
 * paging and loads the first page of hot stories, and also syncs reading progress for a logged-in
 * user. Load-more then fetches either hot or category stories, depending on isCategory. Each
 * successful response sets correntPage from the server's current page. Category events from the
 * event bus switch the feed source and restart paging. StoryReadRecord events reload the header
 * from the local database. Both lists are owned by their adapters, so every change is followed by
 * a notify call.
 */
package net.pelrorex.youwei.view;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.MSectionAdapter;
import net.pelrorex.youwei.adapter.ReadRecodeAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.BottomBarAction;
import net.pelrorex.youwei.entity.Category;
import net.pelrorex.youwei.entity.CategoryStories;
import net.pelrorex.youwei.entity.HotStoies;
import net.pelrorex.youwei.entity.MainStory;
import net.pelrorex.youwei.entity.MySection;
import net.pelrorex.youwei.entity.ReadRecode;
import net.pelrorex.youwei.entity.StoryReadRecord;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.UserRecodes;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MItemDecoration;
import net.pelrorex.youwei.support.StoryItemClickListener;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MLoadMoreView;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.NetworkUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

    /**
     * Serves as click listener for feed items, for record items in the header, and for the retry
     * text in the empty view.
     */
    public class MainFragment extends BaseFragment implements StoryItemClickListener,View.OnClickListener{

    public  static  final String TAG=MainFragment.class.getSimpleName();

    private MRecyclerView rvBookRack;
    private MRecyclerView rvReadRecode;
    /**
     * Backed by hotStory, so the feed changes only by mutating that list in place.
     */
    MSectionAdapter mAdapter;
    ReadRecodeAdapter mHeaderAdapter;
    /**
     * Cleared and appended to, never reassigned, because mAdapter keeps this same instance.
     */
    private List<MySection> hotStory=new ArrayList<>();
    /**
     * Replaced wholesale from the local database on each refresh; the header adapter holds this
     * instance.
     */
    private List<StoryReadRecord> recodes=new ArrayList<>();
    /**
     * Next page to request. It is reset to 1 when the source changes, and set to the server's
     * currentPage + 1 after a success: a response with currentPage 3 makes the next request ask
     * for page 4.
     */
    private int correntPage=1;
    /**
     * Total pages from the last successful response; it stays 0 until one arrives.
     */
    private int pageCount;
    private int pageSize=20;
    private int delayMillins=500;
    LayoutInflater inflater;
    StaggeredGridLayoutManager layoutManager;
    /**
     * Advanced after each successful record fetch and never reset here.
     */
    private int recordPage=1;
    private int recordPageSize=200;
    private View  noNetworkView;
    private TextView tvGetData;
    private UserInfo userInfo;
    /**
     * A value above 0 selects the category feed; 0 or less selects hot stories.
     */
    private int categoryId;
    private boolean isCategory=false;
    /**
     * Set by a finger move and consumed by the next onScrolled, so only user-driven scrolls move
     * the bottom bar.
     */
    private boolean isUserSlip=false;

    /**
     * Set only when a hot-story request fails outright, and cleared on a hot-story success;
     * onResume uses it to retry.
     */
    private boolean isLoadFail=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView reads mRootView, so it runs after the superclass call; initData uses mAdapter,
        // which initView creates, so the order of these two calls matters too.
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        initData();
        return mRootView;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passing null saves nothing new; the header is just reloaded from the database. It runs on
     * the main thread because it touches the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(StoryReadRecord record){
            //刷新阅读记录
            getReadRecord(null);
        }

    /**
     * Restarts paging for the chosen category: page 1, empty list, then the first page of the
     * matching source. Afterwards the host activity is told to show this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @TargetApi(23)
    public void onmessageEvent(Category category){
        categoryId=category.getTagId();
        correntPage=1;
        hotStory.clear();
        mAdapter.notifyDataSetChanged();
        if (categoryId>0){
            isCategory=true;
            getCategoryStory();
        }else{
            isCategory=false;
            getHotBooks();
        }
        foucosThis();
        
    }
    /**
     * Assumes the host activity is MainActivity.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void foucosThis() {
        ((MainActivity)getActivity()).toMainFragment(0);
    }


    private void initView() {
        inflater=getActivity().getLayoutInflater();
        rvBookRack = (MRecyclerView) mRootView.findViewById(R.id.rv_content);
        rvBookRack.setItemAnimator(null);
        rvBookRack.addItemDecoration(new MItemDecoration(MItemDecoration.STAGGERED,2));
        if (rvBookRack.getLayoutManager()==null){
             // GAP_HANDLING_NONE stops the grid from moving items between columns to fill gaps.
             layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            layoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rvBookRack.setLayoutManager(layoutManager);
        }
        // Returning false leaves the touch to the RecyclerView; the listener only records that a
        // drag happened.
        rvBookRack.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        isUserSlip=true;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        rvBookRack.addOnScrollListener(new RecyclerView.OnScrollListener() {
           
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Span assignments are dropped on every state change, and decorations are redrawn
                // once scrolling stops so spacing follows the new layout.
                layoutManager.invalidateSpanAssignments();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //主动更新
                    rvBookRack.invalidateItemDecorations();
                }

            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Clearing the flag means one drag event reports one dy; flings that follow
                // without a new move event do not.
                if (isUserSlip){
                    isUserSlip=false;
                    changeBottomBar(dy);
                }
            }
        });

        // Uses two layouts, one for story items and one for section titles.
        mAdapter = new MSectionAdapter(R.layout.item_hot_story, R.layout.item_section_title, hotStory);
        mAdapter.setStoryItemClickListener(this);
        /**
         * 头布局*/
        View headView=inflater.inflate(R.layout.item_home_read_recode,null);
        // Used as the empty view; tapping tv_get_data calls onClick, which reruns initData.
        noNetworkView=inflater.inflate(R.layout.home_empty_view,null);
        tvGetData = (TextView) noNetworkView.findViewById(R.id.tv_get_data);
        tvGetData.setOnClickListener(this);
        rvReadRecode= (MRecyclerView) headView.findViewById(R.id.rv_read_recode);
        if (rvReadRecode.getLayoutManager()==null){
            LinearLayoutManager manager=new LinearLayoutManager(getActivity());
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvReadRecode.setLayoutManager(manager);
        }
        rvReadRecode.addItemDecoration(new MItemDecoration(MItemDecoration.LINE_HORIZONTAL,2));
        mHeaderAdapter=new ReadRecodeAdapter(R.layout.item_read_recode_small,recodes);
        mHeaderAdapter.setOnRecordClickListener(this);
        rvReadRecode.setAdapter(mHeaderAdapter);
        
        // The header holds the horizontal reading-record list, so it scrolls away with the feed.
        mAdapter.addHeaderView(headView);
        mAdapter.setLoadMoreView(new MLoadMoreView());
        // Sets the threshold of 6 items at which the adapter asks for more.
        mAdapter.setAutoLoadMoreSize(6);
        // The load-more listener is bound to rvBookRack before the adapter is attached.
        setLoadMore();
        rvBookRack.setAdapter(mAdapter);
    }

    private void setLoadMore() {
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After the delay, the request stops once correntPage passes pageCount. With
                // pageCount 5 and page 5 loaded, correntPage is 6, so loadMoreEnd is called.
                // Before any response, pageCount is 0 and correntPage is 1, which also ends
                // loading.
                rvBookRack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (correntPage>pageCount){
                            mAdapter.loadMoreEnd();
                        }else{
                            if (isCategory){
                                getCategoryStory();
                            }else{
                                getHotBooks();
                            }
                            
                        }
                    }
                },delayMillins);
            }
        },rvBookRack);
    }

    /**
     * Always restarts with hot stories. Reading progress is fetched only when a user with a
     * non-zero uid is stored.
     */
    private void initData() {
        correntPage=1;
        hotStory.clear();
        mAdapter.notifyDataSetChanged();
        userInfo = SettingManager.getInstance().getUserInfo();
        if (userInfo!=null&&userInfo.getUid()!=0){
           getNewReadProgress();
        }
        getHotBooks();
    }
    /**
     * Converts server records to local ones and saves each, then reloads this uid's full list from
     * the database. The header thus shows stored and new records together. A null or empty
     * argument skips the save and only reloads.
     */
    private void getReadRecord(List<ReadRecode> newReadRecord) {
        List<StoryReadRecord>  newRecord=new ArrayList<>();
        if (newReadRecord!=null&&newReadRecord.size()>0){
            newRecord.addAll(StringUtil.recordeToLocalRecord(newReadRecord));
            Log.i("000","大小："+newRecord.size());
        }
        insertLoadReadRecode(newRecord);
        recodes.clear();
        recodes.addAll(DaoUtil.getReadRecords(userInfo.getUid()));
        mHeaderAdapter.notifyDataSetChanged();
    }
    private void insertLoadReadRecode(List<StoryReadRecord> records){
        for (StoryReadRecord readRecord : records) {
            DaoUtil.saveReadRecord(readRecord);
        }
    }
    public void getNewReadProgress() {
        // The since-time stays 0 when no local record exists.
        long time=0;
        if (DaoUtil.getReadRecords(userInfo.getUid()).size()>0){//本地有阅读记录：每次获取时带时间刚获取增量
            time=DaoUtil.getReadRecords(userInfo.getUid()).get(0).getLastModifyTime();
        }
        Call<NetworkResponse<UserRecodes>> readRecode = Api.getApiService().getReadRecode(userInfo.getUid(), userInfo.getToken(), time, recordPage, recordPageSize);
        readRecode.enqueue(new Callback<NetworkResponse<UserRecodes>>() {
            @Override
            public void onResponse(Call<NetworkResponse<UserRecodes>> call, Response<NetworkResponse<UserRecodes>> response) {
                if (response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                        // The next record request asks for the page after the one just returned.
                        recordPage=response.body().getData().getCurrentPage()+1;
                        getReadRecord(response.body().getData().getRecodes());
                        Log.i("000","阅读记录成功___");
                }else {
                    Log.i("000","阅读记录失败");
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse<UserRecodes>> call, Throwable t) {
                Log.i("000","阅读记录失败");
            }
        });
    }
    private void getHotBooks(){
        Call<NetworkResponse<HotStoies>> hotStoies = Api.getApiService().getHotStory(userInfo.getUid(), correntPage, pageSize);
        hotStoies.enqueue(new Callback<NetworkResponse<HotStoies>>() {
            @Override
            public void onResponse(Call<NetworkResponse<HotStoies>> call, Response<NetworkResponse<HotStoies>> response) {
                // On success, the page bookkeeping is updated before the stories are appended, and
                // then load-more is marked complete. A missing body or a non-OK status only shows
                // the empty view and leaves isLoadFail unchanged, so onResume will not retry.
                if (response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    Log.i("000","精选");
                    pageCount=response.body().getData().getPageCount();
                    correntPage=response.body().getData().getCurrentPage()+1;
                    isLoadFail=false;
                    bindData(response.body().getData().getStoryList());
                    mAdapter.loadMoreComplete();
                }else{
                    mAdapter.setEmptyView(noNetworkView);
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse<HotStoies>> call, Throwable t) {
                Log.i("000","精选失败");
                t.printStackTrace();
                mAdapter.setEmptyView(noNetworkView);
                mAdapter.loadMoreFail();
                isLoadFail=true;
            }
        });
    }
    private void getCategoryStory(){
        Call<NetworkResponse<CategoryStories>> categoryStories = Api.getApiService().getCategoryStory(userInfo.getUid(), categoryId,correntPage, pageSize);
        categoryStories.enqueue(new Callback<NetworkResponse<CategoryStories>>() {
            @Override
            public void onResponse(Call<NetworkResponse<CategoryStories>> call, Response<NetworkResponse<CategoryStories>> response) {
                Log.i("000","分类");
                // Every failure path here only marks load-more as failed; it neither shows the
                // empty view nor sets isLoadFail.
                if (response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    pageCount=response.body().getData().getPageCount();
                    correntPage=response.body().getData().getCurrentPage()+1;
                    bindCategoryData(response.body().getData().getStoryList());
                    mAdapter.loadMoreComplete();
                }else{
                    mAdapter.loadMoreFail();
                }

            }
            @Override
            public void onFailure(Call<NetworkResponse<CategoryStories>> call, Throwable t) {
                Log.i("000","分类失败");
                t.printStackTrace();
                mAdapter.loadMoreFail();
            }
        });
    }

    /**
     * Appends each story as a section and refreshes once at the end; the empty view is not set up
     * here.
     */
    private void bindCategoryData(List<MainStory> categoryStoryList) {
        for (MainStory mainStory : categoryStoryList) {
            MySection mySection=new MySection(mainStory);
            hotStory.add(mySection);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Installs the no-network view as the empty view the first time data arrives, then appends the
     * stories.
     */
    private void bindData(List<MainStory> storyList) {
        if (mAdapter.getEmptyViewCount()==0){
            mAdapter.setEmptyView(noNetworkView);
        }
        for (MainStory mainStory : storyList) {
            MySection mySection=new MySection(mainStory);
            hotStory.add(mySection);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main;
    }
    @Override
    public void onStoryItemClick(int position, MainStory bean,MImageView imageView) {
        // Opens the reader only for a non-zero story id with some network type available;
        // otherwise it shows the network toast.
        if (bean.getStory_id()!=0&&NetworkUtil.checkNet(getContext())!= NetType.TYPE_NONE){
            Intent intent=new Intent(getActivity(), ReadActivity.class);
            intent.putExtra("story_id",bean.getStory_id());
            startActivity(intent);
        }else{
            Toast.makeText(getContext(), "请检查网络情况", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReadRecordItemClick(int position, StoryReadRecord record,MImageView shareView) {
        // Same rule as the feed: a non-zero story id and an available network are both required to
        // open the reader.
        if (record.getStoryId()!=0&&NetworkUtil.checkNet(getContext())!= NetType.TYPE_NONE){
            Intent intent=new Intent(getActivity(), ReadActivity.class);
            intent.putExtra("story_id",record.getStoryId());
            startActivity(intent);
        }else{
            Toast.makeText(getContext(), "请检查网络情况", Toast.LENGTH_SHORT).show();
        }
    }

    private void changeBottomBar(int dy){
            // Posts the raw scroll delta, so the bar's receiver sees the direction through its
            // sign.
            EventBus.getDefault().post(new BottomBarAction(dy,0));
    }

    @Override
    public void onClick(View view) {
        // Only the retry text in the empty view is handled; it reloads the whole feed.
        switch (view.getId()){
            case R.id.tv_get_data:
                initData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Retries only after a hot-story failure, and only when some network type is now reported;
        // initData clears the list first.
        if (isLoadFail){
            if (!NetworkUtil.checkNet(getContext()).equals(NetType.TYPE_NONE)){
                initData();
            }
        }
        // The page-start call is paired with the page-end call in onPause.
        MobclickAgent.onPageStart("MainFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainFragment");
    }
}
