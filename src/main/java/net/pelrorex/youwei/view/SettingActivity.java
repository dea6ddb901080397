package net.pelrorex.youwei.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.tencent.bugly.beta.Beta;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.ui.LogoutDialog;
import net.pelrorex.youwei.ui.ShareDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * des:
 * <p>
 * 设置管理
 */

public class SettingActivity extends BaseActivity implements ShareDialog.ShareListener, LogoutDialog.LogoutListener {

    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.tv_next)
    TextView tvAction;
    @BindView(R.id.tv_app_vcode)
    TextView tvAppCode;
    @BindView(R.id.tv_go_right_1)
    TextView goRight1;
    @BindView(R.id.tv_go_right_2)
    TextView goRight2;
    @BindView(R.id.tv_icon_clear)
    TextView iconClearn;
    @BindView(R.id.tv_icon_grade)
    TextView iconGrade;
    @BindView(R.id.tv_icon_recommend)
    TextView iconRecommend;
    @BindView(R.id.tv_icon_un_login)
    TextView iconUnlogin;


    /**
     * Icon font used by every glyph TextView; it stays null until initData runs, so initView must
     * be called after it.
     */
    private Typeface iconType;

    /**
     * Both dialogs are created once in initView and reused for every show; the null checks before
     * showing them guard against a click arriving before that.
     */
    private LogoutDialog logoutDialog;//退出对话框
    private ShareDialog shareDialog;//分享对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen only.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Order matters here: initView applies iconType, which initData loads.
        initData();
        initView();
    }

    /**
     * Hides the toolbar's right-hand action with INVISIBLE rather than GONE, so the toolbar keeps
     * its space.
     */
    private void initView() {
        tvBack.setTypeface(iconType);
        tvTitle.setText("设置");
        tvAction.setVisibility(View.INVISIBLE);

        goRight1.setTypeface(iconType);
        goRight2.setTypeface(iconType);
        iconClearn.setTypeface(iconType);
        iconGrade.setTypeface(iconType);
        iconRecommend.setTypeface(iconType);
        iconUnlogin.setTypeface(iconType);

        shareDialog = new ShareDialog();
        shareDialog.setShareListener(this);

        logoutDialog = new LogoutDialog();
        logoutDialog.setLogoutlistener(this);
        // getVersion returns the manifest versionName, e.g. "2.3.1", so the label reads "v2.3.1".
        tvAppCode.setText("v"+getVersion(this));

    }

    private void initData() {
        iconType = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Context context) {
        // Value returned when the package lookup throws NameNotFoundException.
        String version = "v1.0.0";
        try {
//            获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
//            getPackageName()是当前应用的包名
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void showToast(String message) {
    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack() {
        finish();
    }

    @OnClick(R.id.ll_deal)
    public void goDeal() {
        Intent intent = new Intent(this, AgreementActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.ll_copyright)
    public void copyright() {
        Intent intent = new Intent(this, CopyrightActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_clear)
    public void clear() {
        // Fresco clears both its memory and disk caches; the toast is shown right away without
        // waiting on the clear.
        Fresco.getImagePipeline().clearCaches();
        Toast.makeText(this, "缓存已清除", Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.tv_grade)
    public void grade() {
        try {
            // The market scheme is handled by whatever store app is installed. With none,
            // startActivity throws ActivityNotFoundException, which the catch below turns into a
            // toast.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // Opens the store in its own task rather than on top of this activity's stack.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(it);
        } catch (Exception e) {
            Toast.makeText(this, "手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }

    @OnClick(R.id.ll_app_vcode)
    public void getAppCode() {
        // Asks Bugly's Beta module for an upgrade check; the two flags mark it as user-triggered
        // and not silent.
        Beta.checkUpgrade(true,false);

    }

    @OnClick(R.id.tv_recommend)
    public void recommend() {
        showShareDialog();
    }

    @OnClick(R.id.tv_un_login)
    public void showUnlogDialog() {
        if (logoutDialog != null) {
            // The tag names this dialog fragment in the fragment manager.
            logoutDialog.show(getFragmentManager(), "login_out");
        }
    }

    /**
     * 用户注销登录
     */
    public void unLogin() {
        // Sends the uid and token held in the inherited userInfo. The call is queued
        // asynchronously, and Retrofit on Android delivers the callbacks on the main thread, so
        // toasts and startActivity are allowed there.
        Call<NetworkResponse> call = Api.getApiService().userUnLogin(userInfo.getUid(), userInfo.getToken());
        call.enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                // A null body or a non-OK status still logs out locally. The server's message is
                // shown when a body exists, then the user info is deleted and MainActivity is
                // opened, whatever the server said.
                if (response.body() == null || response.body().getStatus() != NetworkResponse.OK) {
                    if (response.body() != null) {
                        String msg = response.body().getMessage();
                        Toast.makeText(SettingActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                    SettingManager.getInstance().deletUserInfo();
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.putExtra("focus_item", 0);
                    startActivity(intent);
                    finish();

                    return;
                }
                // Reached only with a non-null OK body; it does the same local logout as the
                // branch above.
                if (response.body().getStatus() == NetworkResponse.OK) {
                    SettingManager.getInstance().deletUserInfo();
                    Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                    intent.putExtra("focus_item", 0);
                    startActivity(intent);
                    finish();

                }
            }

            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(SettingActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /*分享回调的方法*/
        UMShareAPI.get(this).onSaveInstanceState(outState);
    }

    /**
     * 友盟
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Every callback here only logs under tag "000"; none touches the UI, and a cancel is
        // ignored.
        @Override
        public void onStart(SHARE_MEDIA platform) {

            Log.i("000", "分享开始---platform" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

            Log.i("000", "分享成功---platform" + platform);

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

            Log.i("000", "分享失败---platform" + platform);

            if (t != null) {
                Log.i("000", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to UMShareAPI for the Umeng share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }
    /**
     * 显示分享对话框
     */
    private void showShareDialog() {
        if (shareDialog != null) {
            shareDialog.show(getFragmentManager(), "share");
        }
    }

    @Override
    public void share(int sharedFlag) {
        // Maps the dialog's flag to a Umeng platform; an unknown flag matches no case and shares
        // nothing.
        switch (sharedFlag) {
            case ShareDialog.SHARE_FLAG_QQ://qq
                shareMedia(SHARE_MEDIA.QQ);
                break;
            case ShareDialog.SHARE_FLAG_QZONE://qq空间
                shareMedia(SHARE_MEDIA.QZONE);
                break;
            case ShareDialog.SHARE_FLAG_WX://微信好友
                shareMedia(SHARE_MEDIA.WEIXIN);
                break;
            case ShareDialog.SHARE_FLAG_WX_MOMENT://朋友圈
                shareMedia(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case ShareDialog.SHARE_FLAG_SINA://新浪微博
                shareMedia(SHARE_MEDIA.SINA);
                break;
        }
    }

    private void shareMedia(SHARE_MEDIA shareMedia) {

        // Each platform gets the same web card (link, app-icon thumbnail, title and description);
        // only the target platform differs.
        UMWeb web = new UMWeb("http://app.example");
        UMImage thumb = new UMImage(this, R.drawable.ic_youwei);
        web.setTitle("有味读书");
        web.setThumb(thumb);
        web.setDescription("有味读书，超酷炫的故事阅读体验...有趣的故事世界");
        // share() starts the platform flow and reports its outcome to umShareListener.
        new ShareAction(this).setPlatform(shareMedia)
                .withMedia(web).setCallback(umShareListener)
                .share();
    }

    @Override
    public void logout(boolean islogout) {
        // Only a confirmed dialog (true) sends the server logout; false does nothing.
        if (islogout)
            unLogin();
    }
}
