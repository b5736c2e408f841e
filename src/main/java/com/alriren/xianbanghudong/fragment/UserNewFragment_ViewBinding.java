/*
 * Connects UserNewFragment's layout to the fragment. The constructor finds each view by id in the
 * source view, casts it into a fragment field, and attaches debounced click listeners that call
 * the fragment's handlers. Views that only carry a click handler are kept in this object's own
 * fields, because the fragment holds no reference to them. unbind reverses this work once: it
 * clears the fragment's view fields and detaches every listener, and a second call throws.
 */
package com.alriren.xianbanghudong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

public class UserNewFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which also marks the binding as already
   * cleared.
   */
  private UserNewFragment target;

  /**
   * Each of these View fields keeps a clickable view so that unbind can remove its listener. The
   * avatar, status and skill views are also stored in fragment fields; the other four are stored
   * only here.
   */
  private View avatarRivView;

  private View statusView;

  private View skillView;

  private View infoView;

  private View followView;

  private View fansView;

  private View settingView;

  @UiThread
  public UserNewFragment_ViewBinding(final UserNewFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the id is absent from the layout, so every
    // id used here must exist in source. The same found view is then cast into the field and given
    // the listener.
    view = Utils.findRequiredView(source, R.id.avatar_riv, "field 'avatar_riv' and method 'editInfo1'");
    target.avatar_riv = Utils.castView(view, R.id.avatar_riv, "field 'avatar_riv'", RoundedImageView.class);
    avatarRivView = view;
    // Debounced: a click that arrives right after another is dropped, so one double tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editInfo1();
      }
    });
    // Views that are only displayed are found and cast in one step, with no listener attached.
    target.username_tv = Utils.findRequiredViewAsType(source, R.id.username_tv, "field 'username_tv'", TextView.class);
    target.user_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'user_sex_tv'", TextView.class);
    target.user_age_tv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'user_age_tv'", TextView.class);
    target.fans_tv = Utils.findRequiredViewAsType(source, R.id.fans_tv, "field 'fans_tv'", TextView.class);
    target.follow_tv = Utils.findRequiredViewAsType(source, R.id.follow_tv, "field 'follow_tv'", TextView.class);
    target.message_num_tv = Utils.findRequiredViewAsType(source, R.id.message_num_tv, "field 'message_num_tv'", TextView.class);
    target.data_rv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'data_rv'", RecyclerView.class);
    target.tab_layout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tab_layout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.user_status_tv, "field 'user_status_tv' and method 'auth'");
    target.user_status_tv = Utils.castView(view, R.id.user_status_tv, "field 'user_status_tv'", TextView.class);
    statusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.auth();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_skill_tv, "field 'user_skill_tv' and method 'userSkill'");
    target.user_skill_tv = Utils.castView(view, R.id.user_skill_tv, "field 'user_skill_tv'", TextView.class);
    skillView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userSkill();
      }
    });
    // From here on, the views get only a click handler and no fragment field.
    view = Utils.findRequiredView(source, R.id.user_info_ll, "method 'editInfo'");
    infoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.follow_ll, "method 'userFollow'");
    followView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userFollow();
      }
    });
    view = Utils.findRequiredView(source, R.id.fans_ll, "method 'userFans'");
    fansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.userFans();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_setting_iv, "method 'setting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied and the field is nulled before any clearing, so a repeated call hits
    // the null check and throws instead of clearing twice.
    UserNewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields drops the fragment's references to the views, so the old views are not
    // kept alive through the fragment.
    target.avatar_riv = null;
    target.username_tv = null;
    target.user_sex_tv = null;
    target.user_age_tv = null;
    target.fans_tv = null;
    target.follow_tv = null;
    target.message_num_tv = null;
    target.data_rv = null;
    target.tab_layout = null;
    target.user_status_tv = null;
    target.user_skill_tv = null;

    // Detaching each listener breaks the path from the view back to the fragment, which the
    // listener captured as target.
    avatarRivView.setOnClickListener(null);
    avatarRivView = null;
    statusView.setOnClickListener(null);
    statusView = null;
    skillView.setOnClickListener(null);
    skillView = null;
    infoView.setOnClickListener(null);
    infoView = null;
    followView.setOnClickListener(null);
    followView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    settingView.setOnClickListener(null);
    settingView = null;
  }
}
