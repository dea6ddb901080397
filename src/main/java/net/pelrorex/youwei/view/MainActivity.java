/*
 * Hosts the home screen: a pager of four fragments (main, search, notification, profile), with
 * swiping off, switched by bottom-bar buttons that share one icon font. The shown page index lives
 * in foucs, which starts from the launching intent's "focus_item" extra. Each button handler
 * updates it, and incoming bottom-bar scroll events are checked against it. Login state is read
 * again from SettingManager on each guarded action. When logged out, notification and publish open
 * a ToastDialog whose confirm leads to LoginActivity, and profile opens LoginActivity directly.
 * EventBus registration spans onStart to onStop, so events arrive only between those callbacks.
 */
package net.pelrorex.youwei.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.transition.Slide;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.MainAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.BottomBarAction;
import net.pelrorex.youwei.entity.NoticeUpdateInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.entity.eventbus_message.FoucsItem;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.NoScrollPageView;
import net.pelrorex.youwei.ui.ToastDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 首页
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class MainActivity extends BaseActivity implements ToastDialog.ToastDialogClickYes {

    @BindView(R.id.vp_content)
    NoScrollPageView mContent;
    @BindView(R.id.tv_main)
    TextView mMainButton;
    @BindView(R.id.tv_notification)
    TextView mNoticeButton;
    @BindView(R.id.tv_search)
    TextView mSearchButton;
    @BindView(R.id.tv_private)
    TextView mPrivateButton;
    @BindView(R.id.tv_publish)
    TextView mPublishButton;
    @BindView(R.id.fl_bottom_bar)
    View bottomBar;
    @BindView(R.id.author_avatar)
    MImageView userAvatar;
    @BindView(R.id.tv_notifi_flag)
    TextView tvNoticeFlag;

    /**
     * Created in initView and reused for both login prompts; this activity is its click listener,
     * so confirming goes to clickYes.
     */
    private ToastDialog toastDialog;

    /**
     * Position in this list is the page index used by the click handlers and the FoucsItem switch.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Index of the page last selected; onMessageEvent(BottomBarAction) reacts only to events whose
     * item matches it.
     */
    private int foucs = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData runs before initView, so foucs already holds the intent extra when initView
        // picks the pager's first page.
        initData();
        initView();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    //设置字体图标
    public void initView() {
        //构造数据源
        fragments.add(new MainFragment());
        fragments.add(new SearchFragment());
        fragments.add(new NotificationFragment());
        fragments.add(new ProfileFragment());
        // The adapter takes the list in insertion order: 0 main, 1 search, 2 notification, 3
        // profile, matching goMain through goPrivate.
        MainAdapter adapter = new MainAdapter(getSupportFragmentManager(), fragments);
        mContent.setAdapter(adapter);
        // With swiping disabled, pages change only through the buttons or FoucsItem events, which
        // keeps foucs in step with the visible page.
        mContent.setNoScroll(true);
        mContent.setCurrentItem(foucs);

        // One Typeface loaded from assets is shared by all six TextViews below.
        Typeface iconfont = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
        mMainButton.setTypeface(iconfont);
        mNoticeButton.setTypeface(iconfont);
        mSearchButton.setTypeface(iconfont);
        mPrivateButton.setTypeface(iconfont);
        mPublishButton.setTypeface(iconfont);
        tvNoticeFlag.setTypeface(iconfont);

        toastDialog=new ToastDialog();
        toastDialog.setClickListener(this);



    }

    public void initData() {
        userInfo = SettingManager.getInstance().getUserInfo();
        // Defaults to page 0 when the extra is absent.
        foucs=getIntent().getIntExtra("focus_item",0);
        // A null user or a uid of 0 counts as logged out throughout this class; then the unread
        // flag is hidden and no notice request is sent.
        if(null==userInfo||0==userInfo.getUid()){
            tvNoticeFlag.setVisibility(View.GONE);
        }else {
                getNotice();
        }
    }
    /**
     * Runs from onResume, so a login or logout made in another activity shows on return: logged
     * out shows the personal label, logged in clears the label and loads the avatar URI.
     */
    private void setUserAvatar() {
        userInfo = SettingManager.getInstance().getUserInfo();
        if(null==userInfo||0==userInfo.getUid()){
            mPrivateButton.setText(getString(R.string.personal));
        }else {
            mPrivateButton.setText("");
            userAvatar.setImageURI(Uri.parse(userInfo.getAvatar()));
        }
    }

    private void getNotice() {
        // Sends uid, token and the stored last-notice time; enqueue runs the request
        // asynchronously and Retrofit on Android delivers the callback on the main thread, where
        // the flag is changed.
        Api.getApiService().noticeIsUpdate(userInfo.getUid(),userInfo.getToken(),SettingManager.getInstance().getLastNoticeTime())
                .enqueue(new Callback<NetworkResponse<NoticeUpdateInfo>>() {
                    @Override
                    public void onResponse(Call<NetworkResponse<NoticeUpdateInfo>> call, Response<NetworkResponse<NoticeUpdateInfo>> response) {
                        // Only a non-null body with status OK changes the flag; is_updated of 1
                        // shows it, any other value hides it, and other responses leave it as it
                        // was.
                        if(null!=response.body()&&NetworkResponse.OK==response.body().getStatus()){
                            if(1==response.body().getData().getIs_updated()){
                                tvNoticeFlag.setVisibility(View.VISIBLE);
                            }else {
                                tvNoticeFlag.setVisibility(View.GONE);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<NetworkResponse<NoticeUpdateInfo>> call, Throwable t) {
                        // On failure the error is only logged and the flag keeps its current
                        // state.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Moves the pager without touching foucs, so bottom-bar events are still matched against the
     * page recorded before.
     */
    public void toMainFragment(int position) {
        mContent.setCurrentItem(position);
    }



    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume rather than once in onCreate so the bottom bar follows login
        // changes.
        setUserAvatar();
    }


    //按钮监听
    @OnClick(R.id.tv_main)
    public void goMain() {
        // Passing false switches pages without the slide animation.
        mContent.setCurrentItem(0, false);
        foucs=0;
    }

    @OnClick(R.id.tv_search)
    public void goSearch() {
        mContent.setCurrentItem(1, false);
        foucs=1;
    }

    @OnClick(R.id.tv_notification)
    public void goNotification() {
        userInfo = SettingManager.getInstance().getUserInfo();
        if(null==userInfo||0==userInfo.getUid()){
            if(null!=toastDialog){
                toastDialog.showToastDialog(getFragmentManager(),"登录后方可与好友进行交流！");
            }
        }else{
            // Saving the time first marks current notices as seen, so the next getNotice compares
            // against now and the flag is hidden at once.
            saveLastNoticeData();
            mContent.setCurrentItem(2, false);
            foucs=2;
        }
    }


    @OnClick(R.id.tv_private)
    public void goPrivate() {
        userInfo = SettingManager.getInstance().getUserInfo();
        if(null==userInfo||0==userInfo.getUid()){
            // Opens login without changing the page, so foucs stays as it was.
            Intent intent = new Intent(MainActivity.this,LoginActivity.class);
            startActivity(intent);
        }else {
            mContent.setCurrentItem(3, false);
            foucs=3;
        }
    }


    @OnClick(R.id.tv_publish)
    public void goPublish() {
        userInfo = SettingManager.getInstance().getUserInfo();
        if(null==userInfo||0==userInfo.getUid()){
            if(null!=toastDialog){
                toastDialog.showToastDialog(getFragmentManager(),"登录后方可进行故事创作！");
            }
        }else{
            Intent intent = new Intent(MainActivity.this, StoryEditActivity.class);
            startActivity(intent);
            //混合转场动画
            if (Build.VERSION.SDK_INT > 21) {
                getWindow().setEnterTransition(new Slide().setDuration(500));  //进场方式
            }else {
                overridePendingTransition(R.anim.slide_in_bottom, R.anim.fake_anim);
            }
        }
    }

    //最后一次的通知
    private void saveLastNoticeData() {
        // Stored in whole seconds: 5,999 ms divides to 5, and that value is what getNotice later
        // sends.
        SettingManager.getInstance().saveLastNoticeTime(System.currentTimeMillis()/1000);
        if(tvNoticeFlag.getVisibility()==View.VISIBLE){
            tvNoticeFlag.setVisibility(View.GONE);
        }
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BottomBarAction event){
        // A positive dy hides the bar; zero or negative shows it.
        if(foucs==event.getItem()){
            if (event.getDy() > 0) {
                hideBottomBar();
            }else {
                showBottomBar();
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(FoucsItem event){
        // Goes through the same handlers as the buttons so login checks and foucs updates still
        // apply; values other than 0 to 3 do nothing.
        switch (event.getFoucs()){
            case 0:
                goMain();
                break;
            case 1:
                goSearch();
                break;
            case 2:
                goNotification();
                break;
            case 3:
                goPrivate();
                break;


        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked only on finger-down; the event is always passed on to super so the touch is
        // still handled normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch lands outside it
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Comparisons are strict, so a touch exactly on an edge counts as outside: with left
            // 100 and width 200, x of 100 or 300 hides the keyboard.
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }



    //隐藏软键盘
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imn = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
            imn.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void hideBottomBar(){
        // GONE removes the bar from layout, unlike INVISIBLE.
        bottomBar.setVisibility(View.GONE);

    }
    public void showBottomBar(){
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void clickYes() {
        // Reached from the prompt shown by goNotification or goPublish; the dialog is dismissed
        // before LoginActivity opens.
        toastDialog.dismiss();
        Intent intent = new Intent(MainActivity.this,LoginActivity.class);
        startActivity(intent);
    }
}
