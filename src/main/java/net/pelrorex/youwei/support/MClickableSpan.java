/*
 * Colors a span of text and, when it is tapped, passes its int tag to a MClickAbleSpanAction as
 * either a user click or a story click, depending on type. The action is attached after
 * construction through setClickAcTion, and until then taps do nothing.
 */
package net.pelrorex.youwei.support;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class MClickableSpan extends ClickableSpan{
    private int corlor;
    private int tag , type;
    private String content ;
    private Context context;
    private MClickAbleSpanAction action;

    public MClickableSpan(Context context ,String content , int tag, int type, int color){
        this.context = context;
        this.content = content;
        this.tag = tag;
        this.type = type;
        this.corlor = color;
    }

    /**
     * Only the color is set and super is not called, so the default ClickableSpan link color and
     * underline are not applied.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(corlor);
    }

    @Override
    public void onClick(View view) {
        // Type 1 goes to clickUser and type 2 goes to clickStory; any other type is ignored.
        switch(type){
            case 1 :
                if(action != null){
                    action.clickUser(tag);
                }
                break;
            case 2 :
                if(action != null){
                    action.clickStory(tag);
                }
                break;
        }
    }

    /**
     * Can be replaced at any time; passing null makes every later tap a no-op.
     */
    public void setClickAcTion(MClickAbleSpanAction action){
        this.action = action;
    }
    public interface MClickAbleSpanAction{
        void clickUser(int tag);
        void clickStory(int tag);
    }
}
