/*
 * Binds story search results: cover, name, description and tap count, with name and description
 * passed through StringUtil.getMarkedString.
 */
package net.pelrorex.youwei.adapter;

import android.os.Build;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.SearchStory;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.StringUtil;

public class SearchStoryAdapter extends BaseQuickAdapter<SearchStory,BaseViewHolder> {
        public SearchStoryAdapter(@LayoutRes int layoutResId, @Nullable List<SearchStory> data) {
                super(layoutResId, data);
        }

        /**
         * Lint treats convert as requiring API level 24 (N).
         */
        @RequiresApi (api = Build.VERSION_CODES.N)
        @Override
        protected void convert(BaseViewHolder helper, SearchStory item) {
                MImageView ivCover = (MImageView)helper.itemView.findViewById(R.id.iv_cover);
                // Cover, name and description are set only when non-null; a null value leaves that
                // view as it is.
                if (item.getCover() !=null){
                        ivCover.setImageURI(item.getCover());
                }
                TextView tvName = (TextView) helper.itemView.findViewById(R.id.story_name);
                if (item.getName()!=null){
                        tvName.setText(StringUtil.getMarkedString(item.getName()));
                }
                TextView tvTaps = (TextView) helper.itemView
                        .findViewById(R.id.tv_taps);
                // taps is an object here and may be null; the else branch makes the row read "0
                // 次点击" rather than "null  次点击".
                if (item.getTaps()!=null){
                        tvTaps.setText(item.getTaps()+"  次点击");
                }else
                        tvTaps.setText("0  次点击");

                TextView tvDescription = (TextView) helper.itemView.findViewById(R.id.tv_description);
                if (item.getDescription() !=null){
                        tvDescription.setText(StringUtil.getMarkedString(item.getDescription()));

                }
        }
}
