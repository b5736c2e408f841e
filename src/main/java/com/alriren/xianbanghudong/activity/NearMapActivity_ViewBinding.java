/*
 * Binds NearMapActivity's MapView field from the layout and clears it on unbind; a missing map_v
 * throws in the constructor, and a second unbind throws.
 */
package com.alriren.xianbanghudong.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;
import com.alriren.xianbanghudong.R;

public class NearMapActivity_ViewBinding implements Unbinder {
  private NearMapActivity target;

  @UiThread
  public NearMapActivity_ViewBinding(NearMapActivity target, View source) {
    this.target = target;

    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map_v, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NearMapActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's reference to the map view.
    target.mMapView = null;
  }
}
