/*
 * Drives the skill-certification screen: it either shows a progress panel or an input form, chosen
 * from the skill status in the cached user info, and for status "3" fills the form from the
 * server. Service items are chosen in SelectMultiCategoryActivity and arrive back through a local
 * "select_multi_category" broadcast, which updates both the visible label and projectIds. Front
 * and back photos come from the Matisse picker once storage permission is held, and pickSide
 * records which slot the pending result fills. Confirm requires a front photo, shrinks large
 * photos, validates the text fields and submits them; on success it broadcasts "refresh_user" and
 * closes.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Category2;
import com.alriren.xianbanghudong.model.SkillAuthData;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.util.ImageSizeLimit;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.PicassoEngine;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Views are injected by SkillAuthActivity_ViewBinding through ButterKnife.bind in init, so no
 * bound field may be used before init runs.
 */
public class SkillAuthActivity extends BaseActivity {


    @BindView(R.id.step_auth_ll)
    LinearLayout step_auth_ll;
    @BindView(R.id.content_ll)
    LinearLayout content_ll;
    @BindView(R.id.header_rl)
    RelativeLayout header_rl;
    @BindView(R.id.step_input_v)
    View step_input_v;
    @BindView(R.id.step_input_tv)
    TextView step_input_tv;
    @BindView(R.id.step_auth_v)
    View step_auth_v;
    @BindView(R.id.step_auth_tv)
    TextView step_auth_tv;

    @BindView(R.id.skill_auth_title_et)
    EditText skill_auth_title_et;
    @BindView(R.id.skill_auth_project_tv)
    TextView skill_auth_project_tv;
    @BindView(R.id.skill_auth_certificate_et)
    EditText skill_auth_certificate_et;

    @BindView(R.id.skill_auth_realname_et)
    EditText skill_auth_realname_et;
    @BindView(R.id.skill_auth_id_et)
    EditText skill_auth_id_et;
    @BindView(R.id.skill_auth_industry_et)
    EditText skill_auth_industry_et;

    @BindView(R.id.obverse_iv)
    ImageView obverse_iv;
    @BindView(R.id.reverse_iv)
    ImageView reverse_iv;

    @BindView(R.id.certificate_process_tv1)
    TextView certificate_process_tv1;
    @BindView(R.id.certificate_process_tv2)
    TextView certificate_process_tv2;

    /**
     * Read once in init; every status check and API call uses it, so a status change on the server
     * is not seen until the screen is reopened.
     */
    private UserInfo userInfo;

    /**
     * Current service selection, handed back to the selection screen as "data" so earlier choices
     * can be shown; replaced by the broadcast or by the loaded submission.
     */
    private ArrayList<Category2> serviceItems;

    /**
     * Local file paths of the picked front and back photos; confirmClick may swap them for paths
     * of shrunk copies before they are submitted.
     */
    private String obversePath;
    private String reversePath;


    /**
     * Passed to Matisse as the selection limit, though onActivityResult keeps only the first
     * returned path.
     */
    private final int maxSelectCount = 9;
    private final int permissionRequestCode = 1001;
    private final int imagePickRequestCode = 1002;
    /**
     * Comma-joined ids of the chosen service items, e.g. ids 5 and 8 give "5,8"; this, not the
     * label text, is what submitAuth sends.
     */
    private String projectIds="";

    private List<String> selectedPaths = new ArrayList<>();

    /**
     * Set by obverseClick or reverseClick just before the picker opens, and read in
     * onActivityResult to decide which image slot the result fills.
     */
    private int pickSide = 0;  //0-正面  1-反面

