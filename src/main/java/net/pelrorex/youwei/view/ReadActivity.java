/*
 * Opens a story for reading: it takes the story id from the intent, fetches the story's details
 * from the server, and only on success builds a vertical pager of a detail page and a reading
 * page. The fetched StoryDetail is then posted on the default EventBus, and this activity in turn
 * listens there for a chapter list and for swipe directions, moving to the reading page when
 * content exists. Subscription lasts from onStart to onStop, so events posted while the activity
 * is stopped are not received. Share-SDK state and results are forwarded to UMShareAPI.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;

import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.MainAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.Actor;
import net.pelrorex.youwei.entity.ChapterInfo;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.StoryDetail;
import net.pelrorex.youwei.entity.eventbus_message.Direction;
import net.pelrorex.youwei.support.MTransformer;
import net.pelrorex.youwei.support.MViewPagerScroller;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReadActivity extends BaseActivity {

    @BindView(R.id.vp_content)
    VerticalViewPager vpContent;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Replaced by the chapter-list event; together with actors it decides whether the reading page
     * may be opened.
     */
    List<ChapterInfo> chapters = new ArrayList<>();
    /**
     * Filled from the fetched story's actor list.
     */
    List<Actor> actors = new ArrayList<>();
    Story story;
    String shareUrl;
    /**
     * Zero means no id: getInt returns 0 for a missing key, and then no request is sent.
     */
    int storyId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
    }

    private void initData() {
        storyId = getIntent().getExtras().getInt("story_id");
        getStoryDetailInfo();

    }

    /**
     * Called from the network callback once the story has loaded, so until then the pager has no
     * adapter. Page 0 is the detail page and page 1 the reading page, in the order they are added.
     */
    private void initView() {
        fragments.add(new StoryDetailFragment());
        fragments.add(new ReadFragment());
        vpContent.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
        vpContent.setPageTransformer(true, new MTransformer());
        // The custom scroller is given a duration of 800 and attached to the pager, changing how
        // long page switches take to scroll.
        MViewPagerScroller scroller = new MViewPagerScroller(this);
        scroller.setScrollDuration(800);
        scroller.initViewPagerScroll(vpContent);
        vpContent.setCurrentItem(0);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_read;
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(ReadActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    //eventbus订阅方法--必须是public
    //---在主线程执行操作UI
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Direction direction) {
        Log.i("000", "收到,上划");
        // Only direction 2 is handled, and only when chapters or actors are non-empty; with 0
        // chapters and 0 actors the swipe is ignored and the pager stays on page 0.
        if (direction.getDirection() == 2) {
            if (chapters.size() > 0 || actors.size() > 0) {
                vpContent.setCurrentItem(1, true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<ChapterInfo> event) {
        Log.i("000", "目录加载完成");
        // The field now refers to the posted list itself.
        chapters = event;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration in onStart pairs with unregistration in onStop; registering the same object
        // twice without unregistering in between makes EventBus throw.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's hold on this activity when it is destroyed.
        UMShareAPI.get(this).release();
    }

    private void getStoryDetailInfo() {
        if (storyId != 0) {
            // The request carries the current user's uid from userInfo along with the story id, so
            // userInfo must be set by then.
            Call<NetworkResponse<StoryDetail>> call = Api.getApiService().getStoryDetailInfo(storyId, userInfo.getUid());
            call.enqueue(new Callback<NetworkResponse<StoryDetail>>() {
                @Override
                public void onResponse(Call<NetworkResponse<StoryDetail>> call, Response<NetworkResponse<StoryDetail>> response) {
                    if (response.body() != null) {
                        // A null body or a status other than OK leaves the screen as it is, with
                        // no pager content and no message.
                        if(response.body().getStatus() == NetworkResponse.OK){
                            story =  response.body().getData();
                            if (story != null) {
                                shareUrl = response.body().getData().getShare_url();
                                Log.i("000", "actors加载");
                                actors = response.body().getData().getActor();
                                initView();
                                // The post is not sticky, so only subscribers registered on the
                                // default bus at this moment receive the story.
                                EventBus.getDefault().post(response.body().getData());
                            } else {
                                // No story under this id: the user is told, and the screen closes.
                                showToast("故事信息加载错误");
                                ReadActivity.this.finish();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<NetworkResponse<StoryDetail>> call, Throwable t) {
                    t.printStackTrace();
                    showToast("故事信息加载错误");
                    ReadActivity.this.finish();
                }
            });
        }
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
}
