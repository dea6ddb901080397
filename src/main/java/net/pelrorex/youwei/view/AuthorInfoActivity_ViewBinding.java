/*
 * Binds AuthorInfoActivity's annotated fields to views found in a source view (by default the
 * window's decor view) and routes back-arrow clicks to goBack. unbind reverses this: it nulls the
 * fields and the listener and refuses a second call.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.ui.MRecyclerView;

public class AuthorInfoActivity_ViewBinding implements Unbinder {
  private AuthorInfoActivity target;

  /**
   * Keeps the back-arrow view so that unbind can remove its click listener.
   */
  private View view2131624314;

  @UiThread
  public AuthorInfoActivity_ViewBinding(AuthorInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuthorInfoActivity_ViewBinding(final AuthorInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string appears only in the error raised when the required view is absent or
    // has the wrong type.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'ivBack' and method 'goBack'");
    target.ivBack = Utils.castView(view, R.id.iv_left_arrow, "field 'ivBack'", TextView.class);
    view2131624314 = view;
    // DebouncingOnClickListener drops clicks that arrive while one is still being handled, so
    // rapid taps call goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.tvAcTion = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvAcTion'", TextView.class);
    target.rvStory = Utils.findRequiredViewAsType(source, R.id.rv_user_story, "field 'rvStory'", MRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthorInfoActivity target = this.target;
    // The target is nulled on the first call, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvAcTion = null;
    target.rvStory = null;

    view2131624314.setOnClickListener(null);
    view2131624314 = null;
  }
}
