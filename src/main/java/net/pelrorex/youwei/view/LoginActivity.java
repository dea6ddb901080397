/*
 * Runs a two-page login and register screen and handles third-party sign-in for QQ, WeChat and
 * Weibo through the Umeng share API. onCreate sets fullscreen and gets the UMShareAPI. initData
 * then fills the tab titles, loads the icon font and reads the story id extra. initView builds the
 * two fragments, registers this activity as their LoginListener and ties a MagicIndicator tab
 * strip to the ViewPager. Each platform method starts an OAuth flow, and on success its listener
 * shows a loading dialog and posts the platform id and token to the matching backend call. A good
 * response reaches saveUserInfo, which stores the user, closes the dialog, opens the main screen
 * or a story's comments, and finishes.
 */
package net.pelrorex.youwei.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.pelrorex.youwei.R;
import net.pelrorex.youwei.adapter.MainAdapter;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.QQInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.LoginListener;
import net.pelrorex.youwei.ui.LoadingDialog;
import net.pelrorex.youwei.utils.ScreenUtil;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoginListener so the fragments can hand the social-login buttons back to this
 * activity, which owns the Umeng API and the loading dialog.
 */
public class LoginActivity extends BaseActivity implements LoginListener {


    @BindView(R.id.magic_indicator)
    MagicIndicator magicIndicator;
    @BindView(R.id.vp_content)
    ViewPager vpContent;

    /**
     * Icon font that gives tvBack its glyph; it is loaded in initData, so it must be set before
     * initView runs.
     */
    Typeface iconType;
    @BindView(R.id.tv_back)
    TextView tvBack;
    private LoadingDialog loadingDialog;
    /**
     * Index 0 is the login tab and index 1 the register tab, matching the order of the fragments
     * list, since the tab strip maps each title index to the page with the same index.
     */
    List<String> mTitles = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();
    public UMShareAPI mShareAPI;

