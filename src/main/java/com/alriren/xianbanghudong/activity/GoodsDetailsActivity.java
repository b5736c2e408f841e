/*
 * Shows one goods listing, passed in as a serialized Goods under the "data" extra, and lets the
 * user act on it. init binds the views, sends users who are not logged in to login, fills the page
 * from the Goods, and starts the banner, similar-goods and want-state requests. onResume clears
 * the comment list and reloads it from page 1. page, hasMore and loading are shared by
 * loadComments, resetComments and RefreshHandler, which loads further pages. Buttons lead to chat,
 * ordering, editing, deleting and want toggling; sharing goes through SharePopup, a Picasso image
 * load and a WeChat request, in that order.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.adapter.CommentAdapter;
import com.alriren.xianbanghudong.adapter.GoodsAdapter;
import com.alriren.xianbanghudong.net.ApiUrls;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.Account;
import com.alriren.xianbanghudong.model.Address;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.ChatUser;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.LocationInfo;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.ui.SharePopup;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends BaseActivity {

    @BindView(R.id.goods_avatar_riv)
    RoundedImageView goods_avatar_riv;
    @BindView(R.id.goods_username_tv)
    TextView goods_username_tv;
    @BindView(R.id.goods_address_tv)
    TextView goods_address_tv;
    @BindView(R.id.goods_time_tv)
    TextView goods_time_tv;
    @BindView(R.id.goods_tag_2_tv)
    TextView goods_tag_2_tv;
    @BindView(R.id.goods_title_tv)
    TextView goods_title_tv;
    @BindView(R.id.goods_description_tv)
    TextView goods_description_tv;
    @BindView(R.id.goods_price_tv)
    TextView goods_price_tv;
    @BindView(R.id.goods_price_units_tv)
    TextView goods_price_units_tv;
    @BindView(R.id.goods_user_status_tv)
    TextView goods_user_status_tv;
    @BindView(R.id.old_price_ll)
    LinearLayout old_price_ll;
    @BindView(R.id.old_price_tv)
    TextView old_price_tv;
    @BindView(R.id.deposit_ll)
    LinearLayout deposit_ll;
    @BindView(R.id.deposit_tv)
    TextView deposit_tv;
    @BindView(R.id.goods_notice_tv)
    TextView goods_notice_tv;
    @BindView(R.id.comment_num_tv)
    TextView comment_num_tv;
    @BindView(R.id.goods_picture_rv)
    RecyclerView goods_picture_rv;
    @BindView(R.id.goods_picture_wv)
    WebView goods_picture_wv;
    @BindView(R.id.similar_goods_rv)
    RecyclerView similar_goods_rv;

    @BindView(R.id.menu_rl)
    RelativeLayout menu_rl;

    @BindView(R.id.delete_tv)
    TextView delete_tv;

    @BindView(R.id.edit_tv)
    TextView edit_tv;

    @BindView(R.id.goods_want_iv)
    ImageView goods_want_iv;

    /**
     * Local copy of whether the current user has marked this goods as wanted. It is set by
     * checkWanted, wantGoods and cancelWant, and it decides which request want() sends.
     */
    private boolean isWanted = false;

    @BindView(R.id.comment_empty_tv)
    TextView comment_empty_tv;
    @BindView(R.id.goods_comment_rv)
    RecyclerView goods_comment_rv;
    private CommentAdapter commentAdapter;
    private ArrayList<Comment> comments;
    /**
     * Next comment page to request; 1-based. loadComments sends the current value and then
     * increments it, and decrements it again on failure.
     */
    private int page = 1;
    /**
     * Becomes false once a page comes back null or empty; RefreshHandler then stops asking for
     * more pages until resetComments sets it back to true.
     */
    private boolean hasMore = true;
    /**
     * True while a comment request is in flight, so RefreshHandler does not start a second,
     * overlapping page load.
     */
    private boolean loading = false;

    @BindView(R.id.right_iv)
    ImageView right_iv;

    @BindView(R.id.details_banner_iv)
    ImageView details_banner_iv;

    private Goods goods;

    private SharePopup sharePopup;

    private IWXAPI wxApi;

    @BindView(R.id.shade_v)
    View shade_v;

    /**
     * Alias of the share target chosen in SharePopup, kept here because the WeChat request is
     * built later, after the thumbnail finishes loading.
     */
    private String shareAlias;

    /**
     * Passed into CommentAdapter; a message whose what is 1 asks this activity to load the next
     * comment page.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        init();
    }

    private void init() {
        // Binding must come first because every @BindView field is null until this call.
        ButterKnife.bind(this);
        // Every later step reads getUserInfo().getId(), so without a logged-in user the screen
        // goes to login and closes before touching any of it.
        if (getUserInfo() == null) {
            this.openActivity(LoginActivity.class);
            finish();
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");


        onCreateToolbar(getString(R.string.goodsDetails));

        goods = (Goods) getIntent().getSerializableExtra("data");
        right_iv.setImageResource(R.mipmap.ic_more);
        right_iv.setVisibility(View.VISIBLE);
        // The more button, which opens the edit and delete menu, is shown only when the logged-in
        // user published this goods.
        right_iv.setVisibility(getUserInfo().getId().equals(goods.getUserid()) ? View.VISIBLE : View.GONE);

        // Nested scrolling is turned off on all three lists, which sit inside one scrolling page
        // and so scroll with it rather than on their own.
        goods_picture_rv.setNestedScrollingEnabled(false);
        goods_comment_rv.setNestedScrollingEnabled(false);
        similar_goods_rv.setNestedScrollingEnabled(false);

        // The same list instance is shared with the adapter; resetComments and loadComments change
        // it in place and hand it back through setData.
        comments = new ArrayList<>();
        // Comments are not loaded here; onResume, which runs right after onCreate, resets and
        // loads page 1.
        commentAdapter = new CommentAdapter(this, refreshHandler, comments, commentListener);
        goods_comment_rv.setLayoutManager(new LinearLayoutManager(this));
        goods_comment_rv.setAdapter(commentAdapter);

        if (goods != null) {
            bindGoods();
            checkWanted();
        }
        loadBanner();
        loadSimilarGoods();
    }

    /**
     * Asks for the banner list for the cached city and shows only the first entry. Tapping it
     * opens WebViewActivity only when that banner has a non-empty URL. An empty or null list
     * leaves the image view untouched.
     */
    private void loadBanner() {
        String city = UserCache.getCity();
        this.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Banner>>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ArrayList<Banner>> response) {
                if (response.getData() != null && response.getData().size() > 0) {
                    final Banner banner = response.getData().get(0);
                    Picasso.with(GoodsDetailsActivity.this).
                            load(banner.getImage_url()).into(details_banner_iv);
                    details_banner_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(banner.getUrl())) {
                                Intent bannerIntent = new Intent(GoodsDetailsActivity.this, WebViewActivity.class);
                                bannerIntent.putExtra("url", banner.getUrl());
                                startActivity(bannerIntent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.loading = false;
            }

        }, new TypeToken<ApiResponse<ArrayList<Banner>>>() {
        }.getType(), null, false).getBannerList(city, "1");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Comments are rebuilt on every resume, so returning from InputCommentActivity or any
        // other started screen shows the current list instead of adding to the old one.
        resetComments();
        loadComments();
    }

    /**
     * Puts paging back to its start: page 1, more pages allowed, list emptied. It must run before
     * loadComments, or the new page would be appended to what is already shown.
     */
    private void resetComments() {
        hasMore = true;
        page = 1;
        comments.clear();
        commentAdapter.setData(comments);
    }

    /**
     * Copies every field of goods into the views. It runs only when goods is not null.
     */
    private void bindGoods() {

        //显示商品发布者头像
        if (!TextUtils.isEmpty(goods.getLogo())) {
            Picasso.with(this).load(goods.getLogo()).into(goods_avatar_riv);
        } else {
            goods_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }

        //显示用户的名字
        goods_username_tv.setText(goods.getUserName());

        //显示用户的位置
        LocationInfo locationInfo = UserCache.getLocationInfo();
        // Distance is shown only when a cached location exists and the goods has a latitude;
        // otherwise the text shows the goods' city and county.
        if (locationInfo != null && !TextUtils.isEmpty(goods.getLat())) {
            CoordinateConverter converter = new CoordinateConverter(this);
            // The result is divided by 1000 and suffixed "KM", so it is treated as metres. For
            // example, 1500 shows as "1.5KM" and 2000 as "2KM", because "#.##" drops trailing
            // zeros.
            float distance = converter.calculateLineDistance(
                    new DPoint(Double.parseDouble(goods.getLat()), Double.parseDouble(goods.getLng())),
                    new DPoint(locationInfo.getLat(), locationInfo.getLng()));
            Logger.e("distance == " + distance);

            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String distanceStr = decimalFormat.format(distance / 1000f) + "KM";
            goods_address_tv.setText(distanceStr);
        } else {
            goods_address_tv.setText("来自" + goods.getCity() + "|" + goods.getCounty());
        }

        //显示时间
        String timestamp = String.valueOf(DateUtil.parseTimeMillis(goods.getInsertdate()));
        if (DateUtil.isToday(timestamp)) {
            goods_time_tv.setText("今天");
        } else if (DateUtil.isYesterday(timestamp)) {
            goods_time_tv.setText("昨天");
        } else if (DateUtil.dayDiff(timestamp) < 4 && DateUtil.dayDiff(timestamp) > 0) {
            goods_time_tv.setText(DateUtil.dayDiff(timestamp) + "天前");
        } else {
            goods_time_tv.setText(DateUtil.formatRelative(goods.getInsertdate(), "yyyy-MM-dd HH:mm"));
        }

        //显示商品类型
        goods_tag_2_tv.setText(goods.getDlName() + "/" + goods.getXlName());

        //显示商品标题
        goods_title_tv.setText(goods.getTitle());

        //显示商品描述
        goods_description_tv.setText(goods.getNotice());

        //显示商品的价格
        goods_price_tv.setText(String.valueOf(goods.getXprice()));

        // With units set, the price reads with a slash and the unit name after it; with no units,
        // the unit text is cleared so no bare slash shows.
        if (TextUtils.isEmpty(goods.getUnitsName())) {
            goods_price_units_tv.setText("");
        } else {
            goods_price_units_tv.setText("/" + goods.getUnitsName());
        }

        //显示用户的认证状态
        String status = "未认证";
        // Defaults give the unverified label with a grey outline. Only "2" and "4" change it: "2"
        // changes just the text, and "4" also switches the background and uses white text. Any
        // other value keeps the defaults.
        int tagRes = R.drawable.shape_stroke_2_gray_radius;
        int textColor = getResources().getColor(R.color.txt_color_normal);
        switch (goods.getRzstatus()) {
            case "2":
                status = "认证中";
                break;
            case "4":
                status = "已认证";
                tagRes = R.drawable.shape_bg_auth_tag;
                textColor = getResources().getColor(R.color.white);
                break;
        }
        goods_user_status_tv.setText(status);
        goods_user_status_tv.setBackgroundResource(tagRes);
        goods_user_status_tv.setTextColor(textColor);

        //显示原价
        double yprice = goods.getYprice();
        String yajin = goods.getYajin();
        // The original price row shows only for a value above 0. The deposit row is hidden when
        // the deposit is empty or exactly "0".
        old_price_ll.setVisibility(yprice > 0 ? View.VISIBLE : View.GONE);
        deposit_ll.setVisibility(TextUtils.isEmpty(yajin) || "0".equals(yajin) ? View.GONE : View.VISIBLE);
        old_price_tv.setText(String.valueOf(yprice));

        //显示押金
        deposit_tv.setText(yajin);

        //温馨提示
        goods_notice_tv.setText("温馨提示：" + goods.getPrompt());
        if (TextUtils.isEmpty(goods.getPrompt())) {
            goods_notice_tv.setVisibility(View.GONE);
        }

        //显示评论数量
        comment_num_tv.setText(goods.getPinglun() + "条");

        // The pictures are shown as one HTML page in a WebView, each image stretched to full
        // width, instead of through the goods_picture_rv list.
        StringBuilder builder = new StringBuilder();
        builder.append("<!DOCTYPE html>\n<html>\n<head>\n");
        builder.append("<meta charset=\"UTF-8\"> ");
        builder.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />");
        builder.append("</head>\n");
        builder.append("<body>\n");
        builder.append("<div>\n");

        List<String> pictures = goods.getImages();
        for (int i = 0; i < pictures.size(); i++) {
            builder.append("<img style='width:100%;padding:0;margin:0' src=\"");
            // Each URL is HTML-encoded so a quote or angle bracket in it cannot end the src
            // attribute or add markup.
            builder.append(TextUtils.htmlEncode(String.valueOf(pictures.get(i))));
            builder.append("\"");
            builder.append(" alt=\"\" />\n");
        }

        builder.append("</div>\n").append("</body>\n").append("</html>");

        goods_picture_wv.loadData(builder.toString(), "text/html", "UTF-8");
    }

    private void refreshWantIcon() {
        goods_want_iv.setImageResource(isWanted ? R.mipmap.ic_like_select : R.mipmap.ic_like_unselect);
    }

    /**
     * Passing a comment turns the input screen into a reply to that comment. With null it posts a
     * new top-level comment on this goods.
     */
    private void openCommentInput(Comment comment) {
        Intent intent = new Intent(this, InputCommentActivity.class);
        intent.putExtra("goods_id", goods.getId());
        if (comment != null) {
            intent.putExtra("data", comment);
        }
        startActivity(intent);
    }


    //界面事件处理
    @OnClick(R.id.menu)
    public void menu() {
        // Toggles the owner menu between shown and hidden; tapping the space around it
        // (menuSpaceClick) only hides it.
        menu_rl.setVisibility(menu_rl.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.menu_space)
    public void menuSpaceClick() {
        menu_rl.setVisibility(View.GONE);
    }

    @OnClick(R.id.edit_tv)
    public void editClick() {
        // Dl "2" opens the borrow editor and "1" the sell editor, each with the full Goods. Any
        // other value opens nothing, but the menu still closes.
        if ("2".equals(goods.getDl())) {
            Intent intent = new Intent(this, PublishBorrowActivity.class);
            intent.putExtra("data", goods);
            startActivity(intent);
        } else if ("1".equals(goods.getDl())) {
            Intent intent = new Intent(this, PublishSellActivity.class);
            intent.putExtra("data", goods);
            startActivity(intent);
        }
        menu_rl.setVisibility(View.GONE);
    }

    @OnClick(R.id.delete_tv)
    public void deleteClick() {
        // Deletion happens only from the positive button. The menu is hidden at once, while the
        // dialog is still open, and on success deleteGoods closes this screen.
        new AlertDialog.Builder(this)
                .setTitle("确定删除商品？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGoods();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create().show();
        menu_rl.setVisibility(View.GONE);
    }

    @OnClick(R.id.goods_want_fl)
    public void want() {
        // The local flag picks the request: remove when already wanted, add otherwise. The icon
        // changes only after the server answers.
        if (isWanted) {
            cancelWant();
        } else {
            wantGoods();
        }
    }

    @OnClick(R.id.comment_type_4)
    public void comment() {
        openCommentInput(null);
    }

    @OnClick(R.id.contact_ll)
    public void userClick() {
        Intent intent = new Intent(this, UserNewActivity.class);
        intent.putExtra("id", goods.getUserid());
        startActivity(intent);
    }

    @OnClick(R.id.goods_message_rl)
    public void message() {
        //跳转到聊天界面
        Intent intent = new Intent(this, ChatActivity.class);

        ChatUser chatUser = new ChatUser();
        chatUser.setLogo(goods.getLogo());
        chatUser.setId(goods.getUserid());
        chatUser.setName(goods.getUserName());

        intent.putExtra("data", chatUser);
        startActivity(intent);
    }

    @OnClick(R.id.goods_buy_rl)
    public void buy() {
        // Checks run in order, and the first that fails stops the purchase: own goods, account
        // status not "0", verification status not "4", then no saved address. Only a user passing
        // all of them reaches OrderConfirmActivity with this goods.
        if (getUserInfo().getId().equals(goods.getUserid())) {
            showToastShort("这是自己发布的哦");
            return;
        }
        if (!"0".equals(getUserInfo().getStatus())) {
            showToastShort("当前用户已被禁用");
            return;
        }
        if (!"4".equals(getUserInfo().getRzstatus())) {
            showToastShort("当前用户还未认证通过哦");
            return;
        }
        ArrayList<Address> addresses = getUserInfo().getAddress();
        if (addresses == null || addresses.isEmpty()) {
            // With no address the user is sent to add one first. The purchase is not resumed
            // afterwards; the buy button must be pressed again.
            openActivity(AddAddressActivity.class);
            return;
        }
        Intent intent = new Intent(this, OrderConfirmActivity.class);
        intent.putExtra("data", goods);
        startActivity(intent);
    }

    @OnClick(R.id.goods_share_tv)
    public void share() {
        showSharePopup();
    }


    //接口调用函数
    private void wantGoods() {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse response) {
                isWanted = true;
                refreshWantIcon();
                GoodsDetailsActivity.this.showToastShort(message);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.showToastShort(throwable.getMessage());
            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).addWant(getUserInfo().getId(), goods.getId());
    }

    /**
     * Only a data value whose string form is "Y" counts as wanted; anything else clears the flag.
     * Failures are ignored, so the icon keeps its current state.
     */
    private void checkWanted() {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse response) {
                isWanted = "Y".equals(response.getData().toString());
                refreshWantIcon();
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).queryWant(getUserInfo().getId(), goods.getId());
    }


    private void cancelWant() {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse response) {
                isWanted = false;
                refreshWantIcon();
                GoodsDetailsActivity.this.showToastShort(message);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.showToastShort(throwable.getMessage());
            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).removeWant(getUserInfo().getId(), goods.getId());
    }


    private void deleteGoods() {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse response) {
                GoodsDetailsActivity.this.showToastShort(message);
                GoodsDetailsActivity.this.finish();
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.showToastShort(throwable.getMessage());
            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).deleteGoods(goods.getId(), getUserInfo().getId());
    }

    //评论点赞
    private void praiseComment(final Comment comment, final int position) {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(String message, ApiResponse response) {
                comment.setIspraise(true);
                int compliment_num = 0;
                try {
                    compliment_num = Integer.parseInt(comment.getPraise());
                } catch (Exception e) {

                }
                comment.setPraise(String.valueOf(compliment_num+1));
                commentAdapter.notifyItemChanged(position, comment);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).praiseComment(getUserInfo().getId(), comment.getId());
    }

    /**
     * Reverses praiseComment: clears the praised flag and stores the parsed count minus one, then
     * refreshes the same row. Failures leave the comment unchanged.
     */
    private void cancelPraise(final Comment comment, final int position) {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {

            @Override
            public void onSuccess(String message, ApiResponse response) {
                comment.setIspraise(false);
                int compliment_num = 0;
                try {
                    compliment_num = Integer.parseInt(comment.getPraise());
                } catch (Exception e) {

                }
                comment.setPraise(String.valueOf(compliment_num - 1));
                commentAdapter.notifyItemChanged(position, comment);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {

            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).cancelCommentPraise(getUserInfo().getId(), comment.getId());
    }

    /**
     * Requests the current page and post-increments page, so with page 1 the call asks for "1" and
     * page becomes 2. On failure page is decremented, so the next attempt asks for the same page
     * again.
     */
    private void loadComments() {
        loading = true;
        this.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Comment>>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ArrayList<Comment>> response) {
                loading = false;
                // An empty or null page ends paging. Rows already loaded stay, and the empty label
                // shows only when the adapter has no rows at all.
                hasMore = response.getData() != null && response.getData().size() > 0;
                if (response.getData() != null) {
                    comments.addAll(response.getData());
                }
                commentAdapter.setData(comments);
                comment_empty_tv.setVisibility(commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                loading = false;
                page--;
            }

        }, new TypeToken<ApiResponse<ArrayList<Comment>>>() {
        }.getType()).getComments(goods.getId(), String.valueOf(page++));
    }

    /**
     * Routes every comment row action by tag. An empty tag means the row itself was tapped.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback commentListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String tag) {
            final Comment comment = (Comment) data;

            //评论输入框点击
            if (TextUtils.isEmpty(tag)) {
                // Tapping a row opens a reply, except on the user's own comment, where nothing
                // happens. Users who are not logged in are sent to login instead.
                if (GoodsDetailsActivity.this.getUserInfo() != null) {
                    if (!GoodsDetailsActivity.this.getUserInfo().getId().equals(comment.getUserid())) {
                        openCommentInput(comment);
                    }
                } else {
                    GoodsDetailsActivity.this.openActivity(LoginActivity.class);
                }
                return;
            }

            // "delete" asks for confirmation first, and "more" opens a reply even on the user's
            // own comment. Praise and cancel-praise pass the row position on, so only that row is
            // redrawn.
            if ("delete".equals(tag)) {
                new AlertDialog.Builder(GoodsDetailsActivity.this)
                        .setTitle("确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteComment(comment);
                            }
                        }).create().show();
            } else if ("more".equals(tag)) {
                if (GoodsDetailsActivity.this.getUserInfo() != null) {
                    openCommentInput(comment);
                } else {
                    GoodsDetailsActivity.this.openActivity(LoginActivity.class);
                }
            } else if ("praise".equals(tag)) {//点赞
                praiseComment(comment, position);
            } else if ("delPraise".equals(tag)) {//点击取消赞
                cancelPraise(comment, position);
            }
        }
    };

    private void deleteComment(final Comment comment) {
        this.getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse response) {
                // The list is reloaded from page 1, so the deleted comment goes away.
                GoodsDetailsActivity.this.showToastShort(message);
                resetComments();
                loadComments();
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.showToastShort(throwable.getMessage());
            }

        }, new TypeToken<ApiResponse>() {
        }.getType()).deleteGoodsComment(comment.getId());
    }

    /**
     * Holds the activity through a WeakReference, so a message still queued after the screen
     * closes does not keep the activity in memory. Only what 1 is handled; it starts a page load
     * unless paging has ended or a load is running.
     */
    private class RefreshHandler extends Handler {
        private final WeakReference<GoodsDetailsActivity> activityRef;

        public RefreshHandler(GoodsDetailsActivity activity) {
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GoodsDetailsActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity.hasMore && !activity.loading) {
                        activity.loadComments();
                    }
                    break;
            }
        }
    }

    //相似商品
    private void loadSimilarGoods() {
        this.getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ArrayList<Goods>> response) {
                similar_goods_rv.setLayoutManager(new GridLayoutManager(GoodsDetailsActivity.this, 2));
                similar_goods_rv.setAdapter(new GoodsAdapter(GoodsDetailsActivity.this, null, response.getData(), null));
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                GoodsDetailsActivity.this.showToastShort(throwable.getMessage());
            }

        }, new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), null, false).getSimilarGoods(UserCache.getCity(), goods.getId(), goods.getDl());
    }

    //分享处理
    private void showSharePopup() {
        sharePopup = new SharePopup(this, shareItemListener);
        sharePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        sharePopup.setOnDismissListener(popupDismissListener);
        sharePopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        shade_v.setVisibility(View.VISIBLE);
    }

    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            shade_v.setVisibility(View.GONE);
        }
    };

    /**
     * Kept in a field because Picasso holds targets only weakly; a local target could be collected
     * before the image arrives. If the load fails, nothing is shared.
     */
    private Target shareImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            shareToWeixin(FileUtils.thumbnail(bitmap, false));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Choosing a share target stores its alias and then loads the first goods image. The WeChat
     * request is sent only after that image arrives, from shareImageTarget.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback<Account> shareItemListener = new com.alriren.xianbanghudong.callback.ResultCallback<Account>() {
        @Override
        public void onResult(Account data, int position, String mTag) {
            GoodsDetailsActivity.this.shareAlias = data.getAlias();
            Picasso.with(GoodsDetailsActivity.this).
                    load(goods.getImages().get(0)).into(shareImageTarget);
        }
    };

    /**
     * Builds a WeChat webpage message that links to the goods by its id and sends it with the
     * chosen scene.
     */
    private void shareToWeixin(Bitmap bmp) {
        Logger.e("bitmap == " + bmp.getByteCount());

        String title = goods.getTitle();
        String description = goods.getNotice();

        String url = ApiUrls.SHARE_COMMODITY_URL + "?spid=" + goods.getId();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Title is cut to its first 32 characters and description to 80, so a 40-character title
        // keeps its first 32.
        msg.title = title.length() > 32 ? title.substring(0, 32) : title;
        msg.description = description.length() > 80 ? description.substring(0, 80) : description;
        // The thumbnail goes through FileUtils.thumbnail and is then encoded at quality 30 to keep
        // thumbData small.
        msg.thumbData = FileUtils.compressToSize(bmp, 30);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //WXSceneSession微信好友 WXSceneTimeline微信朋友圈 WXSceneFavorite微信收藏
        int scene = SendMessageToWX.Req.WXSceneSession;
        // Alias "0" keeps the session scene, "1" picks the timeline, and any other value picks
        // favourites.
        if (!"0".equals(GoodsDetailsActivity.this.shareAlias)) {
            scene = "1".equals(GoodsDetailsActivity.this.shareAlias) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneFavorite;
        }
        req.scene = scene;
        wxApi.sendReq(req);
    }

    /**
     * Returns the type followed by the current time in milliseconds, or the time alone for a null
     * type, so each request gets its own transaction string.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
