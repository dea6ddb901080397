/*
 * Connects the layout's views to the activity's fields and click methods. The constructor looks up
 * each id in the source view and assigns it, and Utils raises an error when a required view is
 * missing or has the wrong type. The cover, back-arrow and next views get debounced listeners that
 * call showStoryCoverDialog, goBack and goNext. Those three views are kept in fields so unbind can
 * detach their listeners and clear every reference.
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

import com.facebook.drawee.view.SimpleDraweeView;

import net.pelrorex.youwei.R;

public class StoryInfoEditActivity_ViewBinding implements Unbinder {
  private StoryInfoEditActivity target;

  private View view2131624080;

  private View view2131624314;

  private View view2131624316;

  @UiThread
  public StoryInfoEditActivity_ViewBinding(StoryInfoEditActivity target) {
    // Uses the window's decor view as the lookup root, so the content layout must already be set
    // when this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryInfoEditActivity_ViewBinding(final StoryInfoEditActivity target, View source) {
    this.target = target;

    View view;
    target.tvAddCover = Utils.findRequiredViewAsType(source, R.id.tv_add_cover, "field 'tvAddCover'", TextView.class);
    view = Utils.findRequiredView(source, R.id.story_cover, "field 'storyCover' and method 'showStoryCoverDialog'");
    target.storyCover = Utils.castView(view, R.id.story_cover, "field 'storyCover'", SimpleDraweeView.class);
    // Kept so unbind can remove this view's click listener.
    view2131624080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.showStoryCoverDialog();
      }
    });
    target.etStoryName = Utils.findRequiredViewAsType(source, R.id.et_story_name, "field 'etStoryName'", EditText.class);
    target.etStoryDes = Utils.findRequiredViewAsType(source, R.id.et_story_description, "field 'etStoryDes'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'ivBack' and method 'goBack'");
    target.ivBack = Utils.castView(view, R.id.iv_left_arrow, "field 'ivBack'", TextView.class);
    view2131624314 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goBack();
      }
    });
    // The next button has no field in the activity; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'goNext'");
    view2131624316 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.goNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryInfoEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the check above and
    // throws.
    this.target = null;

    target.tvAddCover = null;
    target.storyCover = null;
    target.etStoryName = null;
    target.etStoryDes = null;
    target.ivBack = null;

    view2131624080.setOnClickListener(null);
    view2131624080 = null;
    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624316.setOnClickListener(null);
    view2131624316 = null;
  }
}
