/*
 * Shows a bottom sheet with options to add an image message, change a chapter background or delete
 * it, and forwards the choice to an OnStoryImageListener. The caller opens it with
 * showImageDialog, whose isHaveBg flag decides in initView whether the delete option appears. Any
 * tap on the sheet's options closes it.
 */
package net.pelrorex.youwei.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.pelrorex.youwei.R;

public class StoryImageDialog extends DialogFragment implements View.OnClickListener{

    private View mRootView;     //整个布局
    private OnStoryImageListener listener;
    /** 添加图片消息、更换背景、删除背景 */
    private TextView tvAddMessage,tvChangeBg,tvDeleteBg;
    /**
     * Set by showImageDialog before show and read once in initView, so changing it later does not
     * affect a dialog that is already open.
     */
    private boolean isHaveBg=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        mRootView= View.inflate(getActivity().getApplicationContext(), R.layout.story_image_dialog, null);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_down_up);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        initView();
        return mRootView;
    }

    private void initView() {
        tvAddMessage= (TextView) mRootView.findViewById(R.id.tv_add_image_message);
        tvChangeBg= (TextView) mRootView.findViewById(R.id.tv_add_chapter_bg);
        tvDeleteBg= (TextView) mRootView.findViewById(R.id.tv_delete_chapter_bg);
        // GONE rather than INVISIBLE, so the sheet shrinks when there is no background to delete.
        if (isHaveBg) tvDeleteBg.setVisibility(View.VISIBLE);
        else tvDeleteBg.setVisibility(View.GONE);
        tvAddMessage.setOnClickListener(this);
        tvChangeBg.setOnClickListener(this);
        tvDeleteBg.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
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
            case R.id.tv_add_image_message:
                if (listener!=null) listener.sendMessage();
                dismiss();
                break;
            case R.id.tv_add_chapter_bg:
                if (listener!=null) listener.changeBg();
                dismiss();
                break;
            case R.id.tv_delete_chapter_bg:
                if (listener!=null) listener.deleteBg();
                dismiss();
                break;
            // Any other id still closes the sheet, unlike ShareDialog and ReadDialog, which ignore
            // unknown ids.
            default:dismiss();break;
        }
    }

    /**
     * Sets the flag before show so that initView, which runs later, sees it. The fragment tag is
     * fixed, so every instance uses the same tag in the FragmentManager.
     */
    public void showImageDialog(FragmentManager manager, boolean isHaveBg) {
        this.isHaveBg=isHaveBg;
        super.show(manager, "story_image");
    }

    public void setStoryImageListener(OnStoryImageListener listener) {
        this.listener = listener;
    }

    /**
     * Host-side actions; each tap calls at most one of them, just before the sheet is dismissed.
     */
    public interface OnStoryImageListener{
        void sendMessage();
        void changeBg();
        void deleteBg();
    }
}
