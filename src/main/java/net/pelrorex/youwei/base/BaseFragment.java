/*
 * Inflates the layout id that a subclass returns, keeps it in mRootView and hands it to the
 * fragment manager without attaching it to the container.
 */
package net.pelrorex.youwei.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base: inflates getLayoutId into mRootView; subclasses look their views up in it.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreateView runs, and replaced each time the view is recreated.
     */
    protected View mRootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    public abstract int getLayoutId();
}
