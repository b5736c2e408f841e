/*
 * Shows one moment passed in the launching Intent under "data": its author, a time label, its
 * text, counts, images drawn as HTML in a WebView, a paged comment list and one banner. init
 * checks the login, fills the views from that Moment, and starts the requests for the user's
 * collect/praise status and for the banner. onResume clears the comments and reloads them from
 * page 1 each time the screen comes back. Later pages load when message 1 reaches MessageHandler,
 * whose instance is handed to the comment adapter; the isLoading and hasMore flags and the page
 * counter gate these loads. Collect and praise are toggles: the current flag picks the add or
 * remove request, and the server reply updates the flag. Sharing runs from a popup choice, through
 * a thumbnail load, to a WeChat request whose scene depends on the chosen account alias.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.net.ApiUrls;
import com.alriren.xianbanghudong.adapter.CommentAdapter;
import com.alriren.xianbanghudong.model.Account;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.model.ActionStatus;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.util.FileUtils;
import com.alriren.xianbanghudong.util.Logger;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.ui.SharePopup;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MomentsDetailsActivity extends BaseActivity {

    @BindView(R.id.moments_avatar_riv)
    RoundedImageView moments_avatar_riv;

    @BindView(R.id.moments_username_tv)
    TextView moments_username_tv;

    @BindView(R.id.moments_time_tv)
    TextView moments_time_tv;

    @BindView(R.id.moments_content_tv)
    TextView moments_content_tv;

    @BindView(R.id.comment_count_tv)
    TextView comment_count_tv;

    @BindView(R.id.follow_count_tv)
    TextView follow_count_tv;

    @BindView(R.id.comment_empty_tv)
    TextView comment_empty_tv;

    @BindView(R.id.moments_picture_rv)
    RecyclerView moments_picture_rv;

    @BindView(R.id.moments_picture_wv)
    WebView moments_picture_wv;

    @BindView(R.id.details_banner_iv)
    ImageView details_banner_iv;

    @BindView(R.id.moments_comment_rv)
    RecyclerView moments_comment_rv;

    @BindView(R.id.collect_iv)
    ImageView collect_iv;
    @BindView(R.id.follow_iv)
    ImageView follow_iv;
    @BindView(R.id.comment_iv)
    ImageView comment_iv;
    @BindView(R.id.shade_v)
    View shade_v;

    /**
     * Next comment page to request; loadComments sends the current value and then increments it,
     * and a failed request decrements it so the same page is retried.
     */
    private int page = 1;

    /**
     * False once a page comes back null or empty, which stops MessageHandler from asking for more;
     * resetComments sets it back to true.
     */
    private boolean hasMore = true;

    /**
     * Set while a comment request is in flight so a second paging message can't start an
     * overlapping load.
     */
    private boolean isLoading = false;

    /**
     * Mirrors the server's collection state; collect() reads it to choose between the add and
     * remove requests.
     */
    private boolean isCollected = false;

    private boolean isFollowed = false;

    private boolean isSharing = false;

    private IWXAPI wxApi;

    private Moment currentMoment;

    /**
     * Alias of the account picked in the share popup, read later by shareToWeChat to choose the
     * WeChat scene.
     */
    private String shareAlias;

    /**
     * One list owned by this activity and handed to the adapter; pages are appended to it and only
     * resetComments empties it.
     */
    private ArrayList<Comment> commentList;
    private CommentAdapter commentAdapter;
    private SharePopup sharePopup;

    /**
     * Created at field initialization so it already exists when init passes it to CommentAdapter.
     */
    private MessageHandler messageHandler = new MessageHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_details);
        init();
    }

    /**
     * If no user is logged in, this opens the login screen and finishes before any view is filled
     * or request sent; every later request depends on getUserInfo() being non-null.
     */
    private void init() {
        ButterKnife.bind(this);
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            openActivity(LoginActivity.class);
            finish();
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The Moment must be sent as a Serializable extra under "data"; every view below and every
        // request read fields from it.
        currentMoment = (Moment) getIntent().getSerializableExtra("data");
        // The right-hand toolbar label is set only when the logged-in user is the author, which
        // matches the owner check in delete().
        onCreateToolbar(getString(R.string.momentsDetails), userInfo.getId().equals(currentMoment.getUserid()) ? "删除" : "");

        if (!TextUtils.isEmpty(currentMoment.getLogo())) {
            Picasso.with(this).load(currentMoment.getLogo()).into(moments_avatar_riv);
        } else {
            moments_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        moments_username_tv.setText(currentMoment.getUsername());
        // The creation time is parsed to milliseconds once, and that string feeds the today,
        // yesterday and day-difference checks in order.
        String createTimeMillis = String.valueOf(DateUtil.parseTimeMillis(currentMoment.getCreatetime()));
        if (DateUtil.isToday(createTimeMillis)) {
            moments_time_tv.setText("今天");
        } else if (DateUtil.isYesterday(createTimeMillis)) {
            moments_time_tv.setText("昨天");
        } else if (DateUtil.dayDiff(createTimeMillis) < 4 && DateUtil.dayDiff(createTimeMillis) > 0) {
            moments_time_tv.setText(DateUtil.dayDiff(createTimeMillis) + "天前");
        } else {
            moments_time_tv.setText(DateUtil.formatRelative(currentMoment.getCreatetime(), "yyyy-MM-dd HH:mm"));
        }
        moments_content_tv.setText(currentMoment.getNotice());
        comment_count_tv.setText(currentMoment.getComment());
        follow_count_tv.setText(currentMoment.getPraise());
        // Nested scrolling is turned off on both lists, so the lists don't scroll on their own and
        // their content moves with the enclosing layout.
        moments_picture_rv.setNestedScrollingEnabled(false);
        moments_comment_rv.setNestedScrollingEnabled(false);

        commentList = new ArrayList<>();
        // The adapter gets the handler for paging messages and commentActionListener for taps on a
        // comment.
        commentAdapter = new CommentAdapter(this, messageHandler, commentList, commentActionListener);
        moments_comment_rv.setLayoutManager(new LinearLayoutManager(this));
        moments_comment_rv.setAdapter(commentAdapter);

        // Builds a page with a fixed, non-zoomable viewport and one full-width img tag per image
        // URL; each URL is HTML-encoded so quotes or angle brackets can't break the attribute, and
        // an empty image list leaves an empty div.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<!DOCTYPE html>\n<html>\n<head>\n");
        stringBuilder.append("<meta charset=\"UTF-8\"> ");
        stringBuilder.append("<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,minimum-scale=1,maximum-scale=1,user-scalable=no\" />");
        stringBuilder.append("</head>\n");
        stringBuilder.append("<body>\n");
        stringBuilder.append("<div>\n");
        List<String> imgUrls = currentMoment.getImages();
        for (int i = 0; i < imgUrls.size(); i++) {
            stringBuilder.append("<img style='width:100%;padding:0;margin:0' src=\"");
            stringBuilder.append(TextUtils.htmlEncode(String.valueOf(imgUrls.get(i))));
            stringBuilder.append("\"");
            stringBuilder.append(" alt=\"\" />\n");
        }
        stringBuilder.append("</div>\n");
        stringBuilder.append("</body>\n");
        stringBuilder.append("</html>");
        // loadData receives the markup as an inline UTF-8 text/html string rather than a file or
        // URL.
        moments_picture_wv.loadData(stringBuilder.toString(), "text/html", "UTF-8");

        // Comments aren't loaded here; onResume, which runs after onCreate, does the first comment
        // load.
        loadActionStatus();
        loadBanner();
    }

    // Message 1 asks for the next page of comments
    private class MessageHandler extends Handler {

        /**
         * The handler reaches the activity only through this reference, so handleMessage reads the
         * paging flags from whatever the reference returns.
         */
        private final WeakReference<MomentsDetailsActivity> activityRef;

        public MessageHandler(MomentsDetailsActivity activity) {
            this.activityRef = new WeakReference<MomentsDetailsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MomentsDetailsActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    // Both conditions are needed: hasMore stops requests past the last page, and
                    // isLoading drops repeated scroll messages while a page is still loading.
                    if (activity.hasMore && !activity.isLoading) {
                        activity.loadComments();
                    }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before loading means returning from the comment input screen shows a fresh
        // first page that includes any comment just added, instead of appending duplicates.
        resetComments();
        loadComments();
    }

    @OnClick(R.id.header_right_btn)
    public void delete() {
        // The same owner check as the toolbar label; for anyone else the tap does nothing, and a
        // confirmed dialog leads to deleteMoment.
        if (getUserInfo().getId().equals(currentMoment.getUserid())) {
            new AlertDialog.Builder(this)
                    .setTitle("是否确定删除？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            deleteMoment();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    })
                    .create().show();
        }
    }

    /**
     * The flag decides the request, so a second tap before the first reply arrives sends the same
     * request again.
     */
    @OnClick(R.id.collect_v)
    public void collect() {
        if (isCollected) {
            cancelCollect();
        } else {
            collectMoment();
        }
    }

    @OnClick(R.id.comment_v)
    public void comment() {
        openCommentInput(null);
    }

    /**
     * Praise uses the follow views and flags; the same toggle pattern as collect() applies.
     */
    @OnClick(R.id.follow_v)
    public void follow() {
        if (isFollowed) {
            cancelFollow();
        } else {
            followMoment();
        }
    }

    @OnClick(R.id.user_ll)
    public void userClick() {
        Intent intent = new Intent(this, UserNewActivity.class);
        intent.putExtra("id", currentMoment.getUserid());
        startActivity(intent);
    }

    @OnClick(R.id.header_share_btn)
    public void share() {
        showSharePopup();
    }


    /**
     * Restores paging to its starting state: page 1, hasMore true, and an empty list pushed to the
     * adapter.
     */
    private void resetComments() {
        hasMore = true;
        page = 1;
        commentList.clear();
        // setData is called with the cleared list so the adapter drops its rows before the reload
        // arrives.
        commentAdapter.setData(commentList);
    }

    private void openCommentInput(Comment comment) {
        Intent intent = new Intent(this, InputMomentsCommentActivity.class);
        intent.putExtra("moments_id", currentMoment.getId());
        if (comment != null) {
            intent.putExtra("data", comment);
        }
        startActivity(intent);
    }

    /**
     * isLoading is set before the request and cleared in both callbacks, so a failure can't leave
     * paging blocked.
     */
    private void loadComments() {
        isLoading = true;

        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Comment>>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ArrayList<Comment>> apiResponse) {
                isLoading = false;
                // A page with at least one comment keeps paging open; null or an empty list closes
                // it until the next reset.
                hasMore = apiResponse.getData() != null && apiResponse.getData().size() > 0;
                if (apiResponse.getData() != null) {
                    // Pages are appended, so the list grows across calls until resetComments
                    // clears it.
                    commentList.addAll(apiResponse.getData());
                }
                commentAdapter.setData(commentList);
                // The empty-state text is shown only when the adapter holds no rows after the
                // merge, so a later empty page doesn't hide comments already shown.
                comment_empty_tv.setVisibility((commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE));
            }

            @Override
            public void onFailure(String message, Throwable error) {
                isLoading = false;
                // Undoes the post-increment from the request call; for example, page 2 is sent,
                // page becomes 3, the request fails, and page returns to 2 so the next attempt
                // asks for page 2 again.
                page--;
                comment_empty_tv.setVisibility((commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE));
            }
        }, new TypeToken<ApiResponse<ArrayList<Comment>>>() {
        }.getType()).getMomentComments(currentMoment.getId(), String.valueOf(page++));
    }

    private void deleteComment(Comment comment) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse apiResponse) {
                showToastShort(message);
                // After a deletion the whole list is reloaded from page 1 rather than removing one
                // row, which keeps page numbers in line with the server.
                resetComments();
                loadComments();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).deleteComment(comment.getId());
    }

    /**
     * Receives row actions from CommentAdapter as the comment, its position and a tag string.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback commentActionListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(final Object o, int position, String tag) {
            final Comment comment = (Comment) o;
            // An empty tag or "more" means reply: it needs a logged-in user, and tapping your own
            // comment opens nothing.
            if (TextUtils.isEmpty(tag) || tag.equals("more")) {
                if (getUserInfo() == null) {
                    openActivity(LoginActivity.class);
                } else {
                    if (!getUserInfo().getId().equals(comment.getUserid())) {
                        openCommentInput(comment);
                    }
                }
            } else if (tag.equals("delete")) {
                new AlertDialog.Builder(MomentsDetailsActivity.this)
                        .setTitle("确定删除吗？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                deleteComment(comment);
                            }
                        })
                        .create().show();
            }
        }
    };

    /**
     * Both icon methods only redraw from the flag, so callers must update the flag before calling
     * them.
     */
    private void updateCollectIcon() {
        if (isCollected) {
            collect_iv.setImageResource(R.mipmap.ic_moments_collected);
        } else {
            collect_iv.setImageResource(R.mipmap.ic_moments_collect);
        }
    }

    private void updateFollowIcon() {
        if (isFollowed) {
            follow_iv.setImageResource(R.mipmap.ic_moments_followed);
        } else {
            follow_iv.setImageResource(R.mipmap.ic_moments_follow);
        }
    }

    /**
     * The status reply marks each action with "Y"; any other value, including null, counts as not
     * set.
     */
    private void loadActionStatus() {
        getApiRetrofit(new ResultCallback<ApiResponse<ActionStatus>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ActionStatus> apiResponse) {
                isCollected = "Y".equals(apiResponse.getData().getCollection());
                updateCollectIcon();
                isFollowed = "Y".equals(apiResponse.getData().getPraise());
                updateFollowIcon();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<ActionStatus>>() {
        }.getType()).getMomentStatus(currentMoment.getId(), getUserInfo().getId());
    }

    /**
     * The moment's status is sent along with the ids; the flag turns on only when the reply data
     * is "Y", and otherwise only the message toast appears.
     */
    private void collectMoment() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String message, ApiResponse<String> apiResponse) {
                showToastShort(message);
                if ("Y".equals(apiResponse.getData())) {
                    isCollected = true;
                    updateCollectIcon();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addCollection(currentMoment.getId(), getUserInfo().getId(), currentMoment.getStatus());
    }

    /**
     * Unlike the add request, any successful reply clears the flag, whatever its data holds.
     */
    private void cancelCollect() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String message, ApiResponse<String> apiResponse) {
                showToastShort(message);
                isCollected = false;
                updateCollectIcon();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removeCollection(currentMoment.getId(), getUserInfo().getId());
    }

    /**
     * Praise uses the same "Y" rule as collectMoment before isFollowed is set.
     */
    private void followMoment() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String message, ApiResponse<String> apiResponse) {
                showToastShort(message);
                if ("Y".equals(apiResponse.getData())) {
                    isFollowed = true;
                    updateFollowIcon();
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addPraise(currentMoment.getId(), getUserInfo().getId(), currentMoment.getStatus());
    }

    /**
     * As with cancelCollect, any success clears isFollowed without checking the reply data.
     */
    private void cancelFollow() {
        getApiRetrofit(new ResultCallback<ApiResponse<String>>() {
            @Override
            public void onSuccess(String message, ApiResponse<String> apiResponse) {
                showToastShort(message);
                isFollowed = false;
                updateFollowIcon();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removePraise(currentMoment.getId(), getUserInfo().getId());
    }

    /**
     * On success the activity closes, since the moment it shows no longer exists; on failure the
     * screen stays open and the error is toasted.
     */
    private void deleteMoment() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String message, ApiResponse apiResponse) {
                showToastShort(message);
                finish();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).removeMoment(currentMoment.getId(), getUserInfo().getId());
    }

    /**
     * Requests banners for the cached city; the extra null and false arguments change how
     * getApiRetrofit handles this request, unlike the plain calls above.
     */
    private void loadBanner() {
        String city = UserCache.getCity();
        getApiRetrofit(new ResultCallback<ApiResponse<ArrayList<Banner>>>() {
            @Override
            public void onSuccess(String message, ApiResponse<ArrayList<Banner>> apiResponse) {
                // Only the first banner is used, and an empty or null list leaves the banner view
                // untouched with no click handler.
                if (apiResponse.getData() != null && apiResponse.getData().size() > 0) {
                    final Banner banner = apiResponse.getData().get(0);
                    Picasso.with(MomentsDetailsActivity.this).load(banner.getImage_url()).into(details_banner_iv);
                    details_banner_iv.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            // A banner with no link stays clickable but does nothing.
                            if (!TextUtils.isEmpty(banner.getUrl())) {
                                Intent intent = new Intent(MomentsDetailsActivity.this, WebViewActivity.class);
                                intent.putExtra("url", banner.getUrl());
                                startActivity(intent);
                            }

                        }
                    });
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                isLoading = false;
            }
        }, new TypeToken<ApiResponse<ArrayList<Banner>>>() {
        }.getType(), null, false).getBannerList(city, "1");
    }

    /**
     * Hides the shade view that showSharePopup made visible, so the dim overlay disappears however
     * the popup is closed.
     */
    private PopupWindow.OnDismissListener onPopupDismissListener = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            shade_v.setVisibility(View.GONE);
        }
    };

    /**
     * Kept in a field so the target stays reachable while Picasso loads the image, because Picasso
     * holds targets only weakly; if the load fails, nothing is shared.
     */
    private Target shareTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            shareToWeChat(FileUtils.thumbnail(bitmap, false));
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    /**
     * Runs when the user picks an account in the share popup: it records the alias and then starts
     * building the thumbnail.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback<Account> shareChoiceListener = new com.alriren.xianbanghudong.callback.ResultCallback<Account>() {
        @Override
        public void onResult(Account account, int i, String s) {
            shareAlias = account.getAlias();
            // The first moment image becomes the thumbnail through an asynchronous load, and the
            // launcher icon is used when there are no images; both paths end in shareToWeChat.
            if (currentMoment.getImages() != null && !currentMoment.getImages().isEmpty()) {
                Picasso.with(MomentsDetailsActivity.this).load(currentMoment.getImages().get(0)).into(shareTarget);
            } else {
                shareToWeChat(FileUtils.thumbnail(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), false));
            }
        }
    };

    /**
     * A new popup is made on each share tap; it is anchored to the top of the content view, and
     * the shade is shown after it so the dismiss listener can hide it again.
     */
    private void showSharePopup() {
        sharePopup = new SharePopup(this, shareChoiceListener);
        sharePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        sharePopup.setOnDismissListener(onPopupDismissListener);
        sharePopup.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
        shade_v.setVisibility(View.VISIBLE);
    }


    /**
     * Wraps a web link carrying the moment id as the qzid query parameter in a WeChat webpage
     * message with the moment text as title and description.
     */
    private void shareToWeChat(Bitmap bitmap) {
        Logger.e("bitmap == " + bitmap.getByteCount());
        String title = currentMoment.getNotice();
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = ApiUrls.SHARE_COMMONWEAL_URL + "?qzid=" + currentMoment.getId();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        // Long text is cut to fit: a 50-character notice gives a 32-character title and the full
        // 50 characters as the description.
        msg.title = title.length() > 32 ? title.substring(0, 32) : title;
        msg.description = title.length() > 80 ? title.substring(0, 80) : title;
        // The thumbnail is encoded at quality 30 to keep the thumb data small; the bitmap was
        // already passed through FileUtils.thumbnail by both callers.
        msg.thumbData = FileUtils.compressToSize(bitmap, 30);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        // alias "0" shares to a chat, "1" to the timeline, anything else to favorites
        req.scene = "0".equals(shareAlias) ? SendMessageToWX.Req.WXSceneSession : "1".equals(shareAlias) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneFavorite;
        wxApi.sendReq(req);
    }

    /**
     * Yields the type followed by the current milliseconds, or just the milliseconds when type is
     * null, so each request gets a transaction id that differs by time.
     */
    private String buildTransactionId(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
}
