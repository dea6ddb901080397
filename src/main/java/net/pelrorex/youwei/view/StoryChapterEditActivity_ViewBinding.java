/*
 * Connects the activity's toolbar views and chapter list to their layout ids, and makes the back,
 * share and more buttons call goBack, goShare and showMore. Clicks go through a debouncing
 * listener. unbind clears the fields and the listeners, and can run only once.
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

public class StoryChapterEditActivity_ViewBinding implements Unbinder {
  private StoryChapterEditActivity target;

  private View backView;
  private View shareView;
  private View moreView;

  @UiThread
  public StoryChapterEditActivity_ViewBinding(StoryChapterEditActivity target) {
    // The activity's decor view is the search root, so any view in the window can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryChapterEditActivity_ViewBinding(final StoryChapterEditActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup that throws if the layout lacks this id; the message names the field and
    // method that need it.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    backView = view;
    // The debouncing listener drops a repeat click that arrives before the current one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_data, "field 'tvShare' and method 'goShare'");
    target.tvShare = Utils.castView(view, R.id.tv_data, "field 'tvShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goShare();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvMore' and method 'showMore'");
    target.tvMore = Utils.castView(view, R.id.tv_next, "field 'tvMore'", TextView.class);
    moreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMore();
      }
    });
    target.rvContent = Utils.findRequiredViewAsType(source, R.id.rv_story_chapters, "field 'rvContent'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryChapterEditActivity target = this.target;
    // A second call fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvShare = null;
    target.tvMore = null;
    target.rvContent = null;

    // Removing the listeners stops the views keeping a reference to the activity through the click
    // handlers.
    backView.setOnClickListener(null);
    backView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    moreView.setOnClickListener(null);
    moreView = null;
  }
}
