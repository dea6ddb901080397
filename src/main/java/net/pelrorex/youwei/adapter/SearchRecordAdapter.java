/*
 * Shows search keywords as tag-styled text items whose background, left padding and text colour
 * come from the keyword's type. Taps are reported as positions in the data list rather than in the
 * adapter.
 */
package net.pelrorex.youwei.adapter;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.YouWei;
import net.pelrorex.youwei.entity.SearchKeyword;

public class SearchRecordAdapter extends BaseQuickAdapter<SearchKeyword,BaseViewHolder> {
        private OnClickKeyWordListener listener;
        public SearchRecordAdapter(@LayoutRes int layoutResId, @Nullable List<SearchKeyword> data) {
                super(layoutResId, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, SearchKeyword item) {
                TextView keywod = (TextView)helper.itemView.findViewById(R.id.tv_keyword);
                keywod.setText(item.getText());
                // Type 0 gets the tg_bg_no background, 18 px left padding and the title_text_white
                // colour. Types 1 to 7 each get their own tag background (7 uses tag_bg_00), 180
                // px left padding and white text. Any other type skips styling.
                switch (item.getType()){
                        case 0:
                                keywod.setBackgroundResource(R.drawable.tg_bg_no);
                                // setPadding takes raw pixels and also sets top, right and bottom
                                // padding to zero.
                                keywod.setPadding(18,0,0,0);
                                keywod.setTextColor(ContextCompat.getColor(YouWei.mContext, R.color.title_text_white));
                                break;
                        case 1:
                                keywod.setBackgroundResource(R.drawable.tag_bg_01);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 2:
                                keywod.setBackgroundResource(R.drawable.tag_bg_02);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 3:
                                keywod.setBackgroundResource(R.drawable.tag_bg_03);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 4:
                                keywod.setBackgroundResource(R.drawable.tag_bg_04);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 5:
                                keywod.setBackgroundResource(R.drawable.tag_bg_05);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 6:
                                keywod.setBackgroundResource(R.drawable.tag_bg_06);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                        case 7:
                                keywod.setBackgroundResource(R.drawable.tag_bg_00);
                                keywod.setPadding(180,0,0,0);
                                keywod.setTextColor(Color.WHITE);
                                break;
                }
                keywod.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                                if (listener != null){
                                        // Header views occupy the first adapter positions, so
                                        // subtracting their count gives the index into the data
                                        // list: with one header, adapter position 3 reports 2. The
                                        // position is read at tap time, not bind time.
                                        listener.onClickKeyWord(helper.getAdapterPosition()-getHeaderLayoutCount());
                                }
                        }
                });
        }
        /**
         * Callback for keyword taps; the listener field is read at tap time, and taps are ignored
         * while it is null.
         */
        public interface OnClickKeyWordListener {
                void onClickKeyWord(int postion);
        }

        public void setOnClickKeyWordListener(OnClickKeyWordListener listener){
                this.listener = listener;
        }
}
