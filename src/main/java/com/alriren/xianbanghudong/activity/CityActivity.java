/*
 * Lets the user pick a city and hands the chosen name back to the caller. The screen shows two
 * lists built from the city.json asset: provinces on one side and the cities of the selected
 * province on the other. At the same time, a location client fills in the current-city label.
 * Tapping a city, or the label, sends the name in a local broadcast and closes the screen. init
 * must run location setup and JSON loading before building the adapters, because the adapters read
 * provinceList and cityList.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.CityAdapter;
import com.alriren.xianbanghudong.adapter.ProvinceAdapter;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.CityList;
import com.alriren.xianbanghudong.model.ProvinceItem;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class CityActivity extends BaseActivity {

    private ProvinceAdapter provinceAdapter;
    private CityAdapter cityAdapter;
    /**
     * Parsed from the same JSON array as cityList, so index i in both lists refers to the same
     * entry.
     */
    private ArrayList<ProvinceItem> provinceList;//省份集合



    @BindView(R.id.city_provinces_rv)
    RecyclerView city_provinces_rv;
    @BindView(R.id.city_city_rv)
    RecyclerView city_city_rv;
    @BindView(R.id.current_city_tv)
    TextView current_city_tv;


    /**
     * Each entry holds one province's cities; province clicks look entries up here by adapter
     * position.
     */
    private ArrayList<CityList> cityList;//城市集合

    /**
     * Uses the tapped province's adapter position as an index into cityList. This only works
     * because both lists were parsed from the same array in the same order.
     */
    private ResultCallback provinceClickListener = new ResultCallback() {
        @Override
        public void onResult(Object o, int position, String tag) {
            cityAdapter.setCities(cityList.get(position).getCity());
            Logger.e("cityList.get(position) == "+cityList.get(position));
            Logger.e("cityList.get(position)11 == "+cityList.get(position).getCity());
        }
    };

    /**
     * The tag passed back by the city adapter is taken as the chosen city name.
     */
    private ResultCallback cityClickListener = new ResultCallback() {
        @Override
        public void onResult(Object o, int position, String tag) {
            finishWithCity(tag);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("选择城市");
        // Both calls must come before the adapters are built: provinceList and cityList are read
        // below, and cityList.get(0) throws unless the asset holds at least one entry.
        initLocation();
        loadCityData();

        city_provinces_rv.setLayoutManager(new LinearLayoutManager(this));
        city_city_rv.setLayoutManager(new LinearLayoutManager(this));

        provinceAdapter = new ProvinceAdapter(this, provinceList, provinceClickListener);
        // Starts empty and is filled on the next line with the first entry's cities, so the city
        // list opens on the first province.
        cityAdapter = new CityAdapter(this, null, cityClickListener);
        cityAdapter.setCities(cityList.get(0).getCity());

        city_provinces_rv.setAdapter(provinceAdapter);
        city_city_rv.setAdapter(cityAdapter);
    }


    /**
     * Sends the city in a local broadcast with action "select_city" and extra "city", which only
     * receivers registered in this app process for that action get. It then closes the screen.
     */
    private void finishWithCity(String city) {
        UserCache.saveCity("");

        Intent intent = new Intent();
        intent.setAction("select_city");
        intent.putExtra("city", city);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

        finish();
    }

    @OnClick(R.id.current_city_tv)
    public void currentClick() {
        // Sends whatever the label shows at that moment: the located city, the fixed default after
        // a location error, or the layout's initial text if no callback has arrived yet.
        finishWithCity(current_city_tv.getText().toString());
    }

    @OnClick(R.id.re_location_tv)
    public void reLocation() {
    }

    /**
     * Parses the same text twice with different element types. The anonymous TypeToken subclasses
     * keep the generic element type that erasure would drop, so Gson builds ProvinceItem and
     * CityList objects.
     */
    private void loadCityData() {
        String jsonValue = readAssetFile("city.json");
        //用Gson直接转成对象
        Type type = new TypeToken<ArrayList<CityList>>() {
        }.getType();

        Type type2 = new TypeToken<ArrayList<ProvinceItem>>() {
        }.getType();

        provinceList=new Gson().fromJson(jsonValue, type2);
        cityList = new Gson().fromJson(jsonValue,type);
        Logger.e("city == " +cityList);
    }

    /**
     * Reads the asset line by line and joins the lines with no separator, because readLine drops
     * line ends; JSON does not need them. On IOException the trace is printed and whatever was
     * read so far is returned.
     */
    private String readAssetFile(String file) {

        //一个StringBuilder类。StringBuilder是一个可变的字符串类
        StringBuilder builder = new StringBuilder();
        try {
            InputStreamReader in = new InputStreamReader(getAssets().open(file));
            //创建一个BufferedReader。BufferedReader带有缓冲区
            BufferedReader bufReader = new BufferedReader(in);
            String line;
            while ((line = bufReader.readLine()) != null) {
                builder.append(line); //这个append()方法按顺序将括号内的String类型字符串首尾拼接起来。
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }



    //声明AMapLocationClient类对象
    public AMapLocationClient locationClient = null;

    //声明定位回调监听器
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                // Error code 0 means success: the fix is cached, the city shown, and updates
                // stopped. On any other code a fixed default city is shown and updates keep
                // running, so a later callback can replace it.
                if (aMapLocation.getErrorCode() == 0) {
                    Logger.e("aMapLocation == "+aMapLocation.toString());
                    UserCache.saveLocation(aMapLocation);
                    current_city_tv.setText(aMapLocation.getCity());
                    locationClient.stopLocation();
                } else {
                    current_city_tv.setText("西安市");
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Asks for high accuracy every 2000 ms. Location starts at once only if coarse location is
     * already granted. Otherwise it requests the permission with code 11 and shows a hint, and
     * onRequestPermissionsResult starts the client after the user grants it.
     */
    private void initLocation() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setInterval(2000);
        locationClient.setLocationOption(option);
        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            locationClient.startLocation();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
            showToastShort(getString(R.string.openLocationPermission));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 11 matches the request in initLocation. If the result is empty or denied,
            // location never starts and the label keeps its layout text.
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    locationClient.startLocation();
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationClient.onDestroy();
    }

}
