/*
 * Drives the account settings screen. `init` binds the views, then fills the version,
 * withdraw-account and deposit labels from the cached `UserInfo`, and hides the change-password
 * row when there is no user or the user has a wechat value. Each row's click handler opens another
 * screen; most read `UserCache` at the moment of the tap. Clearing the cache deletes files and
 * then refreshes the size label. Logout asks for confirmation, sends a local `update_user_view`
 * broadcast, clears the cached user data, and returns to `MainActivity`.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alriren.xianbanghudong.AppApplication;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.prefs.FlagStore;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.AppConfig;
import com.alriren.xianbanghudong.util.Logger;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.set_cache_tv)
    TextView set_cache_tv;
    @BindView(R.id.set_version_tv)
    TextView set_version_tv;
    @BindView(R.id.user_withdraw_account_tv)
    TextView user_withdraw_account_tv;
    @BindView(R.id.user_deposit_tv)
    TextView user_deposit_tv;
    @BindView(R.id.set_update_pw_rl)
    RelativeLayout set_update_pw_rl;

    /**
     * Created in `init`; only the logout confirm handler uses it, to send a broadcast that stays
     * inside this app process.
     */
    private LocalBroadcastManager localBroadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // `init` must run after `setContentView`, because `ButterKnife.bind` looks up the bound
        // ids in the layout inflated there and throws when a required view is missing.
        init();
    }

    private void init() {
        // Fills the `@BindView` fields and attaches the `@OnClick` listeners through
        // `SettingActivity_ViewBinding`, so it must come before any use of those fields below.
        ButterKnife.bind(this);

        onCreateToolbar(getString(R.string.setting));
        // The version label is a fixed literal, not read from the package.
        set_version_tv.setText("2.0.1");

        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        UserInfo userInfo = UserCache.getUserInfo();
        //没有用户信息或微信登录的用户不显示修改密码
        if (userInfo == null || !TextUtils.isEmpty(userInfo.getWechat())) {
            // `GONE` removes the row from the layout, so it takes no space and `updatePw`, whose
            // click listener sits on this same view, cannot be tapped.
            set_update_pw_rl.setVisibility(View.GONE);
        }

        // Both labels show the cached strings exactly as returned, with no formatting.
        if (userInfo != null) {
            user_withdraw_account_tv.setText(userInfo.getTxtype());
            user_deposit_tv.setText(userInfo.getDeposit());
        }
        set_cache_tv.setText(getCacheSize());
    }

    @OnClick(R.id.user_buy_order_ll)
    public void buyOrder(){
        Intent intent = new Intent(this,SaleOrderActivity.class);
        // The `buyer` flag set to true is the only difference from `saleOrder`, which opens the
        // same activity without the extra.
        intent.putExtra("buyer",true);
        startActivity(intent);
    }

    @OnClick(R.id.user_sale_order_ll)
    public void saleOrder(){
        startActivity(new Intent(SettingActivity.this,SaleOrderActivity.class));
    }

    @OnClick(R.id.user_want_ll)
    public void wantGoods(){
        startActivity(new Intent(SettingActivity.this,WantGoodsActivity.class));
    }

    @OnClick(R.id.user_withdraw_rl)
    public void withdraw(){
        startActivity(new Intent(SettingActivity.this,WithdrawActivity.class));
    }

    //实名认证
    @OnClick(R.id.user_verify_rl)
    public void userVerify(){
        UserInfo userInfo = UserCache.getUserInfo();
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        // The identity screen opens only when a user is cached; nothing from `userInfo` is passed
        // to it.
        if (userInfo != null) {
            startActivity(new Intent(SettingActivity.this,
                    IdentityAuthActivity.class));
        }
    }

    //技能认证
    @OnClick(R.id.user_skill_rl)
    public void skillVerify(){
        UserInfo userInfo = UserCache.getUserInfo();
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        // Same gate as `userVerify`: a cached user is required, and no extras are sent.
        if (userInfo != null) {
            startActivity(new Intent(SettingActivity.this,
                    SkillAuthActivity.class));
        }
    }

    //地址管理
    @OnClick(R.id.user_address_rl)
    public void address(){
        startActivity(new Intent(SettingActivity.this,AddressActivity.class));
    }

    /**
     * 提现设置
     */
    @OnClick({R.id.user_withdraw_account_rl})
    public void accountSetting() {
        startActivity(new Intent(SettingActivity.this,
                WithdrawAccountSettingActivity.class));
    }

    //提现保证金
    @OnClick(R.id.user_deposit_rl)
    public void deposit(){
        UserInfo userInfo = UserCache.getUserInfo();
        if (userInfo != null) {
            Intent intent = new Intent(SettingActivity.this, DepositActivity.class);
            // The cached user's id travels under the key `id`.
            intent.putExtra("id",userInfo.getId());
            startActivity(intent);
        }
    }

    /**
     * 修改密码
     */
    @OnClick(R.id.set_update_pw_rl)
    public void updatePw() {
        // Goes through the base class helper rather than building an `Intent` here.
        openActivity(UpdatePwActivity.class);
    }

    /**
     * 黑名单
     */
    @OnClick(R.id.set_blacklist_rl)
    public void blacklist() {
        openActivity(BlacklistActivity.class);
    }

    @OnClick(R.id.set_feedback_rl)
    public void feedback() {
        openActivity(FeedbackActivity.class);
    }

    /**
     * 清除缓存
     */
    @OnClick(R.id.set_clear_cache_rl)
    public void clearCache() {
        // Both clear steps run before the label is refreshed, so the size shown reflects what is
        // left in `getCacheDir` after both.
        AppConfig.clearAppCache(AppApplication.getInstance());
        AppConfig.clearCacheFiles();
        set_cache_tv.setText(getCacheSize());
    }

    /**
     * 退出
     */
    @OnClick(R.id.set_logout_tv)
    public void logout() {
        //判断用户是否已登录，已登录则弹出对话框询问用户是否退出
        if (getUserInfo() != null) {
            // When no user is logged in, the tap does nothing and no dialog appears.
            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.exitConfirm))
                    .setPositiveButton(getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    Intent intent = new Intent();
                                    intent.setAction("update_user_view");
                                    // `LocalBroadcastManager.sendBroadcast` queues delivery on the
                                    // main thread, so receivers run after this handler returns, by
                                    // which time the cached user below has already been cleared.
                                    localBroadcastManager.sendBroadcast(intent);

                                    //退出时清除已保存的用户信息
                                    UserCache.saveWechatInfo(null);
                                    UserCache.saveUserInfo(null);
                                    FlagStore.setOpenHomeTab(true);
                                    openActivity(MainActivity.class);
                                    // Finishing removes settings from the back stack, so pressing
                                    // Back from `MainActivity` does not return to this screen.
                                    finish();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                }
                            }).create().show();
        }
    }

    private String getCacheSize() {
        // Falls back to `0KB` when formatting throws, so the label always gets a string.
        String size = "0KB";
        try {
            size = AppConfig.getFormattedSize(getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    @Override
    protected void onDestroy() {
        // The `Unbinder` returned by `ButterKnife.bind` is not kept, so the binding's `unbind` is
        // never run from here.
        super.onDestroy();

    }
}
