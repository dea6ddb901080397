/*
 * Shows a centered, content-sized message box with a single confirm button, and reports the
 * confirm tap to a ToastDialogClickYes listener. The text is passed to showToastDialog and put
 * into the view by initView when onCreateView runs.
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
import android.view.WindowManager;
import android.widget.TextView;

import net.pelrorex.youwei.R;

public class ToastDialog extends DialogFragment implements View.OnClickListener{
    private View rootView;     //整个布局
    private TextView tvContent,tvYes;
    private String content;
    /**
     * When set, this listener takes over the confirm tap and the dialog does not dismiss itself.
     */
    private ToastDialogClickYes clickListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        rootView= View.inflate(getActivity().getApplicationContext(), R.layout.toast_dialog, null);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);
        initView();
        return rootView;
    }

    private void initView() {
        tvContent= (TextView) rootView.findViewById(R.id.tv_toast_content);
        // content is assigned in showToastDialog after show. It is already in place here because
        // show only schedules the fragment transaction.
        tvContent.setText(content);
        tvYes = (TextView) rootView.findViewById(R.id.tv_yes);
        tvYes.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Both dimensions wrap the content, so the box is only as wide as its text and button
            // rather than the screen.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // With a listener, only clickYes runs and the dialog stays open until the host dismisses
        // it. Without one, the tap just closes it.
        if (clickListener!=null) clickListener.clickYes();
        else dismiss();
    }

    /**
     * Assigns content after show; this works because the view is created later, when the committed
     * transaction runs.
     */
    public void showToastDialog(FragmentManager manager, String content) {
        super.show(manager, "toast");
        this.content=content;
    }

    public void setClickListener(ToastDialogClickYes clickListener) {
        this.clickListener = clickListener;
    }

    public interface ToastDialogClickYes{
        void clickYes();
    }
}
