/*
 * Shows the signed-in user's profile card and a menu of entries, each of which opens another
 * screen. On setup it binds views, registers a local broadcast receiver and paints the card from
 * the cached UserInfo. It then refreshes that cache from the server, either by logging in again
 * with the stored phone credentials or with a cached third-party account. Each successful refresh
 * saves the new UserInfo and repaints through updateUserView, which the 'update_user_view' and
 * 'login_success' broadcasts also trigger. The receiver stays registered from initView until
 * onDestroy, and the hosting activity must be a BaseActivity for the network calls.
 */
package com.alriren.xianbanghudong.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.AboutUsActivity;
import com.alriren.xianbanghudong.activity.AddressActivity;
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.activity.CollectMomentsActivity;
import com.alriren.xianbanghudong.activity.DepositActivity;
import com.alriren.xianbanghudong.activity.FansListActivity;
import com.alriren.xianbanghudong.activity.FollowListActivity;
import com.alriren.xianbanghudong.activity.IdentityAuthActivity;
import com.alriren.xianbanghudong.activity.SaleOrderActivity;
import com.alriren.xianbanghudong.activity.SettingActivity;
import com.alriren.xianbanghudong.activity.SkillAuthActivity;
import com.alriren.xianbanghudong.activity.UserInfoActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.activity.WantGoodsActivity;
import com.alriren.xianbanghudong.activity.WithdrawAccountSettingActivity;
import com.alriren.xianbanghudong.activity.WithdrawActivity;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.ThirdPartyUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.DeviceUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class UserFragment extends BaseFragment {
    @BindView(R.id.user_avatar_iv)
    RoundedImageView user_avatar_iv;
    @BindView(R.id.user_name_tv)
    TextView user_name_tv;
    @BindView(R.id.user_sex_tv)
    TextView user_sex_tv;
    @BindView(R.id.user_age_tv)
    TextView user_age_tv;
    @BindView(R.id.user_status_tv)
    TextView user_status_tv;
    @BindView(R.id.user_skill_tv)
    TextView user_skill_tv;
    @BindView(R.id.balance_tv)
    TextView balance_tv;
    @BindView(R.id.user_deposit_tv)
    TextView user_deposit_tv;
    @BindView(R.id.user_withdraw_type_tv)
    TextView user_withdraw_type_tv;
    @BindView(R.id.user_address_tv)
    TextView user_address_tv;

    /**
     * Set in onAttach and used as the Context for intents, broadcasts and image loading. It is
     * also cast to BaseActivity for the network calls.
     */
    private Activity activity;
    /**
     * Holds the last profile read from UserCache or returned by the server. It is overwritten at
     * the start of updateUserView and loadUserInfo, and by each successful response.
     */
    private UserInfo userInfo;

    /**
     * These three fields are not reassigned in the shown code; UserHandler reads isReady and
     * isFlagged.
     */
    private int pageIndex = 1;
    private boolean isReady = true;
    private boolean isFlagged = false;
    private final UserHandler handler = new UserHandler(this);

    /**
     * The class is static so it holds no implicit reference to the fragment. The WeakReference
     * lets a fragment with queued messages still be garbage collected.
     */
    private static class UserHandler extends Handler {
        private final WeakReference<UserFragment> fragmentRef;

        public UserHandler(UserFragment fragment) {
            fragmentRef = new WeakReference<UserFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserFragment fragment = fragmentRef.get();
            if (msg.what == 1
                    && (fragment.isReady || fragment.isFlagged)) {
            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_user;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must happen before updateUserView below, which writes into the bound views.
        ButterKnife.bind(this, view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user");
        filter.addAction("update_user_view");
        filter.addAction("login_success");
        // Registered with the activity's LocalBroadcastManager; onDestroy unregisters the same
        // receiver from the same manager.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // Paints cached data first so the card fills at once, then asks the server for a fresh
        // copy that repaints on success.
        updateUserView();
        loadUserInfo();
    }

    @OnClick(R.id.user_info_ll)
    public void userInfo() {
        Intent intent = new Intent(activity, UserInfoActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_setting_iv)
    public void setting() {
        Intent intent = new Intent(activity, SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_address_rl)
    public void address() {
        Intent intent = new Intent(activity, AddressActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_withdraw_rl)
    public void withdraw() {
        Intent intent = new Intent(activity, WithdrawActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_collect_rl)
    public void momentsCollect() {
        Intent intent = new Intent(activity, CollectMomentsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_withdraw_account_rl)
    public void accountSetting() {
        Intent intent = new Intent(activity, WithdrawAccountSettingActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.user_buy_order_ll)
    public void buyOrder() {
        Intent intent = new Intent(activity, SaleOrderActivity.class);
        // The 'buyer' extra set to true is the only difference from saleOrder, which starts the
        // same activity without it.
        intent.putExtra("buyer", true);
        startActivity(intent);
    }

    @OnClick(R.id.user_sale_order_ll)
    public void saleOrder() {
        Intent intent = new Intent(activity, SaleOrderActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_want_ll)
    public void wantGoods() {
        Intent intent = new Intent(activity, WantGoodsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_fans_ll)
    public void fans() {
        // With no cached user the tap is ignored. Otherwise the list screen receives the user's id
        // under 'id', and follow, deposit, userCard and myPage follow the same pattern.
        if (UserCache.getUserInfo() == null) return;
        Intent intent = new Intent(activity, FansListActivity.class);
        intent.putExtra("id", UserCache.getUserInfo().getId());
        startActivity(intent);
    }

    @OnClick(R.id.user_follow_ll)
    public void follow() {
        if (UserCache.getUserInfo() == null) return;
        Intent intent = new Intent(activity, FollowListActivity.class);
        intent.putExtra("id", UserCache.getUserInfo().getId());
        startActivity(intent);
    }

    @OnClick(R.id.user_page_rl)
    public void myMoments() {
    }

    @OnClick(R.id.user_page_rl)
    public void userCard() {
        // userCard and myPage both open UserNewActivity with the cached user's own id.
        if (UserCache.getUserInfo() == null) return;
        Intent intent = new Intent(activity, UserNewActivity.class);
        intent.putExtra("id", UserCache.getUserInfo().getId());
        startActivity(intent);
    }

    @OnClick(R.id.user_my_page_rl)
    public void myPage() {
        if (UserCache.getUserInfo() == null) return;
        Intent intent = new Intent(activity, UserNewActivity.class);
        intent.putExtra("id", UserCache.getUserInfo().getId());
        startActivity(intent);
    }

    @OnClick(R.id.user_deposit_rl)
    public void deposit() {
        if (UserCache.getUserInfo() == null) return;
        Intent intent = new Intent(activity, DepositActivity.class);
        intent.putExtra("id", UserCache.getUserInfo().getId());
        startActivity(intent);
    }

    @OnClick(R.id.user_about_rl)
    public void about() {
        Intent intent = new Intent(activity, AboutUsActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.user_status_tv)
    public void auth() {
        UserInfo userInfo = UserCache.getUserInfo();
        // Logs the cached user and its identity status code before acting. The screen opens
        // whenever a cached user exists, whatever that status is.
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        if (userInfo != null) {
            Intent intent = new Intent(activity, IdentityAuthActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.user_skill_tv)
    public void userSkill() {
        UserInfo userInfo = UserCache.getUserInfo();
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        if (userInfo != null) {
            Intent intent = new Intent(activity, SkillAuthActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The verify row and the status label both open the identity screen; the skill row and the
     * skill label both open the skill screen.
     */
    @OnClick(R.id.user_verify_rl)
    public void userVerify() {
        UserInfo userInfo = UserCache.getUserInfo();
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        if (userInfo != null) {
            Intent intent = new Intent(activity, IdentityAuthActivity.class);
            startActivity(intent);
        }
    }

    @OnClick(R.id.user_skill_rl)
    public void skillVerify() {
        UserInfo userInfo = UserCache.getUserInfo();
        Logger.e("userinfo == " + userInfo + " & " + (userInfo != null ? userInfo.getRzstatus() : null));
        if (userInfo != null) {
            Intent intent = new Intent(activity, SkillAuthActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Routes the three registered actions. 'login_success' repaints from the cache and then
     * refreshes from the server, 'update_user_view' only repaints, and 'refresh_user' only
     * refreshes. After a refresh, the repaint happens in the network callback.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the actions added to the filter in initView are delivered here, and any action
            // not listed is ignored.
            switch (intent.getAction()) {
                case "login_success":
                    updateUserView();
                    loadUserInfo();
                    break;
                case "update_user_view":
                    updateUserView();
                    break;
                case "refresh_user":
                    loadUserInfo();
                    break;
            }
        }
    };

    /**
     * The only place the card is drawn. It reads UserCache and writes every bound label, and is
     * called from initView, the receiver and both login callbacks.
     */
    private void updateUserView() {
        this.userInfo = UserCache.getUserInfo();
        // With no cached user, every label is blanked and the avatar is reset to the launcher
        // icon, so a signed-out card shows no previous user's data.
        if (userInfo == null) {
            user_avatar_iv.setImageResource(R.mipmap.ic_launcher);
            user_sex_tv.setText("");
            user_name_tv.setText("");
            user_age_tv.setText("");
            user_status_tv.setText("");
            user_skill_tv.setText("");
            user_deposit_tv.setText("");
            user_withdraw_type_tv.setText("");
            user_address_tv.setText("");
            return;
        }
        // Runs on every repaint that has a user, passing the user's id and an empty tag string to
        // UserCache.
        UserCache.bindAliasAndTags(userInfo.getId(), "");
        // An empty or null logo URL falls back to the launcher icon. Otherwise Picasso loads the
        // URL into the avatar asynchronously.
        if (!TextUtils.isEmpty(userInfo.getLogo())) {
            Picasso.with(activity).load(userInfo.getLogo()).into(user_avatar_iv);
        } else {
            user_avatar_iv.setImageResource(R.mipmap.ic_launcher);
        }

        String sex;
        // Sex code '1' gives the male label, '2' the female label, and any other code an empty
        // label.
        switch (userInfo.getSex()) {
            case "1":
                sex = "男";
                break;
            case "2":
                sex = "女";
                break;
            default:
                sex = "";
        }
        user_sex_tv.setText(sex);
        user_name_tv.setText(userInfo.getName());
        // The age label is hidden unless the year difference is positive, but its text is still
        // set, so an age of 0 leaves '0岁' in a gone view.
        int age = DateUtil.yearDiff(userInfo.getBirthday());
        user_age_tv.setVisibility(age > 0 ? View.VISIBLE : View.GONE);
        user_age_tv.setText(age + "岁");

        String user;
        int userStatus;
        int userTvBgRes;
        int userTvTextColor;

        // Raw status codes are first mapped to display states: '2' becomes 0, '4' becomes 1, '1'
        // becomes 2, '3' becomes 3 and anything else becomes -1. For example, a raw '4' gives
        // state 1 and the verified label, white text on the auth-tag background. A raw '1' or '3'
        // falls to the default unverified branch.
        Logger.e("userInfo.getRzstatus() == " + userInfo.getRzstatus());
        // identity status code -> display state: 0 pending, 1 verified, others unverified
        switch (userInfo.getRzstatus()) {
            case "1":
                userStatus = 2;
                break;
            case "2":
                userStatus = 0;
                break;
            case "3":
                userStatus = 3;
                break;
            case "4":
                userStatus = 1;
                break;
            default:
                userStatus = -1;
                break;
        }
        // Only states 0 and 1 have their own look; states 2, 3 and -1 share the unverified text
        // and the gray stroke.
        switch (userStatus) {
            case 0:
                user = "身份认证中";
                userTvTextColor = getResources().getColor(R.color.txt_color_normal);
                userTvBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
            case 1:
                user = "身份已认证";
                userTvTextColor = getResources().getColor(R.color.white);
                userTvBgRes = R.drawable.shape_bg_auth_tag;
                break;
            default:
                user = "身份未认证";
                userTvTextColor = getResources().getColor(R.color.txt_color_normal);
                userTvBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
        }

        // The skill status uses the same code-to-state mapping as the identity status above.
        int skillStatus;
        String skill;
        // Preset to the auth-tag background because the verified case (state 1) does not assign
        // it. The pending and default cases overwrite it.
        int skillTvBgRes = R.drawable.shape_bg_auth_tag;
        int skillTvTextColor;
        // skill status code -> display state: 0 pending, 1 verified, others unverified
        switch (userInfo.getSkillstatus()) {
            case "1":
                skillStatus = 2;
                break;
            case "2":
                skillStatus = 0;
                break;
            case "3":
                skillStatus = 3;
                break;
            case "4":
                skillStatus = 1;
                break;
            default:
                skillStatus = -1;
                break;
        }
        switch (skillStatus) {
            case 0:
                skill = "技能认证中";
                skillTvTextColor = getResources().getColor(R.color.txt_color_normal);
                skillTvBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
            case 1:
                skill = "技能已认证";
                skillTvTextColor = getResources().getColor(R.color.white);
                break;
            // Unlike the identity label, the unverified skill label uses a red stroke, while its
            // text color stays the normal one.
            default:
                skillTvBgRes = R.drawable.shape_stroke_2_red_radius;
                skill = "技能未认证";
                skillTvTextColor = getResources().getColor(R.color.txt_color_normal);
                break;
        }

        user_status_tv.setText(user);
        user_status_tv.setBackgroundResource(userTvBgRes);
        user_status_tv.setTextColor(userTvTextColor);

        user_skill_tv.setText(skill);
        user_skill_tv.setBackgroundResource(skillTvBgRes);
        user_skill_tv.setTextColor(skillTvTextColor);

        // The deposit and withdrawal type are shown exactly as the model returns them, with no
        // formatting.
        user_deposit_tv.setText(userInfo.getDeposit());
        user_withdraw_type_tv.setText(userInfo.getTxtype());

        ArrayList<Address> addressArr = userInfo.getAddress();
        // Each address with status '1' is written in turn, so the last match wins. When none
        // matches, or the list is null, the label keeps whatever text it already had.
        if (addressArr != null) {
            for (Address address : addressArr) {
                if ("1".equals(address.getStatus())) {
                    user_address_tv.setText(address.getAddress());
                }
            }
        }

    }


    /**
     * Chooses the refresh route from cached data. A cached user with a non-empty phone logs in
     * again with that phone and the stored password. Otherwise, a cached third-party account logs
     * in with its union id, avatar, name, the cached location and a device id. With neither,
     * nothing is requested.
     */
    private void loadUserInfo() {
        this.userInfo = UserCache.getUserInfo();
        ThirdPartyUser thirdPartyUser = UserCache.getWechatInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String url, ApiResponse<UserInfo> response) {
                    // The response payload replaces both the field and the cache before
                    // repainting, so later reads of UserCache return the server copy.
                    userInfo = response.getData();
                    UserCache.saveUserInfo(userInfo);
                    updateUserView();
                }

                // The failure callback does nothing, so the cached profile and the card stay as
                // they were.
                @Override
                public void onFailure(String url, Throwable throwable) {
                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType()).login(userInfo.getPhone(), userInfo.getPassword());
        } else if (thirdPartyUser != null) {
            // The device id stays empty unless READ_PHONE_STATE is already granted; no permission
            // is requested here.
            String imei = "";
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                imei = DeviceUtil.getDeviceId(activity);
            }

            ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String url, ApiResponse<UserInfo> response) {
                    userInfo = response.getData();
                    UserCache.saveUserInfo(userInfo);
                    updateUserView();
                }

                @Override
                public void onFailure(String url, Throwable throwable) {

                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType()).thirdPartyLogin(
                    thirdPartyUser.getUnionId(),
                    thirdPartyUser.getAvatarUrl(),
                    thirdPartyUser.getName(),
                    UserCache.getLocationInfo(),
                    imei);


        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView and uses the activity stored in onAttach.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }


}
