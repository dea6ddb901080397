/*
 * Binds a LoginActivity's tab indicator, view pager and back button into its fields. A back-button
 * tap calls goBack through a debouncing listener. unbind clears the three fields and removes that
 * listener, and a second unbind throws.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.lucode.hackware.magicindicator.MagicIndicator;

import net.pelrorex.youwei.R;

/**
 * Binds LoginActivity's tab indicator, pager and back button.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Back-button view, kept after binding so unbind can take its click listener off.
   */
  private View view2131361834;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.magicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'magicIndicator'", MagicIndicator.class);
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
    // Looked up as a plain View first, so the same object serves both the cast field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
    view2131361834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each tap that gets through the debouncing listener calls the activity's goBack.
        target.goBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so any further unbind fails the null check rather than nulling fields twice.
    this.target = null;

    target.magicIndicator = null;
    target.vpContent = null;
    target.tvBack = null;

    // Without this the view would keep the activity reachable through the anonymous listener.
    view2131361834.setOnClickListener(null);
    view2131361834 = null;
  }
}
