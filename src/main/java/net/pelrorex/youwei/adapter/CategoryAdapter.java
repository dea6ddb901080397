/*
 * Shows each Category as a chip and keeps the user's choice in mSelectTags, a list matched by tag
 * id rather than by object identity, so a Category from a freshly loaded list still counts as
 * selected when its id is there. convert picks the background from that list. A tap toggles
 * membership, rebinds the row through notifyItemChanged, then calls the listener, which can read
 * the new selection through getmSelectTags.
 */
package net.pelrorex.youwei.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.Category;

/**
 * Story categories as chips; a tap selects or deselects one (matched by tag id) and tells the
 * ClickCategoryListener.
 */
public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    /**
     * Selected backgrounds are picked by tag id modulo 7, so colours repeat every seven ids; for
     * example, ids 9 and -9 both give index 2, tag_bg_02.
     */
    private static final int[] SELECTED_BG = {R.drawable.tag_bg_00, R.drawable.tag_bg_01, R.drawable.tag_bg_02,
            R.drawable.tag_bg_03, R.drawable.tag_bg_04, R.drawable.tag_bg_05, R.drawable.tag_bg_06};
    private List<Category> mSelectTags = new ArrayList<>();
    private ClickCategoryListener listener;

    public CategoryAdapter(@LayoutRes int layoutResId, @Nullable List<Category> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final Category item) {
        TextView tvCategory = (TextView) helper.itemView.findViewById(R.id.tv_category);
        tvCategory.setText(item.getName());
        tvCategory.setBackgroundResource(indexOf(item) >= 0
                ? SELECTED_BG[Math.abs(item.getTagId()) % SELECTED_BG.length] : R.drawable.tg_bg_no);
        tvCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captured this row's item, so the toggle works on the tapped
                // category even after rows are recycled.
                int index = indexOf(item);
                if (index >= 0) {
                    mSelectTags.remove(index);
                } else {
                    mSelectTags.add(item);
                }
                notifyItemChanged(helper.getAdapterPosition());
                if (listener != null) listener.onClickCategory();
            }
        });
    }

    /**
     * Linear search by tag id that returns the first match or -1; a list holding duplicate ids
     * loses only one entry per tap.
     */
    private int indexOf(Category category) {
        for (int i = 0; i < mSelectTags.size(); i++) {
            if (mSelectTags.get(i).getTagId() == category.getTagId()) return i;
        }
        return -1;
    }

    public List<Category> getmSelectTags() {
        return mSelectTags;
    }

    public void setmSelectTags(List<Category> selectTags) {
        // A null argument becomes an empty list, so indexOf and the tap handler never meet null. A
        // non-null list is stored as given and shared with the caller. No rows are rebound here,
        // so chips show the new selection only once they are redrawn.
        this.mSelectTags = selectTags == null ? new ArrayList<Category>() : selectTags;
    }

    public void setOnClickCategory(ClickCategoryListener listener) {
        this.listener = listener;
    }

    public interface ClickCategoryListener {
        void onClickCategory();
    }
}
