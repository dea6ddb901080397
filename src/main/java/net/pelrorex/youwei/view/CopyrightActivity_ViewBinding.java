package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;

/**
 * Binds CopyrightActivity's toolbar and WebView; the back arrow runs goBack.
 */
public class CopyrightActivity_ViewBinding implements Unbinder {
  private CopyrightActivity target;

  /**
   * Back-arrow view kept only so unbind can detach the click listener attached below.
   */
  private View view2131362039;

  @UiThread
  public CopyrightActivity_ViewBinding(CopyrightActivity target) {
    // The decor view is the search root, so every id below must be inside the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopyrightActivity_ViewBinding(final CopyrightActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    view2131362039 = view;
    // The listener captures the final target, which is why unbind has to remove it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.wbAgreement = Utils.findRequiredViewAsType(source, R.id.wb_agreement, "field 'wbAgreement'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyrightActivity target = this.target;
    // Guards against unbinding twice; after the first call target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvNext = null;
    target.tvTitle = null;
    target.wbAgreement = null;

    // Detaching the listener drops the view's reference to the activity held by the anonymous
    // class.
    view2131362039.setOnClickListener(null);
    view2131362039 = null;
  }
}
