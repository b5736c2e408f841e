/*
 * ButterKnife binder for AddAddressActivity. The constructor injects the four EditText fields from
 * the given root view and routes clicks on the confirm button to commitAddress. unbind nulls those
 * fields and detaches the listener so the activity can be released.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.alriren.xianbanghudong.R;

public class AddAddressActivity_ViewBinding implements Unbinder {
  private AddAddressActivity target;

  private View confirmView;

  @UiThread
  public AddAddressActivity_ViewBinding(final AddAddressActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or has a different type;
    // the quoted text names the field in that error.
    target.address_name_et = Utils.findRequiredViewAsType(source, R.id.address_name_et, "field 'address_name_et'", EditText.class);
    target.address_mobile_et = Utils.findRequiredViewAsType(source, R.id.address_mobile_et, "field 'address_mobile_et'", EditText.class);
    target.address_address_et = Utils.findRequiredViewAsType(source, R.id.address_address_et, "field 'address_address_et'", EditText.class);
    target.address_zip_code_et = Utils.findRequiredViewAsType(source, R.id.address_zip_code_et, "field 'address_zip_code_et'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.address_confirm_tv, "method 'commitAddress'");
    confirmView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // cannot send commitAddress twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.commitAddress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddAddressActivity target = this.target;
    // Clearing target first makes a second unbind call fail with this exception instead of working
    // on stale references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.address_name_et = null;
    target.address_mobile_et = null;
    target.address_address_et = null;
    target.address_zip_code_et = null;

    // Removing the listener drops the anonymous class's reference to the activity along with the
    // view reference.
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
