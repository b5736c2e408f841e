/*
 * Shows one user's profile page: a header filled from getUserCardInfo, and below it a five-tab
 * list. The tabs page through either moments (getUserMoments, shown by ArticleAdapter from
 * dataList) or published goods (getUserPublishList, shown by GoodsAdapter2 from otherList).
 * Selecting a tab sets listType or tabType, resets the shared page counter and canLoad flag, swaps
 * the RecyclerView adapter and calls loadData, which picks the request by whether tabType is
 * empty. Later pages are requested through RefreshHandler messages. The header drives follow,
 * blacklist, report, chat and follow/fans list actions, each keyed by the viewed userId and the
 * logged-in user's id.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.ArticleAdapter;
import com.alriren.xianbanghudong.adapter.BaseListAdapter;
import com.alriren.xianbanghudong.adapter.GoodsAdapter2;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 个人主页
 */
public class UserNewActivity extends BaseActivity {


    /**
     * Views are bound by ButterKnife.bind in init, so none of these fields may be used before init
     * runs.
     */
    @BindView(R.id.user_avatar_riv)
    RoundedImageView user_avatar_riv;
    @BindView(R.id.user_username_tv)
    TextView user_username_tv;
    @BindView(R.id.user_status_tv)
    TextView user_status_tv;
    @BindView(R.id.user_sex_tv)
    TextView user_sex_tv;
    @BindView(R.id.user_age_tv)
    TextView user_age_tv;
    @BindView(R.id.user_follow_count_tv)
    TextView user_follow_count_tv;
    @BindView(R.id.user_fans_count_tv)
    TextView user_fans_count_tv;
    @BindView(R.id.data_rv)
    RecyclerView data_rv;
    @BindView(R.id.user_follow_tv)
    TextView user_follow_tv;
    @BindView(R.id.user_message_tv)
    TextView user_message_tv;
    @BindView(R.id.right_menu_ll)
    LinearLayout right_user_ll;
    @BindView(R.id.add_blacklist_tv)
    TextView add_blacklist_tv;
    @BindView(R.id.empty_ll)
    LinearLayout empty_ll;
    /**
     * Overlay holding the blacklist and report menu; rightMenu toggles it, and tapping the overlay
     * or either menu entry hides it again.
     */
    @BindView(R.id.right_menu_rl)
    RelativeLayout right_menu_rl;
    @BindView(R.id.user_edit_tv)
    TextView user_edit_tv;
    @BindView(R.id.tab_layout)
    TabLayout tab_layout;
    @BindView(R.id.right_iv)
    ImageView right_iv;

    /**
     * Id of the profile being viewed, read from the "id" intent extra. Every request sends it, and
     * bindUserInfo compares it with the logged-in id to tell the user's own profile from someone
     * else's.
     */
    private String userId;
    /**
     * Moment list kind sent to getUserMoments: "4" for 故事, "5" for 行侠仗义, "6" for 喜欢, set per tab
     * in onTabSelected.
     */
    private String listType;
    /**
     * Empty for the three moment tabs and "1" or "3" for the two goods tabs. It is null until a
     * tab callback runs, which TextUtils.isEmpty in loadData also treats as empty.
     */
    private String tabType;
    /**
     * Set only when getUserCardInfo succeeds; the menu, report, chat and follow/fans list actions
     * do nothing while it is null.
     */
    private ChatUser userCard;
    /**
     * Mirrors the server's follow state: set from gzstatus and changed only in the follow and
     * unfollow success callbacks.
     */
    private boolean following = false;
    private ArrayList<Moment> dataList;
    private BaseListAdapter mainAdapter;
    /**
     * Next page number to request. The loaders post-increment it when building the request and
     * decrement it on failure, so the same page is asked for again next time.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty, so RefreshHandler stops asking for more; resetPaging
     * sets it again.
     */
    private boolean canLoad = true;
    private boolean paused = false;
    /**
     * Array index equals tab position, which the switch in onTabSelected and the width rule in
     * createTabView both rely on.
     */
    private String[] tabTitles = {"故事", "行侠仗义", "喜欢", "二手物品", "技能"};

