/*
 * Finds a ReadActivity's vertical pager under a root view and stores it in its vpContent field.
 * unbind sets the field back to null. unbind may be called only once per binding, and no listeners
 * are involved.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.kaelaela.verticalviewpager.VerticalViewPager;

import net.pelrorex.youwei.R;

/**
 * Binds ReadActivity's vertical pager and clears it again on unbind.
 */
public class ReadActivity_ViewBinding implements Unbinder {
  private ReadActivity target;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target) {
    // Uses the decor view as the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    // The lookup throws if the id is missing or its view is not a VerticalViewPager.
    target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", VerticalViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its activity first, so a later unbind hits the check above and throws.
    this.target = null;

    target.vpContent = null;
  }
}
