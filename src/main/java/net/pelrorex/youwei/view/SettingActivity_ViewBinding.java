/*
 * Connects SettingActivity's annotated fields and click methods to views in its layout. The
 * constructor looks up each id under the source view and fails if one is missing or has the wrong
 * type. It assigns the ten TextView fields and puts a debouncing click listener on eight views,
 * each calling the matching activity method. The clicked views are kept in fields so that unbind
 * can remove their listeners; unbind then nulls every field and may be called only once.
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

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null marks the binding as already released.
   */
  private SettingActivity target;

  /**
   * Kept so that unbind can detach the back arrow's listener.
   */
  private View view2131624314;

  /**
   * Like the field above, each of these holds one clicked view, one per bound method, for the same
   * purpose.
   */
  private View view2131624098;

  private View view2131624100;

  private View view2131624104;

  private View view2131624106;

  private View view2131624102;

  private View view2131624108;

  private View view2131624110;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so any id in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // The back arrow is both a bound field and a click target, so one lookup serves both, and the
    // cast below checks it against TextView.
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    view2131624314 = view;
    // The debouncing listener ignores a further click until the current one has been handled, so a
    // quick double tap on back calls goBack once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    // Each lookup throws IllegalStateException with the quoted description when the id is missing
    // or the view is not a TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvAction'", TextView.class);
    target.tvAppCode = Utils.findRequiredViewAsType(source, R.id.tv_app_vcode, "field 'tvAppCode'", TextView.class);
    target.goRight1 = Utils.findRequiredViewAsType(source, R.id.tv_go_right_1, "field 'goRight1'", TextView.class);
    target.goRight2 = Utils.findRequiredViewAsType(source, R.id.tv_go_right_2, "field 'goRight2'", TextView.class);
    target.iconClearn = Utils.findRequiredViewAsType(source, R.id.tv_icon_clear, "field 'iconClearn'", TextView.class);
    target.iconGrade = Utils.findRequiredViewAsType(source, R.id.tv_icon_grade, "field 'iconGrade'", TextView.class);
    target.iconRecommend = Utils.findRequiredViewAsType(source, R.id.tv_icon_recommend, "field 'iconRecommend'", TextView.class);
    target.iconUnlogin = Utils.findRequiredViewAsType(source, R.id.tv_icon_un_login, "field 'iconUnlogin'", TextView.class);
    // Click-only views are not stored on the activity; the description names the method so that
    // error messages point to it.
    view = Utils.findRequiredView(source, R.id.ll_deal, "method 'goDeal'");
    view2131624098 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goDeal();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_copyright, "method 'copyright'");
    view2131624100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.copyright();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_clear, "method 'clear'");
    view2131624104 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_grade, "method 'grade'");
    view2131624106 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.grade();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_app_vcode, "method 'getAppCode'");
    view2131624102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getAppCode();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recommend, "method 'recommend'");
    view2131624108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.recommend();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_un_login, "method 'showUnlogDialog'");
    view2131624110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showUnlogDialog();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding.
    target.tvBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.tvAppCode = null;
    target.goRight1 = null;
    target.goRight2 = null;
    target.iconClearn = null;
    target.iconGrade = null;
    target.iconRecommend = null;
    target.iconUnlogin = null;

    // Removing each listener drops its anonymous class's reference to target before the cached
    // view is released.
    view2131624314.setOnClickListener(null);
    view2131624314 = null;
    view2131624098.setOnClickListener(null);
    view2131624098 = null;
    view2131624100.setOnClickListener(null);
    view2131624100 = null;
    view2131624104.setOnClickListener(null);
    view2131624104 = null;
    view2131624106.setOnClickListener(null);
    view2131624106 = null;
    view2131624102.setOnClickListener(null);
    view2131624102 = null;
    view2131624108.setOnClickListener(null);
    view2131624108 = null;
    view2131624110.setOnClickListener(null);
    view2131624110 = null;
  }
}
