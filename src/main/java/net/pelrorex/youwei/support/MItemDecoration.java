/*
 * Adds spacing around RecyclerView items for one of three layouts, chosen by the type constant.
 * Vertical lists get a bottom gap, horizontal lists get a right gap, and staggered grids get a
 * bottom gap plus a side gap. pos is overwritten on each getItemOffsets call and is read only
 * inside that call.
 */
package net.pelrorex.youwei.support;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

public class MItemDecoration extends RecyclerView.ItemDecoration{
    private int space = 0;
    private int type ;
    public static final int LINE_HORIZONTAL = 0;
    public static final int LINE_VERTICAL = 1;
    public static final int STAGGERED = 2;
    private int pos;

    public MItemDecoration(int type,int space){
        this.space = space;
        this.type = type;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        pos = parent.getChildAdapterPosition(view);

        if(type ==STAGGERED){
            // STAGGERED mode needs a StaggeredGridLayoutManager; with any other layout manager
            // this cast throws ClassCastException.
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams)view.getLayoutParams();
            int spanIndex = lp.getSpanIndex();

            outRect.bottom =  space;
            // The item at adapter position 0 gets only the bottom gap, and so does an item with no
            // adapter position (-1).
            if(pos >0){
                // With space 10 and two columns, a column-1 item gets left 10 and a column-0 item
                // gets right 10. That leaves 20 px between the columns and none at the outer
                // edges.
                if(spanIndex ==1){
                    outRect.left = space;
                }else{
                    outRect.right = space;
                }
            }
        }else if(type ==LINE_VERTICAL){
            outRect.bottom =  space;
        }else if (type==LINE_HORIZONTAL){
            outRect.right = space;
        }
    }
}
