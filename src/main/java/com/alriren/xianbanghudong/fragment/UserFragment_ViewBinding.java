/*
 * Binds UserFragment's views with ButterKnife. The constructor finds ten display views under
 * source and writes them into the fragment's fields. It then finds nineteen clickable views, keeps
 * each in its own field, and gives each a debouncing listener that calls the matching fragment
 * method. unbind reverses all of this: it nulls the fragment's view fields, removes every listener
 * and drops the stored views. It may run only once per binding, because a second call throws.
 */
package com.alriren.xianbanghudong.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

/**
 * The click ids are those of UserFragment's @OnClick annotations. R.id.user_page_rl carries
 * two methods, myMoments and userCard, and a click runs both.
 */
public class UserFragment_ViewBinding implements Unbinder {
  /**
   * Held so unbind can clear the fragment's fields. Setting it to null is also how a finished
   * unbind is detected.
   */
  private UserFragment target;

  /**
   * Each of these fields keeps one clickable view only so unbind can remove that view's listener
   * later. Each must be assigned in the constructor and cleared in unbind, in matching pairs.
   */
  private View view2131296956;

  private View view2131296957;

  private View view2131296964;

  private View view2131296967;

  private View view2131296968;

  private View view2131296972;

  private View view2131296974;

  private View view2131296977;

  private View view2131296983;

  private View view2131296987;

  private View view2131296990;

  private View view2131296991;

  private View view2131296994;

  private View view2131296995;

  private View view2131296996;

  private View view2131296998;

  private View view2131296999;

  private View view2131297000;

  private View view2131297002;

  /**
   * source is the root whose descendants are searched. Every lookup here is required, so the
   * layout must contain each id or construction fails at the first missing one.
   */
  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    // A reused local that holds each clickable view just long enough to store it and attach its
    // listener.
    View view;
    // findRequiredViewAsType throws when the id is absent or the view is not of the given class.
    // The quoted text names the field in that error.
    target.user_avatar_iv = Utils.findRequiredViewAsType(source, R.id.user_avatar_iv, "field 'user_avatar_iv'", RoundedImageView.class);
    target.user_name_tv = Utils.findRequiredViewAsType(source, R.id.user_name_tv, "field 'user_name_tv'", TextView.class);
    target.user_sex_tv = Utils.findRequiredViewAsType(source, R.id.user_sex_tv, "field 'user_sex_tv'", TextView.class);
    target.user_age_tv = Utils.findRequiredViewAsType(source, R.id.user_age_tv, "field 'user_age_tv'", TextView.class);
    target.user_status_tv = Utils.findRequiredViewAsType(source, R.id.user_status_tv, "field 'user_status_tv'", TextView.class);
    target.user_skill_tv = Utils.findRequiredViewAsType(source, R.id.user_skill_tv, "field 'user_skill_tv'", TextView.class);
    target.balance_tv = Utils.findRequiredViewAsType(source, R.id.balance_tv, "field 'balance_tv'", TextView.class);
    target.user_deposit_tv = Utils.findRequiredViewAsType(source, R.id.user_deposit_tv, "field 'user_deposit_tv'", TextView.class);
    target.user_withdraw_type_tv = Utils.findRequiredViewAsType(source, R.id.user_withdraw_type_tv, "field 'user_withdraw_type_tv'", TextView.class);
    target.user_address_tv = Utils.findRequiredViewAsType(source, R.id.user_address_tv, "field 'user_address_tv'", TextView.class);
    // findRequiredView fails the same way for a missing id. Here the quoted text names the method
    // the view was being bound for.
    view = Utils.findRequiredView(source, R.id.user_about_rl, "method 'about'");
    view2131296956 = view;
    // ButterKnife's debouncing listener drops further clicks on debounced views until the current
    // click has been handled. A quick double tap therefore calls about() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.about();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_address_rl, "method 'address'");
    view2131296957 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.address();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_buy_order_ll, "method 'buyOrder'");
    view2131296964 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buyOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_collect_rl, "method 'momentsCollect'");
    view2131296967 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.momentsCollect();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_deposit_rl, "method 'deposit'");
    view2131296968 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.deposit();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_fans_ll, "method 'fans'");
    view2131296972 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fans();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_follow_ll, "method 'follow'");
    view2131296974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.follow();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_info_ll, "method 'userInfo'");
    view2131296977 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_my_page_rl, "method 'myPage'");
    view2131296983 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myPage();
      }
    });
    // Both methods run on each accepted tap, myMoments first and then userCard.
    view = Utils.findRequiredView(source, R.id.user_page_rl, "methods 'myMoments' and 'userCard'");
    view2131296987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myMoments();
        target.userCard();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_sale_order_ll, "method 'saleOrder'");
    view2131296990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saleOrder();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_setting_iv, "method 'setting'");
    view2131296991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setting();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_skill_rl, "method 'skillVerify'");
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skillVerify();
      }
    });
    // user_skill_tv is also bound as a display field above, so the same TextView both shows the
    // skill text and opens userSkill when tapped.
    view = Utils.findRequiredView(source, R.id.user_skill_tv, "method 'userSkill'");
    view2131296995 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userSkill();
      }
    });
    // user_status_tv likewise serves as both a display field and the tap target for auth.
    view = Utils.findRequiredView(source, R.id.user_status_tv, "method 'auth'");
    view2131296996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.auth();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_verify_rl, "method 'userVerify'");
    view2131296998 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userVerify();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_want_ll, "method 'wantGoods'");
    view2131296999 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wantGoods();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_withdraw_account_rl, "method 'accountSetting'");
    view2131297000 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.accountSetting();
      }
    });
    view = Utils.findRequiredView(source, R.id.user_withdraw_rl, "method 'withdraw'");
    view2131297002 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.withdraw();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references stops the fragment from holding views after its view hierarchy is
    // gone.
    target.user_avatar_iv = null;
    target.user_name_tv = null;
    target.user_sex_tv = null;
    target.user_age_tv = null;
    target.user_status_tv = null;
    target.user_skill_tv = null;
    target.balance_tv = null;
    target.user_deposit_tv = null;
    target.user_withdraw_type_tv = null;
    target.user_address_tv = null;

    // The listeners capture target, so each is removed before its view is dropped. Otherwise a
    // view that outlives the unbind would still reach the fragment through its click handler.
    view2131296956.setOnClickListener(null);
    view2131296956 = null;
    view2131296957.setOnClickListener(null);
    view2131296957 = null;
    view2131296964.setOnClickListener(null);
    view2131296964 = null;
    view2131296967.setOnClickListener(null);
    view2131296967 = null;
    view2131296968.setOnClickListener(null);
    view2131296968 = null;
    view2131296972.setOnClickListener(null);
    view2131296972 = null;
    view2131296974.setOnClickListener(null);
    view2131296974 = null;
    view2131296977.setOnClickListener(null);
    view2131296977 = null;
    view2131296983.setOnClickListener(null);
    view2131296983 = null;
    view2131296987.setOnClickListener(null);
    view2131296987 = null;
    view2131296990.setOnClickListener(null);
    view2131296990 = null;
    view2131296991.setOnClickListener(null);
    view2131296991 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
    view2131296995.setOnClickListener(null);
    view2131296995 = null;
    view2131296996.setOnClickListener(null);
    view2131296996 = null;
    view2131296998.setOnClickListener(null);
    view2131296998 = null;
    view2131296999.setOnClickListener(null);
    view2131296999 = null;
    view2131297000.setOnClickListener(null);
    view2131297000 = null;
    view2131297002.setOnClickListener(null);
    view2131297002 = null;
  }
}
