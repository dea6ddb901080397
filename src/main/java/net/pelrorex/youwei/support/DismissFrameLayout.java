/*
 * onInterceptTouchEvent watches each gesture from its down point and claims it once the finger
 * moves vertically past the touch slop more than sideways. onTouchEvent then turns the vertical
 * distance into progress, moves and shrinks the frame, and on release picks dismiss, spring-back
 * or next page. Both methods share downX, downY, progress and dragging, and both reset them at the
 * start of each gesture.
 */
package net.pelrorex.youwei.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Frame that follows a vertical drag: dragging down shrinks and lowers it, reporting the change in
 * progress (0..1 of the height) through onScaleProgress; released past a quarter of the height it
 * calls onDismiss, otherwise it springs back and calls onCancel. Dragging up past the same
 * distance calls nextPage.
 */
public class DismissFrameLayout extends FrameLayout {
    /**
     * With a view height of 1000 px, releasing after more than 250 px downward dismisses, and
     * releasing after more than 250 px upward calls nextPage.
     */
    private static final float DISMISS_RATIO = 0.25f;
    private OnDismissListener dismissListener;
    /**
     * The platform's minimum movement, in pixels, before a move counts as a drag rather than a
     * tap.
     */
    private final int touchSlop;
    private float downX, downY;
    private float progress;
    private boolean dragging;

    public DismissFrameLayout(Context context) {
        this(context, null);
    }

    public DismissFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * A pager holding this frame asks before taking a drag toward its previous page; answering yes
     * leaves the downward drag to this frame.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // Always true for a negative direction, whatever the children can do; positive directions
        // use the normal answer.
        return direction < 0 || super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the frame's own translation and scale during
                // a drag do not distort the distances.
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Clears the previous gesture's drag so a new gesture starts unclaimed.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getRawX() - downX, dy = ev.getRawY() - downY;
                // Example: a move of dx 5, dy 40 with a slop of 24 claims the drag, while dx 50,
                // dy 40 does not.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    dragging = true;
                    // Stops ancestors such as a pager from taking the rest of this gesture once
                    // the frame has claimed it.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true makes later events of this gesture go to onTouchEvent instead of the
        // children.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Measured from the down point recorded in either method, so a drag claimed by
        // interception continues from where the finger first landed.
        float dy = ev.getRawY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                // Taking the down event when no child does keeps the rest of the gesture coming
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Clamps to 0..1 and guards a zero height. Example: height 1000 and dy 300 give
                // 0.3, while any upward dy gives 0.
                float next = getHeight() == 0 ? 0 : Math.max(0f, Math.min(1f, dy / getHeight()));
                // Reports only the change. Moving from 0.2 to 0.3 sends 0.1, and a move that
                // leaves progress unchanged sends nothing.
                if (next != progress && dismissListener != null) dismissListener.onScaleProgress(next - progress);
                progress = next;
                // At progress 0.3 with height 1000, the frame drops 150 px and scales to 0.85; at
                // progress 1 it drops half its height and is half size.
                setTranslationY(getHeight() * progress / 2);
                setScaleX(1 - progress / 2);
                setScaleY(1 - progress / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                // Only a real release counts; a cancelled gesture never dismisses. The dismiss
                // branch does not animate the frame back.
                if (up && progress > DISMISS_RATIO) {
                    if (dismissListener != null) dismissListener.onDismiss();
                } else {
                    // Springs back only if the frame had moved, so a pure upward drag or a cancel
                    // at rest does not call onCancel.
                    if (progress > 0) {
                        animate().translationY(0).scaleX(1).scaleY(1).start();
                        if (dismissListener != null) dismissListener.onCancel();
                    }
                    // An upward release uses the raw dy because progress is clamped to 0. Example:
                    // dy -300 with height 1000 exceeds 250 and calls nextPage.
                    if (up && -dy > getHeight() * DISMISS_RATIO && dismissListener != null)
                        dismissListener.nextPage();
                }
                // Resets so the next gesture starts from an unscaled progress of 0.
                progress = 0;
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface OnDismissListener {
        void onScaleProgress(float scale);

        void onDismiss();

        void onCancel();

        void nextPage();
    }
}
