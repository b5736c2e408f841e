/*
 * Lets the user write a moments post, attach up to nine images and pick one of two categories,
 * then hands the post off as a local broadcast. init binds the views and shows a three-column grid
 * built from pictures. Tapping the grid's last cell runs the storage permission check and then the
 * image picker. Picker results are appended to selectedPaths, and refreshPictureList rebuilds the
 * grid with a trailing add cell. selectedPaths is the state shared by picking, deleting and
 * publishing. publish validates the text, broadcasts action "publish" with a PublishRequest and
 * closes, while a Handler message 1 instead submits through the API.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.PictureAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.PublishRequest;
import com.alriren.xianbanghudong.util.ImageSizeLimit;
import com.alriren.xianbanghudong.util.Logger;
import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PublishMomentsActivity extends BaseActivity {

    @BindView(R.id.picture_rv)
    RecyclerView picture_rv;

    @BindView(R.id.publish_details_et)
    EditText publish_details_et;

    /**
     * The two radio buttons are kept mutually exclusive by the code below; "connotation" checked
     * maps to category "1" and anything else to "2".
     */
    @BindView(R.id.publish_commonweal_rb)
    RadioButton publish_commonweal_rb;

    @BindView(R.id.publish_connotation_rb)
    RadioButton publish_connotation_rb;

    private PictureAdapter pictureAdapter;

    /**
     * Holds String paths followed by an Integer drawable id for the add cell, so the adapter
     * receives mixed element types.
     */
    private ArrayList pictures;//要显示的图片列表，包括了添加按钮

    /**
     * Used both to hide the add cell and to cap how many images the picker may return.
     */
    private final int maxPictureCount = 9;//可选择的图片最大数
    /**
     * The two request codes must differ so permission results and picker results are routed apart.
     */
    private final int permissionRequestCode = 1001;
    private final int pickImageRequestCode = 1002;
    /**
     * The selection itself; pictures is always rebuilt from this list.
     */
    private List<String> selectedPaths = new ArrayList<>();  //选择的图片路径

    private ProgressDialog progressDialog;

    private List<String> attachments = new ArrayList<>();  //附件

    /**
     * The handler field is final, so it is set here; MomentsHandler keeps only a weak reference to
     * this activity.
     */
    public PublishMomentsActivity() {
        handler = new MomentsHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_moments);
        init();
    }

    private void init() {
        ButterKnife.bind(this);

        // pictures is created before the adapter because refreshPictureList refills this same
        // instance.
        pictures = new ArrayList();//传入资源id
        picture_rv.setLayoutManager(new GridLayoutManager(this, 3));
        pictureAdapter = new PictureAdapter(this, pictures, pictureActionListener);
        picture_rv.setAdapter(pictureAdapter);

        // With nothing selected yet, the grid shows one item: the add cell.
        refreshPictureList();

        // When connotation becomes checked, commonweal is unchecked, so at most one button is ever
        // checked.
        publish_connotation_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    publish_commonweal_rb.setChecked(false);
                }
            }
        });

        publish_commonweal_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });

        // Created once here and reused by submitMoments.
        progressDialog = new ProgressDialog(this);
    }

    @OnClick(R.id.back_tv)
    public void back() {
        finish();
    }

    /**
     * A click on either button clears the other, backing up the checked-change listener.
     */
    @OnClick(R.id.publish_connotation_rb)
    public void selectConnotation() {
        publish_commonweal_rb.setChecked(false);
    }

    @OnClick(R.id.publish_commonweal_rb)
    public void selectCommonweal() {
        publish_connotation_rb.setChecked(false);
    }

    @OnClick(R.id.publish_ll)
    public void publish() {
        // The text is not trimmed: "abcd" (4 chars) gets the length tip, while any 5 characters,
        // even spaces, pass.
        String details = publish_details_et.getText().toString();
        if (TextUtils.isEmpty(details)) {
            showToastShort(getString(R.string.inputNotFillTips));
        } else if (details.length() < 5) {
            showToastShort(getString(R.string.descriptionLengthTips));
        } else {

            // The post is not sent here. A receiver registered with LocalBroadcastManager for
            // action "publish" handles it, using the "type" extra "5" and the PublishRequest in
            // "data" built from the paths, details and category code.
            Intent intent = new Intent();
            intent.setAction("publish");
            intent.putExtra("type", "5");
            intent.putExtra("data", new PublishRequest(selectedPaths, details,
                    publish_connotation_rb.isChecked() ? "1" : "2"));
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            // Closes at once after broadcasting, without waiting for any upload result.
            finish();
        }
    }

    /**
     * When permission is missing, this only requests it and shows a tip.
     * onRequestPermissionsResult calls back here once it is granted, and the picker then opens.
     */
    private void checkStoragePermissionThenPick() {
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode);
            showToastShort(getString(R.string.openFilePermission));
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxPictureCount);
        intent.putExtra("select_count_mode", 1);
        if (selectedPaths != null && selectedPaths.size() > 0) {
        }
        // Limits this pick to the remaining slots: with 3 selected, up to 6 more. The result comes
        // back to onActivityResult under pickImageRequestCode.
        Matisse.from(this)
                .choose(MimeType.ofImage())//mime类型
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .addFilter(new ImageSizeLimit(320, 320, 5 * 1024 * 1024))
                .maxSelectable(maxPictureCount - selectedPaths.size())//可选择的最大数目
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new PicassoEngine())
                .forResult(pickImageRequestCode);//设置作为标记的请求码
    }

    /**
     * A "delete" index matches selectedPaths because pictures lists the paths first. Any other
     * action counts as a tap, and only the add cell, which follows the paths while fewer than nine
     * images are selected, opens the picker.
     */
    private final com.alriren.xianbanghudong.callback.ResultCallback pictureActionListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object object, int index, String type) {

            if ("delete".equals(type)) {
                selectedPaths.remove(index);
                refreshPictureList();
            } else {
                if (index == selectedPaths.size()) {
                    checkStoragePermissionThenPick();
                }
            }
        }
    };

    /**
     * Rebuilds the grid list from scratch: 4 paths give 5 items with the add cell last, and 9
     * paths give 9 items with no add cell.
     */
    private void refreshPictureList() {
        Integer addIcon = R.drawable.img_add;
        pictures.clear();
        Logger.e("selectPathList == " + selectedPaths.size());
        pictures.addAll(selectedPaths);
        //最多可选择maxPictureCount张图片，大于这个数就不显示添加按钮了
        if (pictures.size() < maxPictureCount) {
            //显示添加按钮
            pictures.add(addIcon);
        }
        for (int i = 0; i < pictures.size(); i++) {
            Logger.e("picture == " + pictures.get(i));
        }
        // The adapter gets the same list instance it was constructed with.
        pictureAdapter.setPictures(pictures);
    }

    /**
     * Sends the post directly through the API with the user id, the text, the category code and
     * attachments. On success it shows a toast and closes; on failure it shows the error message
     * and stays open.
     */
    private void submitMoments(String details) {
        progressDialog.dismiss();
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String url, ApiResponse response) {
                showToastShort("发布成功！");
                finish();
            }

            @Override
            public void onFailure(String url, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).publishMoments(getUserInfo().getId(), details, publish_connotation_rb.isChecked() ? "1" : "2", attachments);
    }

    private final MomentsHandler handler;

    /**
     * The weak reference keeps queued messages from holding the activity after it finishes.
     * Message what == 1 submits the text currently in the details field.
     */
    private static class MomentsHandler extends Handler {
        private final WeakReference<PublishMomentsActivity> activityWeakReference;

        public MomentsHandler(PublishMomentsActivity activity) {
            this.activityWeakReference = new WeakReference<PublishMomentsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PublishMomentsActivity publishMomentsActivity = activityWeakReference.get();
            if (msg.what == 1) {
                publishMomentsActivity.submitMoments(publishMomentsActivity.publish_details_et.getText().toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the picker or the permission dialog.
        hideKeyboard();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // On a grant the check runs again and now opens the picker; a denial does nothing
            // beyond the earlier tip.
            case permissionRequestCode:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkStoragePermissionThenPick();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picker returns are used, and they add to the current selection rather
        // than replacing it.
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK) {
            selectedPaths.addAll(Matisse.obtainPathResult(data));
            refreshPictureList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
