/*
 * Shows the signed-in user's notifications in a vertical list, fetched one page at a time from the
 * API with the user id and token that initData reads. onCreateView builds the views, then initData
 * resets paging and requests the first page. Later pages come through the adapter's load-more
 * callback, which waits delayMilins and then either ends loading or calls getUserNotifies again.
 * Both paths share page and pageCount, which each OK response resets from the server's current
 * page. Taps on users, stories and comments come back through the adapter listeners and open other
 * screens or post EventBus events, and user drags send scroll deltas to the bottom bar.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.NotifyAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.entity.BottomBarAction;
import net.pelrorex.youwei.entity.Notify;
import net.pelrorex.youwei.entity.NotifyInfo;
import net.pelrorex.youwei.entity.StoryDetail;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.eventbus_message.FoucsItem;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MClickableSpan;
import net.pelrorex.youwei.ui.MLoadMoreView;
import net.pelrorex.youwei.ui.MRecyclerView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationFragment extends BaseFragment implements MClickableSpan.MClickAbleSpanAction, NotifyAdapter.NotifyClickListner {
   private TextView ivBack;
   private TextView tvTitle;
   private TextView funcation;
   private UserInfo userInfo;
   private MRecyclerView rvNotify;
   private NotifyAdapter mAdapter;
   /**
    * The adapter is built directly over this list. bindNotifies appends to it and initData clears
    * it.
    */
   private List<Notify> notifies=new ArrayList<>();
   private View noDataView;
   /**
    * page is the next page to request and starts at 1. perPage is the page size sent to the API.
    * pageCount is the total reported by the last OK response and stays 0 until one arrives.
    */
   private int page=1,perPage=20,pageCount;
   /**
    * Delay in milliseconds between a load-more request and the paging check that acts on it.
    */
   private int delayMilins=500;
   /**
    * A touch move sets this flag and the next scroll callback clears it, so only scrolls that
    * follow a user drag reach the bottom bar.
    */
   private boolean isUserSlip=false;


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without a parent because the adapter hosts it as the empty view when there are
        // no notifications.
        noDataView = inflater.inflate(R.layout.view_no_message,null);
        // initView must run before initData, because the request callbacks started by initData
        // call mAdapter, which initView creates.
        initView();
        initData();
        return mRootView;
    }

    private void initView(){
        Typeface.createFromAsset(YouWei.mContext.getAssets(),"iconfont/iconfont.ttf");
        ivBack=(TextView)mRootView.findViewById(R.id.iv_left_arrow);
        ivBack.setVisibility(View.INVISIBLE);
        tvTitle=(TextView)mRootView.findViewById(R.id.tv_toolbar_title);
        tvTitle.setText("通知");
        funcation=(TextView)mRootView.findViewById(R.id.tv_next);
        funcation.setVisibility(View.INVISIBLE);
        rvNotify = (MRecyclerView) mRootView.findViewById(R.id.rv_notify);
        if(rvNotify.getLayoutManager()==null){
           LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
           layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
           rvNotify.setLayoutManager(layoutManager);
        }
        mAdapter =new NotifyAdapter(R.layout.item_notify,notifies);
        mAdapter.setSpanClickListner(this);
        mAdapter.setNotifyClickListner(this);
        mAdapter.setEmptyView(noDataView);
        rvNotify.setAdapter(mAdapter);
        setLoadMore();
        mAdapter.setLoadMoreView(new MLoadMoreView());
        mAdapter.setAutoLoadMoreSize(6);

        rvNotify.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent e) {
                switch (e.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        isUserSlip = true;
                        break;
                }
                return false;
            }
        });
        rvNotify.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The first scroll callback after each move event consumes the flag, so only that
                // callback's dy is sent. Scrolls with no touch, such as programmatic ones, send
                // nothing.
                if (isUserSlip) {
                    isUserSlip = false;
                    changeBottomBar(dy);
                }
            }
        });
    }

    private void setLoadMore(){
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The paging check runs only after the delay, so it uses page and pageCount as
                // they stand 500 ms later.
                rvNotify.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After each response page is set to currentPage + 1. With pageCount 3,
                        // loading page 3 makes page 4, and 4 > 3 ends loading instead of sending
                        // another request.
                        if(page>pageCount){
                            mAdapter.loadMoreEnd();
                        }else{
                            getUserNotifies();
                        }
                    }
                },delayMilins);
            }
        },rvNotify);
    }
    private void initData(){
        notifies.clear();
        page=1;
        // userInfo must be set before the request, since getUserNotifies reads its uid and token
        // and goAutorInfo compares ids against its uid.
        userInfo= SettingManager.getInstance().getUserInfo();
        getUserNotifies();
    }

    private void getUserNotifies(){
        Api.getApiService().getNotify(userInfo.getUid(),userInfo.getToken(),page,perPage).enqueue(new Callback<NetworkResponse<NotifyInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<NotifyInfo>> call, Response<NetworkResponse<NotifyInfo>> response) {
                // Only an OK body advances paging and appends items. Any other body leaves the
                // list and paging as they were.
                if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    pageCount=response.body().getData().getPageCount();
                    // page follows the server's reported current page rather than a local counter,
                    // so it matches what was actually returned.
                    page=response.body().getData().getCurrentPage()+1;
                    bindNotifies(response.body().getData().getNotifyList());
                    mAdapter.loadMoreComplete();
                    Log.i("000"," 通知数据请求成功！");
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<NotifyInfo>> call, Throwable t) {
                        t.printStackTrace();
                // Puts the load-more footer into its failed state.
                mAdapter.loadMoreFail();
            }
        });

    }

    private  void bindNotifies(List<Notify> infos){
        // Items are appended, not replaced, so successive pages accumulate. Only initData clears
        // the list.
        notifies.addAll(infos);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_notification;
    }

   private void goAutorInfo(int autorId){
       // Tapping the current user's own id opens no author page. It posts a FoucsItem(3) event on
       // the default EventBus instead.
       if(userInfo.getUid()==autorId){
           EventBus.getDefault().post(new FoucsItem(3));
       }else {
           Intent intent = new Intent(getActivity(),AuthorInfoActivity.class);
           intent.putExtra("user_id",autorId);
           startActivity(intent);
       }
  }

   private void goStory(int storyId){
        // A story tap first checks the story on the server. ReadActivity starts only if that
        // detail request returns data.
        getStoryDetailInfo(storyId);
   }

   /**
    * Comment taps open StoryCommentActivity for the given story id, without a server check first.
    */
   private void goStoryComment(int storyId){
       Intent intent = new Intent(getActivity(),StoryCommentActivity.class);
       intent.putExtra("story_id",storyId);
       startActivity(intent);
   }

    @Override
    public void clickUser(int uId) {
        goAutorInfo(uId);
    }

    @Override
    public void clickStory(int storyId) {
        goStory(storyId);
    }

    private void changeBottomBar(int dy){
        // Sends the scroll delta together with the value 2. ProfileFragment posts 3 with its
        // deltas.
        EventBus.getDefault().post(new BottomBarAction(dy,2));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts analytics page timing, which onPause ends under the same name.
        MobclickAgent.onPageStart("NotifyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
       MobclickAgent.onPageEnd("NotifyFragment");
    }


    private void getStoryDetailInfo(final int storyId){
        // A story id of 0 is ignored and nothing happens.
        if(storyId!=0){
            Api.getApiService().getStoryDetailInfo(storyId,userInfo.getUid()).enqueue(new Callback<NetworkResponse<StoryDetail>>() {
                @Override
                public void onResponse(Call<NetworkResponse<StoryDetail>> call, Response<NetworkResponse<StoryDetail>> response) {
                    if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                        // An OK response with null data counts as a deleted story and shows a
                        // toast instead of opening the reader.
                        if(response.body().getData()==null){
                            Log.i("000","该故事已被删除！");
                            Toast.makeText(getActivity(),"该故事已被删除！",Toast.LENGTH_SHORT).show();
                        } else {
                            Intent intent = new Intent(getActivity(), ReadActivity.class);
                            intent.putExtra("story_id", storyId);
                            startActivity(intent);
                        }
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<StoryDetail>> call, Throwable t) {
                    // A network failure shows the same deleted-story toast as an OK response with
                    // null data.
                    Log.i("000","该故事已被删除！");
                    Toast.makeText(getActivity(),"该故事已被删除！",Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    @Override
    public void clickComment(int commentStoryId) {
        goStoryComment(commentStoryId);
    }
}
