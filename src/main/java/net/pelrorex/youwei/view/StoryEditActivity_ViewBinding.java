/*
 * Connects StoryEditActivity's fields to views found by id in a source view and attaches click
 * handlers that call the activity's methods. Both constructors end in the two-argument one; the
 * one-argument form searches the whole window. Each required lookup fails at bind time if the id
 * is missing or the view has the wrong type. The error names the field. The views that have a
 * click handler are also kept in this object's own fields. unbind uses them to clear the handlers
 * after nulling the activity's fields, and it can run only once.
 */
package net.pelrorex.youwei.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import net.pelrorex.youwei.R;
import net.pelrorex.youwei.ui.MImageView;
import net.pelrorex.youwei.ui.MKeyBoardListenerLayout;
import net.pelrorex.youwei.ui.MRecyclerView;

/**
 * Holds the activity until unbind, plus one reference per clickable view for detaching its
 * listener.
 */
public class StoryEditActivity_ViewBinding implements Unbinder {
  private StoryEditActivity target;

  private View editActorView;
  private View addActorAvatarView;
  private View goBackView;
  private View goNextView;
  private View hideActorPopView;
  private View creatActorView;
  private View setAsideView;
  private View setBgView;
  private View deletMessageView;

  @UiThread
  public StoryEditActivity_ViewBinding(StoryEditActivity target) {
    // Uses the decor view as the search root, so ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StoryEditActivity_ViewBinding(StoryEditActivity target, View source) {
    this.target = target;

    // Throws with the quoted field description if no view has this id; the same applies to every
    // findRequired call below.
    target.actorPop = Utils.findRequiredView(source, R.id.pop_add_actor, "field 'actorPop'");
    target.etActorName = Utils.findRequiredViewAsType(source, R.id.et_actor, "field 'etActorName'", EditText.class);
    // Reused for each view that needs both a field and a click handler.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_add, "field 'btEditActor' and method 'editActor'");
    // castView checks that the found view is a TextView and throws with the description if it is
    // not.
    target.btEditActor = Utils.castView(view, R.id.tv_add, "field 'btEditActor'", TextView.class);
    // Kept so unbind can remove this click listener later.
    editActorView = view;
    // The debouncing listener ignores quick repeat clicks, so editActor is not triggered twice by
    // a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editActor();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_author_avatar, "field 'ivAvatar' and method 'addActorAvatar'");
    target.ivAvatar = Utils.castView(view, R.id.iv_author_avatar, "field 'ivAvatar'", MImageView.class);
    addActorAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.addActorAvatar();
      }
    });
    target.rgLocation = Utils.findRequiredViewAsType(source, R.id.rg_location, "field 'rgLocation'", RadioGroup.class);
    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.iv_left_arrow, "field 'tvBack' and method 'goBack'");
    target.tvBack = Utils.castView(view, R.id.iv_left_arrow, "field 'tvBack'", TextView.class);
    goBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBack();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_toolbar_title, "field 'tvTitle'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_data, "field 'tvAction'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'goNext'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    goNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goNext();
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.ll_rootview, "field 'rootView'", MKeyBoardListenerLayout.class);
    // The content list is both a field and a click target; tapping it calls hideActorPop.
    view = Utils.findRequiredView(source, R.id.rv_content, "field 'rvContent' and method 'hideActorPop'");
    target.rvContent = Utils.castView(view, R.id.rv_content, "field 'rvContent'", MRecyclerView.class);
    hideActorPopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.hideActorPop();
      }
    });
    target.rvActor = Utils.findRequiredViewAsType(source, R.id.rv_actor, "field 'rvActor'", MRecyclerView.class);
    // Bound as a plain View with no type check, like actorPop.
    target.mEditTab = Utils.findRequiredView(source, R.id.m_edit_tab, "field 'mEditTab'");
    view = Utils.findRequiredView(source, R.id.tv_add_actor, "field 'tvAddActor' and method 'creatActor'");
    target.tvAddActor = Utils.castView(view, R.id.tv_add_actor, "field 'tvAddActor'", TextView.class);
    creatActorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.creatActor();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_time, "field 'tvAddTime' and method 'setAside'");
    target.tvAddTime = Utils.castView(view, R.id.tv_add_time, "field 'tvAddTime'", TextView.class);
    setAsideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setAside();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_picture, "field 'tvAddPicture' and method 'setBG'");
    target.tvAddPicture = Utils.castView(view, R.id.tv_add_picture, "field 'tvAddPicture'", TextView.class);
    setBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setBG();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_delete, "field 'tvDelete' and method 'deletMessage'");
    target.tvDelete = Utils.castView(view, R.id.tv_delete, "field 'tvDelete'", TextView.class);
    deletMessageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deletMessage();
      }
    });
    // The only binding without a listener that comes after the listener blocks; unbind still
    // clears it.
    target.background = Utils.findRequiredViewAsType(source, R.id.chapter_background, "field 'background'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StoryEditActivity target = this.target;
    // A second unbind fails here instead of running against views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the guard above catches any later call.
    this.target = null;

    target.actorPop = null;
    target.etActorName = null;
    target.btEditActor = null;
    target.ivAvatar = null;
    target.rgLocation = null;
    target.rbLeft = null;
    target.rbRight = null;
    target.tvBack = null;
    target.tvTitle = null;
    target.tvAction = null;
    target.tvNext = null;
    target.rootView = null;
    target.rvContent = null;
    target.rvActor = null;
    target.mEditTab = null;
    target.tvAddActor = null;
    target.tvAddTime = null;
    target.tvAddPicture = null;
    target.tvDelete = null;
    target.background = null;

    // Removing each listener releases the anonymous handlers, which hold the activity.
    editActorView.setOnClickListener(null);
    editActorView = null;
    addActorAvatarView.setOnClickListener(null);
    addActorAvatarView = null;
    goBackView.setOnClickListener(null);
    goBackView = null;
    goNextView.setOnClickListener(null);
    goNextView = null;
    hideActorPopView.setOnClickListener(null);
    hideActorPopView = null;
    creatActorView.setOnClickListener(null);
    creatActorView = null;
    setAsideView.setOnClickListener(null);
    setAsideView = null;
    setBgView.setOnClickListener(null);
    setBgView = null;
    deletMessageView.setOnClickListener(null);
    deletMessageView = null;
  }
}
