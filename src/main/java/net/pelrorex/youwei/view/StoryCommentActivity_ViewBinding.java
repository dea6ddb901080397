/*
 * Binds StoryCommentActivity's widget fields by id inside a source view and routes clicks on the
 * back arrow and commit views to goBack and comment. unbind undoes both, and a second call to
 * unbind throws.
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
import net.pelrorex.youwei.ui.MRecyclerView;

public class StoryCommentActivity_ViewBinding implements Unbinder {
  private StoryCommentActivity target;

  private View view2131624314;

  private View view2131624115;

  @UiThread
  public StoryCommentActivity_ViewBinding(StoryCommentActivity target) {
    // Uses the window's decor view as the source, so the activity's layout must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryCommentActivity_ViewBinding(final StoryCommentActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method, for use in the error raised when the id
    // is not found.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'ivBack' and method 'goBack'");
    target.ivBack = Utils.castView(view, R.id.iv_left_arrow, "field 'ivBack'", TextView.class);
    // Kept so unbind can detach the listener afterwards.
    view2131624314 = view;
    // ButterKnife's debouncing listener drops a second click fired in quick succession, so one tap
    // calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvAction'", TextView.class);
    target.rvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'rvComment'", MRecyclerView.class);
    target.etComment = Utils.findRequiredViewAsType(source, R.id.et_comment, "field 'etComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_commit, "field 'tvCommit' and method 'comment'");
    target.tvCommit = Utils.castView(view, R.id.tv_commit, "field 'tvCommit'", TextView.class);
    view2131624115 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.comment();
      }
    });
  }

  /**
   * Clears the target first so a repeated call throws, then nulls every bound field and removes
   * both click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    StoryCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.rvComment = null;
    target.etComment = null;
    target.tvCommit = null;

    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624115.setOnClickListener(null);
    view2131624115 = null;
  }
}
