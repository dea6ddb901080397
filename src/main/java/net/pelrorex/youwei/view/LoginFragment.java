/*
 * Shows the phone-and-password login page inside LoginActivity and turns on its login button only
 * while both stored fields pass the StringUtil checks. Tapping login posts the credentials when
 * the device has a network, and a response with OK status stores the user and navigates the same
 * way as LoginActivity.saveUserInfo. The QQ, WeChat and Weibo buttons only call the LoginListener
 * that the host set. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.support.LoginListener;
import net.pelrorex.youwei.utils.NetworkUtil;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private TextView tvLogin;
    private TextView qqLogin, wxLogin, wbLogin;
    private EditText etPhone, etPassWoard;
    /**
     * Stays null until the host calls setLoginListner, which is why each social button checks it
     * before calling.
     */
    private LoginListener mLoginListner;

    /**
     * Both fields start empty so the button stays disabled until both watchers have seen valid
     * input.
     */
    private String phoneNum = "";
    private String password = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Called first because every view lookup below reads mRootView.
        super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(mRootView);
        initView();

        return mRootView;
    }

    private void initView() {
        etPhone = (EditText) mRootView.findViewById(R.id.et_phone);
        etPhone.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each watcher saves its own field and then checks both, so the button reflects
                // the latest text of this field together with the last stored value of the other
                // one; trim drops leading and trailing spaces.
                phoneNum = charSequence.toString().trim();
                if (StringUtil.isMobile(phoneNum) && StringUtil.passWordIsOk(password)) {
                    tvLogin.setEnabled(true);
                } else {
                    tvLogin.setEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etPassWoard = (EditText) mRootView.findViewById(R.id.et_passward);
        etPassWoard.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPassWoard.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        etPassWoard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                password = charSequence.toString().trim();
                if (StringUtil.passWordIsOk(password) && StringUtil.isMobile(phoneNum)) {
                    tvLogin.setEnabled(true);
                } else {
                    tvLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // tvLogin is assigned after the watchers are attached, but they only fire on later text
        // changes, so it is set by the time they run.
        tvLogin = (TextView) mRootView.findViewById(R.id.tv_login);
        qqLogin = (TextView) mRootView.findViewById(R.id.tv_qq_login);
        wxLogin = (TextView) mRootView.findViewById(R.id.tv_wx_login);
        wbLogin = (TextView) mRootView.findViewById(R.id.tv_wb_login);
        tvLogin.setOnClickListener(this);
        // Starts disabled until both fields are valid.
        tvLogin.setEnabled(false);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_login:
                // A missing connection gives a toast and sends no request at all.
                NetType netType = NetworkUtil.checkNet(getContext());
                if (netType == NetType.TYPE_NONE) {
                    Toast.makeText(getActivity(), "请检查网络情况", Toast.LENGTH_SHORT).show();
                } else {
                    login();
                }
                break;
            case R.id.tv_wx_login:
                if (mLoginListner != null)
                    mLoginListner.wxLogin();
                break;
            case R.id.tv_wb_login:
                if (mLoginListner != null)
                    mLoginListner.wbLogin();
                break;
            case R.id.tv_qq_login:
                if (mLoginListner != null)
                    mLoginListner.qqLogin();
                break;
            default:
                break;
        }
    }

    public void login() {

        // Sends the trimmed phoneNum and password last stored by the watchers.
        Api.getApiService().userLogin(phoneNum, password).enqueue(new Callback<NetworkResponse<RegisterInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<RegisterInfo>> call, Response<NetworkResponse<RegisterInfo>> response) {
                // Only an OK status acts; a null body or any other status leaves the page as it is
                // with no message.
                if (response.body() != null && response.body().getStatus() == NetworkResponse.OK) {
                    saveUserInfo(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<RegisterInfo>> call, Throwable t) {
                t.printStackTrace();
                // The host may be gone when the callback arrives, so the toast is shown only while
                // an activity is attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "用户名或密码错误！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setLoginListner(LoginListener listner) {
        this.mLoginListner = listner;
    }

    private void saveUserInfo(RegisterInfo info) {
        // Converts the account data into a UserInfo and stores it, just as the activity does for
        // platform logins.
        UserInfo userInfo = StringUtil.getLoginUserInfo(info);
        SettingManager.getInstance().saveUserInfo(userInfo);
        // Reads the story id from the host, so navigation matches LoginActivity.saveUserInfo.
        // With the page already left there is no host, and the saved user is all that is done.
        LoginActivity loginActivity = (LoginActivity) getActivity();
        if (loginActivity == null)
            return;
        int commentStoryId = loginActivity.getCommentStoryId();
        if (commentStoryId == 0){
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("focus_item", 3);
            startActivity(intent);
        }else {
            Intent intent = new Intent(getActivity(),StoryCommentActivity.class);
            intent.putExtra("story_id",commentStoryId);
            startActivity(intent);
        }
        // Finishes the host activity, removing the whole login screen rather than just this page.
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this page to Umeng analytics under the name "LoginFragment", paired with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart("LoginFragment"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("LoginFragment");
    }
}
