/*
 * Binds ChatActivity's four view fields to views found inside the given root and wires two click
 * handlers. A click on the input field calls scrollToBottom, and a click on the send text calls
 * sendMessage. Both handlers are DebouncingOnClickListener instances, which ignore clicks that
 * arrive in quick succession. The clicked views are kept in fields so that unbind can detach their
 * listeners. unbind nulls the activity's fields and listeners, and it throws if called a second
 * time.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  /**
   * Holds the input field view so that unbind can remove its click listener.
   */
  private View view2131296567;

  /**
   * Holds the send view so that unbind can remove its click listener.
   */
  private View view2131296837;

  @UiThread
  public ChatActivity_ViewBinding(final ChatActivity target, View source) {
    this.target = target;

    View view;
    target.message_rv = Utils.findRequiredViewAsType(source, R.id.message_rv, "field 'message_rv'", RecyclerView.class);
    // The view is fetched untyped because it serves both as the field value and as the click
    // target. The description names both uses for the error message thrown when the view is
    // missing.
    view = Utils.findRequiredView(source, R.id.input_et, "field 'input_et' and method 'scrollToBottom'");
    target.input_et = Utils.castView(view, R.id.input_et, "field 'input_et'", EditText.class);
    view2131296567 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scrollToBottom();
      }
    });
    view = Utils.findRequiredView(source, R.id.send_tv, "field 'send_tv' and method 'sendMessage'");
    target.send_tv = Utils.castView(view, R.id.send_tv, "field 'send_tv'", TextView.class);
    view2131296837 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendMessage();
      }
    });
    target.input_rl = Utils.findRequiredViewAsType(source, R.id.input_rl, "field 'input_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.message_rv = null;
    target.input_et = null;
    target.send_tv = null;
    target.input_rl = null;

    // Removing the listeners drops their reference to the activity through the captured target.
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
    view2131296837.setOnClickListener(null);
    view2131296837 = null;
  }
}
