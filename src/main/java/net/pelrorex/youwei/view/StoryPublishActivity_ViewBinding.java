/*
 * Binds StoryPublishActivity's views for ButterKnife. The constructor finds each view by id in
 * source, casts it and stores it in the activity's fields. It also routes clicks on the back arrow
 * and the next button to goBack and goNext. The one-argument form uses the window's decor view as
 * source. unbind clears the fields and both click listeners, and it can run only once.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.ui.MRecyclerView;

public class StoryPublishActivity_ViewBinding implements Unbinder {
  private StoryPublishActivity target;

  /**
   * Keeps the iv_left_arrow view so unbind can remove its click listener; view2131624316 does the
   * same for tv_next.
   */
  private View view2131624314;

  private View view2131624316;

  @UiThread
  public StoryPublishActivity_ViewBinding(StoryPublishActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryPublishActivity_ViewBinding(final StoryPublishActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the description string names the
    // field and method for that error.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    view2131624314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'goNext'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131624316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.ivStoryCover = Utils.findRequiredViewAsType(source, R.id.story_cover, "field 'ivStoryCover'", SimpleDraweeView.class);
    target.tvStoryName = Utils.findRequiredViewAsType(source, R.id.tv_story_name, "field 'tvStoryName'", TextView.class);
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'rvContent'", MRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryPublishActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the already nulled
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvNext = null;
    target.tvTitle = null;
    target.ivStoryCover = null;
    target.tvStoryName = null;
    target.rvContent = null;

    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624316.setOnClickListener(null);
    view2131624316 = null;
  }
}
