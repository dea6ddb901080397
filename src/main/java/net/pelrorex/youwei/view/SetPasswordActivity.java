/*
 * Lets a new user choose a password for the phone number passed in the intent, registers it with
 * the server, and on success stores the returned user and opens the main screen. Each edit stores
 * the trimmed text in password and enables the login button only while StringUtil.passWordIsOk
 * accepts it. Clicking login calls register, whose good reply goes to saveUserInfo.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.entity.RegisterInfo;
import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.manager.SettingManager;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 设置密码
 */
public class SetPasswordActivity extends BaseActivity {

    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.et_passward)
    EditText etPassword;
    @BindView(R.id.tv_login)
    TextView tvLogin;
    private Typeface iconType;
    private String password;
    /**
     * Read from the "mobilePhone" extra; when it is null a login click sends nothing.
     */
    private String phoneNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData runs before initView because initView applies the typeface that initData loads.
        initData();
        initView();
    }

    private void initData(){
        phoneNum = getIntent().getStringExtra("mobilePhone");
        // The icon font is applied to the back button's text in initView.
        iconType = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
    }

    private void initView(){
        tvBack.setTypeface(iconType);
        etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Combining the text class with the password variation masks what is typed.
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The trimmed value is what register sends, so leading and trailing spaces are
                // never part of the password.
                password = s.toString().trim();
                if(StringUtil.passWordIsOk(password)){
                    tvLogin.setEnabled(true);
                }else{
                    tvLogin.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The button starts disabled because the field is empty and no text change has run the
        // check yet.
        tvLogin.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void showToast(String text) {

    }

    @OnClick(R.id.tv_back)
    public void goBack(){
        finish();
    }

    @OnClick(R.id.tv_login)
    public void login(){
        if(phoneNum != null){
            register();
        }
    }

    private void register(){
        Api.getApiService().userRegister(phoneNum,password).enqueue(new Callback<NetworkResponse<RegisterInfo>>() {
            @Override
            public void onResponse(Call<NetworkResponse<RegisterInfo>> call, Response<NetworkResponse<RegisterInfo>> response) {
                // Only status 200 logs the user in, and 400 shows the server's message. Other
                // statuses give no feedback; a network failure asks to check the network.
                if(response.body() != null && response.body().getStatus() == NetworkResponse.OK){
                    saveUserInfo(response.body().getData());
                }else if(response.body() != null && response.body().getStatus() == 400){
                    String msg = response.body().getMessage();
                    Toast.makeText(SetPasswordActivity.this,msg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse<RegisterInfo>> call, Throwable t) {
                Toast.makeText(SetPasswordActivity.this,"请检查网络情况",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void saveUserInfo(RegisterInfo info){
        // The registration reply is turned into the stored user, which other screens read through
        // SettingManager.
        UserInfo user = StringUtil.getLoginUserInfo(info);
        SettingManager.getInstance().saveUserInfo(user);

        Intent intent = new Intent(this,MainActivity.class);
        // Focus item 3 tells the main screen which tab to show first.
        intent.putExtra("focus_item",3);
        startActivity(intent);
        // Finishing removes this screen, so going back from the main screen does not return to it.
        finish();
    }
}
