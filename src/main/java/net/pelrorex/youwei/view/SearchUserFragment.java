/*
 * Shows user search results a page at a time for the keyword carried by KeyWord events, and stores
 * the keyword in the local search history when a user is opened. A KeyWord event resets page to 1,
 * stores the keyword and calls initData, whose first-page reply replaces the list. Scrolling near
 * the end fires the adapter's load-more callback, which waits delayMillins and then either ends
 * loading or calls getNextUser to append the next page. Both fetch paths share page, pageCount and
 * keyword, and drop replies for a keyword that has since been replaced.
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
import net.pelrorex.youwei.adapter.SearchUserAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.KeyWord;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.entity.SearchUserInfo;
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
 *  搜索用户
 */
public class SearchUserFragment extends BaseFragment {

    private MRecyclerView rvUser;
    /**
     * The same list object is passed to the adapter in initView and setNewData; bindData refills
     * it and binMoreData appends to it.
     */
    private List<SearchUser> users = new ArrayList<>();
    private SearchUserAdapter mAdapter;
    /**
     * Next page number to ask for; after a good reply it is the server's current page plus one.
     */
    private int page = 1;
    private int pageSize = 20;
    /**
     * Page total from the last good reply; 0 before any reply, so page 1 already counts as past
     * the end.
     */
    private int pageCount;
    private UserInfo userInfo;
    /**
     * Milliseconds to wait after a load-more request before checking page against pageCount.
     */
    private int delayMillins = 500;
    /**
     * Latest search text; while it is null neither initData nor getNextUser sends a request.
     */
    private String keyword;

    public SearchUserFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        initView();
        // initView must come first: the reply to initData's request calls bindData, which needs
        // mAdapter.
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
        // Matches the registration in onStart, so keyword events posted while the fragment is
        // stopped are missed and the old results stay.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_user;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(KeyWord keyWord) {
        // Setting page to 1 before initData makes the request ask for the first page of the new
        // keyword.
        page = 1;
        keyword = keyWord.getContent();
        initData();
    }

    private void initView(){
        rvUser = (MRecyclerView) mRootView.findViewById(R.id.rv_user);
        // A layout manager set by the layout is kept; a vertical list is installed only when none
        // is set.
        if(rvUser.getLayoutManager() == null){
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            rvUser.setLayoutManager(layoutManager);
        }
        mAdapter = new SearchUserAdapter(R.layout.item_search_user,users);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Indexes users directly, which matches the adapter's rows because the adapter was
                // given this list.
                goUserInfo(users.get(position));
            }
        });
        rvUser.setAdapter(mAdapter);
        setLoadMore();
        // The adapter's pre-load count is 2; it applies to the listener attached by setLoadMore.
        mAdapter.setAutoLoadMoreSize(2);
    }

    private void initData(){
        // The uid of the stored user goes with every search request; getNextUser reuses this
        // cached value.
        userInfo = SettingManager.getInstance().getUserInfo();
        if(keyword != null){
            final String requestKeyword = keyword;
            Api.getApiService().searchUsers(userInfo.getUid(),keyword,page,pageSize).enqueue(new Callback<NetworkResponse<SearchUserInfo>>() {
                @Override
                public void onResponse(Call<NetworkResponse<SearchUserInfo>> call, Response<NetworkResponse<SearchUserInfo>> response) {
                    // A reply for an earlier keyword is dropped, so it cannot replace the new
                    // keyword's list.
                    if(requestKeyword.equals(keyword) && response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                        pageCount = response.body().getData().getPageCount();
                        // Example: a reply with currentPage 2 and pageCount 2 sets page to 3, and
                        // the next load-more then ends because 3 is greater than 2.
                        page = response.body().getData().getCurrentPage() + 1;
                        bindData(response.body().getData().getUserList());
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<SearchUserInfo>> call, Throwable t) {

                }
            });
        }

    }

    private void bindData(List<SearchUser> info){
        // Clearing first means an empty result shows no rows instead of keeping the previous
        // keyword's users.
        users.clear();
        users.addAll(info);
        mAdapter.setNewData(users);
    }

    private void setLoadMore(){
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                rvUser.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Read after the delay, so a reply that arrived during the wait is taken
                        // into account.
                        if(page > pageCount){
                            mAdapter.loadMoreEnd();
                            mAdapter.loadMoreEnd(true);
                        }else{
                            getNextUser();
                        }
                    }
                },delayMillins);
            }
        },rvUser);
    }

    private void getNextUser(){
        if(keyword != null){
            // Captured so the reply can be compared with the keyword current when it returns.
            final String requestKeyword = keyword;
            Api.getApiService().searchUsers(userInfo.getUid(),keyword,page,pageSize).enqueue(new Callback<NetworkResponse<SearchUserInfo>>() {
                @Override
                public void onResponse(Call<NetworkResponse<SearchUserInfo>> call, Response<NetworkResponse<SearchUserInfo>> response) {
                    // A reply for an earlier keyword is dropped: the new keyword's search has
                    // replaced the list.
                    if(!requestKeyword.equals(keyword)){
                        return;
                    }
                    if(response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                        pageCount = response.body().getData().getPageCount();
                        page = response.body().getData().getCurrentPage() + 1;
                        binMoreData(response.body().getData().getUserList());
                        // Completes this load-more round. In both failure branches page is left
                        // unchanged, so the next load-more requests the same page again.
                        mAdapter.loadMoreComplete();
                        Log.i("000","搜索个人_______");
                    }else{
                        mAdapter.loadMoreFail();
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<SearchUserInfo>> call, Throwable t) {
                    t.printStackTrace();
                    mAdapter.loadMoreFail();
                }
            });
        }
    }

    private void binMoreData(List<SearchUser> moreInfo){
        users.addAll(moreInfo);
        // Refreshes every row rather than only the appended range.
        mAdapter.notifyDataSetChanged();
    }

    private void goUserInfo(SearchUser searchUser){
        // The keyword is recorded on every click, even when the uid is 0 and nothing opens.
        saveSearchRecord(keyword);
        if(searchUser.getUid() != 0){
            Intent intent = new Intent(getActivity(),AuthorInfoActivity.class);
            intent.putExtra("user_id",searchUser.getUid());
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
        MobclickAgent.onPageStart("SearchUserFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SearchUserFragment");
    }
}
