/*
 * Shows the cached user's profile and lets the user edit name, birthday, sex and job, or replace
 * the avatar. Each row click opens a dialog or an image picker, and the chosen value goes to
 * updateUserInfo or uploadAvatar, which send it to the server under the cached user's id. On
 * success the returned UserInfo replaces the cache and is redrawn through showUserInfo, and a
 * local "refresh_user" broadcast is sent so other screens can reload. The avatar flow checks the
 * storage permission first, then opens the image selector and re-encodes the first picked image to
 * a cache file before uploading. The userInfo field is loaded once in init and is used afterwards
 * only for its id.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class UserInfoActivity extends BaseActivity {

    /**
     * Views are filled in by the binder during ButterKnife.bind in init; they stay non-private
     * because the binder assigns them directly.
     */
    @BindView(R.id.user_avatar_iv)
    RoundedImageView user_avatar_iv;
    @BindView(R.id.user_name_tv)
    TextView user_name_tv;
    @BindView(R.id.user_sex_tv)
    TextView user_sex_tv;
    @BindView(R.id.user_age_tv)
    TextView user_age_tv;
    @BindView(R.id.user_job_tv)
    TextView user_job_tv;
    @BindView(R.id.user_mobile_tv)
    TextView user_mobile_tv;
    @BindView(R.id.user_city_tv)
    TextView user_city_tv;

    /**
     * Profile read from UserCache in init; later code reads only its id, so server replies do not
     * replace this field.
     */
    private UserInfo userInfo;
    /**
     * Reused across sexUpdate calls; its items and buttons are set again on every call so the
     * listeners see the current sexIndex.
     */
    private AlertDialog.Builder sexDialogBuilder;
    /**
     * Created on the first click and kept, so text typed into its EditText is still there when it
     * is opened again.
     */
    private AlertDialog usernameDialog;
    private AlertDialog jobDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);

        init();
    }

    private void init() {
        // Binding must come first: showUserInfo below writes to the bound views, which are null
        // until bound.
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.updateUserInfo));

        userInfo = UserCache.getUserInfo();
        showUserInfo(userInfo);
    }

    /**
     * Writes each profile field to its view. The logo is loaded only when non-empty, so an empty
     * logo leaves the image that is already shown.
     */
    private void showUserInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getLogo()))
            Picasso.with(this)
                    .load(userInfo.getLogo())
                    .into(user_avatar_iv);

        user_name_tv.setText(userInfo.getName());

        // Sex code "1" maps to the male label and "2" to the female label; any other code shows an
        // empty label.
        String sex = "";
        switch (userInfo.getSex()) {
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
        }
        user_sex_tv.setText(sex);

        user_age_tv.setText(userInfo.getBirthday());

        user_job_tv.setText(userInfo.getJob());

        user_mobile_tv.setText(userInfo.getPhone());
        // A non-empty wechat value replaces the phone number with the WeChat-login label.
        if (!TextUtils.isEmpty(userInfo.getWechat()))
            user_mobile_tv.setText("微信登录");
    }

    @OnClick(R.id.user_avatar_rl)
    public void avatarUpdate() {
        pickAvatar();
    }

    /**
     * Confirming with empty text does nothing and keeps the dialog open; non-empty text is sent
     * and the dialog closes before the reply arrives.
     */
    @OnClick(R.id.user_name_rl)
    public void usernameUpdate() {
        if (usernameDialog == null) {
            usernameDialog = new AlertDialog.Builder(this, R.style.CustomDialogUnBg).create();
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_input, null);
            final EditText et_content = contentView.findViewById(R.id.input_content_et);
            View confirmView = contentView.findViewById(R.id.input_confirm_tv);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = et_content.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        updateName(name);
                        usernameDialog.dismiss();
                    }
                }
            });
            usernameDialog.setView(contentView);
        }
        usernameDialog.show();
    }

    @OnClick(R.id.user_age_rl)
    public void ageUpdate() {
        DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, hence the +1, and no zero padding is added, so
                // 1 March 1990 becomes "1990-3-1".
                String dateString = year + "-" + (month + 1) + "-" + (dayOfMonth);
                updateBirthday(dateString);
            }
        };
        // The picker opens on 1 January 1990 (month 0) every time, not on the stored birthday.
        DatePickerDialog dialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, onDateSetListener, 1990, 0, 1);
        dialog.setTitle("请选择日期");
        dialog.show();
    }

    /**
     * sexIndex is the confirmed choice (0 male, 1 female) and pendingSexIndex the one highlighted
     * in the open dialog; sexIndex starts at 0 whatever the cached profile holds.
     */
    private int sexIndex = 0;
    private int pendingSexIndex = 0;

    @OnClick(R.id.user_sex_rl)
    public void sexUpdate() {
        if (sexDialogBuilder == null) {
            sexDialogBuilder = new AlertDialog.Builder(this);
            sexDialogBuilder.setTitle(getString(R.string.selectSexTips));
        }

        String[] sex = new String[]{"男", "女"};
        // Reset so that confirming without touching the list keeps the current choice.
        pendingSexIndex = sexIndex;
        sexDialogBuilder.setSingleChoiceItems(sex, sexIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pendingSexIndex = which;
            }
        });

        sexDialogBuilder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only confirm commits the pending choice, and cancel leaves sexIndex unchanged.
                // Index 0 is sent as "1" and index 1 as "2", matching the codes showUserInfo
                // reads.
                sexIndex = pendingSexIndex;
                updateSex(sexIndex == 0 ? "1" : "2");
                dialog.dismiss();
            }
        });

        sexDialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // A new dialog is built from the shared builder on each call.
        sexDialogBuilder.create().show();
    }

    /**
     * Uses the same input layout as the name dialog, with its label changed to the job title;
     * empty input is ignored in the same way.
     */
    @OnClick(R.id.user_job_rl)
    public void jobUpdate() {
        if (jobDialog == null) {
            jobDialog = new AlertDialog.Builder(this, R.style.CustomDialogUnBg).create();
            View contentView = LayoutInflater.from(this).inflate(R.layout.view_input, null);
            TextView textView = contentView.findViewById(R.id.input_name_tv);
            textView.setText("工作");
            final EditText et_content = contentView.findViewById(R.id.input_content_et);
            View confirmView = contentView.findViewById(R.id.input_confirm_tv);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String job = et_content.getText().toString();
                    if (!TextUtils.isEmpty(job)) {
                        updateJob(job);
                        jobDialog.dismiss();
                    }
                }
            });
            jobDialog.setView(contentView);
        }
        jobDialog.show();
    }

    /**
     * The broadcast stays inside this app process; receivers registered for "refresh_user" can
     * reload the user.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent().setAction("refresh_user");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Each single-field update sends empty strings for the other three fields.
     */
    private void updateName(String name) {
        updateUserInfo(name, "", "", "");
    }

    private void updateBirthday(String birthday) {
        updateUserInfo("", birthday, "", "");
    }

    private void updateSex(String sex) {
        updateUserInfo("", "", sex, "");
    }

    private void updateJob(String job) {
        updateUserInfo("", "", "", job);
    }

    /**
     * The server's reply, not the local edit, is cached and shown. onFailure does nothing, so the
     * views keep their old values when a request fails.
     */
    private void updateUserInfo(String name, String birthday, String sex, String job) {
        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<UserInfo> result) {
                UserCache.saveUserInfo(result.getData());
                showUserInfo(result.getData());

                sendRefreshBroadcast();
            }

            @Override
            public void onFailure(String tag, Throwable error) {
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {}.getType()).updateUserInfo(userInfo.getId(), name, birthday, sex, job);
    }

    /**
     * Handles the reply the same way as updateUserInfo: cache, redraw, broadcast.
     */
    private void uploadAvatar(String userId, String avatarPath) {
        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String tag, ApiResponse<UserInfo> result) {
                UserCache.saveUserInfo(result.getData());
                showUserInfo(result.getData());

                sendRefreshBroadcast();
            }

            @Override
            public void onFailure(String tag, Throwable error) {
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {}.getType()).uploadAvatar(userId, avatarPath);
    }

    /**
     * Clears earlier picks first. Without the write-storage permission it requests it and shows a
     * hint, and onRequestPermissionsResult calls back here once the permission is granted.
     */
    private void pickAvatar() {
        selectedPaths.clear();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode);
            showToastShort(getString(R.string.openFilePermission));
        } else openImagePicker();
    }

    /**
     * Up to 9 images may be picked, but only the first is used as the avatar.
     */
    private final int maxSelectCount = 9;
    private final int permissionRequestCode = 1001;
    private final int imagePickRequestCode = 1002;
    private ArrayList<String> selectedPaths = new ArrayList<>();

    private void openImagePicker() {
        Intent intent = new Intent(UserInfoActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", 1);
        if (selectedPaths != null && selectedPaths.size() > 0)
            intent.putExtra("default_list", selectedPaths);
        startActivityForResult(intent, imagePickRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this request code retries the pick; a denial or an empty result does
        // nothing more.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickAvatar();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == imagePickRequestCode && resultCode == RESULT_OK) {
            // select_result holds the picked file paths; only index 0 is used below.
            selectedPaths = data.getStringArrayListExtra("select_result");

            // The picked image is decoded and saved again as JPEG to a cache path named for the
            // avatar. If the source file cannot be opened, the original path is uploaded instead.
            String avatarPath = FileUtils.createCacheFilePath("avatar");
            try {
                saveBitmap(BitmapFactory.decodeStream(new FileInputStream(selectedPaths.get(0))), avatarPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                avatarPath = selectedPaths.get(0);
            }

            uploadAvatar(userInfo.getId(), avatarPath);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A FileNotFoundException while saving is printed and not rethrown, so onActivityResult goes
     * on to upload avatarPath either way.
     */
    private void saveBitmap(Bitmap bitmap, String avatarPath) {
        try {
            FileUtils.saveJpeg(bitmap, avatarPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
