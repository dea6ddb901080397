/*
 * Shows story search results a page at a time for the keyword carried by KeyWord events, and
 * stores that keyword in the local search history when a result is opened. An EventBus event sets
 * keyword, resets page to 1 and calls initData, whose first-page reply replaces the list. The
 * adapter's load-more callback then waits delayMillins and either ends loading or calls
 * getNextStory, which appends the next page. page, pageCount and keyword are shared by all these
 * paths: each good reply sets page to the server's current page plus one, and a reply whose
 * captured keyword no longer matches is ignored.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.SearchStoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.SearchStory;
import net.pelrorex.youwei.entity.SearchStoryInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索文章
 */
public class SearchStoryFragment extends BaseFragment {

    private MRecyclerView rvStory;
    /**
     * Backing list for the adapter: binData refills it in place and passes this same list to
     * setNewData, and bindMoreData appends to it before notifying.
     */
    private List<SearchStory> stories = new ArrayList<>();
    private SearchStoryAdapter mAdapter;
    /**
     * Next page to request; set to 1 for a new keyword and to the server's current page plus one
     * after each good reply.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Total pages from the last good reply. It stays 0 until one arrives, so a load-more before
     * then ends at once, because page 1 is greater than 0.
     */
    private int pageCount;
    /**
     * Pause in milliseconds between a load-more request and the choice to fetch or end.
     */
    private int delayMillins = 500;
    /**
     * Search text from the latest KeyWord event; null until one arrives, and both fetch methods do
     * nothing while it is null.
     */
    private String keyword;
    private UserInfo userInfo;

