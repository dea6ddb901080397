// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), written for this app.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.List;

/** A line along the bottom under the selected title, sliding with the pager. */
public class LinePagerIndicator extends View implements IPagerIndicator {
    /** Line as wide as the title's text. */
    public static final int MODE_NORMAL = 0;
    /** Line across the title's full width. */
    public static final int MODE_MATCH_EDGE = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default here is the text-width mode, while MagicIndicator's LinePagerIndicator defaults
     * to MODE_MATCH_EDGE, which has the value 0 there rather than 1.
     */
    private int mMode = MODE_NORMAL;
    private float mLineHeight;
    private List<View> mTitles;
    private float mLeft, mRight;

    public LinePagerIndicator(Context context) {
        super(context);
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setColors(Integer... colors) {
        // Only the first colour is used, while the library blends between the listed colours by
        // page as the pager scrolls.
        if (colors.length > 0) mPaint.setColor(colors[0]);
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    @Override
    public void onPositionDataProvide(List<View> titleViews) {
        mTitles = titleViews;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset) {
        if (mTitles == null || position < 0 || position >= mTitles.size()) return;
        View current = mTitles.get(position);
        View next = position + 1 < mTitles.size() ? mTitles.get(position + 1) : current;
        mLeft = left(current) + (left(next) - left(current)) * positionOffset;
        mRight = right(current) + (right(next) - right(current)) * positionOffset;
        invalidate();
    }

    private float inset(View title) {
        if (mMode == MODE_MATCH_EDGE || !(title instanceof TextView)) return 0;
        TextView text = (TextView) title;
        float content = text.getPaint().measureText(text.getText().toString());
        return Math.max(0, (title.getWidth() - content) / 2);
    }

    private float left(View title) {
        return title.getLeft() + inset(title);
    }

    private float right(View title) {
        return title.getRight() - inset(title);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(mLeft, getHeight() - mLineHeight, mRight, getHeight(), mPaint);
    }
}
