/*
 * Shows the signed-in user's profile header and, under five tabs, that user's posts or published
 * goods. initView binds views, registers a local broadcast receiver, builds the tabs and logs in
 * again from cached phone or WeChat data. A successful login saves the user, redraws the header,
 * and loads follow counts, the first article page and, for phone logins, the unread count.
 * Selecting a tab resets the shared paging fields and loads page one into the single RecyclerView
 * through loadArticles or loadProjects. Later goods pages are requested through a Handler passed
 * to the goods adapter.
 */
package com.alriren.xianbanghudong.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.activity.DetailsActivity;
import com.alriren.xianbanghudong.activity.FansListActivity;
import com.alriren.xianbanghudong.activity.FollowListActivity;
import com.alriren.xianbanghudong.activity.IdentityAuthActivity;
import com.alriren.xianbanghudong.activity.SettingActivity;
import com.alriren.xianbanghudong.activity.SkillAuthActivity;
import com.alriren.xianbanghudong.activity.UserInfoActivity;
import com.alriren.xianbanghudong.adapter.ArticleAdapter;
import com.alriren.xianbanghudong.adapter.BaseListAdapter;
import com.alriren.xianbanghudong.adapter.GoodsAdapter2;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.model.ThirdPartyUser;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.util.DeviceUtil;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Uses one RecyclerView for every tab and swaps between two adapters. Both loaders share one set
 * of paging fields, so only one list is in play at a time.
 */
public class UserNewFragment extends BaseFragment {

