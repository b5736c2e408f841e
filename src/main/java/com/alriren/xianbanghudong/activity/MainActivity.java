/*
 * Hosts the app's main screen: a four-tab bottom menu drives a fragment tab controller, and tab
 * ids 2 and 3 open only when a user is cached, otherwise the login screen opens. At startup it
 * starts a location client that broadcasts the resolved city, refreshes the cached user by logging
 * in again, and pulls server messages into the local chat database to set the unread badge. A
 * local broadcast receiver, registered in onCreate and removed in onDestroy, reacts to login,
 * new-message, message-click and publish events. onResume reads one-shot flags from FlagStore,
 * acts on each and clears it, so each request is handled once.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.BottomMenuAdapter;
import com.alriren.xianbanghudong.adapter.HomePagerAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.b.ChatDbHelper;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.ChatMessage;
import com.alriren.xianbanghudong.model.MessageItem;
import com.alriren.xianbanghudong.model.PublishModel;
import com.alriren.xianbanghudong.model.PublishRequest;
import com.alriren.xianbanghudong.model.ThirdPartyUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.fragment.pager.FragmentTabController;
import com.alriren.xianbanghudong.prefs.FlagStore;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.util.ContextUtils;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.DeviceUtil;
import com.alriren.xianbanghudong.util.ImageUtil;
import com.alriren.xianbanghudong.util.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * getApiRetrofit, getUserInfo, showToastShort and openActivity are inherited; they are not
 * declared in this class.
 */
public class MainActivity extends BaseActivity {
    private FragmentTabController tabController;
    private RecyclerView bottomMenuRv;
    private BottomMenuAdapter bottomMenuAdapter;
    /**
     * Tab ids in display order; here each id equals its position (0 to 3), and switchTab checks
     * the id, not the position, to decide whether login is needed.
     */
    private ArrayList<Integer> tabs;
    /**
     * Created in onCreate before loadUnreadMessages runs; the message callback and onResume both
     * read unread counts through it.
     */
    private ChatDbHelper chatDbHelper;

    /**
     * Guards loadUnreadMessages so that login_success and new_message broadcasts arriving close
     * together start only one request; both network callbacks reset it.
     */
    private boolean messageLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each action listed here is dispatched in the receiver's switch below; the receiver stays
        // registered until onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_message_count");
        filter.addAction("login_success");
        filter.addAction("message_click");
        filter.addAction("new_message");
        filter.addAction("publish");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        // Tabs and the bottom menu adapter must exist before loadUnreadMessages, whose success
        // callback sets the badge on bottomMenuAdapter.
        initTabs(savedInstanceState);

        initLocation();
        // Alias and push tags are reset to empty strings on every creation of this screen.
        UserCache.saveAlias("");
        UserCache.saveJpushTags("");

        openContentFromIntent();

        // Must be created before loadUnreadMessages below, which stores fetched messages through
        // it.
        chatDbHelper = new ChatDbHelper(this);

