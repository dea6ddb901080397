/*
 * Wires a RegistActivity's code-entry screen: a status line, the code box, the timer views and
 * three tappable texts. Taps on back, verify and resend are forwarded to goBack, verifyCode and
 * sendAgain. The constructor fills all seven fields and attaches the listeners. unbind empties the
 * fields and removes each listener, and it throws if called twice.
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
 * Binds RegistActivity's code entry views and routes back, verify and resend clicks.
 */
public class RegistActivity_ViewBinding implements Unbinder {
  private RegistActivity target;

  /**
   * Back view, held so unbind can remove its listener.
   */
  private View view2131361834;

  /**
   * Verify view, held for the same reason as the back view.
   */
  private View view2131361852;

  /**
   * Resend view, likewise held only to detach its listener in unbind.
   */
  private View view2131361855;

  @UiThread
  public RegistActivity_ViewBinding(RegistActivity target) {
    // The decor view is the search root, so all the ids must be in the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // The view variable is reused for each clickable lookup, so each one is copied into its own
    // field before the next lookup.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'back' and method 'goBack'");
    target.back = Utils.castView(view, R.id.tv_back, "field 'back'", TextView.class);
    view2131361834 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_verify, "field 'tvVerify' and method 'verifyCode'");
    target.tvVerify = Utils.castView(view, R.id.tv_verify, "field 'tvVerify'", TextView.class);
    view2131361852 = view;
    // Forwards a tap on the verify text to verifyCode; the debouncing listener drops quick
    // repeats.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.verifyCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_send_again, "field 'tvSendAgain' and method 'sendAgain'");
    target.tvSendAgain = Utils.castView(view, R.id.tv_send_again, "field 'tvSendAgain'", TextView.class);
    view2131361855 = view;
    // Forwards a tap on the resend text to sendAgain, with the same debouncing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAgain();
      }
    });
    target.tvSendTime = Utils.findRequiredViewAsType(source, R.id.tv_send_timer, "field 'tvSendTime'", TextView.class);
    // No type check or cast here: llTimer is filled with a plain View.
    target.llTimer = Utils.findRequiredView(source, R.id.ll_timer, "field 'llTimer'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RegistActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind stops at the null check above.
    this.target = null;

    target.back = null;
    target.tvStatus = null;
    target.etCode = null;
    target.tvVerify = null;
    target.tvSendAgain = null;
    target.tvSendTime = null;
    target.llTimer = null;

    // Each of the three listeners holds the activity, so each one is cleared and its view field
    // dropped.
    view2131361834.setOnClickListener(null);
    view2131361834 = null;
    view2131361852.setOnClickListener(null);
    view2131361852 = null;
    view2131361855.setOnClickListener(null);
    view2131361855 = null;
  }
}
