package net.pelrorex.youwei.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root layout of a screen with windowSoftInputMode adjustResize: its height shrinks when the soft
 * keyboard shows and grows back when it hides, and the listener is told which one happened.
 */
public class MKeyBoardListenerLayout extends FrameLayout {
    private OnKeyBoardStateListener listener;

    public MKeyBoardListenerLayout(Context context) {
        super(context);
    }

    public MKeyBoardListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MKeyBoardListenerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old height 0) and a width change (rotation) are not keyboard changes.
        if (listener != null && oldh != 0 && w == oldw && h != oldh) {
            listener.onKeyBoardStateChange(h < oldh);
        }
    }

    public void setOnKeyBoardStateListener(OnKeyBoardStateListener listener) {
        this.listener = listener;
    }

    public interface OnKeyBoardStateListener {
        void onKeyBoardStateChange(boolean isShow);
    }
}
