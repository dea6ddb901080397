/*
 * Lets the user edit a story's cover, title, description and categories, then save it or publish
 * it to the server. onCreate inflates a header holding the cover and text fields and shows it
 * above a RecyclerView of categories fetched from the server. Text watchers and category clicks
 * write straight into the shared story object. Choosing a cover from the gallery or camera uploads
 * the file through OssUtil, and a StoryCover event received on the main thread stores the returned
 * url. Saving creates or updates the story depending on whether storyId is 0, and publishing first
 * requires a cover, a name and at least one category.
 */
package net.pelrorex.youwei.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.CategoryAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.Category;
import net.pelrorex.youwei.entity.Story;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.StoryCover;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.MItemDecoration;
import net.pelrorex.youwei.support.StoryTag;
import net.pelrorex.youwei.ui.ToastDialog;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.OssUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts as the click listener for the cover image and for both buttons of the picture dialog, and
 * as the adapter's category-click listener.
 */
public class StoryInfoUpdateActivity extends BaseActivity implements View.OnClickListener,CategoryAdapter.ClickCategoryListener {
    @BindView(R.id.iv_left_arrow)
    TextView tvBack;//返回上一页
    @BindView(R.id.tv_next)
    TextView tvNext;//保存
    @BindView(R.id.tv_data)
    TextView tvPublish;//发布
    @BindView(R.id.rv_content)
    RecyclerView rvContent;//分类
    SimpleDraweeView ivCover;//故事封面
    TextView tvAddCover;//添加封面
    EditText etStoryName;//故事标题
    EditText etDes;//故事描述
    Typeface iconType;//iconfont
    DialogPlus pictureDialog;//封面照片选择对话框
    /**
     * Holds either the camera's output file Uri or the Uri picked from the gallery; it is
     * displayed as the cover once the upload event arrives.
     */
    Uri originalUri;
    ToastDialog toastDialog;
    View headView;//分类列表头部
    LayoutInflater mInflater;
    List<Category> categories=new ArrayList<>();//分类列表
    CategoryAdapter mAdapter;
    UserStory story;//用户故事，由上一页传递过来
    /**
     * A value of 1 makes storyUpdateFinish return the story to the caller; any other value opens
     * MainActivity instead. initView overwrites the default from the intent.
     */
    private int formFlag=1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Registered before any upload can start so that StoryCover events reach onMessageEvent;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        mInflater     = getLayoutInflater();
        // The header must be inflated and bound before initView, which fills its fields and adds
        // it to the adapter.
        headView=mInflater.inflate(R.layout.item_story_edit_head,null);
        initHeadView();
        // Created before initView because initView applies it to tvBack.
        iconType=Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        initView();
        initData();
        if (savedInstanceState != null) {
            originalUri = savedInstanceState.getParcelable("originalUri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen's process; its photo's Uri comes back with it.
        outState.putParcelable("originalUri", originalUri);
    }

    private void initHeadView() {
        ivCover= (SimpleDraweeView) headView.findViewById(R.id.story_cover);
        ivCover.setOnClickListener(this);
        etStoryName= (EditText) headView.findViewById(R.id.story_name);
        etDes= (EditText) headView.findViewById(R.id.story_description);
        tvAddCover= (TextView) headView.findViewById(R.id.tv_add_cover);
    }

    private void initView() {
        // The intent must carry a "story" extra and an Integer "form_flag". A storyId of 0 marks a
        // story not yet on the server, so the local copy is reloaded from the database by uid and
        // local id.
        story= (UserStory) getIntent().getExtras().get("story");
        if(story.getStoryId()==0){
            story= DaoUtil.getUserStoryInfo(story.getUid(),story.getLocalstoryId());
        }
        formFlag= (int) getIntent().getExtras().get("form_flag");
        tvBack.setTypeface(iconType);
        tvNext.setText("保存");
        tvPublish.setText("发布");
        // Published stories hide the publish button; INVISIBLE keeps its space in the layout.
        if(story.getIsPublish()==1){
            tvPublish.setVisibility(View.INVISIBLE);
        }
        // Type 0 writes the title and type 1 the description into story on every edit, so no
        // separate read is needed at save time.
        etStoryName.addTextChangedListener(new MTextChangeListner(0));
        etDes.addTextChangedListener(new MTextChangeListner(1));
        if(story.getCover()!=null&&!story.getCover().isEmpty()){
            ivCover.setImageURI(Uri.parse(story.getCover()));
            tvAddCover.setText("修改封面");
        }
        if(story.getName()!=null&&!story.getName().isEmpty()){
            etStoryName.setText(story.getName());
            etStoryName.setSelection(story.getName().length());
        }
        if(story.getDescription()!=null&&!story.getDescription().isEmpty()){
            etDes.setText(story.getDescription());
            etDes.setSelection(story.getDescription().length());
        }
        etDes.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Keeps a layout manager already set on the RecyclerView and only adds one if it is
        // missing.
        if(rvContent.getLayoutManager()==null){
            rvContent.setLayoutManager(new LinearLayoutManager(this));
        }
        mAdapter=new CategoryAdapter(R.layout.item_category,categories);
        // The header takes the first adapter position, above the category rows.
        mAdapter.addHeaderView(headView);
        mAdapter.setOnClickCategory(this);
        rvContent.addItemDecoration(new MItemDecoration(LinearLayout.VERTICAL,30));
        rvContent.setAdapter(mAdapter);
        toastDialog=new ToastDialog();
    }

    private void initData() {
        getCategoryList();
    }
    //从服务器获取分类
    private void getCategoryList(){
        // Asynchronous request keyed by the logged-in user's uid; a failed call leaves the list as
        // it was.
        Api.getApiService().getCategoryList(SettingManager.getInstance().getUserInfo().getUid())
        .enqueue(new Callback<NetworkResponse<List<Category> >>() {
            @Override
            public void onResponse(Call<NetworkResponse<List<Category>>> call, Response<NetworkResponse<List<Category>>> response) {
                if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    // The list is refilled in place because the adapter holds this same list
                    // object.
                    categories.clear();
                    List<Category> allCatogory=response.body().getData();
                    for(Category category:allCatogory){
                        // Categories whose tagId is 0 are left out of the list.
                        if(category.getTagId()!=0) {
                            categories.add(category);
                        }
                    }
                    // The stored tag is JSON text and is used to preselect categories; strings of
                    // five characters or fewer, such as "[]" (length 2), are skipped.
                    if(story.getTag()!=null&&story.getTag().length()>5){
                        List<Category> storyCategory=StringUtil.jsonToArry(story.getTag(),Category.class);
                        mAdapter.setmSelectTags(storyCategory);
                    }
                    // Refreshes once, after both the rows and the preselection are set.
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<List<Category>>> call, Throwable t) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_story_info_update;
    }

    @Override
    public void showToast(String message) {

    }
    private void showEditDialog() {
        if(toastDialog!=null){
            toastDialog.showToastDialog(getFragmentManager(),"请添加故事封面、标题及分类");
        }
    }

    /**
     * Returns true only when name and cover are non-empty and at least one category is selected;
     * the description is not required. Otherwise it shows the reminder dialog and returns false.
     */
    private boolean editComplete(){
        boolean isComplete=true;
        if(story.getName()==null||story.getName().isEmpty()||story.getCover()==null||story.getCover().isEmpty()||mAdapter.getmSelectTags().size()<=0){
            showEditDialog();
            isComplete=false;
        }
        return isComplete;
    }


    public class MTextChangeListner implements TextWatcher{
        private int type;
        public MTextChangeListner(int type){
            this.type=type;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(type==0){
                story.setName(etStoryName.getText().toString());
            }else if(type==1){
                story.setDescription(etDes.getText().toString());
            }
        }
    }
    //监听点击事件
    @Override
    public void onClick(View view) {
        // The cover image opens the picture dialog. The gallery and camera views belong to that
        // dialog, so it is dismissed once the chosen picker has started.
        switch (view.getId()){
            case R.id.story_cover://故事封面
                showStoryCoverDialog();
                break;
            case R.id.tv_gallery:
                openGallery();
                pictureDialog.dismiss();
                break;
            case R.id.tv_camera:
                openCanera();
                pictureDialog.dismiss();
                break;
        }
    }

    /**
     * Creates a file named from the current time in milliseconds and passes its Uri as
     * EXTRA_OUTPUT, so the camera writes the full image there. The result returns under request
     * code 2.
     */
    private void openCanera(){
        Intent mIntent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tmpFile = FileUtil.createImageFile(System.currentTimeMillis() + ".jpg");
        originalUri=Uri.fromFile(tmpFile);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(mIntent, 2);
    }

    /**
     * Any image type may be picked; the result returns under request code 1.
     */
    private void openGallery(){
        Intent mIntent=new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a gallery pick, the content Uri is resolved to a file path and uploaded; the Uri is
        // kept so the cover view can show it after the upload event.
        if(requestCode==1){
            if(data!=null&&data.getData()!=null){
                originalUri=data.getData();
                String realPath= getRealPathFromURI(data.getData());
                OssUtil.uploadPic(1,realPath);
            }

        }else if(requestCode==2&&resultCode==RESULT_OK){
            // Reads the path of the file Uri created in openCanera (kept across a restart).
            String realPath= originalUri.getPath();
            // Uploads the photo the camera wrote to the file from openCanera.
            OssUtil.uploadPic(1,realPath);
        }

    }

    /**
     * Codes 23 and 28 are the camera and storage requests made by showStoryCoverDialog. After
     * camera is granted, storage is checked and requested if needed; the dialog appears once both
     * are granted. Only the first result is read because each request asks for one permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 23:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            28)) {
                        showStoryCoverDialog();
                    }
                }
                break;
            case 28:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    showStoryCoverDialog();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts an
     * asynchronous request and returns false, and the answer comes to onRequestPermissionsResult
     * under the given code.
     */
    public boolean checkSelfPermission(String premission, int code) {
        boolean ret = false;
        if (ContextCompat.checkSelfPermission(this,
                premission) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{premission},
                    code);
        } else {
            ret = true;
            Log.i("000", "有权限");
        }
        return ret;
    }

    //根据图片的Uri拿到图片的绝对路径
    private String getRealPathFromURI(Uri contentURI) {
        // Reads the DATA column of the first row. It falls back to the Uri's own path when the
        // query returns no cursor, the cursor is empty, or the column is absent.
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }
    /**
     * Runs on the main thread for every StoryCover posted while registered. The uploaded url goes
     * into story, but the view shows the local originalUri.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StoryCover cover){
        String url=cover.getUrl();
        story.setCover(url);
        Log.i("000","封面——————"+url);
        setStoryCover(originalUri);
    }

    private void setStoryCover(Uri uri){
        ivCover.setImageURI(Uri.parse(uri.toString()));
        tvAddCover.setText("修改封面");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so no events arrive after the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sends the story as a one-element list. A storyId of 0 takes the create request, run with
     * RxJava on the io scheduler and observed on the main thread; any other id takes the update
     * request through Retrofit. Both finish through storyUpdateFinish on an OK status.
     */
    private void updateStory() {
        List<UserStory> data=new ArrayList<>();
        data.add(story);
        Map<String, Object> parameters = new HashMap<>();
        if(story.getStoryId()==0){
            parameters.putAll(storyToMap(data,true));
            Api.getApiService().createStory(userInfo.getUid(),userInfo.getToken(),parameters)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<NetworkResponse<List<Story>>>() {
                        @Override
                        public void call(NetworkResponse<List<Story>> listNetworkResponse) {
                            if(listNetworkResponse.getStatus()==NetworkResponse.OK){
                                List<Story> infos=listNetworkResponse.getData();
                                for(Story info:infos){
                                    // Every returned entry is written into the same story and
                                    // saved with DaoUtil, so if several come back the last one
                                    // wins.
                                    story.setStoryId(info.getStory_id());
                                    story.setActors(StringUtil.ArryToJSon(info.getActor()));
                                    // Marks the local record as synced with the server.
                                    story.setIsSync(1);
                                    story.setName(info.getName());
                                    story.setCover(info.getCover());
                                    story.setDescription(info.getDescription());
                                    story.setActors(StringUtil.ArryToJSon(info.getActor()));
                                    story.setTag(StringUtil.ArryToJSon(info.getTag()));
                                    DaoUtil.updateUserStory(story);
                                }
                                storyUpdateFinish();
                                Log.i("000","故事同步成功");
                            }else{
                                Log.i("000","故事同步出错");
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.i("000","故事同步失败"+throwable.toString());
                        }
                    });
        }else{
            parameters.putAll(storyToMap(data,false));
            Api.getApiService().updateStory(userInfo.getUid(),userInfo.getToken(),parameters)
                    .enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
                        @Override
                        public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                            if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                                List<StoryUpdateInfo> list=response.body().getData();
                                for(StoryUpdateInfo updateInfo:list){
                                    // Only an entry whose id matches this story changes its name,
                                    // description and cover.
                                    if(updateInfo.getStory_id()==story.getStoryId()){
                                        story.setName(updateInfo.getName());
                                        story.setDescription(updateInfo.getDescription());
                                        story.setCover(updateInfo.getCover());
                                    }
                                }
                                storyUpdateFinish();
                            }
                        }

                        @Override
                        public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                            t.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Flattens each story into form fields whose keys start with "storys[i]" followed by the
     * story's own keys. For example, key "name" of the first story becomes "storys[0]name".
     * isLocal selects CREATE_FLAG, otherwise UPDATE_FLAG.
     */
    private Map<String, Object> storyToMap(List<UserStory> data, boolean isLocal) {
        Map<String, Object> map=new HashMap<>();
        for(int i=0;i<data.size();i++){
            // With one story, as both callers pass, every key is prefixed with "storys[0]".
            String prefix="storys["+i+"]";
            UserStory story=data.get(i);
            Map<String,Object> storyMap=new HashMap<>();
            if(isLocal) {
                storyMap = StringUtil.storyToMap(StringUtil.CREATE_FLAG, story);
            }else {
                storyMap=StringUtil.storyToMap(StringUtil.UPDATE_FLAG,story);
            }
            for (Object key : storyMap.keySet()) {
                String k=prefix+key;
                map.put(k,storyMap.get(key));
            }
        }
        return map;
    }

    @Override
    public void onClickCategory() {
        if(mAdapter.getmSelectTags().size()>0){
            List<StoryTag> tags=new ArrayList<>();
           for(Category c:mAdapter.getmSelectTags()){
               StoryTag tag = new StoryTag();
               tag.setTag_id(c.getTagId());
               tag.setStatus(1);
               tags.add(tag);
           }
            story.setTag(StringUtil.ArryToJSon(tags));
        }

    }
    @OnClick(R.id.iv_left_arrow)
    public void goBack(){
        finish();
    }
    @OnClick(R.id.tv_next)
    public void saveEditInfo(){
        updateStory();
    }
    @OnClick(R.id.tv_data)
    public void publishStory(){
        // isPublish is set before the request is built. A new story goes through the create path
        // and ends in storyUpdateFinish; an existing story goes through pulishStory and opens the
        // published screen.
        if(editComplete()){
            if(story.getStoryId()==0){
                story.setIsPublish(1);
                updateStory();
            }else{
                story.setIsPublish(1);
                pulishStory();
                Log.i("000","点击发布故事");
            }

        }
    }
    public void showStoryCoverDialog(){
        // The && makes storage be checked, and possibly requested, only once camera is granted.
        // Any missing grant brings control back here through onRequestPermissionsResult.
        if(checkSelfPermission(Manifest.permission.CAMERA,23)&&checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,28)){
            int gravity = Gravity.CENTER;
            // A new dialog is built on each call, and its two options send their clicks to this
            // activity's onClick.
            pictureDialog = DialogPlus.newDialog(this)
                    .setContentHolder(new ViewHolder(R.layout.picture_select_dialog))
                    .setGravity(gravity)
                    .setCancelable(true)
                    .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .create();
            View view=pictureDialog.getHolderView();
            TextView tvTitle= (TextView) view.findViewById(R.id.tv_title);
            tvTitle.setText("选择封面图片");
            TextView tvGallery= (TextView) view.findViewById(R.id.tv_gallery);
            TextView tvCamera= (TextView) view.findViewById(R.id.tv_camera);
            tvGallery.setOnClickListener(this);
            tvCamera.setOnClickListener(this);
            pictureDialog.show();
        }


    }
    /**
     * Sends the update request and, on an OK status, passes the first returned entry to shreStory;
     * otherwise it shows a toast.
     */
    private void pulishStory(){
        List<UserStory> data=new ArrayList<>();
        data.add(story);
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(storyToMap(data,false));
        Api.getApiService().updateStory(userInfo.getUid(),userInfo.getToken(),parameters)
                .enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
                    @Override
                    public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                        if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                            shreStory(response.body().getData().get(0));
                            Log.i("00","发布成功");
                        }else{
                            Toast.makeText(StoryInfoUpdateActivity.this,"网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                        Log.i("000","发布失败");
                        t.printStackTrace();
                        Toast.makeText(StoryInfoUpdateActivity.this,"请检查网络情况",Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Result code 100 returns the edited story to the calling screen; any other formFlag opens
     * MainActivity with focus_item 3. Both paths close this screen.
     */
    private void storyUpdateFinish(){
        if(formFlag==1) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable("story", story);
            intent.putExtras(bundle);
            setResult(100, intent);
            finish();
        }else{
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("focus_item",3);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Opens the published screen with the server's copy of the story and closes this one.
     */
    private void shreStory(StoryUpdateInfo info){
        Intent intent=new Intent(this,PublishedActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable("story",info);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
