/*
 * Builds and checks a listing for an item to sell, covering pictures, category, price, title,
 * details, notice and location, then hands it on as a local broadcast rather than uploading it
 * here. In edit mode the Goods passed in the intent fills the form, and its images are fetched one
 * at a time and saved as local JPEG files, so they join the same path list as newly picked
 * pictures. Category choices come back through a "select_category" local broadcast, and picked
 * images come back through onActivityResult. The location permission request uses code 11 both for
 * publishing and for locating, and onRequestPermissionsResult resumes whichever step asked for it.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.adapter.PictureAdapter;
import com.alriren.xianbanghudong.adapter.UnitAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Category2;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.model.PublishModel;
import com.alriren.xianbanghudong.model.Unit;
import com.alriren.xianbanghudong.util.AppConfig;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.util.ImageSizeLimit;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.PriceFormatter;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishSellActivity extends BaseActivity {


    @BindView(R.id.picture_rv)
    RecyclerView picture_rv;
    @BindView(R.id.publish_price_tv)
    TextView publish_price_tv;
    @BindView(R.id.publish_category_tv)
    TextView publish_category_tv;
    @BindView(R.id.publish_title_et)
    EditText publish_title_et;
    @BindView(R.id.publish_details_et)
    EditText publish_details_et;
    @BindView(R.id.publish_notice_et)
    EditText publish_notice_et;
    @BindView(R.id.address_tv)
    TextView address_tv;

    /**
     * Top-level category id, taken from the intent or from the goods being edited; the values "3"
     * and "4" switch the price dialog to a single price plus a unit choice.
     */
    private String categoryId;
    private String subCategoryId;
    private String selectUnitsId;
    /**
     * Formatted price texts set by the price dialog or copied from the edited goods; oldPriceStr
     * must be non-empty before publish() will proceed.
     */
    private String priceStr;
    private String oldPriceStr;
    private String title;
    private String details;
    private String notice;
    private AlertDialog priceDialog;
    private ProgressDialog loadingDialog;

    /**
     * Non-null only in edit mode; it decides whether fillFromGoods runs and which submit path the
     * handler takes.
     */
    private Goods editingGoods;
    /**
     * Shared between loadNextImage and the bitmapTarget callbacks, which advance it until it is
     * exhausted.
     */
    private Iterator imageIterator;

    private PictureAdapter pictureAdapter;

    /**
     * Raw list because it mixes String file paths with one Integer drawable id for the add tile,
     * always at the end.
     */
    private ArrayList pictureItems;

    private final int maxPictureCount = 9;

    /**
     * Registered in init and unregistered in onDestroy; it sets the visible category name,
     * subCategoryId and units together, and drops a unit chosen earlier, which inputPrice relies on.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("select_category".equals(intent.getAction())) {
                Category2 category = (Category2) intent.getSerializableExtra("data");
                publish_category_tv.setText(category.getName());
                subCategoryId = category.getId();
                units = category.getList();
                selectUnitsId = null;
            }
        }
    };

    private ArrayList<Unit> units;
    private final int REQUEST_STORAGE_PERMISSION = 1001;
    private final int REQUEST_PICK_IMAGE = 1002;
    private final int REQUEST_PREVIEW = 1003;

    /**
     * Local file paths of every picture in the listing, in display order; the picture grid
     * positions map onto these indices.
     */
    private List<String> selectedPaths = new ArrayList<>();

    private List<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_sell);
        init();
    }

    /**
     * ButterKnife.bind must run first because every later step touches the bound views.
     */
    private void init() {
        ButterKnife.bind(this);
        AppConfig.init();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select_category");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // Edit mode is detected by any Serializable under "data"; fillFromGoods later overwrites
        // categoryId with the goods' own value.
        categoryId = getIntent().getStringExtra("category_id");
        Serializable serializable = getIntent().getSerializableExtra("data");
        if (serializable != null) {
            editingGoods = (Goods) serializable;
        }

        pictureItems = new ArrayList();
        picture_rv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new PictureAdapter(this, pictureItems, pictureListener);
        picture_rv.setAdapter(pictureAdapter);
        // Shows the add tile alone until paths arrive.
        refreshPictureList();
        //地址初始化
        LocationInfo locationInfo = UserCache.getLocationInfo();
        // Without a cached location, a lookup is started; otherwise the cached city is shown at
        // once.
        if (locationInfo == null) {
            initLocation();
        } else {
            address_tv.setText(locationInfo.getCity());
        }
        // Runs after the location step so that, when editing, the goods' "city|address" text
        // replaces the cached city.
        fillFromGoods();
        loadingDialog = new ProgressDialog(this);
    }

    private void onImagesLoaded() {
        refreshPictureList();
    }

    /**
     * Copies the goods into fields and views, with the stored notice going into the details box
     * and the prompt into the notice box. It then starts fetching the stored images.
     */
    private void fillFromGoods() {
        if (editingGoods != null) {
            categoryId = editingGoods.getDl();
            subCategoryId = editingGoods.getXl();

            priceStr = String.valueOf(editingGoods.getXprice());
            oldPriceStr = String.valueOf(editingGoods.getYprice());
            publish_price_tv.setText(String.valueOf(editingGoods.getXprice()));
            publish_category_tv.setText(editingGoods.getXlName());

            publish_title_et.setText(editingGoods.getTitle());
            publish_details_et.setText(editingGoods.getNotice());
            publish_notice_et.setText(editingGoods.getPrompt());

            address_tv.setText(editingGoods.getCity() + "|" + editingGoods.getAddress());

            // Replaces the unit list with the goods' single unit, so the price dialog offers only
            // that unit and selectUnitsId starts set to it.
            units = new ArrayList<>();
            units.add(new Unit(editingGoods.getUnits(), editingGoods.getUnitsName(), editingGoods.getXl()));
            selectUnitsId = editingGoods.getUnits();
            imageIterator = editingGoods.getImages().iterator();
            loadNextImage();
        }


    }

    // 逐张下载已有图片并保存到本地
    private void loadNextImage() {
        // Takes one URL per call; bitmapTarget's callbacks call back here while the iterator has
        // more, so URLs are handled strictly one after another in list order.
        if (imageIterator != null && imageIterator.hasNext()){
            String imageUrl = (String) imageIterator.next();
            Logger.e("onBitmapLoaded start == " + System.currentTimeMillis());
            Picasso.with(PublishSellActivity.this).load(imageUrl).into(bitmapTarget);
        }
    }

    /**
     * On each Bitmap it writes a new cache JPEG, appends its path, and either continues the chain
     * or refreshes the grid once the last URL is done.
     */
    private final Target bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            String path = FileUtils.createCacheFilePath("publish");
            saveBitmap(bitmap, path);
            selectedPaths.add(path);
            if (imageIterator.hasNext()) {
                loadNextImage();
            } else {
                Logger.e("onBitmapLoaded finish == " + System.currentTimeMillis());
                onImagesLoaded();
            }
        }

        // On failure that URL is skipped without adding a path, and the chain still continues or
        // ends the same way.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (imageIterator.hasNext()) {
                loadNextImage();
            } else {
                onImagesLoaded();
            }

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };


    /**
     * A FileNotFoundException is only printed, so the caller carries on either way.
     */
    private void saveBitmap(Bitmap bitmap, String path) {
        try {
            FileUtils.saveJpeg(bitmap, path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.back_tv)
    public void back() {
        finish();
    }

    @OnClick(R.id.publish_category_rl)
    public void selectCategory() {
        // The chosen category comes back through the "select_category" broadcast handled by
        // receiver, not through an activity result.
        Intent intent = new Intent(PublishSellActivity.this, SelectCategoryActivity.class);
        intent.putExtra("category_id", categoryId);
        startActivity(intent);
    };

    @OnClick(R.id.publish_price_rl)
    public void inputPrice() {
        publish_price_tv.requestFocus();
        // subCategoryId is set only together with units, so this check also ensures units is
        // non-null for the size call and the adapter below.
        if (TextUtils.isEmpty(subCategoryId)) {
            showToastShort("请选择分类");
            return;
        }
        priceDialog = null;
        priceDialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_price, null);
        LinearLayout oldPriceLl = (LinearLayout) view.findViewById(R.id.old_price_ll);

        RecyclerView unitsRv = (RecyclerView) view.findViewById(R.id.units_rv);
        unitsRv.setLayoutManager(new GridLayoutManager(this, 3));
        Logger.e("unitsListunitsList == " + units.size());
        unitsRv.setAdapter(new UnitAdapter(this, units, unitListener));
        // For categories "3" and "4" the old-price row is hidden and the unit picker is shown.
        if ("3".equals(categoryId) || "4".equals(categoryId)) {
            oldPriceLl.setVisibility(View.GONE);
            view.findViewById(R.id.units_ll).setVisibility(View.VISIBLE);
        }
        final EditText input_price_et = (EditText) view.findViewById(R.id.input_price_et);
        final EditText input_old_price_et = (EditText) view.findViewById(R.id.input_old_price_et);
        // The dialog starts from the price currently shown on the form.
        input_price_et.setText(publish_price_tv.getText().toString());
        if (!TextUtils.isEmpty(oldPriceStr)) {
            input_old_price_et.setText(oldPriceStr);
        }
        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no unit was tapped, confirming defaults to the first unit in the list.
                if (TextUtils.isEmpty(selectUnitsId) && units != null && !units.isEmpty()) {
                    selectUnitsId = units.get(0).getId();
                    Logger.e("selectUnitsId == " + selectUnitsId);
                }
                String priceStr = input_price_et.getText().toString();
                String inputOldPriceStr = input_old_price_et.getText().toString();
                // An empty or unparseable entry stays 0, which then fails the check below.
                float price = 0;
                try {
                    price = Float.parseFloat(priceStr);
                } catch (NumberFormatException e) {
                }
                float oldPrice = 0;
                try {
                    oldPrice = Float.parseFloat(inputOldPriceStr);
                } catch (NumberFormatException e) {
                }
                Logger.e("categoryId == " + categoryId + " & price == " + price + " & inputOldPriceStr == " + inputOldPriceStr);
                // For categories "3"/"4" only price must be positive; for others both must be.
                // Example: category "1", price "12" and old price blank gives oldPrice 0, so the
                // dialog stays open.
                boolean isPriceOk = ("3".equals(categoryId) || "4".equals(categoryId)) ? price > 0 : (price > 0 && oldPrice > 0);
                if (isPriceOk) {
                    hideKeyboard();
                    // Both values are stored only on success; the form shows the new price only.
                    PublishSellActivity.this.priceStr = PriceFormatter.format(price);
                    PublishSellActivity.this.oldPriceStr = PriceFormatter.format(oldPrice);
                    publish_price_tv.setText(PublishSellActivity.this.priceStr);
                    priceDialog.dismiss();
                }
            }
        });
        priceDialog.setView(view);
        priceDialog.show();
    }


    private void requestImagePicker(){
        // When permission is missing it asks with REQUEST_STORAGE_PERMISSION and returns; a grant
        // re-enters this method from onRequestPermissionsResult.
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_STORAGE_PERMISSION);
            showToastShort(getString(R.string.openFilePermission));
            return;
        }
        openImageSelector();
    }

    private void openImageSelector(){
        // 此 Intent 不会被启动，图片实际通过 Matisse 选择
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxPictureCount);
        intent.putExtra("select_count_mode", 1);
        if (selectedPaths != null) {
            selectedPaths.size();
        }

        // The number passed to maxSelectable is 9 minus the paths held, for example 6 held gives 3.
        // The result returns to onActivityResult under REQUEST_PICK_IMAGE.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .addFilter(new ImageSizeLimit(320, 320, 5 * 1024 * 1024))
                .maxSelectable(maxPictureCount - selectedPaths.size())
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new PicassoEngine())
                .forResult(REQUEST_PICK_IMAGE);
    }

    private com.alriren.xianbanghudong.callback.ResultCallback pictureListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String action) {
            // "delete" removes by grid position, which matches selectedPaths because paths come
            // first and the add tile last.
            if ("delete".equals(action)) {
                selectedPaths.remove(position);
                refreshPictureList();
            } else {
                // Any other action on the final grid item opens the picker.
                if (position == pictureAdapter.getItemCount() - 1) {//选择图片
                    requestImagePicker();
                }
            }
        }
    };

    /**
     * Rebuilds the grid list from selectedPaths and adds the add tile only below 9 items. Example:
     * 3 paths give 4 items; 9 paths give 9 items and no tile.
     */
    private void refreshPictureList(){
        pictureItems.clear();
        Integer addImageRes = R.drawable.img_add;
        Logger.e("selectPathList == " + selectedPaths.size());
        pictureItems.addAll(selectedPaths);
        if (pictureItems.size() < maxPictureCount) {
            pictureItems.add(addImageRes);
        }
        for (int i=0; i<pictureItems.size(); i++){
            Logger.e("picture == "+pictureItems.get(i));
        }
        pictureAdapter.setPictures(pictureItems);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case REQUEST_PICK_IMAGE:
                if (resultCode == RESULT_OK){
                    // The picked items are appended after the existing paths and the grid is
                    // rebuilt.
                    selectedPaths.addAll(Matisse.obtainPathResult(data));
                    refreshPictureList();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick(R.id.publish_ll)
    public void publish() {
        // Uses request code 11, the same code as initLocation, so a grant starts the location
        // client if one exists.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
            showToastShort(getString(R.string.openLocationPermission));
            return;
        }
        String title = publish_title_et.getText().toString();
        String details = publish_details_et.getText().toString();
        String notice = publish_notice_et.getText().toString();
        // Checks run in a fixed order and only the first failure is shown: title, then details
        // (each non-empty and at least 5 characters), then at least one picture, a subcategory, a
        // notice and an old price.
        if (TextUtils.isEmpty(title)) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (title.length() < 5) {
            showToastShort(getString(R.string.titleLengthTips));
        } else if (TextUtils.isEmpty(details)) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (details.length() < 5) {
            showToastShort(getString(R.string.descriptionLengthTips));
        }  else if (selectedPaths == null || selectedPaths.size() == 0) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (TextUtils.isEmpty(subCategoryId)) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (TextUtils.isEmpty(notice)) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (TextUtils.isEmpty(oldPriceStr)) {
            showToastShort(getString(R.string.inputNotFillTips));
        }
        else {

            PublishSellActivity.this.title = title;
            PublishSellActivity.this.details = details;
            PublishSellActivity.this.notice = notice;
            if (editingGoods != null) {
                handler.sendEmptyMessage(1);
                return;
            }
            // Coordinates stay empty strings when no location is cached.
            String lat = "";
            String lng = "";
            LocationInfo locationInfo = UserCache.getLocationInfo();
            if (locationInfo != null) {
                lat = String.valueOf(locationInfo.getLat());
                lng = String.valueOf(locationInfo.getLng());
            }
            // The listing goes out as a "publish" local broadcast with type "1", carrying a
            // PublishModel. The price falls back to "0" when unset, the unit is whatever
            // selectUnitsId holds, and the activity finishes right away.
            Intent intent = new Intent();
            intent.setAction("publish");
            intent.putExtra("type", "1");
            PublishModel publishModel= new PublishModel(selectedPaths, title, details, notice, oldPriceStr, TextUtils.isEmpty(priceStr)?"0":priceStr, categoryId, subCategoryId, lat, lng, selectUnitsId, "");
            intent.putExtra("data", publishModel);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }

    /**
     * Sends the stored form fields together with imageUrls and cached coordinates, with the price
     * falling back to "0". On success it shows a toast and finishes; on failure it shows the error
     * message.
     */
    private void submitNewGoods() {
        loadingDialog.dismiss();
        String lat = "";
        String lng = "";
        LocationInfo locationInfo = UserCache.getLocationInfo();
        if (locationInfo != null) {
            lat = String.valueOf(locationInfo.getLat());
            lng = String.valueOf(locationInfo.getLng());
        }
        Logger.e("latlat == " + lat);
        Logger.e("lnglng == " + lng);
        ResultCallback<ApiResponse> resultCallback = new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String tag, ApiResponse object) {
                showToastShort("发布成功，请等待审核");
                finish();
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                showToastShort(e.getMessage());
            }
        };
        Type type = new TypeToken<ApiResponse>() {}.getType();
        getApiRetrofit(resultCallback, type).publishGoods(getUserInfo().getId(), title, details, notice, oldPriceStr, TextUtils.isEmpty(priceStr) ? "0" : priceStr, categoryId, subCategoryId, lat, lng, selectUnitsId, "", imageUrls);
    }

    /**
     * Cached coordinates are read first but then replaced by the goods' own coordinates whenever
     * editingGoods is set.
     */
    private void submitEditGoods() {
        String lat = "";
        String lng = "";
        LocationInfo locationInfo = UserCache.getLocationInfo();
        if (locationInfo != null) {
            lat = String.valueOf(locationInfo.getLat());
            lng = String.valueOf(locationInfo.getLng());
        }
        if (editingGoods != null) {
            lat = editingGoods.getLat();
            lng = editingGoods.getLng();
        }
        Logger.e("latlat == " + lat);
        Logger.e("lnglng == " + lng);
        ResultCallback<ApiResponse> resultCallback = new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String tag, ApiResponse object) {
                // On success an "edit_goods" local broadcast goes out before the activity
                // finishes.
                LocalBroadcastManager.getInstance(PublishSellActivity.this).sendBroadcast(new Intent("edit_goods"));
                showToastShort("发布成功！");
                finish();
            }

            @Override
            public void onFailure(String tag, Throwable e) {
                showToastShort(e.getMessage());
            }
        };
        Type type = new TypeToken<ApiResponse>() {
        }.getType();
        // Unlike the new-goods path, this call sends the local selectedPaths and an empty unit
        // argument.
        getApiRetrofit(resultCallback, type).editGoods(editingGoods.getId(), getUserInfo().getId(), title, details, notice, oldPriceStr, TextUtils.isEmpty(priceStr) ? "0" : priceStr, categoryId, subCategoryId, lat, lng, "", "", selectedPaths);
    }


    @Override
    protected void onResume() {
        super.onResume();
        hideKeyboard();
    }

    /**
     * Records the id of the tapped unit; the dialog's confirm button reads it.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback unitListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int position, String action) {
            Unit unit = (Unit) object;
            selectUnitsId = unit.getId();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 11 comes from publish() or initLocation; locationClient exists only if
            // initLocation ran.
            case 11:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (null != locationClient) {
                        locationClient.startLocation();
                    }
                }
                break;
            // A storage grant retries the picker; a denial does nothing further.
            case REQUEST_STORAGE_PERMISSION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestImagePicker();
                }
            }
        }
    }

    public AMapLocationClient locationClient = null;
    /**
     * On success it caches the location, shows the city, broadcasts it as "select_city" and stops
     * further updates.
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Logger.e("aMapLocation == " + aMapLocation.toString());
                    UserCache.saveLocation(aMapLocation);
                    address_tv.setText(aMapLocation.getCity());
                    Intent intent = new Intent();
                    intent.putExtra("city", aMapLocation.getCity());
                    intent.setAction("select_city");
                    LocalBroadcastManager.getInstance(PublishSellActivity.this).sendBroadcast(intent);
                    locationClient.stopLocation();
                } else {
                    // On error a fixed city is still broadcast as "select_city", but the address
                    // view changes only in edit mode, and the client is not stopped.
                    Intent intent = new Intent();
                    intent.putExtra("city", "西安市");
                    if (editingGoods != null) {
                        address_tv.setText("西安市");
                    }
                    intent.setAction("select_city");
                    LocalBroadcastManager.getInstance(PublishSellActivity.this).sendBroadcast(intent);
                    //记录错误信息：ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    /**
     * Sets up a high-accuracy client with a 2000 ms interval, so updates repeat until a good fix
     * stops it.
     */
    private void initLocation() {
        AMapLocationClientOption locationOption = null;
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setInterval(2000);
        locationClient.setLocationOption(locationOption);
        // Without the permission it asks with code 11 and returns; the client is started later
        // from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 11);
            showToastShort(getString(R.string.openLocationPermission));
            return;
        }
        locationClient.startLocation();
    }


    private final ActivityHandler handler = new ActivityHandler(this);
    /**
     * Holds the activity only through a WeakReference, so pending messages do not keep a finished
     * activity alive.
     */
    private static class ActivityHandler extends Handler {
        private final WeakReference<PublishSellActivity> activityRef;

        public ActivityHandler(PublishSellActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PublishSellActivity activity = activityRef.get();
            switch (msg.what){
                // Message 1 picks the submit path from editingGoods: a new listing when it is
                // null, an edit otherwise.
                case 1:
                    if (activity.editingGoods == null)
                        activity.submitNewGoods();
                    else
                        activity.submitEditGoods();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }


}
