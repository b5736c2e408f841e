/*
 * Shows a user's profile page. It loads that user's profile card and a paged list of the items
 * they have published, and lets the viewer follow, message, report or blacklist them. init reads
 * the user id and menu id from the Intent, builds two menus over the same six items (an inline one
 * and a sticky copy shown once the inline one scrolls away), and picks the product or post adapter
 * by menu id. Paging state (page, canLoad, posts, products) is shared by loadContent, the menu
 * click listener and the handler given to both adapters. A menu tap resets paging before loading,
 * so each category starts at page 1 with empty lists.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.alriren.xianbanghudong.adapter.MenuAdapter;
import com.alriren.xianbanghudong.adapter.PostAdapter;
import com.alriren.xianbanghudong.adapter.ProductAdapter;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.MenuItem;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Post;
import com.alriren.xianbanghudong.model.Product;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserActivity extends BaseActivity {
    @BindView(R.id.right_iv)
    ImageView right_iv;

    @BindView(R.id.user_avatar_riv)
    RoundedImageView user_avatar_riv;

    @BindView(R.id.user_username_tv)
    TextView user_username_tv;

    @BindView(R.id.user_sex_tv)
    TextView user_sex_tv;

    @BindView(R.id.user_age_tv)
    TextView user_age_tv;

    @BindView(R.id.user_status_tv)
    TextView user_status_tv;

    @BindView(R.id.user_fans_count_tv)
    TextView user_fans_count_tv;

    @BindView(R.id.user_follow_count_tv)
    TextView user_follow_count_tv;

    @BindView(R.id.user_edit_tv)
    TextView user_edit_tv;

    @BindView(R.id.user_follow_tv)
    TextView user_follow_tv;

    @BindView(R.id.user_message_tv)
    TextView user_message_tv;

    @BindView(R.id.menu_rv)
    RecyclerView menu_rv;

    @BindView(R.id.menu1_rv)
    RecyclerView menu_rv1;

    @BindView(R.id.scroll_nsv)
    NestedScrollView scroll_nsv;

    @BindView(R.id.right_menu_ll)
    LinearLayout right_user_ll;

    @BindView(R.id.right_menu_rl)
    RelativeLayout right_menu_rl;

    @BindView(R.id.content_rv)
    RecyclerView content_rv;

    @BindView(R.id.add_blacklist_tv)
    TextView add_blacklist_tv;

    private MenuAdapter menuAdapter;  // 菜单
    private MenuAdapter stickyMenuAdapter;  // 粘性效果菜单
    private ProductAdapter productAdapter;
    private PostAdapter postAdapter;

    private String userId;  // 传递进来的用户id
    /**
     * Selected category id, one of "1" to "6" as built in setupMenu; "5" and "6" show products,
     * every other id shows posts.
     */
    private String menuId;
    /**
     * Stays null until loadUserCard succeeds; rightMenu, report, message, userFollow and userFans
     * do nothing while it is null.
     */
    private ChatUser userCard;
    /**
     * Set from the card's gzstatus and changed only when a follow or unfollow request succeeds;
     * follow() uses it to choose which request to send.
     */
    private boolean followed = false;

    private ArrayList<Post> posts;
    private ArrayList<Product> products;
    /**
     * Next page to request. It is incremented when a request is built and decremented on failure,
     * so the same page is asked for again next time.
     */
    private int page = 1;
    /**
     * Becomes false when a page comes back empty, which stops the handler from loading more until
     * resetPaging sets it back to true.
     */
    private boolean canLoad = true;
    private boolean isPaused = false;
    /**
     * Holds the activity only weakly, so messages still queued from the adapters do not keep a
     * finished activity in memory.
     */
    private final UserActivity.WeakHandler handler = new WeakHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        init();
    }

    private void init() {
        // 初始化控件
        ButterKnife.bind(this);
        onCreateToolbar("");
        // Id of the profile being shown; showUserCard compares it with the logged-in user's id to
        // decide between the own-profile and other-user layouts.
        userId = getIntent().getStringExtra("id");
        menuId = getIntent().getStringExtra("menu_id");
        // An absent or empty menu_id falls back to "1", the first menu item.
        menuId = TextUtils.isEmpty(menuId) ? "1" : menuId;
        // The list scrolls with the outer NestedScrollView instead of on its own; the sticky-menu
        // scroll listener depends on that outer scroll position.
        content_rv.setNestedScrollingEnabled(false);
        right_iv.setImageResource(R.mipmap.ic_more);
        right_iv.setVisibility(View.VISIBLE);
        // 设置布局管理器
        content_rv.setLayoutManager(new LinearLayoutManager(this));
        posts = new ArrayList<Post>();
        products = new ArrayList<Product>();
        // Both adapters get the same list instances that loadPosts and loadProducts append to and
        // resetPaging clears.
        postAdapter = new PostAdapter(this, handler, posts,null);
        productAdapter = new ProductAdapter(this, handler, products, productClickListener);
        // Same rule as loadContent, which sets the adapter again on every load.
        if ("5".equals(menuId) || "6".equals(menuId)) {
            content_rv.setAdapter(productAdapter);
        } else {
            content_rv.setAdapter(postAdapter);
        }
        setupScrollListener();
        // setupMenu has to run before selectMenu, because selectMenu calls both menu adapters and
        // they are created in setupMenu.
        setupMenu();
        selectMenu(menuId);
        loadUserCard();
        loadContent();
    }

    // 条目点击监听
    private com.alriren.xianbanghudong.callback.ResultCallback menuClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int code, String msg) {
            // Data is the tapped MenuItem. resetPaging clears both lists and returns to page 1, so
            // the new category's first page replaces the old items instead of being appended to
            // them.
            MenuItem menuItem = (MenuItem) data;
            menuId = menuItem.getId();
            selectMenu(menuId);
            resetPaging();
            loadContent();
        }
    };

    // 条目点击监听
    private com.alriren.xianbanghudong.callback.ResultCallback productClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int code, String msg) {
            Product product = (Product) data;
            // Every msg value falls to the default branch, which opens DetailsActivity with the
            // tapped product.
            switch (msg) {
                default:
                    Intent intent = new Intent(UserActivity.this, DetailsActivity.class);
                    intent.putExtra("data", product);
                    startActivity(intent);
                    break;
            }
        }
    };

    private static class WeakHandler extends Handler {
        private final WeakReference<UserActivity> activityRef;

        public WeakHandler(UserActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            UserActivity activity = activityRef.get();
            // the adapters send what == 1 to request the next page
            switch (msg.what) {
                case 1:
                    // Loads another page only while the last page was not empty and isPaused is
                    // false.
                    if (activity.canLoad && !activity.isPaused)
                        activity.loadContent();
                    break;
            }
        }
    }

    private void setupScrollListener() {
        scroll_nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                Logger.e("scrollY == " + scrollY + " & " + menu_rv.getTop());
                // The sticky menu is hidden while the inline menu's top is still below the scroll
                // offset, and shown once it has scrolled past. Example: with getTop 400, scrollY
                // 300 hides it and scrollY 450 shows it. The visibility checks skip redundant
                // setVisibility calls on every scroll event.
                if (menu_rv.getTop() > scrollY) {
                    if (menu_rv1.getVisibility() == View.VISIBLE) menu_rv1.setVisibility(View.GONE);
                } else {
                    if (menu_rv1.getVisibility() == View.GONE) menu_rv1.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Puts paging back to its starting state; both lists are cleared no matter which category is
     * active.
     */
    private void resetPaging() {
        canLoad = true;
        page = 1;
        posts.clear();
        products.clear();
    }

    /**
     * Keeps the inline and sticky menus highlighting the same item.
     */
    private void selectMenu(String id) {
        menuAdapter.setSelection(id);
        stickyMenuAdapter.setSelection(id);
    }

    @OnClick({R.id.right_iv})
    public void rightMenu() {
        // The overflow menu can only be toggled once the profile card has loaded.
        if (userCard != null) {
            right_menu_rl.setVisibility((right_menu_rl.getVisibility() == View.GONE) ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.right_menu_rl})
    public void right_menu_rl() {
        right_menu_rl.setVisibility(View.GONE);
    }

    @OnClick({R.id.add_blacklist_tv})
    public void addBlacklist() {
        right_menu_rl.setVisibility(View.GONE);
        // The label works as the blacklist state. "拉黑" means the user is not blacklisted, so a
        // confirmation dialog is shown first; any other label (the "移出黑名单" set by showUserCard or
        // blacklistUser) removes the user at once, with no dialog.
        if ("拉黑".equals(add_blacklist_tv.getText())) {
            // confirm blacklist
            View view = LayoutInflater.from(this).inflate(R.layout.view_blacklist_confirm, null);
            TextView username_tv = view.findViewById(R.id.username_tv);
            // Puts the user's name in quotes inside the confirmation layout.
            username_tv.setText("\"" + userCard.getName() + "\"");
            new AlertDialog.Builder(this)
                    .setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            blacklistUser();
                            dialog.dismiss();
                            right_menu_rl.setVisibility(View.GONE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            right_menu_rl.setVisibility(View.GONE);
                        }
                    })
                    .create()
                    .show();
        } else {
            removeFromBlacklist();
        }
    }

    @OnClick({R.id.report_tv})
    public void report() {
        right_menu_rl.setVisibility(View.GONE);
        if (userCard != null) {
            Intent intent = new Intent(this, ReportActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    @OnClick({R.id.user_follow_tv})
    public void follow() {
        // Sends the opposite of the current state: unfollow when followed is true, follow
        // otherwise.
        if (followed) unfollowUser();
        else followUser();
    }

    @OnClick({R.id.user_message_tv})
    public void message() {
        if (userCard != null) {
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("data", userCard);
            startActivity(intent);
        }
    }

    @OnClick({R.id.user_edit_tv})
    public void editInfo() {
        openActivity(UserInfoActivity.class);
    }

    @OnClick({R.id.follow_ll})
    public void userFollow() {
        if (userCard != null) {
            Intent intent = new Intent(this, FollowListActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    @OnClick({R.id.fans_ll})
    public void userFans() {
        if (userCard != null) {
            Intent intent = new Intent(this, FansListActivity.class);
            intent.putExtra("id", userCard.getId());
            startActivity(intent);
        }
    }

    private void showUserCard(ChatUser card) {
        String logo = card.getLogo();
        if (!TextUtils.isEmpty(logo)) {
            Picasso.with(this).load(logo).into(user_avatar_riv);
        } else {
            user_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        user_username_tv.setText(card.getName());
        // 1-男 2-女
        String sex = "";
        // Sex "1" shows 男 and "2" shows 女; any other value hides the label and leaves its text
        // empty.
        switch (card.getSex()) {
            case "1":
                sex = "男";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            case "2":
                sex = "女";
                user_sex_tv.setVisibility(View.VISIBLE);
                break;
            default:
                user_sex_tv.setVisibility(View.GONE);
                break;
        }
        user_sex_tv.setText(sex);
        // Age is the year difference from the birthday as computed by DateUtil.yearDiff, followed
        // by the 岁 suffix.
        String age = DateUtil.yearDiff(card.getBirthday()) + "岁";
        user_age_tv.setText(age);
        int statusIndex = -1;
        // Maps rzstatus to a display index: "2" gives 0 (认证中), "4" gives 1 (已认证), and "1" gives 2
        // and "3" gives 3. Indexes 2 and 3, like the -1 for unknown values, fall to the default
        // 未认证. Example: "4" gives index 1, which shows white text on the auth tag background.
        switch (card.getRzstatus()) {
            case "1":
                statusIndex = 2;
                break;
            case "2":
                statusIndex = 0;
                break;
            case "3":
                statusIndex = 3;
                break;
            case "4":
                statusIndex = 1;
                break;
        }
        String statusText = "";
        // The gray outline is the default background; only index 1 replaces it.
        int statusBg = R.drawable.shape_stroke_2_gray_radius;
        int statusTextColor;
        switch (statusIndex) {
            case 0:
                statusText = "认证中";
                statusTextColor = getResources().getColor(R.color.txt_color_normal);
                break;
            case 1:
                statusText = "已认证";
                statusBg = R.drawable.shape_bg_auth_tag;
                statusTextColor = getResources().getColor(R.color.white);
                break;
            default:
                statusText = "未认证";
                statusTextColor = getResources().getColor(R.color.txt_color_normal);
                break;
        }
        user_status_tv.setText(statusText);
        user_status_tv.setBackgroundResource(statusBg);
        user_status_tv.setTextColor(statusTextColor);
        user_fans_count_tv.setText(card.getFensi());
        user_follow_count_tv.setText(card.getGuanzhu());
        // Only "Y" counts as followed; any other value, including null, leaves the button reading
        // 关注.
        followed = "Y".equals(card.getGzstatus());
        user_follow_tv.setText(followed ? "已关注" : "关注");
        // On the viewer's own profile only the edit button shows; the follow, message and overflow
        // controls are hidden.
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
        // An lhstatus of "Y" labels the item 移出黑名单, and anything else labels it 拉黑; addBlacklist
        // branches on this text.
        add_blacklist_tv.setText("Y".equals(card.getLhstatus()) ? "移出黑名单" : "拉黑");
    }

    // -----------------------------------------------------------------------------------------
    // API CALL
    private void loadUserCard() {
        // The TypeToken keeps the full generic type, so the response is parsed as
        // ApiResponse<ChatUser> and not as a raw ApiResponse.
        Type type = new TypeToken<ApiResponse<ChatUser>>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<ChatUser>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ChatUser> response) {
                // The card's id is set to the requested userId, and report, follow list and fans
                // list send that id. On failure userCard stays null and the card-dependent buttons
                // stay inactive.
                userCard = response.getData();
                userCard.setId(userId);
                Logger.e("userCardInfo == " + userCard.getId());
                showUserCard(response.getData());
            }

            @Override
            public void onFailure(String code, Throwable t) {
            }
        }, type).getUserCardInfo(getUserInfo().getId(), userId);
    }

    private void blacklistUser() {
        Type type = new TypeToken<ApiResponse>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse response) {
                showToastShort(msg);
                // Flipping the label makes the next tap call removeFromBlacklist.
                add_blacklist_tv.setText("移出黑名单");
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, type).addToBlacklist(getUserInfo().getId(), userId);
    }

    private void removeFromBlacklist() {
        Type type = new TypeToken<ApiResponse>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse response) {
                showToastShort(msg);
                // Flipping the label back makes the next tap show the confirmation dialog again.
                add_blacklist_tv.setText("拉黑");
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, type).removeFromBlacklist(getUserInfo().getId(), userId);
    }

    /**
     * followed and the button text change only on success; on failure the state is left as it was
     * and the error message is shown.
     */
    private void followUser() {
        Type type = new TypeToken<ApiResponse<String>>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<String> response) {
                followed = true;
                user_follow_tv.setText("已关注");
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, type).followUser(getUserInfo().getId(), userId);
    }

    /**
     * Mirror of followUser: followed becomes false only when the server confirms.
     */
    private void unfollowUser() {
        Type type = new TypeToken<ApiResponse<String>>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<String> response) {
                followed = false;
                user_follow_tv.setText("关注");
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, type).unfollowUser(getUserInfo().getId(), userId);
    }

    private void loadContent() {
        // The adapter is set again on each call, so the list always matches the current category
        // even after a menu switch.
        if ("5".equals(menuId) || "6".equals(menuId)) {
            content_rv.setAdapter(productAdapter);
            loadProducts();
        } else {
            content_rv.setAdapter(postAdapter);
            loadPosts();
        }
    }

    /**
     * The page is sent and then advanced, because page++ is evaluated when the call is built.
     * Example: page 1 sends "1" and leaves page at 2; a failure brings it back to 1. An empty page
     * sets canLoad false; otherwise the items are appended to posts and the whole list is given to
     * the adapter.
     */
    private void loadPosts() {
        Type type = new TypeToken<ApiResponse<ArrayList<Post>>>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Post>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Post>> response) {
                canLoad = !response.getData().isEmpty();
                posts.addAll(response.getData());
                postAdapter.setData(posts);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                page--;
            }
        }, type).getUserPublishList(userId, menuId, String.valueOf(page++));
    }

    /**
     * Same paging as loadPosts, but it fills products and productAdapter for categories "5" and
     * "6".
     */
    private void loadProducts() {
        Type type = new TypeToken<ApiResponse<ArrayList<Product>>>(){}.getType();
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Product>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Product>> response) {
                canLoad = !response.getData().isEmpty();
                products.addAll(response.getData());
                productAdapter.setData(products);
            }

            @Override
            public void onFailure(String code, Throwable t) {
                page--;
            }
        }, type).getUserPublishList(userId, menuId, String.valueOf(page++));
    }

    /**
     * Builds six categories in a 6-column grid, so every item fits in one row. Both menus share
     * the same item list and listener, so a tap in either one triggers the same reload.
     */
    private void setupMenu() {
        ArrayList<MenuItem> menus = new ArrayList<>();
        menus.add(new MenuItem("1", "物品"));
        menus.add(new MenuItem("2", "出租"));
        menus.add(new MenuItem("3", "技能"));
        menus.add(new MenuItem("4", "需求"));
        menus.add(new MenuItem("5", "有料"));
        menus.add(new MenuItem("6", "公益"));
        menu_rv.setLayoutManager(new GridLayoutManager(this, 6));
        menu_rv1.setLayoutManager(new GridLayoutManager(this, 6));
        menuAdapter = new MenuAdapter(this, menus, menuClickListener);
        stickyMenuAdapter = new MenuAdapter(this, menus, menuClickListener);
        menu_rv.setAdapter(menuAdapter);
        menu_rv1.setAdapter(stickyMenuAdapter);
    }

}