    /**
     * Builds a name list for the label and an id list for projectIds in one pass, then cuts the
     * trailing comma; items A(id 1) and B(id 2) give "A,B" and "1,2".
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("select_multi_category".equals(intent.getAction())) {
                serviceItems = (ArrayList<Category2>) intent.getSerializableExtra("data");
                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                for (Category2 category2 : serviceItems) {
                    sb.append(category2.getName());
                    sb.append(",");
                    sb2.append(category2.getId());
                    sb2.append(",");
                }
                projectIds = sb2.toString().substring(0,sb2.length()-1);
                skill_auth_project_tv.setText(sb.toString().substring(0, sb.length() - 1));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skill_auth);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    private void init() {
        // Must run before anything below touches a bound view.
        ButterKnife.bind(this);
        onCreateToolbar("技能认证");

        userInfo = UserCache.getUserInfo();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("select_multi_category");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app reach it;
        // removed in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);

        // Starts empty so projectClick always has a list to pass, even before any selection or
        // load.
        serviceItems=new ArrayList<>();

        // Status "2" shows the progress panel with the auth step highlighted; "3" shows the form
        // and loads the earlier submission; "4" shows the panel with new text and the header
        // hidden; any other value, including null, gives an empty form.
        if ("2".equals(userInfo.getSkillstatus())) {
            step_auth_ll.setVisibility(View.VISIBLE);
            content_ll.setVisibility(View.GONE);
            step_auth_v.setBackgroundResource(R.drawable.shape_bg_yellow_radius99);
            step_input_v.setBackgroundResource(R.drawable.shape_bg_gray_radius99);
        } else if ("3".equals(userInfo.getSkillstatus())) {
            step_auth_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            loadSkillAuth();
            step_auth_v.setBackgroundResource(R.drawable.shape_bg_gray_radius99);
            step_input_v.setBackgroundResource(R.drawable.shape_bg_yellow_radius99);
        } else if ("4".equals(userInfo.getSkillstatus())){
            step_auth_ll.setVisibility(View.VISIBLE);
            content_ll.setVisibility(View.GONE);
            certificate_process_tv1.setText("认证通过");
            certificate_process_tv2.setVisibility(View.GONE);
            header_rl.setVisibility(View.GONE);
            step_auth_v.setBackgroundResource(R.drawable.shape_bg_gray_radius99);
            step_input_v.setBackgroundResource(R.drawable.shape_bg_yellow_radius99);
        } else {
            step_auth_ll.setVisibility(View.GONE);
            content_ll.setVisibility(View.VISIBLE);
            step_auth_v.setBackgroundResource(R.drawable.shape_bg_gray_radius99);
            step_input_v.setBackgroundResource(R.drawable.shape_bg_yellow_radius99);
        }

    }

    /**
     * Fetches the user's earlier submission by id and copies it into the form; a failure is
     * ignored, so the form just stays empty.
     */
    private void loadSkillAuth() {
        getApiRetrofit(new ResultCallback<ApiResponse<SkillAuthData>>() {
            @Override
            public void onSuccess(String requestTag, ApiResponse<SkillAuthData> data) {
                SkillAuthData skillAuthData = data.getData();
                skill_auth_realname_et.setText(skillAuthData.getName());
                skill_auth_id_et.setText(skillAuthData.getIdcard());
                skill_auth_industry_et.setText(skillAuthData.getProfession());
                skill_auth_title_et.setText(skillAuthData.getProfessional());

                StringBuilder sb = new StringBuilder();
                StringBuilder sb2 = new StringBuilder();
                for (Category2 category2 : skillAuthData.getServiceItems()) {
                    sb.append(category2.getName()+",");
                    sb2.append(category2.getId()+",");
                }
                serviceItems = skillAuthData.getServiceItems();
                // Unlike the broadcast handler, the length checks here let an empty item list
                // yield "" instead of cutting a character.
                projectIds = sb2.length()==0?"":sb2.toString().substring(0,sb2.length()-1);
                skill_auth_project_tv.setText(sb.length()==0?"": sb.toString().substring(0, sb.length() - 1));
                skill_auth_certificate_et.setText(skillAuthData.getCertificate());

                // Images arrive as Base64 strings: the first goes to the front view and the
                // second, if present, to the back view. obversePath is not set here, so
                // confirmClick still asks for a newly picked photo.
                if(skillAuthData.getImages()!=null && !skillAuthData.getImages().isEmpty()){
                    obverse_iv.setImageBitmap(decodeBase64Image(skillAuthData.getImages().get(0)));
                    obverse_iv.setVisibility(View.VISIBLE);
                    if(skillAuthData.getImages().size()>1){
                        reverse_iv.setImageBitmap(decodeBase64Image(skillAuthData.getImages().get(1)));
                        reverse_iv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(String requestTag, Throwable t) {

            }
        }, new TypeToken<ApiResponse<SkillAuthData>>() {
        }.getType()).getSkillAuth(userInfo.getId());
    }

    /**
     * Checks the six fields in a fixed order and stops at the first empty one with a toast. The
     * label text is only tested for emptiness; the ids in projectIds are what get sent.
     */
    private void submitAuth() {
        String realName = skill_auth_realname_et.getText().toString();
        String idCard = skill_auth_id_et.getText().toString();
        String industry = skill_auth_industry_et.getText().toString();
        String title = skill_auth_title_et.getText().toString();
        String project = skill_auth_project_tv.getText().toString();
        String certificate = skill_auth_certificate_et.getText().toString();
        if (TextUtils.isEmpty(realName)) {
            showToastShort("请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            showToastShort("请输入身份证号码");
            return;
        }
        if (TextUtils.isEmpty(industry)) {
            showToastShort("请输入所在行业");
            return;
        }
        if (TextUtils.isEmpty(title)) {
            showToastShort("请输入职称证明");
            return;
        }
        if (TextUtils.isEmpty(project)) {
            showToastShort("请输入服务项目");
            return;
        }
        if (TextUtils.isEmpty(certificate)) {
            showToastShort("请输入职业技能证书");
            return;
        }

        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String requestTag, ApiResponse data) {
                // Other screens listening for "refresh_user" are told before this one closes.
                LocalBroadcastManager.getInstance(SkillAuthActivity.this).sendBroadcast(new Intent("refresh_user"));
                finish();
            }

            @Override
            public void onFailure(String requestTag, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).submitSkillAuth(userInfo.getId(), realName, idCard, industry, title, projectIds, certificate, obversePath, reversePath);
    }


    /**
     * The selection screen replies through the local broadcast handled by receiver, not through
     * onActivityResult, so a plain startActivity is enough.
     */
    @OnClick(R.id.project_ll)
    public void projectClick() {
        Intent intent = new Intent(this, SelectMultiCategoryActivity.class);
        intent.putExtra("category_id", "3");
        intent.putExtra("data", serviceItems);
        startActivity(intent);
    }

    @OnClick(R.id.skill_auth_obverse_ll)
    public void obverseClick() {
        // Photo picking is blocked in the two states that show only the progress panel.
        if ("2".equals(userInfo.getSkillstatus())
                || "4".equals(userInfo.getSkillstatus())) return;
        pickSide = 0;
        pickImage();
    }

    @OnClick(R.id.skill_auth_reverse_ll)
    public void reverseClick() {
        if ("2".equals(userInfo.getSkillstatus())
                || "4".equals(userInfo.getSkillstatus())) return;
        pickSide = 1;
        pickImage();
    }

    @OnClick(R.id.confirm_tv)
    public void confirmClick() {
        if (TextUtils.isEmpty(obversePath)) {
            showToastShort("请重新选择证件照片");
            return;
        }
        Logger.e("obversePath == " + obversePath);
        Logger.e("reversePath == " + reversePath);

        // Runs on each confirm, before submitAuth validates the text fields; an empty reversePath
        // becomes "".
        obversePath = compressImageIfLarge(obversePath);
        reversePath = compressImageIfLarge(reversePath);

        Logger.e("obversePath1 == " + obversePath);
        Logger.e("reversePath1 == " + reversePath);
        submitAuth();
    }

    @OnClick(R.id.callback_tv)
    public void callbackClick() {
        finish();
    }

    /**
     * When permission is missing it asks for it and returns; onRequestPermissionsResult calls back
     * in here once granted, and pickSide still holds the side chosen earlier.
     */
    private void pickImage() {
        selectedPaths.clear();
        if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {  //判断是否有权限
            getPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissionRequestCode);
            showToastShort(getString(R.string.openFilePermission));
            return;
        }

        openImagePicker();
    }

    private void openImagePicker() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);

        // 是否显示拍摄图片
        intent.putExtra("show_camera", true);

        // 最大可选择图片数量
        intent.putExtra("max_select_count", maxSelectCount);

        // 选择模式
        intent.putExtra("select_count_mode", 1);

        if (selectedPaths != null && selectedPaths.size() > 0) {
        }
        // Only images are offered, with an ImageSizeLimit(320, 320, 5 * 1024 * 1024) filter and a
        // 10 MB cap on original-size picks; the result comes back to onActivityResult under
        // imagePickRequestCode.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .theme(R.style.Matisse_Dracula)
                .countable(false)
                .addFilter(new ImageSizeLimit(320, 320, 5 * 1024 * 1024))
                .maxSelectable(maxSelectCount)
                .originalEnable(true)
                .maxOriginalSize(10)
                .imageEngine(new PicassoEngine())
                .forResult(imagePickRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only one permission is ever requested, so checking the first grant result is enough; a
        // denial leaves the user to tap again.
        if (requestCode == permissionRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            pickImage();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == imagePickRequestCode && resultCode == RESULT_OK) {
            // Only the first path is used; the preview is decoded downsampled against 540x960 so a
            // large photo is not loaded at full size.
            selectedPaths = Matisse.obtainPathResult(data);
            if (pickSide == 0) {
                obversePath = selectedPaths.get(0);
                Logger.e("obversePath == " + obversePath);
                obverse_iv.setImageBitmap(decodeSampledBitmap(obversePath, 540, 960));
                obverse_iv.setVisibility(View.VISIBLE);
            } else {
                reversePath = selectedPaths.get(0);
                Logger.e("reversePath == " + reversePath);
                reverse_iv.setImageBitmap(decodeSampledBitmap(reversePath, 540, 960));
                reverse_iv.setVisibility(View.VISIBLE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 根据图片大小压缩图片
     */
    private String compressImageIfLarge(String path) {
        // Null or empty input both return "", so a photo that was never picked is sent as an empty
        // string.
        if (TextUtils.isEmpty(path)) return "";

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The original is kept only when both sides are at most 1000; 1000x800 stays as is,
        // 1200x800 is re-encoded.
        if (width <= 1000 && height <= 1000) {
            return path;
        } else {
            String savePath = FileUtils.createCacheFilePath("");
            try {
                // If the cache file cannot be opened, the original path is returned, so submission
                // still goes ahead with the full-size file.
                FileUtils.saveJpegToFile(decodeSampledBitmap(path, 540, 960), savePath, 200);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return path;
            }
            return savePath;
        }
    }

    /**
     * Two passes: the first reads only the size, the second decodes with the sample size worked
     * out from it, so memory scales with the reduced image.
     */
    public static Bitmap decodeSampledBitmap(String pathName,
                                             int reqWidth, int reqHeight) {
        //第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        //使用获取到的inSampleSize再次解析图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(pathName, options);

        return bitmap;
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, stay above the targets. For
     * 4000x3000 with targets 540x960: halves are 2000 and 1500; 1500 > 960 and 2000 > 540 gives 2;
     * 750 is not above 960, so it returns 2. An image within both targets keeps 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Returns null if the text is not valid Base64 (the exception is caught) or the bytes are not
     * an image; setImageBitmap(null) then leaves the view blank.
     */
    public Bitmap decodeBase64Image(String base64) {
        Bitmap bitmap = null;
        try {
            byte[] encodeByte = Base64.decode(base64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
