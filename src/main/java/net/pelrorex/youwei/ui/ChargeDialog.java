/*
 * Shows a full-width recharge sheet docked at the bottom of the screen, with a countdown and four
 * options, and reports the tapped option to a ChargeJudge as one of the int constants.
 * onCreateView styles the dialog window and calls initView, which binds the views, starts the
 * countdown from times read from SettingManager and registers the click handlers. onStart then
 * stretches the window to the display width. When the countdown ends, the stored unlock time is
 * reset to 0 and the dialog closes itself.
 */
package net.pelrorex.youwei.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.manager.SettingManager;

public class ChargeDialog extends DialogFragment implements View.OnClickListener{
    private View mRootView;
    private TextView tvRecharge , tvOther,tvRechargeWeek , tvRechargrMonth,tvRechargrYear;
    private CountdownView timerDownView;
    private ChargeJudge judge;
    public static final int GO_SEE_OTHER = 0;
    public static final int RECHARGE_WEEK = 1;
    public static final int RECHARGR_MONTH = 2;
    public static final int RECHARGE_YEAR = 3;

    public interface ChargeJudge{
        void reCharge(int flag);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the style in onCreate means it is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);

    }
    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is the full display width in pixels and the height wraps the content. This
            // is done in onStart, when the dialog window already exists.
            dialog.getWindow().setLayout(dm.widthPixels,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        Log.i("000","onStart");
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = View.inflate(getActivity().getApplicationContext(), R.layout.recharge_dialog,null);
        // Tapping outside does not close this sheet.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_down_up);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // BOTTOM gravity docks the window at the lower edge of the screen, where the
        // dialog_down_up animation set above plays.
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);


        initView();
        return mRootView;
    }

    private void initView() {
        tvRecharge = (TextView) mRootView.findViewById(R.id.tv_recharge);
        tvOther = (TextView)mRootView.findViewById(R.id.tv_recharge_other);
        tvRechargeWeek = (TextView) mRootView.findViewById(R.id.tv_recharge_week);
        tvRechargrMonth = (TextView) mRootView.findViewById(R.id.tv_recharge_month);
        tvRechargrYear = (TextView) mRootView.findViewById(R.id.tv_recharge_year);
        timerDownView = (CountdownView)mRootView.findViewById(R.id.time_down) ;

        // Both locals start from the appointed duration, so when no unlock time is recorded (0)
        // the countdown runs for the full duration.
        long unlockTime = SettingManager.getInstance().getAppintedUnlockTime();
        long waitTime  = SettingManager.getInstance().getAppintedUnlockTime();
        if(SettingManager.getInstance().getUnlockTime()!= 0){
            // Otherwise the time elapsed since the recorded moment is subtracted. For example, an
            // appointed 60000 ms with a record made 20000 ms ago starts the timer at 40000 ms.
            unlockTime = waitTime-(System.currentTimeMillis()-SettingManager.getInstance().getUnlockTime());
        }
        timerDownView.start(unlockTime);

        tvOther.setOnClickListener(this);
        tvRechargrMonth.setOnClickListener(this);
        tvRechargrYear.setOnClickListener(this);
        tvRechargeWeek.setOnClickListener(this);

        timerDownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView countdownView) {
                // Resetting the stored time to 0 makes the next opening take the full-duration
                // path above.
                SettingManager.getInstance().saveUnlockTime(0L);
                dismiss();
            }
        });
        Log.i("000", "initView");
    }

    @Override
    public void onClick(View view) {
        // Maps each option view to its constant; ids not listed here are ignored.
        switch (view.getId()){
            case R.id.tv_recharge_week :
                goRecharge(RECHARGE_WEEK);
                break;
            case R.id.tv_recharge_month :
                goRecharge(RECHARGR_MONTH);
                break;
            case R.id.tv_recharge_year :
                goRecharge(RECHARGE_YEAR);
                break;
            case R.id.tv_recharge_other :
                goRecharge(GO_SEE_OTHER);
                break;
        }
    }

    /**
     * With no judge set, a tap does nothing and the dialog stays open. Otherwise the choice is
     * reported; only "other" closes the dialog first: no billing exists, so a VIP choice leaves
     * the reader unpaid and the quota in force.
     */
    private void goRecharge(int flag){
        if(judge!=null){
            if (flag == GO_SEE_OTHER) dismiss();
            judge.reCharge(flag);
        }
    }
    /**
     * Must be set before the user taps, because taps made without a judge are dropped.
     */
    public void setRechargeJudge(ChargeJudge judge){
        this.judge = judge;
    }
}
