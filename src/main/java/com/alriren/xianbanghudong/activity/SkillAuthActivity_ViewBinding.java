/*
 * Butter Knife binding for SkillAuthActivity. The constructor looks up every @BindView field by id
 * under the source view and stores it on the activity, then wires five clickable views to the
 * activity's @OnClick methods through DebouncingOnClickListener. It keeps those five views so that
 * unbind can detach their listeners and null the activity's fields. unbind is allowed only once
 * per binding.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class SkillAuthActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; null is the marker that bindings were already cleared.
   */
  private SkillAuthActivity target;

  /**
   * The five clickable views are kept only so unbind can remove their listeners.
   */
  private View projectView;

  private View obverseView;

  private View reverseView;

  private View confirmView;

  private View callbackView;

  @UiThread
  public SkillAuthActivity_ViewBinding(final SkillAuthActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the quoted field
    // name is used in that error message.
    target.step_auth_ll = Utils.findRequiredViewAsType(source, R.id.step_auth_ll, "field 'step_auth_ll'", LinearLayout.class);
    target.content_ll = Utils.findRequiredViewAsType(source, R.id.content_ll, "field 'content_ll'", LinearLayout.class);
    target.header_rl = Utils.findRequiredViewAsType(source, R.id.header_rl, "field 'header_rl'", RelativeLayout.class);
    // The two step indicator fields are declared as plain View, so no type check or cast is
    // needed.
    target.step_input_v = Utils.findRequiredView(source, R.id.step_input_v, "field 'step_input_v'");
    target.step_input_tv = Utils.findRequiredViewAsType(source, R.id.step_input_tv, "field 'step_input_tv'", TextView.class);
    target.step_auth_v = Utils.findRequiredView(source, R.id.step_auth_v, "field 'step_auth_v'");
    target.step_auth_tv = Utils.findRequiredViewAsType(source, R.id.step_auth_tv, "field 'step_auth_tv'", TextView.class);
    target.skill_auth_title_et = Utils.findRequiredViewAsType(source, R.id.skill_auth_title_et, "field 'skill_auth_title_et'", EditText.class);
    target.skill_auth_project_tv = Utils.findRequiredViewAsType(source, R.id.skill_auth_project_tv, "field 'skill_auth_project_tv'", TextView.class);
    target.skill_auth_certificate_et = Utils.findRequiredViewAsType(source, R.id.skill_auth_certificate_et, "field 'skill_auth_certificate_et'", EditText.class);
    target.skill_auth_realname_et = Utils.findRequiredViewAsType(source, R.id.skill_auth_realname_et, "field 'skill_auth_realname_et'", EditText.class);
    target.skill_auth_id_et = Utils.findRequiredViewAsType(source, R.id.skill_auth_id_et, "field 'skill_auth_id_et'", EditText.class);
    target.skill_auth_industry_et = Utils.findRequiredViewAsType(source, R.id.skill_auth_industry_et, "field 'skill_auth_industry_et'", EditText.class);
    target.obverse_iv = Utils.findRequiredViewAsType(source, R.id.obverse_iv, "field 'obverse_iv'", ImageView.class);
    target.reverse_iv = Utils.findRequiredViewAsType(source, R.id.reverse_iv, "field 'reverse_iv'", ImageView.class);
    target.certificate_process_tv1 = Utils.findRequiredViewAsType(source, R.id.certificate_process_tv1, "field 'certificate_process_tv1'", TextView.class);
    target.certificate_process_tv2 = Utils.findRequiredViewAsType(source, R.id.certificate_process_tv2, "field 'certificate_process_tv2'", TextView.class);
    // One local variable is reused for each clickable view before it is stored in its own field.
    view = Utils.findRequiredView(source, R.id.project_ll, "method 'projectClick'");
    projectView = view;
    // The debouncing listener ignores rapid repeat clicks and forwards the rest to the matching
    // activity method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.projectClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.skill_auth_obverse_ll, "method 'obverseClick'");
    obverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.obverseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.skill_auth_reverse_ll, "method 'reverseClick'");
    reverseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reverseClick();
      }
    });
    // The confirm button leads to compression and the network submit, so the debounced listener
    // also helps keep a quick double tap from sending twice.
    view = Utils.findRequiredView(source, R.id.confirm_tv, "method 'confirmClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.confirmClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.callback_tv, "method 'callbackClick'");
    callbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callbackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SkillAuthActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the binding no longer holds the activity even while the fields below are
    // being reset.
    this.target = null;

    target.step_auth_ll = null;
    target.content_ll = null;
    target.header_rl = null;
    target.step_input_v = null;
    target.step_input_tv = null;
    target.step_auth_v = null;
    target.step_auth_tv = null;
    target.skill_auth_title_et = null;
    target.skill_auth_project_tv = null;
    target.skill_auth_certificate_et = null;
    target.skill_auth_realname_et = null;
    target.skill_auth_id_et = null;
    target.skill_auth_industry_et = null;
    target.obverse_iv = null;
    target.reverse_iv = null;
    target.certificate_process_tv1 = null;
    target.certificate_process_tv2 = null;

    // Removing each listener drops the anonymous class that captured target, so the views stop
    // referring to the activity.
    projectView.setOnClickListener(null);
    projectView = null;
    obverseView.setOnClickListener(null);
    obverseView = null;
    reverseView.setOnClickListener(null);
    reverseView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
    callbackView.setOnClickListener(null);
    callbackView = null;
  }
}
