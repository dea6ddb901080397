package net.pelrorex.youwei.support;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transformer for the vertical reader pager: cancels the horizontal offset and stacks the
 * pages top to bottom, so position 1 sits one page height below the current page.
 */
public class MTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(page.getWidth() * -position);
        page.setTranslationY(page.getHeight() * position);
    }
}