    @BindView(R.id.avatar_riv)
    RoundedImageView avatar_riv;
    @BindView(R.id.username_tv)
    TextView username_tv;
    @BindView(R.id.user_sex_tv)
    TextView user_sex_tv;
    @BindView(R.id.user_age_tv)
    TextView user_age_tv;
    @BindView(R.id.user_status_tv)
    TextView user_status_tv;
    @BindView(R.id.user_skill_tv)
    TextView user_skill_tv;
    @BindView(R.id.follow_tv)
    TextView follow_tv;
    @BindView(R.id.fans_tv)
    TextView fans_tv;
    @BindView(R.id.message_num_tv)
    TextView message_num_tv;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.data_rv)
    RecyclerView data_rv;

    /**
     * Holds the user last read from UserCache or returned by a login reply. Click handlers and the
     * stats and message loaders read their id from it.
     */
    private UserInfo userInfo;
    /**
     * Set in onAttach and used as the Context for intents, inflation, Picasso and the broadcast
     * manager. Network calls cast it to BaseActivity, so the host must extend that class.
     */
    private Activity activity;
    /**
     * Serves tabs 0 to 2. It is built with articleList and itemClickListener, so tapping an item
     * opens DetailsActivity.
     */
    private BaseListAdapter articleAdapter;
    /**
     * Serves tabs 3 and 4. It is built with messageHandler, which lets it ask for the next goods
     * page.
     */
    private GoodsAdapter2 projectAdapter;
    private ArrayList<Moment> articleList;
    private ArrayList<Goods> projectList;

    /**
     * Holds the 1-based page number that the next request will send. Each load sends the current
     * value and then increments it, and resetPaging sets it back to 1.
     */
    private int pageIndex = 1;

    /**
     * Becomes false only when loadProjects gets back an empty page, which stops RefreshHandler
     * from asking for more.
     */
    private boolean hasMore = true;

    /**
     * Set only by loadProjects while its request is pending. RefreshHandler checks it so the same
     * page is not requested twice.
     */
    private boolean isLoading = false;

    /**
     * Counts resetPaging calls, so a reply to a request sent before the latest reset is dropped.
     */
    private int resets = 0;

    /**
     * The switch in onTabSelected and the width rule in createTabView both rely on this order.
     * Positions 0 to 2 are article tabs and 3 to 4 are goods tabs.
     */
    private String[] tabTitles = {"故事", "行侠仗义", "喜欢", "二手物品", "技能"};

    /**
     * Starts as "4" to match tab 0. The first load comes from loadUserInfo rather than a tab
     * event, and it uses this value.
     */
    private String articleType = "4";

    /**
     * Empty or null means an article tab is selected. "1" or "3" selects a goods tab, and
     * reloadData branches on this.
     */
    private String workType;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept so callbacks that run later still have a Context even when getActivity is not
        // called.
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.frag_new_user;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Binding must happen before anything touches the @BindView fields, because initTabs and
        // the loaders use them.
        ButterKnife.bind(this, view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_user");
        filter.addAction("update_user_view");
        filter.addAction("login_success");
        // Paired with the unregister call in onDestroy. The receiver therefore stays active for
        // the fragment's whole life, not only while its view exists.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, filter);
        // Builds the tabs before any listener exists, so selecting the first tab at this point
        // does not call onTabSelected.
        initTabs();
        // The login reply arrives through a callback. That callback calls resetPaging and
        // loadArticles, which use the list and adapter created below.
        loadUserInfo();

        articleList = new ArrayList<>();
        articleAdapter = new ArticleAdapter(activity, null, articleList, itemClickListener);

        projectList = new ArrayList<>();
        projectAdapter = new GoodsAdapter2(activity, messageHandler, projectList, null);

        data_rv.setLayoutManager(new LinearLayoutManager(activity));
        // Starts on the article adapter because tab 0 ("故事") is selected first.
        data_rv.setAdapter(articleAdapter);
    }

    private void updateUserView() {
        // Reads UserCache again instead of trusting the field. This lets the update_user_view
        // broadcast redraw the header after another screen changes the cache.
        this.userInfo = UserCache.getUserInfo();
        // With no cached user, every header field is blanked and the avatar falls back to the
        // launcher icon, for example after logout.
        if (userInfo == null) {
            avatar_riv.setImageResource(R.mipmap.ic_launcher);
            username_tv.setText("");
            user_sex_tv.setText("");
            user_age_tv.setText("");
            user_status_tv.setText("");
            user_skill_tv.setText("");
            fans_tv.setText("");
            follow_tv.setText("");
            return;
        }
        // Registers the user's id as an alias on each redraw, passing an empty tags string.
        UserCache.bindAliasAndTags(userInfo.getId(), "");
        String logo = userInfo.getLogo();
        // An empty or null logo URL keeps the launcher icon, so no image load is started.
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(activity).load(logo).into(avatar_riv);
        } else {
            avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        username_tv.setText(userInfo.getName());

        String sexTxt;
        // "1" shows 男 and "2" shows 女. Any other value hides the sex label entirely instead of
        // showing it empty.
        switch (userInfo.getSex()) {
            case "1":
                sexTxt = "男";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            case "2":
                sexTxt = "女";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            default:
                sexTxt = "";
                user_sex_tv.setVisibility(View.GONE);
                break;
        }
        user_sex_tv.setText(sexTxt);
        // The age comes from DateUtil.yearDiff on the birthday string, with the 岁 suffix added.
        user_age_tv.setText(DateUtil.yearDiff(userInfo.getBirthday()) + "岁");
        // 状态 "2" 显示认证中，"4" 显示已认证，其余显示未认证
        String userStatusTxt;
        int userStatusColor;
        int userStatusBgRes;
        int userAuthIndex;
        // Turns the server status into an index. "2" becomes 0, "4" becomes 1, "1" becomes 2, "3"
        // becomes 3, and anything else becomes -1. The switch below handles only 0 and 1, so
        // statuses "1" and "3" show as unverified.
        switch (userInfo.getRzstatus()) {
            case "2":
                userAuthIndex = 0;
                break;
            case "1":
                userAuthIndex = 2;
                break;
            case "3":
                userAuthIndex = 3;
                break;
            case "4":
                userAuthIndex = 1;
                break;
            default:
                userAuthIndex = -1;
                break;
        }
        switch (userAuthIndex) {
            case 0:
                userStatusTxt = "身份认证中";
                userStatusColor = getResources().getColor(R.color.txt_color_normal);
                userStatusBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
            case 1:
                userStatusTxt = "身份已认证";
                userStatusColor = getResources().getColor(R.color.white);
                userStatusBgRes = R.drawable.shape_bg_auth_tag;
                break;
            default:
                userStatusTxt = "身份未认证";
                userStatusColor = getResources().getColor(R.color.txt_color_normal);
                userStatusBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
        }

        String skillStatusTxt;
        int skillAuthIndex;
        int skillStatusColor;
        int skillStatusBgRes;
        // Uses the same status-to-index mapping as identity, so skill status "3" also ends in the
        // default branch.
        switch (userInfo.getSkillstatus()) {
            case "2":
                skillAuthIndex = 0;
                break;
            case "1":
                skillAuthIndex = 2;
                break;
            case "3":
                skillAuthIndex = 3;
                break;
            case "4":
                skillAuthIndex = 1;
                break;
            default:
                skillAuthIndex = -1;
                break;
        }
        switch (skillAuthIndex) {
            case 0:
                skillStatusTxt = "技能认证中";
                skillStatusColor = getResources().getColor(R.color.txt_color_normal);
                skillStatusBgRes = R.drawable.shape_stroke_2_gray_radius;
                break;
            case 1:
                skillStatusTxt = "技能已认证";
                skillStatusColor = getResources().getColor(R.color.white);
                skillStatusBgRes = R.drawable.shape_bg_auth_tag;
                break;
            default:
                skillStatusTxt = "技能未认证";
                // Unlike identity, an unverified skill uses the red-stroke background, while the
                // text colour stays normal.
                skillStatusBgRes = R.drawable.shape_stroke_2_red_radius;
                skillStatusColor = getResources().getColor(R.color.txt_color_normal);
                break;
        }
        user_status_tv.setText(userStatusTxt);
        user_status_tv.setBackgroundResource(userStatusBgRes);
        user_status_tv.setTextColor(userStatusColor);

        user_skill_tv.setText(skillStatusTxt);
        user_skill_tv.setBackgroundResource(skillStatusBgRes);
        user_skill_tv.setTextColor(skillStatusColor);
    }

    /**
     * Both this and editInfo1 open the same profile editor, one from the avatar and one from the
     * nickname.
     */
    @OnClick(R.id.iv_avatar)
    public void editInfo() {
        startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @OnClick(R.id.tv_nickname)
    public void editInfo1() {
        startActivity(new Intent(activity, UserInfoActivity.class));
    }

    @OnClick(R.id.user_follow_rll)
    public void userFollow() {
        // Nothing happens while no user is loaded, because the list screen needs the user id.
        if (userInfo != null) {
            Intent intent = new Intent(activity, FollowListActivity.class);
            intent.putExtra("id", userInfo.getId());
            startActivity(intent);
        }
    }

    @OnClick(R.id.user_fans_rll)
    public void userFans() {
        if (userInfo != null) {
            // Hides the unread badge as soon as the fans list opens. It stays hidden until
            // loadMessageCount runs again after a phone login.
            message_num_tv.setVisibility(View.GONE);
            Intent intent = new Intent(activity, FansListActivity.class);
            intent.putExtra("id", userInfo.getId());
            startActivity(intent);
        }
    }

    @OnClick(R.id.user_status_tv)
    public void auth() {
        // Reads the cache directly, not the userInfo field, so the check sees changes saved after
        // the last redraw.
        UserInfo user = UserCache.getUserInfo();
        Logger.e("userinfo == " + user + " & " + (user != null ? user.getRzstatus() : null));
        if (user != null) {
            startActivity(new Intent(activity, IdentityAuthActivity.class));
        }
    }

    @OnClick(R.id.user_skill_tv)
    public void userSkill() {
        // This gates the skill screen on a cached user. The log line above prints the identity
        // status, not the skill status.
        UserInfo user = UserCache.getUserInfo();
        Logger.e("userinfo == " + user + " & " + (user != null ? user.getRzstatus() : null));
        if (user != null) {
            startActivity(new Intent(activity, SkillAuthActivity.class));
        }
    }

    /**
     * The view with id tv_message_hint opens SettingActivity.
     */
    @OnClick(R.id.tv_message_hint)
    public void setting() {
        startActivity(new Intent(activity, SettingActivity.class));
    }

    /**
     * 初始化标签
     */
    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tab_layout.addTab(tab_layout.newTab().setCustomView(createTabView(i)));
        }
        // Centres the tabs. createTabView sets their widths, which add up to the full screen
        // width.
        tab_layout.setTabGravity(TabLayout.GRAVITY_CENTER);
        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.e("texttexttext == " + tab.getCustomView());
                if (tab.getCustomView() != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv);
                    // Marks the selected tab as 16sp, bold and dark. onTabUnselected restores
                    // 14sp, normal weight and grey, the same look createTabView gives tabs 1 to 4.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    text.setTextColor(getResources().getColor(R.color.t333333));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // Resets paging first, so pageIndex is 1 and resets is bumped. Any reply still
                // pending for the previous tab is then dropped.
                resetPaging();
                if (tab_layout.getSelectedTabPosition() == 3 || tab_layout.getSelectedTabPosition() == 4) {
                    data_rv.setAdapter(projectAdapter);
                } else {
                    data_rv.setAdapter(articleAdapter);
                }
                // Cleared before the switch so that article tabs leave workType empty. reloadData
                // then calls loadArticles.
                workType = "";
                switch (tab_layout.getSelectedTabPosition()) {
                    case 0:
                        articleType = "4";
                        reloadData();
                        break;
                    case 1:
                        articleType = "5";
                        reloadData();
                        break;
                    case 2:
                        articleType = "6";
                        reloadData();
                        break;
                    case 3:
                        workType = "1";
                        reloadData();
                        // For example, tab 3 sets workType to "1" and uses projectAdapter.
                        // reloadData then calls loadProjects, which sends page "1".
                        break;
                    case 4:
                        workType = "3";
                        reloadData();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView text = (TextView) tab.getCustomView().findViewById(R.id.tv);
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    text.setTextColor(getResources().getColor(R.color.t666666));
                    text.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            // Tapping the tab that is already selected neither reloads nor resets paging.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Clears articleList but not projectList. Tab switches clear both through reloadData, while
     * login replies rely on this method alone before loading articles.
     */
    private void resetPaging() {
        hasMore = true;
        isLoading = false;
        pageIndex = 1;
        // A callback captures this counter when its request is sent and drops the reply if the
        // counter has changed. For example, a request sent at resets 3 is ignored once a tab
        // switch makes it 4.
        resets++;
        articleList.clear();
    }

    private void reloadData() {
        // Both lists are emptied before the new request, so an adapter swapped in by onTabSelected
        // will not show another tab's old items once it reloads.
        articleList.clear();
        projectList.clear();
        if (TextUtils.isEmpty(workType)) {
            loadArticles();
        } else {
            loadProjects();
        }
    }

    private View createTabView(int position) {
        // Inflates with a null parent, so the tab view gets its sizing only from the layoutParams
        // set below.
        View tabView = LayoutInflater.from(activity).inflate(R.layout.item_user_tab_layout, null);
        TextView text = (TextView) tabView.findViewById(R.id.tv);
        text.setText(tabTitles[position]);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) text.getLayoutParams();
        // Tab 0 starts in the selected style because it is selected first and no listener exists
        // yet to style it.
        if (position == 0) {
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            text.setTextColor(getResources().getColor(R.color.t333333));
            text.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            data_rv.setLayoutManager(new LinearLayoutManager(activity));
        }
        // Tabs 1 and 3 have four-character titles and take 4/14 of the screen width, while the
        // others take 2/14. On a 1080px screen that is 4320/14 = 308px and 2160/14 = 154px, which
        // with integer division totals 1078px.
        if (position == 1 || position == 3) {
            layoutParams.width = getScreenMetrics().widthPixels * 4 / 14;
        } else {
            layoutParams.width = getScreenMetrics().widthPixels * 2 / 14;
        }

        tabView.setLayoutParams(layoutParams);
        return tabView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the Activity saved in onAttach, because the receiver was registered with that same
        // context.
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    /**
     * 获取项目列表
     */
    private void loadProjects() {
        // Returns without changing any state when no user is cached, so isLoading is not left set.
        if (UserCache.getUserInfo() == null) return;
        isLoading = true;
        // Captures the reset count at request time. The callbacks compare it with the live counter
        // to spot replies from an earlier tab or login.
        final int reset = resets;
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String api, ApiResponse<ArrayList<Goods>> response) {
                if (reset != resets) {
                    return;
                }
                isLoading = false;
                // An empty page marks the end. A full page keeps hasMore true, so the next adapter
                // request loads another page.
                hasMore = !response.getData().isEmpty();
                // Appends to the existing list, so pages pile up in order until the next reset
                // clears it.
                projectList.addAll(response.getData());
                projectAdapter.setData(projectList);
            }

            @Override
            public void onFailure(String api, Throwable error) {
                if (reset != resets) {
                    return;
                }
                isLoading = false;
                // Undoes the increment made when the request was sent. After a failed page 2, for
                // example, pageIndex goes from 3 back to 2 so the same page is tried again.
                pageIndex--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType())
                .getUserPublishList(UserCache.getUserInfo().getId(), workType, String.valueOf(pageIndex++));
    }

    /**
     * 获取文章列表
     */
    private void loadArticles() {
        if (UserCache.getUserInfo() == null) return;
        // Captures the reset count so a reply from before a later tab switch or login is dropped.
        // This loader does not touch isLoading or hasMore.
        final int reset = resets;
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String api, ApiResponse<ArrayList<Moment>> response) {
                if (reset != resets) {
                    return;
                }
                articleList.addAll(response.getData());
                articleAdapter.setData(articleList);
            }

            @Override
            public void onFailure(String api, Throwable error) {
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType()).getUserMoments(UserCache.getUserInfo().getId(), articleType, String.valueOf(pageIndex++));
    }

    private void loadUserInfo() {
        userInfo = UserCache.getUserInfo();
        ThirdPartyUser wechatInfo = UserCache.getWechatInfo();
        // A phone number decides the path. Phone users log in again with the cached password, and
        // others fall back to the cached WeChat data. If neither is present, nothing is requested
        // and the header keeps its current content.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhone())) {
            ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String api, ApiResponse<UserInfo> response) {
                    // Resets paging before saving the user. The loadArticles call below then
                    // starts again from page 1 with the current articleType.
                    resetPaging();
                    userInfo = response.getData();
                    // Saves the user before updateUserView, because that method reads the cache,
                    // not this field.
                    UserCache.saveUserInfo(userInfo);
                    updateUserView();
                    loadFollowStats();
                    loadArticles();
                    loadMessageCount();
                }

                @Override
                public void onFailure(String api, Throwable error) {
                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType()).login(userInfo.getPhone(), userInfo.getPassword());
        } else if (wechatInfo != null) {
            // The device id is sent only if READ_PHONE_STATE is already granted. Otherwise an
            // empty string is sent and no permission is requested.
            String deviceId = "";
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                deviceId = DeviceUtil.getDeviceId(activity);
            }
            ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<UserInfo>>() {
                @Override
                public void onSuccess(String api, ApiResponse<UserInfo> response) {
                    resetPaging();
                    userInfo = response.getData();
                    UserCache.saveUserInfo(userInfo);
                    updateUserView();
                    loadFollowStats();
                    // This success handler matches the phone path except that it does not load the
                    // unread message count.
                    loadArticles();
                }

                @Override
                public void onFailure(String api, Throwable error) {
                }
            }, new TypeToken<ApiResponse<UserInfo>>() {
            }.getType())
                    .thirdPartyLogin(wechatInfo.getUnionId(), wechatInfo.getAvatarUrl(), wechatInfo.getName(),
                            UserCache.getLocationInfo(), deviceId);
        }
    }

    /**
     * 关注、粉丝统计
     */
    private void loadFollowStats() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<ChatUser>>() {
            @Override
            public void onSuccess(String api, ApiResponse<ChatUser> response) {
                fans_tv.setText(response.getData().getFensi());
                follow_tv.setText(response.getData().getGuanzhu());
            }

            @Override
            public void onFailure(String api, Throwable error) {
            }
        }, new TypeToken<ApiResponse<ChatUser>>() {
        }.getType()).getUserCardInfo(userInfo.getId(), userInfo.getId());
    }

    /**
     * 获取未读消息数
     */
    private void loadMessageCount() {
        ((BaseActivity) activity).getApiRetrofit(new ResultCallback<ApiResponse<Integer>>() {
            @Override
            public void onSuccess(String api, ApiResponse<Integer> response) {
                // Unboxes the Integer data into d. A positive count is shown on the badge, while
                // zero or below hides it.
                int d = response.getData();
                Logger.e("response11  == " + d);
                if (d > 0) {
                    message_num_tv.setText(response.getData().toString());
                    message_num_tv.setVisibility(View.VISIBLE);
                } else {
                    message_num_tv.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String api, Throwable error) {
            }
        }, new TypeToken<ApiResponse<Integer>>() {
        }.getType()).getUnreadMessageCount(userInfo.getId());
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // login_success redraws from the cache and then logs in again. update_user_view only
            // redraws. refresh_user only logs in again, and the redraw comes from its reply.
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
     * Reads fresh metrics from the default display on each call. createTabView uses widthPixels to
     * size the tabs.
     */
    private DisplayMetrics getScreenMetrics() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Passed to projectAdapter so the goods list can ask this fragment for more data.
     */
    private final RefreshHandler messageHandler = new RefreshHandler(this);

    /**
     * Static, holding the fragment only through a WeakReference, so the handler does not keep the
     * fragment alive.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<UserNewFragment> fragmentRef;

        public RefreshHandler(UserNewFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserNewFragment fragment = fragmentRef.get();
            switch (msg.what) {
                case 1:
                    // A message with what set to 1 loads the next goods page only when more pages
                    // remain and no goods request is pending. Other what values are ignored.
                    if (fragment.hasMore && !fragment.isLoading) {
                        fragment.loadProjects();
                    }
                    break;
            }
        }
    }

    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String tag) {
            // Treats the clicked item as a Moment and passes it as the "data" extra, ignoring
            // position and tag. This listener is given only to articleAdapter.
            Moment item = (Moment) data;
            Intent intent = new Intent(activity, DetailsActivity.class);
            intent.putExtra("data", item);
            startActivity(intent);
        }
    };
}
