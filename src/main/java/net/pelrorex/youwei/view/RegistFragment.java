/*
 * Runs a sign-up page with two panels swapped in place. The chooser panel forwards QQ, WeChat and
 * Weibo taps to an optional LoginListener. The phone panel lets the user type a mobile number.
 * Once StringUtil.isMobile accepts the number, the get-code button is enabled. Tapping it checks
 * the network and asks the API to send an SMS. A status of "200" opens RegistActivity with the
 * number and the returned biz id; other outcomes show a toast. toRegist and goBack decide which
 * panel is visible.
 */
package net.pelrorex.youwei.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.SMSResponse;
import net.pelrorex.youwei.base.BaseFragment;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.SMSmessage;
import net.pelrorex.youwei.support.LoginListener;
import net.pelrorex.youwei.utils.NetworkUtil;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegistFragment extends BaseFragment implements View.OnClickListener {

    private View registSelect;
    private View phoneRegist,qqLogin,wxLogin,wbLogin;
    private TextView tvRegist,tvBack,tvGetCode;
    /**
     * Trimmed text of etPhone, rewritten on every edit; both the SMS request and the Intent for
     * RegistActivity read it at the moment they run.
     */
    private String phoneNumber = "";
    private EditText etPhone;
    /**
     * Optional; while it is null the three social-login buttons do nothing.
     */
    private LoginListener listener;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Runs after the base call because initView looks up every view in mRootView.
        initView();
        return mRootView;
    }

    private void initView() {
        registSelect = mRootView.findViewById(R.id.ll_regist_select);
        phoneRegist = mRootView.findViewById(R.id.ll_phone_regist);
        // The phone panel starts hidden, so only the chooser shows until toRegist is called.
        phoneRegist.setVisibility(View.GONE);
        qqLogin = mRootView.findViewById(R.id.ll_qq_login);
        wxLogin = mRootView.findViewById(R.id.ll_wx_login);
        wbLogin = mRootView.findViewById(R.id.ll_wb_login);
        tvRegist = (TextView) mRootView.findViewById(R.id.tv_regist);
        qqLogin.setOnClickListener(this);
        wxLogin.setOnClickListener(this);
        wbLogin.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        etPhone = (EditText) mRootView.findViewById(R.id.et_phone);
        // Sets the keyboard's action key to Done and limits the field to digits, which the
        // editor-action handler below relies on.
        etPhone.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
        etPhone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done, Send, or an Enter or unknown hardware key all end editing by dropping
                // focus and hiding the keyboard. Returning true consumes the action; any other
                // action returns false and gets default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_UNKNOWN)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    etPhone.clearFocus();
                    hideKeyboard(etPhone);
                    handled = true;
                }
                return handled;
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneNumber = s.toString().trim();
                Log.i("000","num__"+phoneNumber);
                // Reads tvGetCode, which initView assigns further down; this works because the
                // watcher fires only on edits made after initView has finished.
                if (StringUtil.isMobile(phoneNumber)) {
                    tvGetCode.setEnabled(true);
                    Log.i("000","num__true");
                } else {
                    tvGetCode.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tvGetCode = (TextView)mRootView.findViewById(R.id.tv_get_code);
        tvGetCode.setOnClickListener(this);
        // Starts disabled because phoneNumber is empty; only the watcher above enables it again.
        tvGetCode.setEnabled(false);
        tvBack = (TextView)mRootView.findViewById(R.id.tv_go);
        tvBack.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_regist;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qq_login:
                if (listener !=null)
                    listener.qqLogin();
                break;
            case R.id.ll_wx_login:
                if (listener !=null)
                    listener.wxLogin();
                break;
            case R.id.ll_wb_login:
                if (listener !=null)
                    listener.wbLogin();
                break;
            case R.id.tv_regist:
                toRegist();
                break;
            case R.id.tv_get_code:
                Log.i("000","点击....");
                // With no connection a toast is shown and no request is sent.
                if (NetworkUtil.checkNet(getContext()) == NetType.TYPE_NONE){
                    Toast.makeText(getActivity(),"请检查网络情况",Toast.LENGTH_SHORT).show();
                } else {
                    getCode();
                }
                break;
            case R.id.tv_go:
                goBack();
                break;
        }
    }

    /**
     * Must be called before the social buttons can do anything, since onClick checks listener for
     * null.
     */
    public void setLoginListener(LoginListener listener){
        this.listener = listener;
    }

    private void toRegist(){
        // Hides the chooser and shows the phone panel; goBack does the reverse, and both skip
        // views already in the target state.
        if (registSelect.getVisibility() == View.VISIBLE){
            registSelect.setVisibility(View.GONE);
        }
        if (phoneRegist.getVisibility() == View.GONE){
            phoneRegist.setVisibility(View.VISIBLE);
        }
    }

    private void goBack(){
        if (phoneRegist.getVisibility() == View.VISIBLE){
            phoneRegist.setVisibility(View.GONE);
        }
        if (registSelect.getVisibility() == View.GONE){
            registSelect.setVisibility(View.VISIBLE);
        }
    }

    private void getCode(){
        // The request is asynchronous, and Retrofit delivers the callback on the main thread, so
        // toasts can be shown directly.
        Api.getApiService().sendSMS(phoneNumber).enqueue(new Callback<SMSResponse<SMSmessage>>() {
            @Override
            public void onResponse(Call<SMSResponse<SMSmessage>> call, Response<SMSResponse<SMSmessage>> response) {
                // Once the page has been left there is nothing to show or open.
                if (getActivity() == null)
                    return;
                // The status is compared as a string. "200" moves on to code entry. Two named
                // error statuses each get their own toast. A null body or any other status falls
                // through to the generic busy toast.
                if (response.body() != null && StringUtil.isEquals(response.body().getStatus(),"200")){
                    goVerifyCode(response.body().getData());
                } else if (response.body() != null && StringUtil.isEquals(response.body().getStatus(),"isv.MOBILE_NUMBER_ILLEGAL")){
                    Toast.makeText(getActivity(),"请输入正确的手机号码",Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && StringUtil.isEquals(response.body().getStatus(),"isv.BUSINESS_LIMIT_CONTROL")){
                    Toast.makeText(getActivity(),"发送过于频繁，请稍后再试",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(),"网络繁忙，请稍后再试",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SMSResponse<SMSmessage>> call, Throwable t) {
                t.printStackTrace();
                // A transport failure only shows a toast while the fragment is still attached to
                // an activity.
                if (getActivity() != null)
                    Toast.makeText(getActivity(),"该手机号已被注册！",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Hands phoneNumber, as it is at response time, and the biz id from the response to
     * RegistActivity under the extras "mobilePhone" and "biz_id".
     */
    private void goVerifyCode(SMSmessage smSmessage){
        Intent intent = new Intent(getActivity(),RegistActivity.class);
        intent.putExtra("mobilePhone",phoneNumber);
        intent.putExtra("biz_id",smSmessage.getBizId());
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics agent can
        // time the visit.
        MobclickAgent.onPageStart("RegistFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistFragment");
    }
    //隐藏键盘
    private void hideKeyboard(View v) {
        // Hides the soft keyboard using the window token of the given view.
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
}
