/*
 * Binds a SetPasswordActivity's password box and two tappable texts into its fields. Taps on back
 * go to goBack, and taps on the login text go to login. unbind clears the fields and both click
 * listeners, and it refuses to run twice.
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

/**
 * Binds SetPasswordActivity's password box and routes back and login clicks.
 */
public class SetPasswordActivity_ViewBinding implements Unbinder {
  private SetPasswordActivity target;

  /**
   * Back view, retained so unbind can take off its click listener.
   */
  private View view2131361834;

  /**
   * Login view, retained for the same purpose.
   */
  private View view2131361857;

  @UiThread
  public SetPasswordActivity_ViewBinding(SetPasswordActivity target) {
    // The activity's window decor view is the lookup root, so its content must be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
    this.target = target;

    View view;
    // The back view is found once and used for both the tvBack field and the click listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    view2131361834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // The field is filled from the view with id et_passward, and the lookup throws if that view is
    // missing or not an EditText.
    target.etPassword = Utils.findRequiredViewAsType(source, R.id.et_passward, "field 'etPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "field 'tvLogin' and method 'login'");
    target.tvLogin = Utils.castView(view, R.id.tv_login, "field 'tvLogin'", TextView.class);
    view2131361857 = view;
    // Runs the activity's login when the login text is tapped; the debouncing listener drops rapid
    // repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SetPasswordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target first makes a repeated unbind fail the null check.
    this.target = null;

    target.tvBack = null;
    target.etPassword = null;
    target.tvLogin = null;

    // Both anonymous listeners reference the activity, so both are removed before their views are
    // released.
    view2131361834.setOnClickListener(null);
    view2131361834 = null;
    view2131361857.setOnClickListener(null);
    view2131361857 = null;
  }
}