    /**
     * A value of 0 means login was not opened for a story comment; any other value is a story id,
     * also read by LoginFragment through getCommentStoryId.
     */
    private int commentStoryId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        //umeng登录api
        mShareAPI = UMShareAPI.get(this);
        // initData must run first because initView reads iconType and mTitles.
        initData();
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //不保存状态
    }

    private void initData() {

        // The size check keeps the list at exactly two entries if initData runs again on the same
        // instance.
        if (mTitles.size() == 0) {
            mTitles.add("登录");
            mTitles.add("注册");
        }

        iconType = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");

        // When the "form_comment" extra is absent the default 0 is used, which sends a successful
        // login to MainActivity instead of the comment screen.
        commentStoryId = getIntent().getIntExtra("form_comment",0);
    }

    private void initView() {
        tvBack.setTypeface(iconType);
        LoginFragment fragmentLogin = new LoginFragment();
        fragmentLogin.setLoginListner(this);
        RegistFragment fragmentRegist = new RegistFragment();
        fragmentRegist.setLoginListener(this);
        // The add order sets the page indexes, so login is page 0 and register is page 1, lining
        // up with mTitles.
        fragments.add(fragmentLogin);
        fragments.add(fragmentRegist);
        vpContent.setAdapter(new MainAdapter(getSupportFragmentManager(), fragments));
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitles == null ? 0 : mTitles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
                titleView.setNormalColor(ContextCompat.getColor(context, R.color.message_name));
                titleView.setSelectedColor(ContextCompat.getColor(context, R.color.message_aside_text));
                titleView.setText(mTitles.get(i));
                titleView.setTextSize(16);
                // Each title gets half of the screen width after ScreenUtil.dpTopx(context, 20) is
                // subtracted, so the two tabs share one row; with a width of 1080 and a margin of
                // 60 this gives (1080 - 60) / 2 = 510.
                titleView.setWidth((ScreenUtil.getScreenWidth() - ScreenUtil.dpTopx(context, 20)) / 2);
                titleView.setHeight(3);
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // i is captured as final, so tapping a title always switches to the page
                        // at that title's index.
                        vpContent.setCurrentItem(i);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(ContextCompat.getColor(context, R.color.main_color));
                indicator.setLineHeight(4);
                return indicator;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator follow swipes and page changes in the ViewPager, not only
        // taps on the titles.
        ViewPagerHelper.bind(magicIndicator, vpContent);

        // One dialog is created here and reused by showProgress and dismissProgress, so it has to
        // exist before any login callback can arrive.
        loadingDialog = new LoadingDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void showToast(String text) {
        Toast.makeText(LoginActivity.this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets Umeng finish the OAuth exchange after the platform app
        // returns; without this call the auth listeners never receive their result.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void showProgress() {
        // Shown through the framework FragmentManager under the tag "loading", while the pages use
        // the support manager.
        loadingDialog.show(getFragmentManager(), "loading");
    }

    public void dismissProgress() {
        loadingDialog.dismiss();
    }

    @OnClick(R.id.tv_back)
    public void goBack() {
        finish();
    }

    /**
     * QQ登录
     */
    @Override
    public void qqLogin() {
        /** *
         * 监听四方登录授权的回调
         */
        UMAuthListener umAuthListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i("000", "onStart: QQLogin---开始获取数据");
                showToast("正在启动QQ");
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i("000", "onComplete: QQLogin---");
                if (data != null) {
                    // The dialog is shown before the request starts. It is dismissed in saveUserInfo
                    // or when the request fails. If data is null, no dialog is shown and no request
                    // is sent.
                    showProgress();
                    String openId = data.get("openid");
                    String acToken = data.get("access_token");
                    sendQQInfo(openId, acToken);

                }
            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i("000", "onError: QQLogin---");
                t.printStackTrace();
                showToast("登录失败");
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("取消登录");
            }
        };
        // The listener above gets the outcome once the platform returns through onActivityResult,
        // and only a non-null data map on completion leads to a backend request.
        mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);

    }

    /**
     * 微信登录
     */
    @Override
    public void wxLogin() {
        /** *
         * 监听四方登录授权的回调
         */
        UMAuthListener umAuthListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i("000", "onStart: WCLogin---开始获取数据");
                showToast("正在启动微信");

            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i("000", "onComplete: WCLogin---");
                if (data != null) {
                    showProgress();
                    String openId = data.get("openid");
                    String acToken = data.get("access_token");
                    sendWCInfo(openId, acToken);
                }

            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i("000", "onError: WCLogin---");
                t.printStackTrace();
                showToast("登录失败");
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("取消登录");
            }
        };
        mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }

    /**
     * 微博登录
     */
    @Override
    public void wbLogin() {
        /** *
         * 监听四方登录授权的回调
         */
        UMAuthListener umAuthListener = new UMAuthListener() {
            /**
             * @desc 授权开始的回调
             * @param platform 平台名称
             */
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.i("000", "onStart: WBLogin---开始获取数据");
                showToast("正在启动微博");
            }

            /**
             * @desc 授权成功的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param data 用户资料
             */
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Log.i("000", "onComplete: WBLogin---");
                if (data != null) {
                    showProgress();
                    // The Weibo map is read with the keys "uid" and "accessToken", unlike the
                    // "openid" and "access_token" keys used for QQ and WeChat.
                    String uId = data.get("uid");
                    String acToken = data.get("accessToken");
                    sendWBInfo(uId, acToken);
                }

            }

            /**
             * @desc 授权失败的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.i("000", "onError: WBLogin---");
                t.printStackTrace();
                showToast("登录失败");
            }

            /**
             * @desc 授权取消的回调
             * @param platform 平台名称
             * @param action 行为序号，开发者用不上
             */
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                showToast("取消登录");
            }
        };
        mShareAPI.doOauthVerify(LoginActivity.this, SHARE_MEDIA.SINA, umAuthListener);
    }

    /**
     * Posts the QQ openid and token to the backend. Each callback path either moves on to
     * saveUserInfo or closes the dialog, so the dialog shown in onComplete always comes down.
     */
    private void sendQQInfo(String opId, String acToken) {
        Api.getApiService().qqLogin(opId, acToken).enqueue(new Callback<NetworkResponse<QQInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<QQInfo>> call, Response<NetworkResponse<QQInfo>> response) {
                // Success is judged by the status field in the response body. If the body is null
                // or any other status comes back, nothing is saved, the dialog closes and the
                // screen stays put with the same toast as a failed request.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    saveUserInfo(response.body().getData());
                } else {
                    dismissProgress();
                    showToast("请检查网络情况");
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<QQInfo>> call, Throwable t) {
                t.printStackTrace();
                dismissProgress();
                Toast.makeText(LoginActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Posts the Weibo uid and token. It handles the response the same way as sendQQInfo, except
     * that no stack trace is printed when the request fails.
     */
    private void sendWBInfo(String uid, String token) {
        Api.getApiService().wbLogin(uid, token).enqueue(new Callback<NetworkResponse<QQInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<QQInfo>> call, Response<NetworkResponse<QQInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    saveUserInfo(response.body().getData());
                } else {
                    dismissProgress();
                    showToast("请检查网络情况");
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<QQInfo>> call, Throwable t) {
                dismissProgress();
                showToast("请检查网络情况");
            }
        });
    }

    /**
     * Posts the WeChat openid and token, with the same response handling as sendWBInfo.
     */
    private void sendWCInfo(String uid, String token) {
        Api.getApiService().wxLogin(uid, token).enqueue(new Callback<NetworkResponse<QQInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<QQInfo>> call, Response<NetworkResponse<QQInfo>> response) {
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    saveUserInfo(response.body().getData());

                } else {
                    dismissProgress();
                    showToast("请检查网络情况");
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<QQInfo>> call, Throwable t) {
                dismissProgress();
                showToast("请检查网络情况");
            }
        });
    }

    /**
     * Turns the platform login data into a UserInfo through StringUtil and stores it with
     * SettingManager before leaving the screen. All three platform requests reach this method only
     * on an OK status.
     */
    private void saveUserInfo(QQInfo info) {
        UserInfo userInfo = StringUtil.getQQLoinInfo(info);
        SettingManager.getInstance().saveUserInfo(userInfo);
        dismissProgress();

        // For example, with no extra the id is 0 and MainActivity opens with focus_item 3; with an
        // extra of 42, StoryCommentActivity opens with story_id 42.
        if (commentStoryId == 0){
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("focus_item", 3);
            startActivity(intent);
        }else {
            Intent intent = new Intent(this,StoryCommentActivity.class);
            intent.putExtra("story_id",commentStoryId);
            startActivity(intent);
        }

        // Finishing removes the login screen, so pressing back from the opened screen does not
        // return here.
        finish();
    }

    public int getCommentStoryId() {
        return commentStoryId;
    }
}