        loadUserInfo();
        loadUnreadMessages();
    }

    /**
     * 打开条目内容界面
     */
    private void openContentFromIntent() {
        // The extra is cast to Banner, so a sender must put a Banner under "content"; an absent
        // extra or an empty URL opens nothing.
        Object object = getIntent().getSerializableExtra("content");
        if (object != null) {
            Banner content = (Banner) object;
            if (!TextUtils.isEmpty(content.getUrl())) {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", content.getUrl());
                startActivity(intent);
            }
        }
    }

    /**
     * Ids 0 to 3 map to home, skill, message and user in the same order as the icons; the initial
     * switchTab(0) always succeeds because tab 0 needs no login.
     */
    private void initTabs(Bundle savedInstanceState) {
        tabs = new ArrayList<>();
        tabs.add(0);
        tabs.add(1);
        tabs.add(2);
        tabs.add(3);
        setupTabViews(savedInstanceState);
        switchTab(0);
    }

    private void setupTabViews(Bundle savedInstanceState) {
        HomePagerAdapter adapter = new HomePagerAdapter(tabs);
        tabController = new FragmentTabController(getSupportFragmentManager(), adapter, R.id.container, false);
        // The default position is set before the controller's onCreate receives the saved state.
        tabController.setDefaultPosition(0);
        tabController.onCreate(savedInstanceState);

        bottomMenuRv = findViewById(R.id.main_bottom_menu_rv);
        // Span count equals the number of tabs (4), so the four menu items sit in a single row.
        bottomMenuRv.setLayoutManager(new GridLayoutManager(this, tabs.size()));
        // getBottomMenuItems builds a fresh map each call; it is called again in the log line
        // below.
        bottomMenuAdapter = new BottomMenuAdapter(this, getBottomMenuItems(), bottomMenuListener);

        Logger.e("makeBottomMenuText == " + getBottomMenuItems().size());
        bottomMenuRv.setAdapter(bottomMenuAdapter);
    }

    /**
     * Keeps the shown fragment and the highlighted menu item at the same position.
     */
    private void setCurrentTab(int position) {
        tabController.selectPosition(position);
        bottomMenuAdapter.setSelectedPosition(position);
    }

    private void dispatchTabSelected(int tab) {
        updateTabBadge(tab, "");
    }

    /**
     * The badge is reset only when executePendingTransactions reports that it ran pending
     * transactions and the tab id is 2; for any other id, or when nothing was pending, nothing
     * changes.
     */
    private void updateTabBadge(int tab, String description) {
        if (getSupportFragmentManager().executePendingTransactions()) {
            switch (tab) {
                case 2:
                    bottomMenuAdapter.setBadgeCount(0);
                    break;
            }
        }
    }

    /**
     * 切换tab
     */
    private void switchTab(int position) {
        // 首页技能可以不登录
        if (tabs.get(position).equals(0) || 1 == tabs.get(position) || UserCache.getUserInfo() != null) {
            // Ids 0 and 1 open without login; ids 2 and 3 need a cached UserInfo. Example: tapping
            // position 2 while logged out opens LoginActivity and leaves the current tab selected.
            setCurrentTab(position);
            dispatchTabSelected(tabs.get(position));
        } else {
            openActivity(LoginActivity.class);
        }
    }

    /**
     * 获取bottom menu的资源图标
     */
    private ArrayList<Integer> getTabIconResIds() {
        // Order must match the entries of R.array.bottom_menu, since getBottomMenuItems pairs them
        // by index.
        ArrayList<Integer> tabIcons = new ArrayList<>();
        tabIcons.add(R.mipmap.ic_tab_home_un);
        tabIcons.add(R.mipmap.ic_tab_skill_un);
        tabIcons.add(R.mipmap.ic_tab_message_un);
        tabIcons.add(R.mipmap.ic_tab_user_un);
        return tabIcons;
    }

    /**
     * 获取bottom menu文字
     */
    private LinkedHashMap<Integer, String> getBottomMenuItems() {
        // LinkedHashMap keeps insertion order, so items appear in tab order; it is keyed by icon
        // id, so two equal icon ids would merge into one entry. The string array may have at most
        // four entries, because a fifth index has no icon and get(4) would throw.
        LinkedHashMap<Integer, String> menus = new LinkedHashMap<>();
        String[] strMenus = getResources().getStringArray(R.array.bottom_menu);
        ArrayList<Integer> tabIconResIds = getTabIconResIds();
        for (int i = 0; i < strMenus.length; i++) {
            menus.put(tabIconResIds.get(i), strMenus[i]);
        }
        return menus;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to exit() and super is not called, so the default back handling does not
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Static, so the flag is shared by every instance of this activity in the process.
     */
    private static boolean exitPressed;

    /**
     * 点击返回键，退出
     */
    private void exit() {
        // First press sets the flag, shows a toast and posts message 0 to clear it 2000 ms later;
        // a second press inside that window finishes. Example: presses at 0 s and 1.5 s exit;
        // presses at 0 s and 2.5 s only show the toast twice.
        if (!exitPressed) {
            exitPressed = true;
            Toast.makeText(this, this.getResources().getString(R.string.confirmExit), Toast.LENGTH_SHORT).show();
            mHandler.sendEmptyMessageDelayed(0, 2000); //两秒后恢复exitPressd为false
        } else {
            finish();
        }
    }

    /**
     * Created during field initialisation on the main thread, so it uses the main looper; only
     * message 0 is handled.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                exitPressed = false;
            }
        }
    };

    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {//可在其中解析amapLocation获取相应内容。
            // A null location is ignored. On success the location is cached, the city is broadcast
            // as select_city, and updates stop, so only the first good fix is used. On error a
            // fixed default city is broadcast and updates keep running every interval until one
            // succeeds.
            if (aMapLocation != null) {
                if (aMapLocation.getErrorCode() == 0) {
                    Logger.e("aMapLocation == " + aMapLocation.toString());
                    UserCache.saveLocation(aMapLocation);
                    Intent intent = new Intent();
                    intent.putExtra("city", aMapLocation.getCity());
                    intent.setAction("select_city");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    locationClient.stopLocation();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("city", "西安市");
                    intent.setAction("select_city");
                    LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };


    /**
     * 初始化定位
     */
    private void initLocation() {
        // Client is built with the application context and the listener above; the options must be
        // applied before startLocation.
        AMapLocationClientOption mAMapLocationClientOption = new AMapLocationClientOption();
        locationClient = new AMapLocationClient(getApplicationContext());
        locationClient.setLocationListener(locationListener);
        //设置定位参数
        mAMapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The 2000 ms interval matters only until the first successful fix, after which the
        // listener stops the client.
        mAMapLocationClientOption.setInterval(2000);//设置定位间隔
        locationClient.setLocationOption(mAMapLocationClientOption);
        // Only coarse location is checked. Without it, request code 11 is sent, a toast is shown
        // and a default city is cached if none exists; location then starts from
        // onRequestPermissionsResult once granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            //请求权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    11);
            showToastShort(getString(R.string.openLocationPermission));
            if (TextUtils.isEmpty(UserCache.getCity())) {
                UserCache.saveCity("西安市");
            }
        } else {
            /**
             * 启动定位
             */
            locationClient.startLocation();
        }

    }

    /**
     * bottom menu选中事件
     */
    private com.alriren.xianbanghudong.callback.ResultCallback bottomMenuListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        // type "refresh" asks the home page to reload via a home_refresh broadcast; any other type
        // treats position as a tab to switch to.
        @Override
        public void onResult(Object object, int position, String type) {
            // 广播刷新首页
            if ("refresh".equals(type)) {
                Intent intent = new Intent();
                intent.setAction("home_refresh");
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            } else {
                //切换tab
                switchTab(position);
            }
        }
    };

    /**
     * Fetches server messages, stores them as chat rows and updates the badge; it does nothing
     * when no user is logged in or a fetch is already running.
     */
    private void loadUnreadMessages() {
        final UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }

        if (messageLoading) {
            return;
        }
        messageLoading = true;

        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<MessageItem>>>() {

            @Override
            public void onSuccess(String requestTag, ApiResponse<ArrayList<MessageItem>> response) {
                messageLoading = false;
                // Each server item becomes an incoming row (isSend "N", isFail "N"); status "0"
                // maps to unread "N" and any other status to read "Y", and createtime is converted
                // to milliseconds stored as a string.
                ArrayList<MessageItem> list = response.getData();
                Logger.e("listlist == " + list);
                if (null != list) {
                    for (MessageItem messageItem : list) {
                        ChatMessage message = new ChatMessage();
                        message.setIsRead("0".equals(messageItem.getStatus()) ? "N" : "Y");
                        message.setIsSend("N");
                        message.setContent(messageItem.getInfo());
                        message.setTime(String.valueOf(DateUtil.parseTimeMillis(messageItem.getCreatetime())));
                        Logger.e("time" + DateUtil.parseTimeMillis(messageItem.getCreatetime()));
                        message.setTargetUserAvatar(messageItem.getLogo());
                        message.setTargetUsername(messageItem.getUsername());
                        message.setTargetUserId(messageItem.getUserid());
                        message.setLoginUserId(getUserInfo().getId());
                        message.setLoginUsername(userInfo.getName());
                        message.setIsFail("N");
                        chatDbHelper.insertChat(userInfo, message);
                    }
                }
                // The badge shows the database total of unread rows for this user, not only the
                // items from this response.
                Logger.e("chatDBHelper.selectUnReadCount(userInfo.getId()) == " + chatDbHelper.countUnreadAll(userInfo.getId()));
                bottomMenuAdapter.setBadgeCount(chatDbHelper.countUnreadAll(userInfo.getId()));
                // Tells other listeners the unread count changed after the rows are written.
                LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(new Intent("refresh_message_count"));
            }

            @Override
            public void onFailure(String requestTag, Throwable t) {
                // Failure only clears the guard; the badge keeps its previous value.
                messageLoading = false;
            }
        }, new TypeToken<ApiResponse<ArrayList<MessageItem>>>() {
        }.getType(), null, false).fetchMessages(UserCache.getUserInfo().getId());
    }

    /**
     * 当前Activity渲染到屏幕调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared after use so it acts once. Home is checked before message, so if
        // both are set the message tab ends selected, provided a user is cached.
        if (FlagStore.getOpenHomeTab()) {
            switchTab(0);
            FlagStore.setOpenHomeTab(false);
        }
        if (FlagStore.getOpenMessageTab()) {
            switchTab(2);
            FlagStore.setOpenMessageTab(false);
        }
        if (FlagStore.getRefreshMessageCount()) {
            UserInfo myUserInfo = getUserInfo();
            if (myUserInfo != null) {
                // Badge is recomputed from the database; the broadcast below is sent even when no
                // user is cached.
                bottomMenuAdapter.setBadgeCount(chatDbHelper.countUnreadAll(myUserInfo.getId()));
            }
            Intent intent = new Intent();
            intent.setAction("refresh_message_count");
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            FlagStore.setRefreshMessageCount(false);
        }
        if (FlagStore.getRefreshUser()) {
            Intent intent = new Intent();
            intent.setAction("refresh_user");
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            FlagStore.setRefreshUser(false);
        }
    }

    //弹出身份认证对话框
    private void showIdentityAuthDialog(final UserInfo userInfo) {
        // Shows only when rzstatus is "1" or "3"; skill and message dialogs return early on those
        // same values, so this dialog never shows together with them.
        if (userInfo == null || !("1".equals(userInfo.getRzstatus()) || "3".equals(userInfo.getRzstatus()))) {
            return;
        }
        final AlertDialog authDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        // All three dialogs write the same timestamp key each time one is built.
        UserCache.saveIdentityTime(System.currentTimeMillis());
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.view_auth_dialog, null);//自定义对话框
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, IdentityAuthActivity.class));
                authDialog.dismiss();
            }
        });
        authDialog.setView(view);// 设置自定义dialog的布局文件
        authDialog.setCancelable(true);
        authDialog.show();
    }

    //弹出技能认证对话框
    private void showSkillAuthDialog(final UserInfo userInfo) {
        // The counter is read and advanced even when userInfo is null.
        if (userInfo != null && ("1".equals(userInfo.getRzstatus()) || "3".equals(userInfo.getRzstatus()))) {
            return;
        }
        //计数未满时只累加，不弹出
        int count = UserCache.getIdentityKillTime();
        // Stored count runs 0, 1, 2: calls at 0 and 1 only increment and return; at 2 it resets to
        // 0 and goes on, so the skill status is checked on every third call.
        if (count < 2) {
            UserCache.saveIdentityKillTime(count + 1);
            return;
        } else {
            UserCache.saveIdentityKillTime(0);
        }
        // Even after the counter allows it, the dialog needs skillstatus "1" or "3".
        if (userInfo == null || !("1".equals(userInfo.getSkillstatus()) || "3".equals(userInfo.getSkillstatus()))) {
            return;
        }
        final AlertDialog authDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        UserCache.saveIdentityTime(System.currentTimeMillis());
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.view_skill_dialog, null);//自定义对话框
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SkillAuthActivity.class));
                authDialog.dismiss();
            }
        });
        authDialog.setView(view);// 设置自定义dialog的布局文件
        authDialog.setCancelable(true);
        authDialog.show();
    }

    //弹出消息授权对话框
    private void showMessageAuthDialog(final UserInfo userInfo) {
        if (userInfo != null && ("1".equals(userInfo.getRzstatus()) || "3".equals(userInfo.getRzstatus()))) {
            return;
        }
        // No prompt when notifications are already enabled, and that early return leaves the
        // counter unchanged.
        if (ContextUtils.isNotificationEnabled(MainActivity.this)) {
            return;
        }
        //计数未满时只累加，不弹出
        int count = UserCache.getIdentityMessageTime();
        // Threshold 3: counts 0, 1, 2 increment and return, count 3 resets and shows, so the
        // dialog appears on every fourth qualifying call.
        if (count < 3) {
            UserCache.saveIdentityMessageTime(count + 1);
            return;
        } else {
            UserCache.saveIdentityMessageTime(0);
        }
        final AlertDialog authDialog = new AlertDialog.Builder(this, R.style.MyDialogStyle).create();
        UserCache.saveIdentityTime(System.currentTimeMillis());
        LayoutInflater factory = LayoutInflater.from(this);
        final View view = factory.inflate(R.layout.view_message_dialog, null);//自定义对话框
        view.findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authDialog.dismiss();
            }
        });

        view.findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings; SDK 9 and above use the
                // details action with a package URI, older versions name the settings component
                // directly.
                authDialog.cancel();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
            }
        });
        authDialog.setView(view);// 设置自定义dialog的布局文件
        authDialog.setCancelable(true);
        authDialog.show();
    }

    //加载用户信息
    private void loadUserInfo() {
        // A cached phone re-logs in with the cached phone and password; otherwise cached
        // third-party info logs in by union id; with neither, nothing is sent.
        UserInfo userInfo = UserCache.getUserInfo();
        ThirdPartyUser wechatInfo = UserCache.getWechatInfo();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String requestTag, ApiResponse<UserInfo> response) {
                    UserCache.saveUserInfo(response.getData());
                    // Fresh data is saved before the three checks run in order; identity excludes
                    // the other two, but skill and message can both show on one login.
                    showIdentityAuthDialog(response.getData());
                    showSkillAuthDialog(response.getData());
                    showMessageAuthDialog(response.getData());
                }

                @Override
                public void onFailure(String requestTag, Throwable t) {
                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType(), null, false).login(userInfo.getPhone(), userInfo.getPassword());
        } else if (wechatInfo != null) {
            // Device id stays empty when phone-state permission is not granted.
            String deviceId = "";
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = DeviceUtil.getDeviceId(MainActivity.this);
            }
            getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String requestTag, ApiResponse<UserInfo> response) {
                    UserCache.saveUserInfo(response.getData());
                    showIdentityAuthDialog(response.getData());
                    showSkillAuthDialog(response.getData());
                    showMessageAuthDialog(response.getData());
                }

                @Override
                public void onFailure(String requestTag, Throwable t) {
                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType(), null, false).thirdPartyLogin(wechatInfo.getUnionId(), wechatInfo.getAvatarUrl(), wechatInfo.getName(), UserCache.getLocationInfo(), deviceId);
        }
    }

    /**
     * Sends an item with its processed image paths; success is only logged, while failure shows
     * the error message.
     */
    private void publishItem(PublishModel publishModel, List<String> filePathList) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String requestTag, ApiResponse response) {
                Logger.e("发布成功，请等待审核 ======= ");
            }

            @Override
            public void onFailure(String requestTag, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType(), null, false).publishGoods(getUserInfo().getId(), publishModel.getTitle(), publishModel.getDetails(),
                publishModel.getNotice(), publishModel.getOldPriceStr(), publishModel.getPriceStr(), publishModel.getCategoryId(),
                publishModel.getSubCategoryId(), publishModel.getLat(), publishModel.getLng(), publishModel.getSelectUnitsId(),
                publishModel.getDepositStr(), filePathList);
    }

    /**
     * Sends a post with its processed image paths and shows the server message or the error as a
     * toast.
     */
    private void publishSkill(PublishRequest publishRequest, List<String> filePathList) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String requestTag, ApiResponse response) {
                showToastShort(response.getMessage());
            }

            @Override
            public void onFailure(String requestTag, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).publishMoments(getUserInfo().getId(), publishRequest.getDetails(), publishRequest.getStatus(), filePathList);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 11 is handled; location starts only if the first result is granted, and
        // after a denial the default city cached in initLocation remains.
        if (requestCode == 11) {
            if ((grantResults.length > 0)
                    && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                locationClient.startLocation();
            }
        }
    }

    /**
     * login_success and new_message both reload messages, with messageLoading preventing overlap;
     * message_click goes to tab 2 under the same login rule as a tap.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "login_success":
                    loadUnreadMessages();
                    break;
                case "message_click":
                    switchTab(2);
                    break;
                case "new_message":
                    Logger.e("RECEIVE_NEW_MESSAGE");
                    loadUnreadMessages();
                    break;
                case "publish":
                    String type = intent.getStringExtra("type");
                    // switch on a null String throws, so a publish broadcast must carry "type";
                    // values other than "1", "2" and "5" are ignored.
                    switch (type) {
                        case "1":
                        case "2":
                            final PublishModel publishModel = (PublishModel) intent.getSerializableExtra("data");
                            // Images are processed first and the upload starts only in onComplete
                            // with the resulting paths; getUserInfo() must be non-null here.
                            new ImageUtil().processImages(MainActivity.this, getUserInfo().getName(), publishModel.getSelectPath(), new ImageUtil.ResultListener() {
                                @Override
                                public void onComplete(List<String> filePathList) {
                                    publishItem(publishModel, filePathList);
                                }
                            });
                            break;
                        case "5":
                            // Type "5" carries a PublishRequest under "data", not a PublishModel,
                            // and is sent through publishSkill.
                            final PublishRequest publishRequest = (PublishRequest) intent.getSerializableExtra("data");
                            new ImageUtil().processImages(MainActivity.this, getUserInfo().getName(), publishRequest.getSelectPath(), new ImageUtil.ResultListener() {
                                @Override
                                public void onComplete(List<String> filePathList) {
                                    publishSkill(publishRequest, filePathList);
                                }
                            });
                            break;
                    }
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver so broadcasts stop reaching this activity once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
