/*
 * Lets the user pick front and back photos of an identity card and submit them for verification.
 * On start it reads the cached user's verification status to set the status label and button, and
 * shows any card images already on record. Tapping either card area records the side in
 * currentSide, checks storage permission (re-entering after a grant) and opens the Matisse picker.
 * onActivityResult then stores the first returned path in obversePath or reversePath and previews
 * it. commit requires both paths, shrinks large files through compressLargeImage, uploads, then
 * caches the result and broadcasts a refresh.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.ImageSizeLimit;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.util.Logger;
import com.zhihu.matisse.engine.impl.PicassoEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class IdentityAuthActivity extends BaseActivity {

    @BindView(R.id.obverse_iv)
    ImageView obverse_iv;
    @BindView(R.id.reverse_iv)
    ImageView reverse_iv;
    @BindView(R.id.status_tv)
    TextView status_tv;
    @BindView(R.id.confirm_tv)
    TextView confirm_tv;

    private final int maxSelectCount = 9;
    private final int pickPermissionRequest = 1001;
    private final int pickImageRequest = 1002;
    /**
     * Which side the next picker result fills: 0 for the front (obverse), 1 for the back. The
     * click handlers set it before the picker opens, and onActivityResult reads it when the result
     * arrives.
     */
    private int currentSide = 0;
    /**
     * Paths returned by the picker; cleared each time picking starts and replaced wholesale by the
     * next result.
     */
    private List<String> selectedPaths = new ArrayList<>();
    private UserInfo userInfo;
    /**
     * Set only from a local pick, never from the stored card images. Both sides must therefore be
     * picked again before commit accepts them, even when images are already showing.
     */
    private String obversePath;
    private String reversePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.identityAuth));
        userInfo = UserCache.getUserInfo();

        // Status "2" and "4" both hide the confirm button, and the select handlers also block
        // picking for them. Status "3" keeps the button but relabels it. Any other value,
        // including null, leaves the layout defaults.
        if ("2".equals(userInfo.getRzstatus())) {
            status_tv.setText("认证中");
            confirm_tv.setVisibility(View.GONE);
        } else if ("3".equals(userInfo.getRzstatus())) {
            confirm_tv.setText("重新提交认证");
        } else if ("4".equals(userInfo.getRzstatus())) {
            status_tv.setText("已认证");
            confirm_tv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(userInfo.getIdcard_img_z())) {
            Picasso.with(this).load(userInfo.getIdcard_img_z()).into(obverse_iv);
        }

        if (!TextUtils.isEmpty(userInfo.getIdcard_img_f())) {
            Picasso.with(this).load(userInfo.getIdcard_img_f()).into(reverse_iv);
        }
    }

    @OnClick(R.id.obverse_rl)
    public void selectObverse() {
        // Picking is refused while status is "2" or "4", matching the hidden confirm button set up
        // in init.
        if ("2".equals(userInfo.getRzstatus()) || "4".equals(userInfo.getRzstatus())) {
            return;
        }

        // The side must be recorded before the picker opens, because the result comes back later
        // through onActivityResult.
        currentSide = 0;
        checkPermissionAndPick();
    }

    @OnClick(R.id.reverse_rl)
    public void selectReverse() {
        if ("2".equals(userInfo.getRzstatus()) || "4".equals(userInfo.getRzstatus())) {
            return;
        }

        currentSide = 1;
        checkPermissionAndPick();
    }

    @OnClick(R.id.confirm_tv)
    public void commit() {
        Logger.e("obversePath == " + obversePath);
        Logger.e("obversePath == " + reversePath);

        // Checked before compression, so a missing pick stops here with a toast and nothing is
        // uploaded.
        if (TextUtils.isEmpty(obversePath) || TextUtils.isEmpty(reversePath)) {
            showToastShort("请重新选择身份证照片");
            return;
        }

        // The fields are overwritten with the paths actually uploaded, and these are the ones
        // saved to UserCache on success.
        obversePath = compressLargeImage(obversePath);
        reversePath = compressLargeImage(reversePath);

        getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<UserInfo> result) {
                // On success the server's user record replaces the cached one and the uploaded
                // paths are cached. A local "update_user_view" broadcast then lets listening
                // screens refresh before this screen closes.
                UserCache.saveUserInfo(result.getData());
                UserCache.saveIdentityObverse(obversePath);
                UserCache.saveIdentityReverse(reversePath);
                LocalBroadcastManager.getInstance(IdentityAuthActivity.this).sendBroadcast(new Intent("update_user_view"));
                showToastShort(msg);
                finish();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType()).submitIdentityAuth(getUserInfo().getId(), obversePath, reversePath);
    }

    private void checkPermissionAndPick() {
        // Without the permission, the request is made and the picker is not opened here.
        // onRequestPermissionsResult calls back into this method once the permission is granted,
        // and currentSide still holds the side chosen before the prompt.
        selectedPaths.clear();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, pickPermissionRequest);
            showToastShort(getString(R.string.openFilePermission));
        } else {
            openImagePicker();
        }
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", true);
        intent.putExtra("max_select_count", maxSelectCount);
        intent.putExtra("select_count_mode", 1);
        if (selectedPaths != null && selectedPaths.size() > 0) {
        }


        // Results come back to onActivityResult under pickImageRequest. An ImageSizeLimit built
        // from 320, 320 and 1024 * 1024 * 5 bytes is handed to the picker builder.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .addFilter(new ImageSizeLimit(320, 320, 1024 * 1024 * 5))
                .maxSelectable(maxSelectCount)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new PicassoEngine())
                .forResult(pickImageRequest);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for pickPermissionRequest restarts picking; a denial or an empty result
        // array does nothing.
        if (requestCode == pickPermissionRequest && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            checkPermissionAndPick();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == pickImageRequest && resultCode == RESULT_OK) {
            // Only the first selected path is used, even when several are returned. The preview is
            // decoded down-sampled toward 540 by 960 rather than at full size.
            selectedPaths = Matisse.obtainPathResult(data);
            if (currentSide == 0) {
                obversePath = selectedPaths.get(0);
                Logger.e("obversePath == " + obversePath);
                obverse_iv.setImageBitmap(decodeSampledBitmap(obversePath, 540, 960));
            } else {
                reversePath = selectedPaths.get(0);
                Logger.e("reversePath == " + reversePath);
                reverse_iv.setImageBitmap(decodeSampledBitmap(reversePath, 540, 960));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns srcPath unchanged unless either dimension exceeds 1000 px. A larger image is decoded
     * down-sampled toward 540 by 960 and written as JPEG to a new cache file, whose path is
     * returned; an empty string is returned if that file cannot be opened. For example, a 1200 by
     * 800 image is re-encoded and a 900 by 900 one is not.
     */
    private String compressLargeImage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);

        int srcWidth = options.outWidth;
        int srcHeight = options.outHeight;
        if (srcWidth > 1000 || srcHeight > 1000) {
            String cacheFilePath = FileUtils.createCacheFilePath("");
            try {
                FileUtils.saveJpegToFile(decodeSampledBitmap(srcPath, 540, 960), cacheFilePath, 200);
                return cacheFilePath;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return "";
            }
        }
        return srcPath;
    }

    /**
     * Decodes twice: first bounds only to learn the size, then with the power-of-two inSampleSize
     * from calculateInSampleSize. The decoded bitmap therefore stays larger than the requested
     * size rather than matching it exactly.
     */
    public static Bitmap decodeSampledBitmap(String filePath,
                                             int reqWidth, int reqHeight) {

        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        // 调用下面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Example with reqWidth 540, reqHeight 960 and a 3000 by 4000 source: the halves are 1500
        // and 2000. At 1, 2000 > 960 and 1500 > 540, so the size becomes 2. At 2, 1000 and 750
        // still pass, giving 4. At 4, 500 fails, so 4 is returned and the image decodes at 750 by
        // 1000. A source already within both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 宽和高都仍大于目标值时，inSampleSize按2的倍数增大
            while (halfHeight / inSampleSize > reqHeight
                    && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
