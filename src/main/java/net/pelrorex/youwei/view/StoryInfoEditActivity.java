/*
 * Lets the user set a story's cover image, name and description, then hands the story on to the
 * publish screen. The story arrives in the intent extra "story". If its server id is 0, it is
 * reloaded from the local database. Text watchers write each edit straight into that shared story
 * object. Picking an image from the gallery (request 1) or the camera (request 2) uploads it
 * through OssUtil, and a later StoryCover event supplies the URL stored as the cover. EventBus
 * registration spans onStart to onStop, and onStop sends the story to the server unless an image
 * picker is still open.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.UserStory;
import net.pelrorex.youwei.entity.eventbus_message.StoryCover;
import net.pelrorex.youwei.entity.eventbus_message.StoryUpdateInfo;
import net.pelrorex.youwei.greendao.DaoUtil;
import net.pelrorex.youwei.ui.ToastDialog;
import net.pelrorex.youwei.utils.FileUtil;
import net.pelrorex.youwei.utils.OssUtil;
import net.pelrorex.youwei.utils.ScreenUtil;
import net.pelrorex.youwei.utils.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryInfoEditActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tv_add_cover)
    TextView tvAddCover;
    @BindView(R.id.story_cover)
    SimpleDraweeView storyCover;
    @BindView(R.id.et_story_name)
    EditText etStoryName;
    @BindView(R.id.et_story_description)
    EditText etStoryDes;
    @BindView(R.id.iv_left_arrow)
    TextView ivBack;
    UserStory story;
    DialogPlus editDialog;
    ToastDialog toastDialog;
    DialogPlus pictureDialog;
    // false while an image picker is open, so onStop does not sync the story
    private boolean isNeedUpdate =true;
    /**
     * Local Uri of the chosen gallery image or camera output file; it is what the cover view
     * displays once a StoryCover event arrives, while the story itself keeps the remote URL.
     */
    Uri originalUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData must run first because initView reads the story's cover, name and description.
        initData();
        initView();
    }

    private void initView() {
        // Type 0 copies the text into the story's name, type 1 into its description, so the story
        // is always current when it is synced or passed on.
        etStoryName.addTextChangedListener(new MTextChangeListner(0));
        etStoryDes.addTextChangedListener(new MTextChangeListner(1));
        if (!story.getCover().isEmpty()) {
            storyCover.setImageURI(Uri.parse(story.getCover()));
            tvAddCover.setText("修改封面");
        }
        if(!story.getName().isEmpty()){
            etStoryName.setText(story.getName());
        }
        if(!story.getDescription().isEmpty()){
            etStoryDes.setText(story.getDescription());
        }
        // The back arrow is a TextView whose text renders as an icon only with this asset font.
        Typeface iconfont = Typeface.createFromAsset(YouWei.mContext.getAssets(), "iconfont/iconfont.ttf");
        ivBack.setTypeface(iconfont);
        toastDialog = new ToastDialog();
    }

    private void initData() {
        // The "story" extra must be present and be a UserStory, or this cast or the calls below
        // fail. A server id of 0 means the story is not on the server yet, so the local record
        // found by uid and local id replaces it.
        story = (UserStory) getIntent().getExtras().get("story");
        if(story.getStoryId()==0){
            story = DaoUtil.getUserStoryInfo(story.getUid(),story.getLocalstoryId());
        }
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_storyinfo_edit;
    }

    @Override
    public void showToast(String text) {

    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        finish();
    }
    @OnClick(R.id.tv_next)
    public void goNext() {
        if (editComplete()) {
            Intent intent = new Intent(StoryInfoEditActivity.this, StoryPublishActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("story", story);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            showEditDialog();
        }
    }
    private boolean editComplete() {
        if (!story.getName().isEmpty() && !story.getCover().isEmpty()) {
            return true;
        } else {
            return false;
        }

    }
    private void showEditDialog() {
        if (toastDialog != null){
            toastDialog.showToastDialog(getFragmentManager(), "请添加故事封面、标题及分类");
        }
    }

    /**
     * A new dialog is built on each tap; both of its options route to this activity's onClick.
     */
    @OnClick(R.id.story_cover)
    public void showStoryCoverDialog() {
        pictureDialog = DialogPlus.newDialog(this)
                .setContentHolder(new ViewHolder(R.layout.picture_select_dialog))
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setContentWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        pictureDialog.show();
         View view = pictureDialog.getHolderView();
        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText("选择封面图片");
        TextView tvGallery = (TextView) view.findViewById(R.id.tv_gallery);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        tvGallery.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_gallery:
                // Cleared before the picker opens, because the picker stops this activity and
                // onStop would otherwise sync the story mid-edit; onActivityResult sets it back.
                isNeedUpdate = false;
                openGallery();
                pictureDialog.dismiss();
                break;
            case R.id.tv_camera:
                isNeedUpdate = false;
                openCanera();
                pictureDialog.dismiss();
                break;
            default:
                break;
        }
    }

    private void openCanera() {
        // The photo is written to a file named by the current time in milliseconds plus ".jpg".
        // Its Uri is kept in originalUri because the camera result carries no data when
        // EXTRA_OUTPUT is given.
        Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tmpFile = FileUtil.createImageFile(System.currentTimeMillis() + ".jpg");
        originalUri = Uri.fromFile(tmpFile);
        mIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
        startActivityForResult(mIntent, 2);
    }
    private void openGallery() {
        Intent mIntent = new Intent(Intent.ACTION_PICK);
        mIntent.setType("image/*");
        startActivityForResult(mIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before any check, so even a cancelled pick lets the next onStop sync.
        isNeedUpdate =true;
        if (requestCode == 1) {
            // The gallery branch ignores resultCode and relies on a non-null data Uri instead.
            if (data != null && data.getData() != null) {
                originalUri = data.getData();
                OssUtil.uploadPic(1, getRealPathFromURI(data.getData()));
            }
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            OssUtil.uploadPic(1, originalUri.getPath());
        }
    }
    /**
     * When the resolver returns no cursor, no rows or no DATA column, the Uri's own path is used.
     * Otherwise the DATA column of the first row is read.
     */
    private String getRealPathFromURI(Uri contentURI) {
        String result;
        Cursor cursor = getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            // getColumnIndex returns -1 when the provider has no DATA column, which the check
            // below turns into the Uri-path fallback.
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            result = cursor.moveToFirst() && idx >= 0 ? cursor.getString(idx) : contentURI.getPath();
            cursor.close();
        }
        return result;
    }
    /**
     * Runs on the main thread because it updates the cover view; the event's URL becomes the story
     * cover, while the preview loads from the local originalUri.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StoryCover cover) {
        String url = cover.getUrl();
        story.setCover(url);
        setStoryCover(originalUri);
    }

    private void setStoryCover(Uri uri) {

        int wid;
        int hei;
        // XHDPI screens decode at most 720x1280 and all others at 1080x1920, so large camera
        // photos are downsampled before display.
        if (ScreenUtil.getDisply(YouWei.mContext) == ScreenUtil.EScreenDensity.XHDPI) {
            wid = 720;
            hei = 1280;
        } else {
            wid = 1080;
            hei = 1920;
        }
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(wid, hei))
                .build();

        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(storyCover.getController())
                .setImageRequest(request)
                .build();
        storyCover.setController(controller);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so StoryCover events are delivered only
        // while the activity is started.
        EventBus.getDefault().register(this);
        Log.i("000", "onStart()");

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // False only between launching a picker and its result arriving, so leaving for the
        // gallery or camera does not upload a half-edited story.
        if (isNeedUpdate){
            updateStory();
        }
        EventBus.getDefault().unregister(this);
        Log.i("000", "onStop() ");
    }

    private void updateStory() {
        // The story is wrapped in a list because storyToMap builds indexed "storys[i]" keys for a
        // batch request.
        List<UserStory> data = new ArrayList<>();
        data.add(story);
        Map<String, Object> parameters = new HashMap<>();
        parameters.putAll(storyToMap(data));
        Api.getApiService().updateStory(userInfo.getUid(),userInfo.getToken(),parameters).enqueue(new Callback<NetworkResponse<List<StoryUpdateInfo>>>() {
            @Override
            public void onResponse(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Response<NetworkResponse<List<StoryUpdateInfo>>> response) {
                // The story is marked synced (isSync 1) only when a body is present with status
                // OK. The local copy is saved only if the story has a local id.
                if(response.body()!=null&&response.body().getStatus()==NetworkResponse.OK){
                    story.setIsSync(1);
                    if(story.getLocalstoryId()!=null){
                        DaoUtil.updateUserStory(story);
                    }
                }
            }
            @Override
            public void onFailure(Call<NetworkResponse<List<StoryUpdateInfo>>> call, Throwable t) {
                t.printStackTrace();
                // On failure the local copy is still saved, with isSync left unchanged.
                if(story.getLocalstoryId()!=null){
                    DaoUtil.updateUserStory(story);
                }
            }
        });
    }

    private Map<String, Object> storyToMap(List<UserStory> data) {
        // Each story's fields from StringUtil.storyToMap are prefixed with its index, so a key K
        // of the first story becomes "storys[0]K", and stories cannot overwrite each other's
        // entries.
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < data.size(); i++) {
            String prefix = "storys[" + i + "]";
            // This local variable shadows the activity's story field inside the loop.
            UserStory story = data.get(i);
            Map<String, Object> storyMap = StringUtil.storyToMap(StringUtil.UPDATE_FLAG, story);
            for (Object key : storyMap.keySet()) {
                String k = prefix + key;
                map.put(k, storyMap.get(key));
            }
        }
        return map;
    }

    public class MTextChangeListner implements TextWatcher {
        private int type;
        public MTextChangeListner(int type) {
            this.type = type;
        }
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the bound EditText rather than the Editable argument; a type other than 0 or 1
            // changes nothing.
            if (type==0){
                story.setName(etStoryName.getText().toString());
            } else if (type==1){
                story.setDescription(etStoryDes.getText().toString());
            }
        }
    }
}
