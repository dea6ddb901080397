/*
 * Wires StoryInfoUpdateActivity's annotated fields and click handlers to views found under a
 * source view; the one-argument constructor uses the window's decor view. Each of the three
 * clickable views is cast into its field, kept privately, and given a debouncing listener that
 * calls goBack, saveEditInfo or publishStory. rvContent is only looked up. unbind clears the
 * fields and listeners.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;

public class StoryInfoUpdateActivity_ViewBinding implements Unbinder {
  private StoryInfoUpdateActivity target;

  /**
   * The three clickable views are kept so that unbind can remove their listeners.
   */
  private View view2131624314;

  private View view2131624316;

  private View view2131624317;

  @UiThread
  public StoryInfoUpdateActivity_ViewBinding(StoryInfoUpdateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryInfoUpdateActivity_ViewBinding(final StoryInfoUpdateActivity target, View source) {
    this.target = target;

    View view;
    // Throws with this description if the view is missing from the source.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    view2131624314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'saveEditInfo'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131624316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveEditInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvPublish' and method 'publishStory'");
    target.tvPublish = Utils.castView(view, R.id.tv_data, "field 'tvPublish'", TextView.class);
    view2131624317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.publishStory();
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryInfoUpdateActivity target = this.target;
    // A second call to unbind throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvNext = null;
    target.tvPublish = null;
    target.rvContent = null;

    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624316.setOnClickListener(null);
    view2131624316 = null;
    view2131624317.setOnClickListener(null);
    view2131624317 = null;
  }
}
