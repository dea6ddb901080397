/*
 * Binds PictureShareActivity's ivPicture field to the my_picture view as an MImageView and clears
 * it again on unbind. The one-argument constructor looks the view up from the activity window's
 * decor view. unbind may run once; a second call throws IllegalStateException.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.ui.MImageView;

public class PictureShareActivity_ViewBinding implements Unbinder {
  private PictureShareActivity target;

  @UiThread
  public PictureShareActivity_ViewBinding(PictureShareActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PictureShareActivity_ViewBinding(PictureShareActivity target, View source) {
    this.target = target;

    target.ivPicture = Utils.findRequiredViewAsType(source, R.id.my_picture, "field 'ivPicture'", MImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PictureShareActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPicture = null;
  }
}
