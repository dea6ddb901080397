/*
 * Connects PublishedActivity to its layout: the constructor finds each annotated view under a root
 * view, stores it in the activity's fields, and gives each clickable view a listener that calls
 * the matching activity method. The clickable views are also kept in this object so unbind can
 * detach their listeners and drop every reference to the activity and its views. Binding must
 * happen before the activity touches those fields, and unbind may run only once.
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

public class PublishedActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how a second unbind is detected.
   */
  private PublishedActivity target;

  /**
   * Each of these view fields holds one clickable view, kept only so unbind can remove its click
   * listener.
   */
  private View view2131624316;

  private View view2131624084;

  private View view2131624085;

  private View view2131624086;

  private View view2131624087;

  private View view2131624088;

  private View view2131624089;

  @UiThread
  public PublishedActivity_ViewBinding(PublishedActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PublishedActivity_ViewBinding(final PublishedActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent under source or the view is not of the
    // given class, so a layout mismatch fails at bind time, not at first use.
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    // tv_next is both a field and a click target, so it is fetched once as a plain View, then cast
    // for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'goNext'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    view2131624316 = view;
    // The debouncing listener drops a click that arrives before the previous debounced click has
    // been handled, so a double tap does not run goNext twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    target.tvStoryName = Utils.findRequiredViewAsType(source, R.id.tv_story_name, "field 'tvStoryName'", TextView.class);
    target.mStoryCover = Utils.findRequiredViewAsType(source, R.id.story_cover, "field 'mStoryCover'", SimpleDraweeView.class);
    view = Utils.findRequiredView(source, R.id.tv_share_qq, "method 'shareQQ'");
    view2131624084 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareQQ();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_qzone, "method 'shareQzone'");
    view2131624085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareQzone();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wx, "method 'shareWX'");
    view2131624086 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWX();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_wx_moments, "method 'shareWxMoments'");
    view2131624087 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareWxMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share_sina, "method 'shareSina'");
    view2131624088 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shareSina();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_share, "method 'share'");
    view2131624089 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.share();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishedActivity target = this.target;
    // A second call finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvBack = null;
    target.tvTitle = null;
    target.tvNext = null;
    target.tvStoryName = null;
    target.mStoryCover = null;

    // Each anonymous listener captures target, so clearing them keeps the views from holding the
    // activity after unbind.
    view2131624316.setOnClickListener(null);
    view2131624316 = null;
    view2131624084.setOnClickListener(null);
    view2131624084 = null;
    view2131624085.setOnClickListener(null);
    view2131624085 = null;
    view2131624086.setOnClickListener(null);
    view2131624086 = null;
    view2131624087.setOnClickListener(null);
    view2131624087 = null;
    view2131624088.setOnClickListener(null);
    view2131624088 = null;
    view2131624089.setOnClickListener(null);
    view2131624089 = null;
  }
}
