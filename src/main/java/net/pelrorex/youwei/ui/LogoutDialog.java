/*
 * Shows a full-width confirmation sheet docked at the bottom and reports the answer to a
 * LogoutListener as a boolean: true for yes, false for no. Both buttons dismiss the dialog whether
 * or not a listener is set. Unlike the other dialogs here, tapping outside closes it, and that
 * path calls no callback.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import net.pelrorex.youwei.R;

public class LogoutDialog extends DialogFragment implements View.OnClickListener{
    private View rootView;
    private TextView tvYes , tvNo;
    private LogoutListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Cancelling by an outside tap skips onClick, so the listener hears nothing in that case.
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        getDialog().getWindow().setWindowAnimations(R.style.dialog_down_up);
        rootView = View.inflate(getActivity().getApplicationContext(),R.layout.log_out_dialog,null);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        // BOTTOM gravity together with the dialog_down_up animation makes the window appear from
        // the lower edge of the screen.
        lp.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(lp);
        initView();
        return rootView;
    }

    private void initView() {
        tvYes = (TextView) rootView.findViewById(R.id.log_out_yes);
        tvNo = (TextView)rootView.findViewById(R.id.log_out_no);

        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }


    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // MATCH_PARENT width with wrap-content height spreads the sheet across the full screen
            // width.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each button tap delivers exactly one callback and then dismisses the dialog.
            case R.id.log_out_yes:
                if (listener != null){
                    listener.logout(true);
                }
                dismiss();
                break;
            case R.id.log_out_no:
                if (listener != null){
                    listener.logout(false);
                }
                dismiss();
                break;
        }
    }
    /**
     * Can be set or replaced any time before a tap; with null, the buttons only close the dialog.
     */
    public void setLogoutlistener(LogoutListener listener){
        this.listener = listener;
    }
    public interface LogoutListener{
        void logout(boolean judge);
    }
}
