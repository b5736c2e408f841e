/*
 * Wires the six clickable views of PublishActivity's layout to its handler methods and removes
 * that wiring on unbind. For each id, the constructor looks up the view from the source, failing
 * if it is absent. It stores the view and attaches a debouncing listener that forwards to one
 * target method. unbind may run only once: it clears the target first, so a repeat call throws,
 * then detaches and drops each stored view.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class PublishActivity_ViewBinding implements Unbinder {
  /**
   * Nulled on unbind; this also serves as the check against unbinding twice.
   */
  private PublishActivity target;

  /**
   * Each stored view exists only so unbind can remove the listener that was installed on it.
   */
  private View goodsSellView;

  private View goodsBorrowView;

  private View skillView;

  private View momentsView;

  private View needsView;

  private View closeView;

  @UiThread
  public PublishActivity_ViewBinding(final PublishActivity target, View source) {
    this.target = target;

    // One local is reused for every lookup, and each result is copied into its own field before
    // the next lookup overwrites it.
    View view;
    // The description string names the handler and goes into the error raised when the id is
    // missing from the layout.
    view = Utils.findRequiredView(source, R.id.publish_goods_sell_ll, "method 'publishGoodsSell'");
    goodsSellView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publishGoodsSell();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_goods_borrow_ll, "method 'publishGoodsBorrow'");
    goodsBorrowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publishGoodsBorrow();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_skill_ll, "method 'publishSkill'");
    skillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publishSkill();
      }
    });
    // The moments tile forwards to publicMoments, the handler name as declared in PublishActivity.
    view = Utils.findRequiredView(source, R.id.publish_moments_ll, "method 'publicMoments'");
    momentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publicMoments();
      }
    });
    view = Utils.findRequiredView(source, R.id.publish_needs_ll, "method 'publishNeeds'");
    needsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.publishNeeds();
      }
    });
    // close only finishes the activity, so this tile exits the menu without any check.
    view = Utils.findRequiredView(source, R.id.publish_close_iv, "method 'close'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.close();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PublishActivity target = this.target;
    // The target is checked before anything is cleared, so a failed second call leaves every view
    // unchanged.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed before their views are dropped, which releases each anonymous class's
    // reference to the activity.
    goodsSellView.setOnClickListener(null);
    goodsSellView = null;
    goodsBorrowView.setOnClickListener(null);
    goodsBorrowView = null;
    skillView.setOnClickListener(null);
    skillView = null;
    momentsView.setOnClickListener(null);
    momentsView = null;
    needsView.setOnClickListener(null);
    needsView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
