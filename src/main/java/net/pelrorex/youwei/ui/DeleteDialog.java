/*
 * Shows a centered confirmation dialog with a message and yes/no buttons, and on yes reports the
 * stored delete type (DELETE_STOY or DELETE_CHAPTER) to a DeleteListener. Callers set the listener
 * and then call showDeleteDialog, which stores the message and type that initView and onClick read
 * later. No only dismisses the dialog. Yes dismisses it only when a listener is set, so without a
 * listener the dialog stays open after yes.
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

public class DeleteDialog extends DialogFragment implements View.OnClickListener{
    private View mRootView;
    private TextView mContent , tvYes ,tvNo;
    private String content;
    public static final int DELETE_STOY = 1;
    public static final int DELETE_CHAPTER = 2;
    private DeleteListener listener;
    private int deleteType;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set before the dialog is created, so it applies.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Tapping outside does not close it, so the user has to answer through the buttons or the
        // back key.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
        mRootView = View.inflate(getActivity().getApplicationContext(), R.layout.delecte_dialog,null);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        getDialog().getWindow().setAttributes(lp);

        initView();
        return mRootView;
    }

    private void initView() {
        mContent = (TextView)mRootView.findViewById(R.id.tv_dialog_content);
        tvYes = (TextView)mRootView.findViewById(R.id.tv_yes);
        tvNo = (TextView)mRootView.findViewById(R.id.tv_no);

        tvYes.setOnClickListener(this);
        tvNo.setOnClickListener(this);
        // content is whatever showDeleteDialog stored; if the dialog is shown some other way, it
        // is null and the text view is left empty.
        mContent.setText(content);
    }

    @Override
    public void onStart() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Wrap-content in both directions sizes the window to its layout.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        super.onStart();
    }

    public void showDeleteDialog(FragmentManager manager,String  content,int deleteType){
        // The fields are assigned after show(). This still works because show() only commits a
        // fragment transaction, and the view that reads content is created later.
        super.show(manager,"delete");
        this.content = content;
        this.deleteType =deleteType;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_yes :
                // The listener is notified before dismiss, so it receives the type while the
                // dialog is still attached.
                if(listener!=null) {
                    listener.delete(deleteType);
                    dismiss();
                }

                break;
            case R.id.tv_no :
                dismiss();
                break;
        }
    }
    /**
     * Receives the deleteType passed to showDeleteDialog.
     */
    public interface DeleteListener{
        void delete(int type);
    }
    public void setDeleteListener(DeleteListener listener){
        this.listener = listener;
    }
}
