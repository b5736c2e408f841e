/*
 * Shows goods near a map position: the map opens at a fixed point or at the cached user location,
 * and each time the camera stops, its centre and a count derived from the zoom are sent to the
 * server. The returned list replaces goodsList, and each item gets a marker made by filling an
 * inflated view and rendering it to a bitmap. Each marker carries its Goods, so a tap opens
 * GoodsDetailsActivity with it. The MapView needs the lifecycle calls forwarded to it.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.util.ArrayList;

public class NearMapActivity extends BaseActivity {

    @BindView(R.id.map_v)
    MapView mMapView;//引用地图控件

    /**
     * Taken from the MapView in initMap and used by the listeners and onResume.
     */
    private AMap aMap = null; //地图控制器对象

    /**
     * Starts empty and is replaced whole by each successful request.
     */
    private ArrayList<Goods> goodsList;

    private final ArrayList<Target> markerTargets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near);
        ButterKnife.bind(this);
        onCreateToolbar("附近");
        // Must follow ButterKnife.bind, which fills mMapView.
        mMapView.onCreate(savedInstanceState);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        goodsList = new ArrayList<>();
        initMap();
    }

    /**
     * 请求附近商品
     */
    private void requestNearGoods(String longitude, String latitude, int count) {
        // On success the list is replaced and markers drawn; on failure only the message is
        // toasted. The TypeToken subclass keeps the generic response type at runtime, which a
        // class literal would lose.
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<ArrayList<Goods>> response) {
                goodsList = response.getData();
                showGoodsMarkers();
            }

            @Override
            public void onFailure(String tag, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), null, false).getNearbyGoods(longitude, latitude, String.valueOf(count));
    }


    /**
     * 初始化地图参数
     */
    private void initMap() {

        if (aMap == null) {
            //初始化地图
            aMap = mMapView.getMap();
        }

        // Fallback starting view at zoom 14, replaced next when a location is cached.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(34.238028, 108.89232), 14));


        LocationInfo locationInfo = UserCache.getLocationInfo();
        if (locationInfo != null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationInfo.getLat(), locationInfo.getLng()), 14));
        }

        //设置定位的类型
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationType(5);
        myLocationStyle.interval(5000);//设置定位间隔,单位毫秒

        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.setMyLocationEnabled(true);//是否显示定位蓝点
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//控制地图视图

        // Location changes are not acted on; requests follow the camera instead.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
            }
        });

        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                Logger.e("cameraPosition.zoom == " + cameraPosition.zoom);
                // Count is the truncated distance from the maximum zoom: with a maximum of 19 and
                // zoom 14.6 it is (int) 4.4 = 4, so zooming out raises it and full zoom gives 0.
                requestNearGoods(String.valueOf(cameraPosition.target.longitude), String.valueOf(cameraPosition.target.latitude), (int) Math.abs(cameraPosition.zoom - aMap.getMaxZoomLevel()));
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });
        Logger.e("getMaxZoomLevel" + aMap.getMaxZoomLevel());
        Logger.e("getMaxZoomLevel" + aMap.getMinZoomLevel());

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // The Goods attached in drawMarker is cast back and sent as the "data" extra;
                // returning true marks the click as handled.
                Intent intent = new Intent(NearMapActivity.this, GoodsDetailsActivity.class);
                intent.putExtra("data", (Goods) marker.getObject());
                startActivity(intent);
                return true;
            }
        });
    }

    /**
     * 绘制商品Markers
     */
    private void showGoodsMarkers() {
        // The previous position's markers and picture loads are dropped before drawing anew.
        aMap.clear(true);
        for (Target old : markerTargets) {
            Picasso.with(this).cancelRequest(old);
        }
        markerTargets.clear();
        // Each item gets its own inflated view, since each becomes a separate marker bitmap.
        for (final Goods goods : goodsList) {
            final View view = LayoutInflater.from(this).inflate(R.layout.view_goods_marker, null);
            final RoundedImageView pictureView = view.findViewById(R.id.picture_riv);
            RelativeLayout rootView = view.findViewById(R.id.root_rl);

            TextView priceView = view.findViewById(R.id.price_tv);
            TextView titleView = view.findViewById(R.id.title_tv);
            priceView.setText("￥" + String.valueOf(goods.getXprice()));
            titleView.setText(goods.getTitle());

            // An item with an empty image list throws here. The marker is drawn only inside onBitmapLoaded,
            // after the bitmap is set in the view, so the capture includes the picture; onBitmapFailed and onPrepareLoad do
            // nothing, leaving that item without a marker.
            // Picasso holds a target only weakly: kept here so that the marker is still drawn after a GC.
            Target target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    pictureView.setImageBitmap(bitmap);
                    Logger.e("onBitmapLoaded == " + goods.getTitle());
                    // Items with an empty or null latitude are skipped; a non-numeric coordinate
                    // throws in parseDouble.
                    if (!TextUtils.isEmpty(goods.getLat())) {
                        drawMarker(goods, new LatLng(Double.parseDouble(goods.getLat()), Double.parseDouble(goods.getLng())), captureViewAsBitmap(view), goods.getId());
                    }
                }

                @Override
                public void onBitmapFailed(Drawable drawable) {

                }

                @Override
                public void onPrepareLoad(Drawable drawable) {

                }
            };
            markerTargets.add(target);
            Picasso.with(this).load(goods.getImages().get(0)).into(target);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(14));//控制地图视图
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
    }

    /**
     * Renders a view attached to no window: UNSPECIFIED specs let it take its content size, and
     * layout gives it those bounds. Without them its size is zero and the drawing cache holds
     * nothing.
     */
    public static Bitmap captureViewAsBitmap(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }

    /**
     * 向地图上添加Marker
     */
    private Marker drawMarker(Goods goods, LatLng latLng, Bitmap markerBitmap, String goodsId) {
        Logger.e("drawMarkerOnMap == " + goods.getTitle());
        if (aMap != null && latLng != null) {
            Logger.e("drawMarkerOnMap1 == " + goods.getTitle());
            // anchor(0.5f, 1) places the icon's bottom centre on the position; the title receives
            // the goods id passed by the caller.
            Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.5f, 1).position(latLng)
                    .title(goodsId)
                    .icon(BitmapDescriptorFactory.fromBitmap(markerBitmap)));
            marker.setObject(goods);
            return marker;
        } else {
            // Null when the map is not ready or no position was given.
            return null;
        }
    }

}
