/*
 * Verifies an SMS code for a phone number during registration, then opens SetPasswordActivity with
 * that number. The number and a biz id arrive as intent extras; the verify button is enabled only
 * while the typed code passes StringUtil.isVCode, and a click sends number and code to the server.
 * A 60-step countdown runs on a Timer thread, which decrements the shared time field and signals a
 * Handler to show the remaining count or, at zero, swap in the send-again button. Resending the
 * code restarts the countdown from 60 once the server accepts it.
 */
package net.pelrorex.youwei.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.Timer;
import java.util.TimerTask;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.api.Api;
import net.pelrorex.youwei.api.NetworkResponse;
import net.pelrorex.youwei.api.SMSResponse;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.base.NetType;
import net.pelrorex.youwei.entity.SMSmessage;
import net.pelrorex.youwei.utils.NetworkUtil;
import net.pelrorex.youwei.utils.StringUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//注册界面
public class RegistActivity extends BaseActivity {

    /**
     * Read from the "mobilePhone" extra and sent with both the verify and the resend requests.
     */
    private String phoneNum;
    /**
     * Kept in step with the input field by the text watcher, trimmed; verifyCode sends whatever it
     * holds.
     */
    private String code;
    private String bizId;
    @BindView(R.id.tv_back)
    TextView back;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.tv_send_again)
    TextView tvSendAgain; //再次获取验证码
    @BindView(R.id.tv_send_timer)
    TextView tvSendTime;  //倒计时
    @BindView(R.id.ll_timer)
    View llTimer;   //倒计时父容器
    /**
     * Seconds left in the countdown; the Timer thread decrements it and the Handler reads it on
     * the main thread.
     */
    private int time = 0;
    private Typeface iconType;
    /**
     * At most one timer exists at a time: setTimer cancels the old one first, and the timer
     * cancels itself when time runs out.
     */
    private Timer timer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void showToast(String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // initData must run first, since initView uses phoneNum and iconType, which it sets.
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the countdown on every resume, continuing from the current time; if time is
        // already 0, the first tick drops it to -1, which shows the send-again button and stops
        // the timer.
        setTimer();
    }

    private void initData() {
        time = 60;
        phoneNum = getIntent().getStringExtra("mobilePhone");
        bizId = getIntent().getStringExtra("biz_id");
        iconType = Typeface.createFromAsset(getAssets(), "iconfont/iconfont.ttf");
    }

    private void initView() {
        back.setTypeface(iconType);
        // Shows the number from index 7 on; for an 11-character number that is its last four
        // characters. A number shorter than seven characters makes substring throw.
        tvStatus.setText(phoneNum.substring(7));
        etCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
        etCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                code = s.toString().trim();
                if (StringUtil.isVCode(code)) {
                    tvVerify.setEnabled(true);
                } else {
                    tvVerify.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Starts disabled because the empty field has not yet passed the code check.
        tvVerify.setEnabled(false);
    }

    //返回上一页
    @OnClick(R.id.tv_back)
    public void goBack() {
        finish();
    }

    //点击验证
    @OnClick(R.id.tv_verify)
    public void verifyCode() {
        Call<NetworkResponse> call = Api.getApiService().smsVerify(phoneNum, code);
        call.enqueue(new Callback<NetworkResponse>() {
            @Override
            public void onResponse(Call<NetworkResponse> call, Response<NetworkResponse> response) {
                if (response.body() != null) {
                    // Status OK moves on; 400 shows the server's own message; any other status or
                    // an empty body shows a generic busy message.
                    if (response.body().getStatus() == NetworkResponse.OK) {
                        goSetPassword();
                    } else if (response.body().getStatus() == 400) {
                        String msg = response.body().getMessage();
                        Toast.makeText(RegistActivity.this, msg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegistActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(RegistActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<NetworkResponse> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(RegistActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //正确验证时，需要跳转到录入密码界面
    private void goSetPassword() {
        Intent intent = new Intent(RegistActivity.this, SetPasswordActivity.class);
        intent.putExtra("mobilePhone", phoneNum);
        startActivity(intent);
        // finish removes this screen, so Back from the password screen does not return here.
        finish();
    }


    //重新发送验证码
    @OnClick(R.id.tv_send_again)
    public void sendAgain() {
        // Checked locally first, so no request is sent when NetworkUtil reports no connection.
        if (NetworkUtil.checkNet(RegistActivity.this) == NetType.TYPE_NONE) {
            Toast.makeText(RegistActivity.this, "请检查网络情况", Toast.LENGTH_SHORT).show();
        } else {
            //获取验证码
            getCode();
        }
    }

    private void getCode() {
        Call<SMSResponse<SMSmessage>> call = Api.getApiService().sendSMS(phoneNum);
        call.enqueue(new Callback<SMSResponse<SMSmessage>>() {
            @Override
            public void onResponse(Call<SMSResponse<SMSmessage>> call, Response<SMSResponse<SMSmessage>> response) {
                // Statuses are compared as strings: "200" resets time to 60, clears the typed code
                // and restarts the countdown; the two named provider codes get their own messages;
                // anything else, including an empty body, gets the generic message.
                if (response.body() != null && StringUtil.isEquals(response.body().getStatus(), "200")) {
                    time = 60;
                    etCode.setText("");
                    setTimer();
                } else if (response.body() != null && StringUtil.isEquals(response.body().getStatus(), "isv.MOBILE_NUMBER_ILLEGAL")) {
                    Toast.makeText(RegistActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                } else if (response.body() != null && StringUtil.isEquals(response.body().getStatus(), "isv.BUSINESS_LIMIT_CONTROL")) {
                    Toast.makeText(RegistActivity.this, "发送过于频繁，请稍后再试", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(RegistActivity.this, "网络繁忙，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SMSResponse<SMSmessage>> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(RegistActivity.this, "该手机号已被注册！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //确定计时
    private void setTimer() {
        // a running countdown is replaced, never doubled
        destoryTimer();
        timer = new Timer();
        // run executes on the timer's thread, so it only posts messages; the Handler changes the
        // views on its own thread.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                time--;
                if (time > 0) {
                    handler.sendEmptyMessage(0);
                } else {
                    handler.sendEmptyMessage(1);
                    destoryTimer();
                }
            }
        };
        // The first run is immediate, then one every 1000 ms. Starting from 60, the first tick
        // shows 59, and the 60th tick brings time to 0, sends message 1 and cancels the timer, so
        // 59 values are shown.
        timer.schedule(task, 0, 1000);
    }

    /**
     * Created as a field while the activity is constructed, so it is tied to that thread's looper
     * and runs handleMessage there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Counting: hide send-again, show the timer row and write the current time.
                case 0:
                    if (tvSendAgain.getVisibility() == View.VISIBLE) {
                        tvSendAgain.setVisibility(View.GONE);
                    }
                    if (llTimer.getVisibility() != View.VISIBLE) {
                        llTimer.setVisibility(View.VISIBLE);
                    }
                    tvSendTime.setText(time + "");
                    break;
                // Finished: hide the timer row and show send-again.
                case 1:
                    if (llTimer.getVisibility() == View.VISIBLE) {
                        llTimer.setVisibility(View.GONE);
                    }
                    if (tvSendAgain.getVisibility() != View.VISIBLE) {
                        tvSendAgain.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    RegistActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the countdown so no more ticks post messages to a destroyed screen.
        destoryTimer();
    }

    //销毁定时器
    private void destoryTimer() {
        // Does nothing when no timer is running, so setTimer and the final tick can both call it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
