package net.pelrorex.youwei.view;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.base.BaseActivity;

/**
 * 版权声明
 */

public class CopyrightActivity extends BaseActivity {

    @BindView(R.id.iv_left_arrow)
    TextView tvBack;
    Typeface iconType;
    @BindView(R.id.tv_next)
    TextView tvNext;
    @BindView(R.id.tv_toolbar_title)
    TextView tvTitle;
    @BindView(R.id.wb_agreement)
    WebView wbAgreement;

    @Override
    public int getLayoutId() {
        // Uses the same layout as the agreement screen, so the views bound above have the same
        // IDs.
        return R.layout.activity_agreement;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initData();
        initView();
    }

    private void initData(){
        iconType = Typeface.createFromAsset(getAssets(),"iconfont/iconfont.ttf");
    }

    private void initView(){
        tvBack.setTypeface(iconType);
        tvTitle.setText("版权声明");
        // INVISIBLE rather than GONE keeps the unused action's space, so the title stays in place.
        tvNext.setVisibility(View.INVISIBLE);
        // 加载指定界面
        wbAgreement.loadUrl(System.getProperty("youwei.server", "http://stories.example") + "/site/copyright");

        // Once a WebViewClient is set, links tapped in the page open inside this WebView and add
        // to its back history.
        wbAgreement.setWebViewClient(new WebViewClient());
        // 返回键在网页内后退
        wbAgreement.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)&&wbAgreement.canGoBack()) {
                    wbAgreement.goBack();
                    return true;
                }
                // Returning false when there is no page history lets the activity handle back and
                // close the screen.
                return false;
            }
        });

    }

    @OnClick(R.id.iv_left_arrow)
    public void goBack(){
        finish();
    }

    @Override
    public void showToast(String msg) {

    }
}
