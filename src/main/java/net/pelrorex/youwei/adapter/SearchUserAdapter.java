/*
 * Binds user search results: the avatar, plus username and signature passed through
 * StringUtil.getMarkedString. Each field is applied only when non-null, so a null value leaves its
 * view as it was.
 */
package net.pelrorex.youwei.adapter;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.entity.SearchUser;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.utils.StringUtil;

public class SearchUserAdapter extends BaseQuickAdapter<SearchUser,BaseViewHolder> {
        public SearchUserAdapter(@LayoutRes int layoutResId, @Nullable List<SearchUser> data) {
                super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, SearchUser item) {
                MImageView ivAvatar = (MImageView)helper.itemView.findViewById(R.id.iv_author);
                if (item.getAvatar() !=null){
                        ivAvatar.setImageURI(item.getAvatar());
                }
                TextView tvName = (TextView) helper.itemView.findViewById(R.id.tv_name);
                // The username and signature get the same marking that story search results use
                // for names and descriptions.
                if (item.getUsername()!=null){
                        tvName.setText(StringUtil.getMarkedString(item.getUsername()));
                }
                TextView tvSign = (TextView) helper.itemView
                        .findViewById(R.id.tv_des);
                if (item.getSignature()!=null){
                        tvSign.setText(StringUtil.getMarkedString(item.getSignature()));
                }
        }
}
