package net.pelrorex.youwei.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.base.BaseActivity;

/**
 * 开屏广告页
 */

public class AdvertActivity extends BaseActivity {


    @BindView(R.id.iv_360)
    ImageView iv360;
    @BindView(R.id.iv_icon)
    ImageView ivApp;
    private Handler handler = new Handler();
    @Override
    public int getLayoutId() {
        return R.layout.activity_advert;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * The 2 s countdown restarts on every resume, replacing one still pending, and is cancelled in
     * onStop, so leaving and coming back restarts the full delay instead of jumping straight on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, 2000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removing the callback here stops a pending jump to MainActivity once this screen is no
        // longer visible.
        handler.removeCallbacks(runnable);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            interApp();
        }
    };

    @Override
    public void showToast(String msg) {

    }

    /**
     * finish() takes the splash out of the back stack, so pressing back in MainActivity does not
     * return here.
     */
    private void interApp(){
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }
}
