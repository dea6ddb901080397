/*
 * Looks up two image views under a root view and stores them in an AdvertActivity's fields. unbind
 * sets those fields back to null. No click handlers are wired here.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;

/**
 * Binds AdvertActivity's two images and clears them again on unbind.
 */
public class AdvertActivity_ViewBinding implements Unbinder {
  private AdvertActivity target;

  @UiThread
  public AdvertActivity_ViewBinding(AdvertActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AdvertActivity_ViewBinding(AdvertActivity target, View source) {
    this.target = target;

    // The quoted description is used only in the error raised when the id is missing or the view
    // is not an ImageView.
    target.iv360 = Utils.findRequiredViewAsType(source, R.id.iv_360, "field 'iv360'", ImageView.class);
    target.ivApp = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivApp'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdvertActivity target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv360 = null;
    target.ivApp = null;
  }
}
