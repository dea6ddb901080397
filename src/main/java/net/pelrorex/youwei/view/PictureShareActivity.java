/*
 * Shows one image full screen, loading it from the string passed under the "picture" extra.
 */
package net.pelrorex.youwei.view;

import android.net.Uri;
import android.os.Bundle;

import butterknife.BindView;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.base.BaseActivity;
import net.pelrorex.youwei.ui.MImageView;

/**
 * Shows one picture full screen; the launching intent passes its address under "picture".
 */
public class PictureShareActivity extends BaseActivity {
    @BindView(R.id.my_picture)
    MImageView ivPicture;

    @Override
    public int getLayoutId() {
        return R.layout.activity_picture_share;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so that ivPicture can be used in the lines below.
        super.onCreate(savedInstanceState);
        String picture = getIntent().getStringExtra("picture");
        // With no extra the image view is left empty.
        if (picture != null) {
            // Uri.parse accepts any string, so the extra may be a local or remote address.
            ivPicture.setImageURI(Uri.parse(picture));
        }
    }

    @Override
    public void showToast(String text) {

    }
}
