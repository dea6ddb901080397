package net.pelrorex.youwei.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;

import net.pelrorex.youwei.entity.UserInfo;
import net.pelrorex.youwei.manager.SettingManager;

/**
 * Activity base: sets the layout from getLayoutId, binds the views and reads the logged-in user.
 */
public abstract class BaseActivity extends FragmentActivity {

    public UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        userInfo = SettingManager.getInstance().getUserInfo();
    }

    public abstract int getLayoutId();

    public abstract void showToast(String message);
}
