/*
 * Lets the user create or edit a lending listing with pictures, title, description, notice,
 * category, price with unit, deposit and location. In create mode, publish() puts a PublishModel
 * on a local "publish" broadcast and closes the screen. In edit mode, a Goods arrives as the
 * "data" extra. Its images are downloaded one at a time with Picasso into cache files, and
 * publish() then posts a message to ActivityHandler, which calls the edit API. The category chosen
 * in SelectCategoryActivity comes back on a local "select_category" broadcast. It must arrive
 * before the price dialog opens, because that dialog needs subCategoryId and the unit list.
 * selectedPaths is the shared state behind the picture grid, the picker's remaining quota and the
 * images that are submitted.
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
import com.alriren.xianbanghudong.adapter.PictureAdapter;
import com.alriren.xianbanghudong.adapter.UnitAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.prefs.UserCache;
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
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PublishBorrowActivity extends BaseActivity{
	@BindView(R.id.picture_rv)
	RecyclerView picture_rv;
	
	@BindView(R.id.publish_title_et)
	EditText publish_title_et;
	
	@BindView(R.id.publish_details_et)
	EditText publish_details_et;
	
	@BindView(R.id.publish_notice_et)
	EditText publish_notice_et;
	
	@BindView(R.id.publish_category_tv)
	TextView publish_category_tv;
	
	@BindView(R.id.publish_price_tv)
	TextView publish_price_tv;
	
	@BindView(R.id.address_tv)
	TextView address_tv;
	
	@BindView(R.id.publish_deposit_tv)
	TextView publish_deposit_tv;
	
	/**
	 * Backing list for the grid: the paths from selectedPaths in the same order, plus the Integer
	 * drawable id of the add tile when there is room. Its element types are mixed, so it is left
	 * raw.
	 */
	private ArrayList pictureItems;
	private PictureAdapter pictureAdapter;
	private AlertDialog priceDialog,depositDialog;
    private final int maxPictureCount = 9;
    private final int storagePermissionRequestCode = 1001;
    private final int pickImageRequestCode = 1002;
    /**
     * Local file paths shown and submitted. In edit mode it also holds cache copies of the
     * existing images. Grid positions index into it directly, which is why delete can remove by
     * position.
     */
    private List<String> selectedPaths = new ArrayList<>(); // 选择的图片的地址
    private List<String> extraPaths = new ArrayList<>();
    
    /**
     * Non-null only when an existing listing was passed in; it switches the screen into edit mode.
     */
    private Goods editData;
    
    private String categoryId,subCategoryId,priceStr,depositStr;
    private String title,details,notice,oldPriceStr;
    private ProgressDialog progressDialog;
    private ArrayList<Unit> units;
    /**
     * Unit id sent with the listing. It is set by a unit tap, defaulted to the first unit on
     * confirm, and cleared when the category changes.
     */
    private String selectUnitsId;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_borrow);
		init();
		
	}
	
	/**
	 * The adapter must exist before refreshPictureList runs, because that method hands the list to
	 * it. fillFromEditData runs after the location lookup, so in edit mode the stored city and
	 * address overwrite the text for the cached city. The progress dialog is created here because
	 * submitNewBorrow dismisses it.
	 */
	private void init(){
		ButterKnife.bind(this);
		AppConfig.init();
		IntentFilter filter = new IntentFilter();
        filter.addAction("select_category");
        // The receiver is unregistered in onDestroy. Without that, the local broadcast manager
        // would keep a reference to this activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        
        categoryId = getIntent().getStringExtra("category_id");
        Serializable data = getIntent().getSerializableExtra("data");
        if(data != null) {
        	editData = (Goods)data;
        }
        
		pictureItems = new ArrayList<Object>();
		picture_rv.setLayoutManager(new GridLayoutManager(PublishBorrowActivity.this,3));
		pictureAdapter = new PictureAdapter(this,pictureItems, pictureClickListener);
		picture_rv.setAdapter(pictureAdapter);
		
		refreshPictureList();
		
		LocationInfo locationInfo = UserCache.getLocationInfo();
		if(locationInfo == null) {
			startLocation();
		}else {
			address_tv.setText(locationInfo.getCity());
		}
		fillFromEditData();
		
		progressDialog = new ProgressDialog(this);
	}
	
	/**
	 * Copies the listing into the fields and views, and seeds the unit list with the listing's
	 * single unit, so the price dialog can open without choosing a category again. It then starts
	 * the image chain: loadNextImage fetches one URL, and bitmapTarget asks for the next one only
	 * after the current load has finished.
	 */
	private void fillFromEditData(){
		if(editData != null) {
			categoryId = editData.getDl();
			subCategoryId = editData.getXl();
			priceStr = String.valueOf(editData.getXprice());
			oldPriceStr = String.valueOf(editData.getYprice());
			depositStr = editData.getYajin();
			publish_price_tv.setText(priceStr);
			publish_category_tv.setText(editData.getXlName());
			publish_title_et.setText(editData.getTitle());
			publish_details_et.setText(editData.getNotice());
			publish_notice_et.setText(editData.getPrompt());
			publish_deposit_tv.setText(depositStr);
			address_tv.setText(editData.getCity()+"|"+editData.getAddress());
			units = new ArrayList<Unit>();
			units.add(new Unit(editData.getUnits(), editData.getUnitsName(), editData.getXl()));
			selectUnitsId = editData.getUnits();
			imageIterator = editData.getImages().iterator();
			loadNextImage();
		}
	}
	
	// Saves each loaded image locally and then loads the next one
	private Target bitmapTarget = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
			String path = FileUtils.createCacheFilePath("publish");
			saveBitmap(bitmap, path);
			selectedPaths.add(path);
			if(imageIterator.hasNext()) {
				loadNextImage();
			}else {
				Logger.e("onBitmapLoaded finish == "+System.currentTimeMillis());
				onImagesLoaded();
			}
		}
		
		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
			if(imageIterator.hasNext()) {
				loadNextImage();
			}else {
				onImagesLoaded();
			}
		}
		
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			
		}
	};
	
	private void onImagesLoaded(){
		refreshPictureList();
	}
	
	private Iterator imageIterator;
	/**
	 * Does nothing when there is no iterator or it is exhausted. This lets the chain end quietly.
	 */
	private void loadNextImage(){
		if(imageIterator != null&&imageIterator.hasNext()) {
			String path = (String)imageIterator.next();
			Logger.e("onBitmapLoaded start == "+System.currentTimeMillis());
			Picasso.with(this).load(path).into(bitmapTarget);
		}
		
	}
	
	/**
	 * A failed write is only logged. The path is still added by the caller, so the grid may point
	 * at a file that was never written.
	 */
	private void saveBitmap(Bitmap bitmap,String filename){
		try {
			FileUtils.saveJpeg(bitmap, filename);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.back_tv)
	public void back(){
		finish();
	}
	
	@OnClick(R.id.publish_category_rl)
	public void selectCategory(){
		Intent intent = new Intent(this,SelectCategoryActivity.class);
		intent.putExtra("category_id", categoryId);
		startActivity(intent);
	}
	
	@OnClick(R.id.publish_price_rl)
	public void inputPrice(){
		publish_price_tv.requestFocus();
		if(TextUtils.isEmpty(subCategoryId)) {
			showToastShort("请选择分类");
			return;
		}
		priceDialog = new AlertDialog.Builder(this).create();
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_borrow_input, null);
		final EditText priceEt = (EditText)view.findViewById(R.id.input_price_et);
		final EditText oldPriceEt = (EditText)view.findViewById(R.id.input_old_price_et);
		
		RecyclerView unitsRecycler = (RecyclerView)view.findViewById(R.id.units_rv);
		unitsRecycler.setLayoutManager(new GridLayoutManager(PublishBorrowActivity.this,3));
		unitsRecycler.setAdapter(new UnitAdapter(this, units, unitClickListener));
		
		priceEt.setText(publish_price_tv.getText().toString());
		if(!TextUtils.isEmpty(oldPriceStr)){
			oldPriceEt.setText(oldPriceStr);
		}
		
		view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If no unit was tapped, the first unit in the list is used, so a listing with
				// units always gets one.
				if(TextUtils.isEmpty(selectUnitsId)) {
					if(units != null&&!units.isEmpty()) {
						selectUnitsId = units.get(0).getId();
					}
				}
				String priceText = priceEt.getText().toString();
				String oldPrice = oldPriceEt.getText().toString();
				float price =0f,oldPriceFloat = 0f;
				// Both values parse inside one try block, so a failure in either leaves that value
				// at 0. For example, a price of "12.5" with an empty old price gives oldPriceFloat
				// 0, and the check below returns.
				try{
					price = Float.parseFloat(priceText);
					oldPriceFloat = Float.parseFloat(oldPrice);
				}catch(NumberFormatException e) {
					
				}
				// Returning here leaves the dialog open, so the user must enter two positive
				// numbers before the values are stored.
				if(!(price > 0f && oldPriceFloat > 0f)) {
					return;
				}
				hideKeyboard();
				priceStr = PriceFormatter.format(price);
				oldPriceStr = PriceFormatter.format(oldPriceFloat);
				publish_price_tv.setText(priceStr);
				priceDialog.dismiss();
			}
		});
		priceDialog.setView(view);
		priceDialog.show();
	}
	
	@OnClick(R.id.publish_deposit_rl)
	public void deposit() {
		if(depositDialog == null) {
			depositDialog = new AlertDialog.Builder(this).create();
		}
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_input_deposit, null);
		final EditText depositEt = (EditText)view.findViewById(R.id.input_price_et);
		depositEt.setText(publish_deposit_tv.getText().toString());
		view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String priceText = depositEt.getText().toString();
				float price =0f;
				try{
					price = Float.parseFloat(priceText);
				}catch(NumberFormatException e) {
					
				}
				Logger.e("categoryId == "+categoryId+" & price == "+price);
				hideKeyboard();
				depositStr = PriceFormatter.format(price);
				publish_deposit_tv.setText(depositStr);
				depositDialog.dismiss();
			}
		});
		depositDialog.setView(view);
		depositDialog.show();
	}
	
	@OnClick(R.id.publish_ll)
	public void publish(){
		if(ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},11);
			showToastShort(getString(R.string.openLocationPermission));
		}else {
			String title = publish_title_et.getText().toString();
			String description = publish_details_et.getText().toString();
			String notice = publish_notice_et.getText().toString();
			
			if(TextUtils.isEmpty(title)){
				showToastShort(getString(R.string.inputNotFillTips));
			}else if(title.length() < 5){
				showToastShort(getString(R.string.titleLengthTips));
			}else if(TextUtils.isEmpty(description)){
				showToastShort(getString(R.string.inputNotFillTips));
			}else if(description.length() < 5){
				showToastShort(getString(R.string.descriptionLengthTips));
			}else if(selectedPaths == null||selectedPaths.size() == 0){
				showToastShort(getString(R.string.inputNotFillTips));
			}else if(TextUtils.isEmpty(notice)){
				showToastShort(getString(R.string.inputNotFillTips));
			}
			else if(TextUtils.isEmpty(subCategoryId)){
				showToastShort(getString(R.string.inputNotFillTips));
			}else{
				
				// The inputs are saved into fields because the publish and submit methods read
				// them from there, not from the views.
				PublishBorrowActivity.this.title = title;
				PublishBorrowActivity.this.details = description;
				PublishBorrowActivity.this.notice = TextUtils.isEmpty(notice)?"":notice;
				// When editData is non-null, the handler route reaches submitEditedBorrow, because
				// ActivityHandler checks editData again.
				if (editData == null) sendPublishBroadcast(); else handler.sendEmptyMessage(1);
			}
		}
		
	}
	
	/**
	 * Hands the listing off to whichever local receiver listens for "publish", with type "2", and
	 * closes the screen at once. The upload therefore happens outside this activity. Coordinates
	 * come from the cached location and are overridden by the edited listing's own coordinates
	 * when it exists. An empty price is sent as "0".
	 */
	private void sendPublishBroadcast() {
		
		LocationInfo locationInfo = UserCache.getLocationInfo();
		String lat = "",lng="";
		if(locationInfo != null) {
			lat = String.valueOf(locationInfo.getLat());
			lng = String.valueOf(locationInfo.getLng());
		}
		if(editData != null) {
			lat = editData.getLat();
			lng = editData.getLng();
		}
		Intent i = new Intent();
		i.setAction("publish");
		i.putExtra("type", "2");
		PublishModel model = new PublishModel(selectedPaths, title, details, notice, oldPriceStr, TextUtils.isEmpty(priceStr)?"0":priceStr, categoryId, subCategoryId, lat, lng, selectUnitsId, depositStr);
		i.putExtra("data", model);
		LocalBroadcastManager.getInstance(this).sendBroadcast(i);
		finish();
	}
	
	/**
	 * A static subclass holding a weak reference means a queued message does not keep a finished
	 * activity in memory.
	 */
	private final ActivityHandler handler = new ActivityHandler(this);

    private static class ActivityHandler extends Handler {
        private final WeakReference<PublishBorrowActivity> activityRef;

        public ActivityHandler(PublishBorrowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PublishBorrowActivity activity = activityRef.get();
            switch (msg.what) {
                    case 1:
                        if(activity.editData == null) {
                            activity.submitNewBorrow();
                        }else {
                            activity.submitEditedBorrow();
                        }
                    	
                        break;
            }
        }
    }
	
	/**
	 * The adapter reports taps with an action string. "delete" removes the path at the tapped
	 * position and rebuilds the grid. Any other tap on the last position opens the picker, and
	 * that position is the add tile whenever fewer than the maximum number of pictures are
	 * selected.
	 */
	private com.alriren.xianbanghudong.callback.ResultCallback pictureClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
		@Override
		public void onResult(final Object item, final int position, final String action) {
			if("delete".equals(action)){
				selectedPaths.remove(position);
				refreshPictureList();
			}else {
				if(position == pictureAdapter.getItemCount() -1){
					checkPermissionAndPick();
				}
			}
		}
	};
	
	private com.alriren.xianbanghudong.callback.ResultCallback unitClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
		@Override
		public void onResult(final Object item, final int position, final String action) {
			Unit unit = (Unit)item;
			selectUnitsId = unit.getId();
		}
	};
	
	/**
	 * If the storage permission is missing, it is requested, and onRequestPermissionsResult calls
	 * this method again once it is granted.
	 */
	private void checkPermissionAndPick() {
		if(!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            PublishBorrowActivity.this.getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storagePermissionRequestCode);
            showToastShort(getString(R.string.openFilePermission));
		}else {
			this.openImagePicker();
		}
	}
    
    private void openImagePicker() {
        Intent intent = new Intent(PublishBorrowActivity.this, MultiImageSelectorActivity.class);
        int maxCount = maxPictureCount;
        // 是否显示拍摄图片
        boolean showCamera = true;
        int selectType = 1;
        // 最大图片选择数量
        intent.putExtra("show_camera", showCamera);
        intent.putExtra("max_select_count", maxCount);
        intent.putExtra("select_count_mode", selectType);
        if (selectedPaths != null) {
            selectedPaths.size();
        }
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .addFilter(new ImageSizeLimit(320,320,5*1024*1024))
                .maxSelectable(maxPictureCount-selectedPaths.size())
                .originalEnable(true)
                .maxOriginalSize(10)
                .thumbnailScale(0.8f)
                .imageEngine(new PicassoEngine())
                .forResult(pickImageRequestCode);
    }
    
	/**
	 * Rebuilds the grid from selectedPaths and appends the add tile while the count is below 9.
	 * For example, with 9 paths there is no tile, and with 4 paths there are 5 items.
	 */
	private void refreshPictureList(){
		pictureItems.clear();
		Logger.e("selectPathList == "+selectedPaths.size());
		pictureItems.addAll(selectedPaths);
		if(pictureItems.size() < maxPictureCount){
			pictureItems.add(R.drawable.img_add);
		}
		for(int i=0;i<pictureItems.size();i++) {
			Logger.e("picture == "+pictureItems.get(i));
		}
		pictureAdapter.setPictures(pictureItems);
	}
	
	/**
	 * Coordinates take the same priority as in sendPublishBroadcast. Success shows a toast and
	 * closes the screen. Failure shows the exception message and leaves the form as it is, so the
	 * user can retry.
	 */
	private void submitNewBorrow() {
		progressDialog.dismiss();
		LocationInfo locationInfo = UserCache.getLocationInfo();
		String lat = "",lng="";
		if(locationInfo != null) {
			lat = String.valueOf(locationInfo.getLat());
			lng = String.valueOf(locationInfo.getLng());
		}
		if(editData != null) {
			lat = editData.getLat();
			lng = editData.getLng();
		}
		Logger.e("latlat == "+lat);
		Logger.e("lnglng == "+lng);
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(String requestCode, Object result) {
				handleResponse(requestCode,(ApiResponse)result);
			}
			
			public void handleResponse(String requestCode,ApiResponse response) {
				showToastShort("发布成功，请等待审核");
				finish();
			}
			
			@Override
			public void onFailure(String requestCode, Throwable result) {
				showToastShort(result.getMessage());
			}
		},new TypeToken<ApiResponse>() {}.getType())
				.publishGoods(getUserInfo().getId(), title, details, notice, oldPriceStr,TextUtils.isEmpty(priceStr)?"0":priceStr, categoryId, subCategoryId, lat, lng, selectUnitsId, depositStr,extraPaths);
	}
	
	/**
	 * Edit submit. It refuses to continue while no longitude is known. The image list is the whole
	 * of selectedPaths, so removed images drop out and newly picked ones are included along with
	 * the cached originals.
	 */
	private void submitEditedBorrow() {
		LocationInfo locationInfo = UserCache.getLocationInfo();
		String lat = "",lng="";
		if(locationInfo != null) {
			lat = String.valueOf(locationInfo.getLat());
			lng = String.valueOf(locationInfo.getLng());
		}
		if(editData != null) {
			lat = editData.getLat();
			lng = editData.getLng();
		}
		Logger.e("latlat == "+lat);
		Logger.e("lnglng == "+lng);
		if(TextUtils.isEmpty(lng)){
			showToastShort("定位失败，请稍后再试！");
			return;
		}
		getApiRetrofit(new ResultCallback() {
			@Override
			public void onSuccess(String requestCode, Object result) {
				handleResponse(requestCode,(ApiResponse)result);
			}
			
			public void handleResponse(String requestCode,ApiResponse response) {
				showToastShort("发布成功！");
				finish();
			}
			
			@Override
			public void onFailure(String requestCode, Throwable result) {
				showToastShort(result.getMessage());
			}
		},new TypeToken<ApiResponse>() {}.getType())
				.editGoods(editData.getId(),getUserInfo().getId(), title, details, notice, oldPriceStr,TextUtils.isEmpty(priceStr)?"0":priceStr, categoryId, subCategoryId, lat, lng, selectUnitsId, depositStr,selectedPaths);
	}
	
	/**
	 * The category screen sends this broadcast. The Category2 item in "data" carries its own unit
	 * list.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Choosing a category replaces the sub-category and the units list, and drops a unit
            // chosen earlier, so the price dialog picks one of the new units.
            if ("select_category".equals(intent.getAction())) {
                Category2 item = (Category2) intent.getSerializableExtra("data");
                publish_category_tv.setText(item.getName());
                subCategoryId = item.getId();
                units = item.getList();
                selectUnitsId = null;
            }
        }
	};
	
    @Override
    protected void onResume() {
    	super.onResume();
    	// Hides the keyboard each time the screen returns, for example after the category screen
    	// or an image picker.
    	hideKeyboard();
    }
    
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
		// Request code 11 is used by both publish() and startLocation(). Only a client created by
		// startLocation is restarted. When the request came from publish(), the grant leads to
		// nothing until publish is tapped again.
		case 11:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				if(locationClient != null) {
					locationClient.startLocation();
				}
			}
			break;
		case storagePermissionRequestCode:
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				checkPermissionAndPick();
			}
			break;

		default:
			break;
		}
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        // Picked paths are appended, not replaced. The quota given to the picker keeps the total
        // at 9 or fewer.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
        	Logger.e("selectPathList == "+selectedPaths.size());
            selectedPaths.addAll(Matisse.obtainPathResult(data));
            Logger.e("selectPathList1 == "+selectedPaths.size());
            refreshPictureList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	public AMapLocationClient locationClient = null;
	/**
	 * On success, the location is cached for later submits, the city is shown and broadcast as
	 * "select_city", and updates stop. On an error code, a fixed default city is shown and
	 * broadcast instead. The client is not stopped in that case, so it keeps trying at the set
	 * interval.
	 */
	public AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			if (aMapLocation != null) {
				if (aMapLocation.getErrorCode() == 0) {
					Logger.e("aMapLocation == "+aMapLocation.toString());
					UserCache.saveLocation(aMapLocation);
					address_tv.setText(aMapLocation.getCity());
					Intent i = new Intent();
					i.putExtra("city", aMapLocation.getCity());
					i.setAction("select_city");
					LocalBroadcastManager.getInstance(PublishBorrowActivity.this).sendBroadcast(i);
					locationClient.stopLocation();
				} else {
					Intent i = new Intent();
					i.putExtra("city", "西安市");
					address_tv.setText("西安市");
					i.setAction("select_city");
					LocalBroadcastManager.getInstance(PublishBorrowActivity.this).sendBroadcast(i);
					Log.e("AmapError", "location Error, ErrCode:"
							+ aMapLocation.getErrorCode() + ", errInfo:"
							+ aMapLocation.getErrorInfo());
				}
			}
		}
	};
	
	/**
	 * Runs only when no location is cached. It uses high-accuracy mode with a 2000 ms interval, so
	 * failed attempts repeat every two seconds until one succeeds. Without the permission, the
	 * client stays configured but idle until the grant arrives in onRequestPermissionsResult.
	 */
	private void startLocation() {
		AMapLocationClientOption mOption = null;
		mOption = new AMapLocationClientOption();
		locationClient = new AMapLocationClient(getApplicationContext());
		locationClient.setLocationListener(locationListener);
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mOption.setInterval(2000);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(mOption);
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 没有权限，需要去申请定位权限
			ActivityCompat.requestPermissions(this,
					new String[] { Manifest.permission.ACCESS_COARSE_LOCATION },
					11);
			showToastShort(getString(R.string.openLocationPermission));
		} else {
			locationClient.startLocation();
		}
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }
}
