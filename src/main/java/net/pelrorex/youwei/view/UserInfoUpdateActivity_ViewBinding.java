/*
 * Binds an UserInfoUpdateActivity's views to its fields and sends taps on the back arrow, the next
 * button and the avatar to goBack, updateUserInfo and showAvatarDialog. The constructor finds each
 * view under the given root and stops with an error if a view is missing or has the wrong type. It
 * keeps the three clickable views so that unbind can later remove their listeners. unbind works
 * only once after binding; a second call throws.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.ui.MImageView;

public class UserInfoUpdateActivity_ViewBinding implements Unbinder {
    private UserInfoUpdateActivity target;

    private View view2131624314;
    private View view2131624316;
    private View view2131624134;

    @UiThread
    public UserInfoUpdateActivity_ViewBinding(UserInfoUpdateActivity target) {
        // Uses the window's decor view as the lookup root, so every id is searched across the
        // activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserInfoUpdateActivity_ViewBinding(final UserInfoUpdateActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
        target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
        view2131624314 = view;
        // The debouncing listener drops rapid repeat taps, so a burst of clicks calls goBack only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goBack();
            }
        });
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
        // The view with id tv_next fills the save field tvSave, and tapping it calls
        // updateUserInfo.
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvSave' and method 'updateUserInfo'");
        target.tvSave = Utils.castView(view, R.id.tv_next, "field 'tvSave'", TextView.class);
        view2131624316 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.updateUserInfo();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'showAvatarDialog'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", MImageView.class);
        view2131624134 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.showAvatarDialog();
            }
        });
        target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
        target.etSignature = Utils.findRequiredViewAsType(source, R.id.et_signature, "field 'etSignature'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserInfoUpdateActivity target = this.target;
        // Clearing target right after this check makes any later unbind call throw here instead of
        // touching cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBack = null;
        target.tvTitle = null;
        target.tvSave = null;
        target.ivAvatar = null;
        target.etName = null;
        target.etSignature = null;

        // Removing each listener before dropping its view reference stops the anonymous listeners
        // from keeping the activity reachable.
        view2131624314.setOnClickListener(null);
        view2131624314 = null;
        view2131624316.setOnClickListener(null);
        view2131624316 = null;
        view2131624134.setOnClickListener(null);
        view2131624134 = null;
    }
}
