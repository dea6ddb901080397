/*
 * Connects MainActivity's annotated fields and click methods to views found under a source view,
 * and undoes that in unbind. Each lookup fails when a view with the given id is missing or has the
 * wrong type, and the quoted text names the field in the error. The five clickable buttons are
 * kept in fields so unbind can detach their listeners.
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
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.NoScrollPageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; null means the bindings are already cleared.
   */
  private MainActivity target;

  /**
   * Each of these five fields keeps one button only so unbind can remove the listener attached
   * here.
   */
  private View view2131624072;

  private View view2131624073;

  private View view2131624074;

  private View view2131624076;

  private View view2131624078;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window by starting from its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Finds and casts in one step; a missing view or wrong type raises an error naming mContent.
    target.mContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'mContent'", NoScrollPageView.class);
    // Each button is found once, cast for its field, and given a DebouncingOnClickListener that
    // calls the matching MainActivity method, ignoring repeat clicks that come in quick
    // succession.
    view = Utils.findRequiredView(source, R.id.tv_main, "field 'mMainButton' and method 'goMain'");
    target.mMainButton = Utils.castView(view, R.id.tv_main, "field 'mMainButton'", TextView.class);
    view2131624072 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goMain();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search, "field 'mSearchButton' and method 'goSearch'");
    target.mSearchButton = Utils.castView(view, R.id.tv_search, "field 'mSearchButton'", TextView.class);
    view2131624073 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_publish, "field 'mPublishButton' and method 'goPublish'");
    target.mPublishButton = Utils.castView(view, R.id.tv_publish, "field 'mPublishButton'", TextView.class);
    view2131624074 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPublish();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notification, "field 'mNoticeButton' and method 'goNotification'");
    target.mNoticeButton = Utils.castView(view, R.id.tv_notification, "field 'mNoticeButton'", TextView.class);
    view2131624076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNotification();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_private, "field 'mPrivateButton' and method 'goPrivate'");
    target.mPrivateButton = Utils.castView(view, R.id.tv_private, "field 'mPrivateButton'", TextView.class);
    view2131624078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goPrivate();
      }
    });
    // Stored as a plain View, so no cast is needed.
    target.bottomBar = Utils.findRequiredView(source, R.id.fl_bottom_bar, "field 'bottomBar'");
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.author_avatar, "field 'userAvatar'", MImageView.class);
    target.tvNoticeFlag = Utils.findRequiredViewAsType(source, R.id.tv_notifi_flag, "field 'tvNoticeFlag'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContent = null;
    target.mMainButton = null;
    target.mSearchButton = null;
    target.mPublishButton = null;
    target.mNoticeButton = null;
    target.mPrivateButton = null;
    target.bottomBar = null;
    target.userAvatar = null;
    target.tvNoticeFlag = null;

    // The anonymous listeners capture target, so removing them lets the views stop referring to
    // the activity.
    view2131624072.setOnClickListener(null);
    view2131624072 = null;
    view2131624073.setOnClickListener(null);
    view2131624073 = null;
    view2131624074.setOnClickListener(null);
    view2131624074 = null;
    view2131624076.setOnClickListener(null);
    view2131624076 = null;
    view2131624078.setOnClickListener(null);
    view2131624078 = null;
  }
}