    public SearchStoryFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // initView runs first because binData, called from initData's reply, needs mAdapter and
        // the list already wired up.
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
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the register call in onStart, so keyword events posted while the fragment is
        // stopped are not received and the old results stay.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_story;
    }

    private void initView(){
        rvStory = (MRecyclerView)mRootView.findViewById(R.id.rv_story);
        // A layout manager set by the layout is kept; a vertical list is installed only when none
        // is set.
        if(rvStory.getLayoutManager() == null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvStory.setLayoutManager(layoutManager);
        }
        mAdapter = new SearchStoryAdapter(R.layout.item_search_story,stories);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter's data, which is the stories list refilled by binData and
                // extended by bindMoreData.
                goReadStory(mAdapter.getData().get(position));
            }
        });
        rvStory.setAdapter(mAdapter);
        setLoadMore();
        // Sets the adapter's pre-load count to 2, after setLoadMore has attached the listener that
        // this count triggers.
        mAdapter.setAutoLoadMoreSize(2);
    }

    private void initData(){
        // The user info is read again on each search, and its uid is sent with every request;
        // getNextStory reuses this cached value.
        userInfo = SettingManager.getInstance().getUserInfo();
        if(keyword != null){
            final String requestKeyword = keyword;
            // onMessageEvent sets page to 1 before calling this method, so a new keyword starts
            // from the first page.
            Api.getApiService().searchStorys(userInfo.getUid(),keyword,page,pageSize).enqueue(new Callback<NetworkResponse<SearchStoryInfo>>() {
                @Override
                public void onResponse(Call<NetworkResponse<SearchStoryInfo>> call, Response<NetworkResponse<SearchStoryInfo>> response) {
                    // A missing body, any status other than 200 or a reply for an earlier keyword
                    // leaves the list, page and pageCount unchanged.
                    if(requestKeyword.equals(keyword) && response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                        pageCount = response.body().getData().getPageCount();
                        // Example: currentPage 1 and pageCount 3 give page 2; after pages 2 and 3
                        // load, page is 4, which is greater than 3, so load-more ends.
                        page = response.body().getData().getCurrentPage() + 1;
                        binData(response.body().getData().getStoryList());
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<SearchStoryInfo>> call, Throwable t) {
                    t.printStackTrace();
                    Log.i("000","搜索故事失败");
                }
            });
        }

    }

    private void binData(List<SearchStory> info){
        // Clearing first means an empty result shows no rows instead of keeping the previous
        // keyword's stories.
        stories.clear();
        stories.addAll(info);
        mAdapter.setNewData(stories);
    }

    private void setLoadMore(){
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                rvStory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Checked after the delay, so it uses any page or pageCount set by a reply
                        // that arrived during the wait.
                        if(page > pageCount){
                            mAdapter.loadMoreEnd();
                            mAdapter.loadMoreEnd(true);
                        }else{
                            getNextStory();
                        }
                    }
                },delayMillins);
            }
        },rvStory);
    }

    private void getNextStory(){
        if(keyword != null){
            // Captured so the reply can be compared with the keyword that is current when it
            // returns.
            final String requestKeyword = keyword;
            Api.getApiService().searchStorys(userInfo.getUid(),keyword,page,pageSize).enqueue(new Callback<NetworkResponse<SearchStoryInfo>>() {
                @Override
                public void onResponse(Call<NetworkResponse<SearchStoryInfo>> call, Response<NetworkResponse<SearchStoryInfo>> response) {
                    // A reply for an earlier keyword is dropped: the new keyword's search has
                    // replaced the list.
                    if(!requestKeyword.equals(keyword)){
                        return;
                    }
                    if(response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                        pageCount = response.body().getData().getPageCount();
                        page = response.body().getData().getCurrentPage() + 1;
                        bindMoreData(response.body().getData().getStoryList());
                        // Completes this load-more round. In the failure branches page is left
                        // unchanged, so the next load-more asks for the same page again.
                        mAdapter.loadMoreComplete();
                        Log.i("000","搜索故事________");
                    }else{
                        mAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<SearchStoryInfo>> call, Throwable t) {
                    mAdapter.loadMoreFail();
                }
            });
        }
    }

    private void bindMoreData(List<SearchStory> moreInfo){
        stories.addAll(moreInfo);
        // Refreshes the whole list rather than only the inserted range.
        mAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyWord keyWord) {
        keyword = keyWord.getContent();
        // Reset before initData so the request asks for page 1 of the new keyword; pageCount keeps
        // its old value until the reply arrives.
        page = 1;
        initData();
    }

    private void goReadStory(SearchStory story){
        // The keyword is recorded on every click, even when the story id is 0 and no reader opens.
        saveSearchRecord(keyword);
        if(story.getStory_id() != 0){
            Intent intent = new Intent(getActivity(),ReadActivity.class);
            intent.putExtra("story_id",story.getStory_id());
            startActivity(intent);
        }
    }

    /**
     * @param keyword  存储搜索记录
     * */
    private void saveSearchRecord(String keyword){
        if(!StringUtil.isHavekey(keyword)){// 搜索记录表中有没有搜索记录  没有 保存记录
            // A new record gets status 1, with its create and last-modify times both set to now.
            KeyWord key = new KeyWord();
            key.setContent(keyword);
            key.setCreateTime(System.currentTimeMillis());
            key.setLastModifyTime(System.currentTimeMillis());
            key.setStatus(1);
            DaoUtil.saveKeyword(key);
            Log.i("000","新增记录" + key.getContent());
        }else{
            // An existing record only has its last-modify time moved to now before it is updated.
            KeyWord key = getKeyWord(keyword);
            key.setLastModifyTime(System.currentTimeMillis());
            DaoUtil.updateKeywowrd(key);
            Log.i("000","更新记录" + key.getContent());
        }
    }

    private KeyWord getKeyWord(String keyword){
        KeyWord key = null;
        // Scans every stored keyword and returns the first whose content matches by
        // StringUtil.isEquals, or null if none matches.
        List<KeyWord> keys = DaoUtil.getKeywords();
        for(KeyWord k : keys){
            if(StringUtil.isEquals(k.getContent(),keyword)){
                key = k;
                break;
            }
        }
        return key;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart("SearchStoryFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchStoryFragment");
    }
}
