/*
 * Shows the story passed in the launching intent, lets the user pick categories for it and
 * publishes it. On create, the views and the category adapter are set up first. Then the cover and
 * name are shown and the user's category list is fetched into the adapter's list. Tapping the next
 * button turns the selected categories into a JSON tag string, marks the story published and posts
 * it as storys[0]-prefixed form fields. The first returned StoryUpdateInfo is forwarded to
 * PublishedActivity and this screen closes.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.adapter.CategoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.Category;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MItemDecoration;
import net.pelrorex.youwei.support.StoryTag;
import net.pelrorex.youwei.ui.MRecyclerView;
import net.pelrorex.youwei.utils.ScreenUtil;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryPublishActivity extends BaseActivity {
    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.story_cover)
    SimpleDraweeView ivStoryCover;
    @BindView(R.id.tv_story_name)
    TextView tvStoryName;
    @BindView(R.id.rv_content)
    MRecyclerView rvContent;

    /**
     * Set once in initData from the intent extra; showStoryInfo, goNext and pulishStory all read
     * or change this object.
     */
    UserStory story;
    CategoryAdapter mAdapter;

    /**
     * Handed to the adapter in initView and later cleared and refilled in place by getCategoryList
     * rather than replaced, so it stays the list the adapter was built with.
     */
    List<Category> categories=new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initView runs first because initData starts the category request, whose callback calls
        // notifyDataSetChanged on mAdapter, and only initView creates mAdapter.
        initView();
        initData();
    }

    private void initView() {
        Typeface iconFont=Typeface.createFromAsset(YouWei.mContext.getAssets(),"iconfont/iconfont.ttf");
        tvBack.setTypeface(iconFont);
        tvNext.setText("发布");
        tvTitle.setText("故事分类");

        // A layout manager already set on the view is kept; a vertical LinearLayoutManager is
        // added only when none exists.
        if (rvContent.getLayoutManager()==null){
            rvContent.setLayoutManager(new LinearLayoutManager(this));
        }
        mAdapter = new CategoryAdapter(R.layout.item_category, categories);
        rvContent.addItemDecoration(new MItemDecoration(LinearLayoutManager.VERTICAL,30));
        rvContent.setAdapter(mAdapter);
    }
    private void showStoryInfo() {
        String coverUrl=story.getCover();
        // The cover URL gets a size suffix chosen by screen density: XHDPI screens get
        // "@!720x1280" and every other density "@!1080x1920".
        if (ScreenUtil.getDisply(this)== ScreenUtil.EScreenDensity.XHDPI){
            coverUrl += "@!720x1280";
        }else {
            coverUrl += "@!1080x1920";
        }
        Uri uri = Uri.parse(coverUrl);
        ivStoryCover.setImageURI(uri);
        tvStoryName.setText(story.getName());
    }

    private void initData() {
        // The launching intent must carry extras with a UserStory under "story"; with no extras
        // getExtras() returns null and this line throws.
        story=(UserStory) getIntent().getExtras().get("story");
        showStoryInfo();
        getCategoryList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_publish;
    }

    @Override
    public void showToast(String text) {
    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        // Returns to MainActivity with focus_item set to 3 instead of only finishing, then closes
        // this screen.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("focus_item", 3);
        startActivity(intent);
        this.finish();
    }

    @OnClick(R.id.tv_next)
    public void goNext(){
        // The only check is that at least one category is selected; with none, the toast is shown
        // and nothing is sent.
        if (mAdapter.getmSelectTags().size()>0){
            List<StoryTag> tags=new ArrayList<>();
            // Each selected category becomes one StoryTag with its tag id and status 1; the list
            // is serialised to a JSON string and stored as the story's tag before publishing.
            for (Category c:mAdapter.getmSelectTags()){
                StoryTag tag=new StoryTag();
                tag.setTag_id(c.getTagId());
                tag.setStatus(1);
                tags.add(tag);
            }
            story.setTag(StringUtil.ArryToJSon(tags));
            story.setIsPublish(1);
            pulishStory();   //发布故事到服务器
            Log.i("000","点击发布故事");
        }else {
            Toast.makeText(this, "请添加故事封面、标题及分类", Toast.LENGTH_SHORT).show();
        }
    }

    private void getCategoryList(){
        Api.getApiService().getCategoryList(SettingManager.getInstance().getUserInfo().getUid()).enqueue(new Callback<NetworkResponse<List<Category>>>() {
            @Override
            public void onResponse(Call<NetworkResponse<List<Category>>> call, Response<NetworkResponse<List<Category>>> response) {
                // A null body or a non-OK status leaves the list unchanged and shows no message;
                // only failures reaching onFailure show the toast.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    List<Category> allCategory=response.body().getData();
                    categories.clear();
                    for (Category category:allCategory){
                        // Categories with tag id 0 are dropped, so a reply with ids 0, 3 and 5
                        // leaves 3 and 5 in the list.
                        if (category.getTagId()!=0){
                            categories.add(category);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse<List<Category>>> call, Throwable t) {
                Toast.makeText(StoryPublishActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /*
    *发布故事
    * */
    private void pulishStory(){
        List<UserStory> data=new ArrayList<>();
        data.add(story);
        Map<String,Object> parameters=new HashMap<>();
        // Only the one story is sent, so every parameter key starts with storys[0].
        parameters.putAll(storyToMap(data));

        // The uid and token come from userInfo, not from the SettingManager lookup that
        // getCategoryList uses.
        Api.getApiService().updateStory(userInfo.getUid(), userInfo.getToken(), parameters)
                .enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
                    @Override
                    public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call,Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                        if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                            // Only the first element of the returned list is used; shreStory
                            // passes it to the completion screen.
                            shreStory(response.body().getData().get(0));
                            Log.i("00","发布成功");
                        }else {
                            Toast.makeText(StoryPublishActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    @Override
                    public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                        Log.i("000","发布失败");
                        t.printStackTrace();
                        Toast.makeText(StoryPublishActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
                    }
                });
    }
    //把故事数据转换成map
    private Map<String,Object> storyToMap(List<UserStory> data){
        Map<String,Object> map=new HashMap<>();
        for (int i=0;i<data.size();i++){
            // Child keys are appended with no separator, so a child key k of the first story
            // becomes "storys[0]" + k.
            String key="storys["+i+"]";
            UserStory  story=data.get(i);
            // StringUtil.storyToMap with UPDATE_FLAG gives the story's own field map; every entry
            // is copied under the prefixed key.
            Map<String,Object> child=StringUtil.storyToMap(StringUtil.UPDATE_FLAG,story);
            for (Object k:child.keySet()){
                String key0=key+k;
                map.put(key0,child.get(k));
            }
        }
        return map;
    }
    /*
    * 跳转到发布完成页面
    * */
    private void shreStory(StoryUpdateInfo info){
        Intent intent=new Intent(this,PublishedActivity.class);
        Bundle bundle=new Bundle();
        // The StoryUpdateInfo reaches PublishedActivity as a Serializable extra under "story";
        // finish() then removes this screen from the back stack.
        bundle.putSerializable("story", info);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
