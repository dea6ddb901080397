/*
 * Shows a bottom sheet of share targets plus a cancel button, and passes the chosen target to a
 * ShareListener as one of the SHARE_FLAG constants. onCreateView sets up the window and inflates
 * the layout, initView binds the six buttons to onClick, and onStart widens the window to the
 * screen width. Every button dismisses the sheet, and cancel does nothing else.
 */
package net.pelrorex.youwei.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import net.pelrorex.youwei.R;

public class ShareDialog extends DialogFragment implements View.OnClickListener{
   private View mRootView;     //整个布局
    /** 分享渠道 */
    private TextView tvQQshare,tvQzoneshare,tvWXshare,tvWXmomentshare,tvSinashare,tvCancle;
    /**
     * May be null; a share tap then only dismisses the sheet.
     */
    private ShareListener listener;

    /**
     * Values 1 to 5 identify the target in ShareListener.share; onClick maps each share button to
     * exactly one of them.
     */
    public static final int SHARE_FLAG_QQ        = 1;
    public static final int SHARE_FLAG_QZONE     = 2;
    public static final int SHARE_FLAG_WX        = 3;
    public static final int SHARE_FLAG_WX_MOMENT = 4;
    public static final int SHARE_FLAG_SINA      = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Unlike ReadDialog, a tap outside closes this sheet.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        mRootView= View.inflate(getActivity().getApplicationContext(), R.layout.share_dialog, null);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_down_up);
        // Bottom gravity pins the window to the screen's lower edge, and the full-width layout
        // from onStart makes it span that edge.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        initView();
        return mRootView;
    }

    private void initView() {
        tvQQshare= (TextView) mRootView.findViewById(R.id.tv_share_qq);
        tvQzoneshare= (TextView) mRootView.findViewById(R.id.tv_share_qzone);
        tvWXshare= (TextView) mRootView.findViewById(R.id.tv_share_wx);
        tvWXmomentshare= (TextView) mRootView.findViewById(R.id.tv_share_wx_moments);
        tvSinashare= (TextView) mRootView.findViewById(R.id.tv_share_sina);
        tvCancle= (TextView) mRootView.findViewById(R.id.tv_cancel);

        tvQQshare.setOnClickListener(this);
        tvQzoneshare.setOnClickListener(this);
        tvWXshare.setOnClickListener(this);
        tvWXmomentshare.setOnClickListener(this);
        tvSinashare.setOnClickListener(this);
        tvCancle.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Screen width, but only as tall as the buttons; set before super.onStart so the
            // window opens at this size.
            dialog.getWindow().setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each share case calls the listener before dismiss, so the host gets the choice while
            // the dialog is still attached.
            case R.id.tv_share_qq:
                if (listener!=null) listener.share(SHARE_FLAG_QQ);
                dismiss();
                break;
            case R.id.tv_share_qzone:
                if (listener!=null) listener.share(SHARE_FLAG_QZONE);
                dismiss();
                break;
            case R.id.tv_share_wx:
                if (listener!=null) listener.share(SHARE_FLAG_WX);
                dismiss();
                break;
            case R.id.tv_share_wx_moments:
                if (listener!=null) listener.share(SHARE_FLAG_WX_MOMENT);
                dismiss();
                break;
            case R.id.tv_share_sina:
                if (listener!=null) listener.share(SHARE_FLAG_SINA);
                dismiss();
                break;
            case R.id.tv_cancel:dismiss();break;
            default:break;
        }
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to perform the share for the given SHARE_FLAG value.
     */
    public interface ShareListener{
        void share(int share_flag);
    }
}