    {
        // Starts on the story list, so the first loadMainPage, which runs before any tab callback,
        // asks for listType "4".
        listType = "4";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user);
        init();
    }

    /**
     * Order matters: views must be bound before any is touched, userId must be read before the two
     * requests that send it, and dataList must exist before initAdapters hands it to
     * ArticleAdapter.
     */
    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("");
        userId = getIntent().getStringExtra("id");

        right_iv.setImageResource(R.mipmap.ic_more_black);
        right_iv.setVisibility(View.VISIBLE);

        dataList = new ArrayList<>();
        initTabs();
        loadUserInfo();
        initAdapters();
    }

    /**
     * Both adapters are built here, but only ArticleAdapter is attached at first; the tab listener
     * swaps GoodsAdapter2 in. Both receive refreshHandler.
     */
    private void initAdapters() {
        mainAdapter = new ArticleAdapter(UserNewActivity.this, refreshHandler, dataList, itemClickListener);
        data_rv.setLayoutManager(new LinearLayoutManager(this));
        data_rv.setAdapter(mainAdapter);

        otherList = new ArrayList<>();
        otherAdapter = new GoodsAdapter2(UserNewActivity.this, refreshHandler, otherList, null);

        // Requests page 1 of the story list directly. The first tab was already selected while
        // tabs were being added, before the listener existed, so no tab callback asks for it.
        loadMainPage();

    }

    private void initTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tab_layout.addTab(tab_layout.newTab().setCustomView(createTabView(i)));
        }
        tab_layout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Attached only after every tab is added, so the automatic selection of the first added
        // tab fires no callback here.
        tab_layout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Logger.e("texttexttext == " + tab.getCustomView());
                // Restyles the newly selected tab to 16sp bold dark text; onTabUnselected reverses
                // this to 14sp normal grey.
                if (tab.getCustomView() != null) {
                    TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.tv));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    textView.setTextColor(getResources().getColor(R.color.t333333));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // Puts page back to 1 and sets canLoad before the new list loads. resetPaging
                // clears only dataList, so the goods cases below clear otherList themselves.
                resetPaging();

                // Positions 3 and 4 are the goods tabs and show GoodsAdapter2; positions 0 to 2
                // show ArticleAdapter.
                if (tab_layout.getSelectedTabPosition() == 3 || tab_layout.getSelectedTabPosition() == 4) {
                    data_rv.setAdapter(otherAdapter);
                } else {
                    data_rv.setAdapter(mainAdapter);
                }
                // Reset first so the moment tabs leave tabType empty and loadData routes them to
                // loadMainPage; only the goods cases set it again.
                tabType = "";
                switch (tab_layout.getSelectedTabPosition()) {
                    case 0://故事
                        listType = "4";
                        dataList.clear();
                        loadData();
                        break;
                    case 1://行侠仗义
                        listType = "5";
                        dataList.clear();
                        loadData();
                        break;
                    case 2://喜欢
                        listType = "6";
                        dataList.clear();
                        loadData();
                        break;
                    case 3://二手物品
                        // The goods tabs send tabType "1" or "3" to getUserPublishList.
                        tabType = "1";
                        otherList.clear();
                        loadData();
                        break;
                    case 4://技能
                        tabType = "3";
                        otherList.clear();
                        loadData();
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab.getCustomView() != null) {
                    TextView textView = ((TextView) tab.getCustomView().findViewById(R.id.tv));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTextColor(getResources().getColor(R.color.t666666));
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Builds one tab's custom view with its title and a width that is a fixed share of the screen
     * width.
     */
    private View createTabView(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_user_tab_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tv);
        textView.setText(tabTitles[position]);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
        // The first tab is styled as selected up front because onTabSelected never runs for it at
        // startup.
        if (position ==0){
            //第一个默认选中
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(getResources().getColor(R.color.t333333));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            data_rv.setLayoutManager(new LinearLayoutManager(this));
        }
        // The two longer titles get 4/14 of the screen and the rest 2/14, so the five tabs add up
        // to 14/14. On a 1080px screen that is 308px for tabs 1 and 3 and 154px for the others,
        // 1078px in all after integer division.
        if (position == 1 || position == 3) {
            params.width = getScreenMetrics().widthPixels * 4 / 14;
        } else {
            params.width = getScreenMetrics().widthPixels * 2 / 14;
        }
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Restores paging to its starting point for a fresh list: page 1, loading allowed, moments
     * emptied.
     */
    private void resetPaging() {
        canLoad = true;
        page = 1;
        dataList.clear();
    }

    /**
     * Loads the next page of whichever list the current tab shows, choosing the request by whether
     * tabType is empty.
     */
    private void loadData() {
        if (TextUtils.isEmpty(tabType)) {
            loadMainPage();
        } else {
            loadOtherPage();
        }
    }

    /**
     * Created with the instance, so it already exists when initAdapters passes it to both
     * adapters.
     */
    private final RefreshHandler refreshHandler = new RefreshHandler(this);

    /**
     * Static and holding only a WeakReference, so pending messages do not keep a finished activity
     * from being collected; once it is gone, messages are ignored.
     */
    private static class RefreshHandler extends Handler {
        private final WeakReference<UserNewActivity> activityRef;

        public RefreshHandler(UserNewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserNewActivity activity = activityRef.get();
            // Only message 1 triggers a load, and only while canLoad is set and paused is false,
            // so an empty last page stops further requests.
            if (msg.what == 1 && activity != null) {
                if (activity.canLoad && !activity.paused) {
                    activity.loadData();
                }
            }
        }
    }

    /**
     * Does nothing until the profile has loaded; after that each tap flips the menu overlay
     * between shown and hidden.
     */
    @OnClick(R.id.right_iv)
    public void rightMenu() {
        if (userCard != null) {
            right_menu_rl.setVisibility(right_menu_rl.getVisibility() == View.GONE ? View
                    .VISIBLE : View.GONE);
        }
    }

    @OnClick(R.id.right_menu_rl)
    public void right_menu_rl() {
        right_menu_rl.setVisibility(View.GONE);
    }

    /**
     * Resets paging and asks for page 1 of the moment list with the current listType.
     */
    @OnClick(R.id.empty_ll)
    public void retry() {
        resetPaging();
        loadMainPage();
    }

    /**
     * The label text doubles as the blacklist state: bindUserInfo sets it from lhstatus, and the
     * success callbacks flip it.
     */
    @OnClick(R.id.add_blacklist_tv)
    public void addBlacklist() {
        right_menu_rl.setVisibility(View.GONE);
        // "拉黑" means the user is not yet blacklisted, so a confirm dialog with the quoted name is
        // shown first; any other label removes the user at once with no dialog.
        if ("拉黑".equals(add_blacklist_tv.getText())) {
            View view = LayoutInflater.from(this).inflate(R.layout.view_blacklist_confirm, null);
            ((TextView) view.findViewById(R.id.username_tv)).setText("\"" + userCard.getName() +
                    "\"");
            new AlertDialog.Builder(this).setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            blacklistUser();
                            dialogInterface.dismiss();
                            right_menu_rl.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            right_menu_rl.setVisibility(View.GONE);
                        }
                    })
                    .create().show();
        } else {
            removeFromBlacklist();
        }
    }

    /**
     * Hides the menu before leaving; the report screen gets the profile id under "id".
     */
    @OnClick(R.id.report_tv)
    public void report() {
        right_menu_rl.setVisibility(View.GONE);
        if (userCard != null) {
            Intent intent = new Intent(UserNewActivity.this, ReportActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    /**
     * Chooses the call from the cached following flag. The flag changes only on success, so a
     * failed call leaves the button as it was.
     */
    @OnClick(R.id.user_follow_tv)
    public void follow() {
        if (following) {
            unfollowUser();
        } else {
            followUser();
        }
    }

    /**
     * Passes the whole loaded ChatUser to the chat screen under "data".
     */
    @OnClick(R.id.user_message_tv)
    public void message() {
        if (userCard != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("data", userCard);
            startActivity(intent);
        }
    }

    @OnClick(R.id.user_edit_tv)
    public void editInfo() {
        openActivity(UserInfoActivity.class);
    }

    @OnClick(R.id.follow_ll)
    public void userFollow() {
        if (userCard != null) {
            Intent intent = new Intent(UserNewActivity.this, FollowListActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    @OnClick(R.id.fans_ll)
    public void userFans() {
        if (userCard != null) {
            Intent intent = new Intent(UserNewActivity.this, FansListActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    /**
     * Fills the header from the loaded profile and decides which header actions are shown.
     */
    private void bindUserInfo(final ChatUser data) {
        String logo = data.getLogo();

        if (!TextUtils.isEmpty(logo)) {
            // userIcon
            Picasso.with(this).load(logo).into(user_avatar_riv);
        } else {
            user_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }

        user_username_tv.setText(data.getName());

        String sexStr = "";
        // "1" shows 男 and "2" shows 女; any other code hides the sex label and leaves its text
        // empty.
        switch (data.getSex()) {
            case "1":
                sexStr = "男";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            case "2":
                sexStr = "女";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            default:
                user_sex_tv.setVisibility(View.GONE);
                break;
        }
        user_sex_tv.setText(sexStr);
        user_age_tv.setText(DateUtil.yearDiff(data.getBirthday()) + "岁");

        // Maps server codes to display states: "2" becomes 0 (认证中) and "4" becomes 1 (已认证). "1"
        // becomes 2, "3" becomes 3, and any other code stays -1; all three reach the default
        // branch and show 未认证.
        int statusType = -1;
        switch (data.getRzstatus()) {
            case "1":
                statusType = 2;
                break;
            case "2":
                statusType = 0;
                break;
            case "3":
                statusType = 3;
                break;
            case "4":
                statusType = 1;
                break;
        }
        String statusStr = "";
        // Grey outline and normal text are the defaults; only the verified state switches to the
        // filled tag with white text.
        int statusBg = R.drawable.shape_stroke_2_gray_radius;
        int statusColor = getResources().getColor(R.color.txt_color_normal);
        switch (statusType) {
            case 0:
                statusStr = "认证中";
                statusColor = getResources().getColor(R.color.txt_color_normal);
                break;
            case 1:
                statusStr = "已认证";
                statusBg = R.drawable.shape_bg_auth_tag;
                statusColor = getResources().getColor(R.color.white);
                break;
            default:
                statusStr = "未认证";
                statusColor = getResources().getColor(R.color.txt_color_normal);
                break;
        }
        user_status_tv.setText(statusStr);
        user_status_tv.setBackgroundResource(statusBg);
        user_status_tv.setTextColor(statusColor);

        user_fans_count_tv.setText(data.getFensi());
        user_follow_count_tv.setText(data.getGuanzhu());

        // Only "Y" counts as following; any other value, null included, shows 关注.
        following = "Y".equals(data.getGzstatus());
        user_follow_tv.setText(following ? "已关注" : "关注");

        // On the user's own profile, editing replaces follow, message and the more menu.
        if (userId.equals(getUserInfo().getId())) {
            user_edit_tv.setVisibility(View.VISIBLE);
            user_follow_tv.setVisibility(View.GONE);
            user_message_tv.setVisibility(View.GONE);
            right_iv.setVisibility(View.GONE);
        } else {
            user_edit_tv.setVisibility(View.GONE);
            user_follow_tv.setVisibility(View.VISIBLE);
            user_message_tv.setVisibility(View.VISIBLE);
            right_iv.setVisibility(View.VISIBLE);
        }

        // The label shows the action a tap will take: remove from blacklist when lhstatus is "Y",
        // otherwise blacklist.
        add_blacklist_tv.setText("Y".equals(data.getLhstatus()) ? "移出黑名单" : "拉黑");
    }

    /**
     * Fetches the profile card as seen by the logged-in user. Failure is ignored, which leaves
     * userCard null and the header actions inert.
     */
    private void loadUserInfo() {
        getApiRetrofit(new ResultCallback<ApiResponse<ChatUser>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ChatUser> data) {
                userCard = data.getData();
                // The stored card's id is overwritten with the requested userId, which report,
                // chat and the follow/fans lists then use.
                userCard.setId(userId);
                Logger.e("userCardInfo == " + userCard.getId());
                bindUserInfo(data.getData());
            }

            @Override
            public void onFailure(String code, Throwable t) {

            }
        }, new TypeToken<ApiResponse<ChatUser>>() {
        }.getType()).getUserCardInfo(getUserInfo().getId(), userId);
    }

    /**
     * Blacklists the viewed user; on success the label switches to the remove action.
     */
    private void blacklistUser() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse data) {
                showToastShort(msg);
                add_blacklist_tv.setText("移出黑名单");
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).addToBlacklist(getUserInfo().getId(), userId);
    }

    /**
     * Removes the viewed user from the blacklist; on success the label switches back to "拉黑".
     */
    private void removeFromBlacklist() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse data) {
                showToastShort(msg);
                add_blacklist_tv.setText("拉黑");
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).removeFromBlacklist(getUserInfo().getId(), userId);
    }

    /**
     * Follows the viewed user and, on success, marks the flag and button as followed.
     */
    private void followUser() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<String> data) {
                following = true;
                user_follow_tv.setText("已关注");
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).followUser(getUserInfo().getId(), userId);
    }

    /**
     * Unfollows the viewed user and, on success, clears the flag and resets the button text.
     */
    private void unfollowUser() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<String> data) {
                following = false;
                user_follow_tv.setText("关注");
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).unfollowUser(getUserInfo().getId(), userId);
    }

    private ArrayList<Goods> otherList;
    private GoodsAdapter2 otherAdapter;

    private com.alriren.xianbanghudong.callback.ResultCallback otherClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int code, String msg) {
            Moment momentItem = (Moment) data;
            Intent intent = new Intent(UserNewActivity.this, DetailsActivity.class);
            intent.putExtra("data", momentItem);
            startActivity(intent);
        }
    };
    /**
     * Requests goods page `page` for the current tabType. The page number is sent as text before
     * page is incremented, so page 1 sends "1" and leaves page at 2.
     */
    private void loadOtherPage() {
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Goods>> data) {
                // An empty page marks the end of the list; otherwise more loads stay allowed.
                canLoad = !data.getData().isEmpty();
                // New items are appended, and the adapter is handed the whole accumulated list.
                otherList.addAll(data.getData());
                otherAdapter.setData(otherList);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                // Undoes the post-increment, so a failed request for page 2 leaves page at 2 for
                // the retry.
                page--;
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType()).getUserPublishList(userId, tabType, String.valueOf(page++));

    }

    /**
     * Same paging scheme as loadOtherPage, but for moments of the current listType, appended to
     * dataList and shown by ArticleAdapter.
     */
    private void loadMainPage() {
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Moment>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Moment>> data) {
                canLoad = !data.getData().isEmpty();
                dataList.addAll(data.getData());
                mainAdapter.setData(dataList);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                page--;
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType()).getUserMoments(userId, listType, String.valueOf(page++));
    }

    /**
     * Handed to ArticleAdapter; it casts the clicked item to Moment and opens its detail screen
     * with it under "data".
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int code, String msg) {
            Moment momentItem = (Moment) data;
            Intent intent = new Intent(UserNewActivity.this, DetailsActivity.class);
            intent.putExtra("data", momentItem);
            startActivity(intent);
        }
    };

    /**
     * Fills a new DisplayMetrics from the default display on every call; createTabView reads
     * widthPixels from it.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

}
