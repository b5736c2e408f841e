/*
 * Shows one moment passed in the intent (author, time, text, picture grid, a paged comment list
 * and a banner) and lets the signed-in user comment, praise, collect, delete and share it to
 * WeChat. init binds views, requires a logged-in user, fills the header and wires both adapters,
 * then requests this user's collect and praise status and the banner once. onResume empties the
 * comment list and fetches page 1; later pages come when CommentAdapter sends message 1 to
 * RefreshHandler. Each request goes through getApiRetrofit with a callback that casts the result
 * to its TypeToken type and updates local flags, counters and icons. Sharing runs from the
 * SharePopup choice through a Picasso target, or the launcher icon, into shareToWeChat.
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
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.alriren.xianbanghudong.adapter.CommentAdapter;
import com.alriren.xianbanghudong.adapter.GoodsPictureAdapter;
import com.alriren.xianbanghudong.net.ApiUrls;
import com.alriren.xianbanghudong.net.ResultCallback;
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
import com.alriren.xianbanghudong.util.PriceFormatter;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.ui.SharePopup;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetailsActivity extends BaseActivity {
    @BindView(R.id.shade_v)
    View shade_v;
    @BindView(R.id.moments_avatar_riv)
    com.alriren.xianbanghudong.widget.roundImage.RoundedImageView moments_avatar_riv;
    @BindView(R.id.moments_username_tv)
    TextView moments_username_tv;
    @BindView(R.id.moments_time_tv)
    TextView moments_time_tv;
    @BindView(R.id.moments_content_tv)
    TextView moments_content_tv;
    @BindView(R.id.moments_picture_rv)
    RecyclerView moments_picture_rv;
    @BindView(R.id.comment_count_tv)
    TextView comment_count_tv;
    @BindView(R.id.follow_count_tv)
    TextView follow_count_tv;
    @BindView(R.id.collect_count_tv)
    TextView collect_count_tv;
    @BindView(R.id.collect_iv)
    ImageView collect_iv;
    @BindView(R.id.follow_iv)
    ImageView follow_iv;
    @BindView(R.id.comment_iv)
    ImageView comment_iv;
    @BindView(R.id.details_banner_iv)
    ImageView details_banner_iv;
    @BindView(R.id.comment_empty_tv)
    TextView comment_empty_tv;
    @BindView(R.id.moments_comment_rv)
    RecyclerView moments_comment_rv;

    /**
     * Read from the "data" intent extra in init; every request below uses its id, userid or
     * status.
     */
    private Moment moment;
    private CommentAdapter commentAdapter;
    /**
     * Owned by the activity and shared with CommentAdapter: resetComments empties it and
     * loadComments appends each fetched page to it.
     */
    private ArrayList<Comment> comments;
    private IWXAPI wxApi;

    /**
     * Next page to request. loadComments sends the current value and then increments it, and its
     * failure path decrements it, so a failed page is asked for again: the first call sends "1"
     * and leaves page at 2, and a failure sets it back to 1.
     */
    private int page = 1;
    /**
     * hasMore turns false after an empty or null page, and loading is true while a comment request
     * is in flight; RefreshHandler fetches another page only when hasMore is true and loading is
     * false.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * collected and followed mirror the server's collection and praise status for this user;
     * collect() and follow() use them to choose between the add and the remove request.
     */
    private boolean collected = false;
    private boolean followed = false;
    private boolean pendingFlag = false;

    /**
     * Given to CommentAdapter in init; the adapter uses it to ask for the next comment page.
     */
    private RefreshHandler refreshHandler = new RefreshHandler(DetailsActivity.this);

    /**
     * Dispatches comment row actions by flag. "delete" asks for confirmation before deleteComment;
     * "more" opens the comment detail only for a logged-in user and otherwise opens LoginActivity;
     * "praise" and "delPraise" pass the adapter position so only that row is redrawn. Any other
     * flag is ignored.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback commentActionListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String flag) {
            final Comment comment = (Comment) data;
            if ("delete".equals(flag)) {
                new AlertDialog.Builder(DetailsActivity.this)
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
                        })
                        .create().show();
            } else if ("more".equals(flag)) {
                UserInfo userInfo = getUserInfo();
                if (userInfo != null) {
                    openCommentDetail(comment);
                } else {
                    openActivity(LoginActivity.class);
                }
            } else if ("praise".equals(flag)) {
                praiseComment(comment, position);
            } else if ("delPraise".equals(flag)) {
                cancelPraise(comment, position);
            }
        }
    };

    private com.alriren.xianbanghudong.callback.ResultCallback pictureClickListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, int position, String flag) {
            Intent intent = new Intent(DetailsActivity.this, ImagePreviewActivity.class);
            // The cast needs getImages to return an ArrayList at run time, or it throws
            // ClassCastException; the tapped index tells the preview which image to show first.
            intent.putExtra("data", (ArrayList<String>) moment.getImages());
            intent.putExtra("position", position);
            startActivity(intent);
        }
    };

    /**
     * Kept in a field because Picasso holds targets weakly, so a target referenced only by the
     * load call could be collected before the image arrives. On success the bitmap is shrunk to a
     * thumbnail and shared; a failed load does nothing, so no share is sent.
     */
    private Target bitmapTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            shareToWeChat(FileUtils.thumbnail(bitmap, false));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Alias of the account chosen in SharePopup; shareToWeChat maps "0" to a chat session, "1" to
     * the timeline and any other value to favorites.
     */
    private String shareAlias;


    private SharePopup sharePopup;

    /**
     * Stores the chosen alias before starting the image load, because shareToWeChat reads it
     * later. With at least one image, the first image is loaded asynchronously into bitmapTarget;
     * with none, the launcher icon is decoded right away and shared.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback<Account> sharePopupListener = new com.alriren.xianbanghudong.callback.ResultCallback<Account>() {
        @Override
        public void onResult(Account account, int position, String flag) {
            shareAlias = account.getAlias();
            if (moment.getImages() != null && !moment.getImages().isEmpty()) {
                Picasso.with(DetailsActivity.this)
                        .load(moment.getImages().get(0)).into(bitmapTarget);
            } else {
                shareToWeChat(FileUtils.thumbnail(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), false));
            }
        }
    };

    /**
     * Hides the shade that showSharePopup shows, however the popup is closed.
     */
    private PopupWindow.OnDismissListener popupDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            shade_v.setVisibility(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moments_details);
        init();
    }

    private void init() {
        // Binding comes first because every later step touches bound views.
        ButterKnife.bind(this);
        UserInfo userInfo = getUserInfo();
        // Without a user the screen opens login and finishes, and returns before the intent or any
        // view is read.
        if (userInfo == null) {
            openActivity(LoginActivity.class);
            finish();
            return;
        }
        // Created and registered here, so wxApi exists before any share can be sent.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");

        moment = (Moment) getIntent().getSerializableExtra("data");

        // The toolbar's right-hand text is "删除" only when the current user wrote the moment; for
        // anyone else it is an empty string.
        onCreateToolbar(getString(R.string.momentsDetails), userInfo.getId().equals(moment.getUserid()) ? "删除" : "");

        if (!TextUtils.isEmpty(moment.getLogo())) {
            Picasso.with(this)
                    .load(moment.getLogo()).into(moments_avatar_riv);
        } else {
            moments_avatar_riv.setImageResource(R.mipmap.ic_launcher);
        }
        moments_username_tv.setText(moment.getUsername());
        // Picks the time label: today, yesterday, 1 to 3 days ago as "N天前", else the full date.
        // For example, a dayDiff of 2 gives "2天前", while a dayDiff of 4 falls through to the
        // "yyyy-MM-dd HH:mm" format.
        String timeString = String.valueOf(DateUtil.parseTimeMillis(moment.getCreatetime()));
        if (DateUtil.isToday(timeString)) {
            moments_time_tv.setText("今天");
        } else if (DateUtil.isYesterday(timeString)) {
            moments_time_tv.setText("昨天");
        } else if (DateUtil.dayDiff(timeString) < 4 && DateUtil.dayDiff(timeString) > 0) {
            moments_time_tv.setText(DateUtil.dayDiff(timeString) + "天前");
        } else {
            moments_time_tv.setText(DateUtil.formatRelative(moment.getCreatetime(), "yyyy-MM-dd HH:mm"));
        }
        moments_content_tv.setText(moment.getNotice());
        // The three counters are shown as the strings the server sent; the collect and praise
        // handlers later read them back from these views to add or subtract one.
        comment_count_tv.setText(moment.getComment());
        follow_count_tv.setText(moment.getPraise());
        collect_count_tv.setText(moment.getCollection());

        // Turned off so neither list takes part in nested scrolling; the enclosing layout scrolls
        // the page as a whole.
        moments_picture_rv.setNestedScrollingEnabled(false);
        moments_comment_rv.setNestedScrollingEnabled(false);

        // The list and adapter are created here because onResume, which runs after onCreate,
        // clears and fills them.
        comments = new ArrayList<>();
        commentAdapter = new CommentAdapter(DetailsActivity.this, refreshHandler, comments, commentActionListener);
        moments_comment_rv.setLayoutManager(new LinearLayoutManager(this));
        moments_comment_rv.setAdapter(commentAdapter);

        List<String> pictures = moment.getImages();
        // Three columns by default, fewer when there are one or two pictures so they fill the row:
        // two pictures give 2 columns, while zero or five pictures give 3.
        int numbers = 3;
        if (pictures.size() > 0 && pictures.size() < 3) {
            numbers = pictures.size();
        }
        moments_picture_rv.setLayoutManager(new GridLayoutManager(this, numbers));
        moments_picture_rv.setAdapter(new GoodsPictureAdapter(this, pictures, pictureClickListener));

        // Status and banner load once per creation; comments load in onResume instead, so they are
        // refreshed on each return to this screen.
        loadMomentStatus();

        loadBanner();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting before loading makes each resume start again from page 1, so pages are not
        // appended twice and comments added in the input screen show up.
        resetComments();
        loadComments();
    }

    @OnClick(R.id.comment_commit_tv)
    public void commitComment() {
        // Opens the same comment input screen as comment(), keyed by the moment id.
        Intent intent = new Intent(DetailsActivity.this, InputMomentsCommentActivity.class);
        intent.putExtra("moments_id", moment.getId());
        startActivity(intent);
    }

    @OnClick(R.id.moments_delete_tv)
    public void delete() {
        // Only the author gets the confirmation dialog; for anyone else the tap does nothing.
        if (getUserInfo().getId().equals(moment.getUserid())) {
            new AlertDialog.Builder(DetailsActivity.this)
                    .setTitle("是否确定删除？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteMoment();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .create().show();
        }
    }

    @OnClick(R.id.collect_lly)
    public void collect() {
        // Sends the request opposite to the current state; the flag changes only in the success
        // callbacks.
        if (collected) {
            cancelCollect();
        } else {
            collectMoment();
        }
    }

    @OnClick(R.id.comment_lly)
    public void comment() {
        Intent intent = new Intent(DetailsActivity.this, InputMomentsCommentActivity.class);
        intent.putExtra("moments_id", moment.getId());
        startActivity(intent);
    }

    @OnClick(R.id.follow_lly)
    public void follow() {
        // Toggles the praise on the moment through addPraise or removePraise, based on the
        // followed flag.
        if (followed) {
            cancelFollow();
        } else {
            followUser();
        }
    }

    @OnClick(R.id.moments_avatar_riv)
    public void userClick() {
        // Opens the author's profile by user id.
        Intent intent = new Intent(DetailsActivity.this, UserNewActivity.class);
        intent.putExtra("id", moment.getUserid());
        startActivity(intent);
    }

    @OnClick(R.id.moments_share_iv)
    public void share() {
        showSharePopup();
    }

    /**
     * Returns paging to its start (page 1, hasMore true) and hands the adapter the now-empty list,
     * so old rows vanish before the reload arrives.
     */
    private void resetComments() {
        hasMore = true;
        page = 1;
        comments.clear();
        commentAdapter.setData(comments);
    }

    private void openCommentDetail(Comment comment) {
        Intent intent = new Intent(DetailsActivity.this, CommentActivity.class);
        // Passes the comment id, the moment id, the moment's comment count and the Comment object
        // itself to CommentActivity.
        intent.putExtra("comment_id", comment.getId());
        intent.putExtra("moments_id", moment.getId());
        intent.putExtra("count", moment.getComment());
        if (comment != null) {
            intent.putExtra("data", comment);
        }
        startActivity(intent);
    }

    private void loadComments() {
        // The flag stays true until either callback clears it, which keeps RefreshHandler from
        // starting a second request for the same page.
        loading = true;
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<ArrayList<Comment>>) data);
            }

            public void handleSuccess(String message, ApiResponse<ArrayList<Comment>> data) {
                loading = false;
                // An empty or null page marks the end of the list.
                hasMore = data.getData() != null && data.getData().size() > 0;
                if (data.getData() != null) {
                    // New rows are appended to the shared list, and the whole list is handed back
                    // to the adapter.
                    comments.addAll(data.getData());
                }
                commentAdapter.setData(comments);
                // The empty hint is shown only when the adapter has no rows, both after success
                // and after failure.
                comment_empty_tv.setVisibility(commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(String message, Throwable error) {
                loading = false;
                // Undoes the post-increment made when the request was sent, so the next trigger
                // asks for the same page.
                page--;
                comment_empty_tv.setVisibility(commentAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, new TypeToken<ApiResponse<ArrayList<Comment>>>() {
        }.getType()).getMomentComments(moment.getId(), String.valueOf(page++));
    }

    /**
     * On success marks the comment as praised and adds one to its praise count, which is stored as
     * a string: "5" becomes "6", and a value that does not parse counts as 0 and becomes "1". The
     * payload form of notifyItemChanged redraws only that row. Failure changes nothing.
     */
    private void praiseComment(final Comment comment, final int position) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse) data);
            }

            public void handleSuccess(String message, ApiResponse data) {
                comment.setIspraise(true);
                int followNumber = 0;
                try {
                    followNumber = Integer.parseInt(comment.getPraise());
                } catch (Exception e) {
                }
                followNumber++;
                comment.setPraise(String.valueOf(followNumber));
                commentAdapter.notifyItemChanged(position, comment);
            }

            @Override
            public void onFailure(String message, Throwable error) {

            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).praiseComment(getUserInfo().getId(), comment.getId());
    }

    /**
     * This uses cancelCommentPraise, the pair of praiseComment; the local flag and count go the
     * other way.
     */
    private void cancelPraise(final Comment comment, final int position) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse) data);
            }

            public void handleSuccess(String message, ApiResponse data) {
                comment.setIspraise(false);
                int followNumber = 0;
                try {
                    followNumber = Integer.parseInt(comment.getPraise());
                } catch (Exception e) {
                }
                // Mirrors praiseComment: a count of "5" becomes "4".
                followNumber--;
                comment.setPraise(String.valueOf(followNumber));
                commentAdapter.notifyItemChanged(position, comment);
            }

            @Override
            public void onFailure(String message, Throwable error) {

            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).cancelCommentPraise(getUserInfo().getId(), comment.getId());
    }

    // Loads the next page of comments when the adapter sends message 1
    private class RefreshHandler extends Handler {
        /**
         * Holds the activity weakly so queued messages do not keep a finished activity in memory.
         */
        private final WeakReference<DetailsActivity> weakReference;

        public RefreshHandler(DetailsActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DetailsActivity activity = weakReference.get();
            // Only message 1 is handled; any other what value is ignored.
            switch (msg.what) {
                case 1: {
                    if (activity.hasMore && !activity.loading) {
                        activity.loadComments();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Deletes on the server by comment id; on success it toasts the server message and reloads,
     * and on failure it toasts the error text.
     */
    private void deleteComment(final Comment comment) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse) data);
            }

            // The list is reloaded from page 1, so the deleted comment goes away.
            public void handleSuccess(String message, ApiResponse data) {
                showToastShort(message);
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
     * Sets the collect icon from the collected flag; it is called after every change to that flag.
     */
    private void refreshCollectIcon() {
        if (collected) {
            collect_iv.setImageResource(R.mipmap.ic_like);
        } else {
            collect_iv.setImageResource(R.mipmap.ic_un_like);
        }
    }

    /**
     * Sets the praise icon from the followed flag, in the same way as refreshCollectIcon.
     */
    private void refreshFollowIcon() {
        if (followed) {
            follow_iv.setImageResource(R.mipmap.ic_niced);
        } else {
            follow_iv.setImageResource(R.mipmap.ic_nice);
        }
    }

    private void loadMomentStatus() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<ActionStatus>) data);
            }

            public void handleSuccess(String message, ApiResponse<ActionStatus> data) {
                // Only "Y" counts as set; any other value, including null, leaves the flag false.
                collected = "Y".equals(data.getData().getCollection());
                refreshCollectIcon();

                followed = "Y".equals(data.getData().getPraise());
                refreshFollowIcon();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<ActionStatus>>() {
        }.getType()).getMomentStatus(moment.getId(), getUserInfo().getId());
    }

    private void collectMoment() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<String>) data);
            }

            public void handleSuccess(String message, ApiResponse<String> data) {
                showToastShort(message);
                // The message is toasted either way, but the flag, icon and count change only when
                // the server returns "Y". The count is read back from the view and written back
                // plus one: "12" becomes "13".
                if ("Y".equals(data.getData())) {
                    collected = true;
                    refreshCollectIcon();
                    int count = PriceFormatter.toInt(collect_count_tv.getText().toString()) + 1;
                    collect_count_tv.setText("" + count);
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addCollection(moment.getId(), getUserInfo().getId(), moment.getStatus());
    }

    private void cancelCollect() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<String>) data);
            }

            public void handleSuccess(String message, ApiResponse<String> data) {
                showToastShort(message);
                // Unlike collectMoment, this clears the flag and subtracts one on any success
                // response: "13" becomes "12".
                collected = false;
                refreshCollectIcon();
                int count = PriceFormatter.toInt(collect_count_tv.getText().toString()) - 1;
                collect_count_tv.setText("" + count);
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removeCollection(moment.getId(), getUserInfo().getId());
    }

    /**
     * Sends addPraise with the moment's status. Like collectMoment, it updates the flag, icon and
     * count only when the server returns "Y".
     */
    private void followUser() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<String>) data);
            }

            public void handleSuccess(String message, ApiResponse<String> data) {
                showToastShort(message);
                if ("Y".equals(data.getData())) {
                    followed = true;
                    refreshFollowIcon();
                    int count = PriceFormatter.toInt(follow_count_tv.getText().toString()) + 1;
                    follow_count_tv.setText("" + count);
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).addPraise(moment.getId(), getUserInfo().getId(), moment.getStatus());
    }

    private void cancelFollow() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<String>) data);
            }

            // Clears the praise state and subtracts one from the shown count on any success
            // response.
            public void handleSuccess(String message, ApiResponse<String> data) {
                showToastShort(message);
                followed = false;
                refreshFollowIcon();
                int count = PriceFormatter.toInt(follow_count_tv.getText().toString()) - 1;
                follow_count_tv.setText("" + count);
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse<String>>() {
        }.getType()).removePraise(moment.getId(), getUserInfo().getId());
    }

    private void deleteMoment() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse) data);
            }

            // After the moment is removed, finishing closes this screen, since there is nothing
            // left to show.
            public void handleSuccess(String message, ApiResponse data) {
                showToastShort(message);
                finish();
            }

            @Override
            public void onFailure(String message, Throwable error) {
                showToastShort(error.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).removeMoment(moment.getId(), getUserInfo().getId());
    }

    private void loadBanner() {
        // Banners are requested for the city stored in UserCache, with "1" as the second argument
        // to getBannerList.
        String city = UserCache.getCity();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String message, Object data) {
                handleSuccess(message, (ApiResponse<ArrayList<Banner>>) data);
            }

            public void handleSuccess(String message, ApiResponse<ArrayList<Banner>> data) {
                // Only the first banner is shown; an empty or null list leaves the image view and
                // its click handler untouched.
                if (data.getData() != null && data.getData().size() > 0) {
                    Banner banner = data.getData().get(0);
                    Picasso.with(DetailsActivity.this).load(banner.getImage_url()).into(details_banner_iv);

                    details_banner_iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens WebViewActivity only when the banner has a non-empty
                            // URL.
                            if (!TextUtils.isEmpty(banner.getUrl())) {
                                Intent intent = new Intent(DetailsActivity.this, WebViewActivity.class);
                                intent.putExtra("url", banner.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(String message, Throwable error) {
                loading = false;
            }
        }, new TypeToken<ApiResponse<ArrayList<Banner>>>() {
        }.getType(), null, false).getBannerList(city, "1");
    }

    private void showSharePopup() {
        // A new popup is built on every tap, with a transparent background and the dismiss
        // listener that hides the shade.
        sharePopup = new SharePopup(this, sharePopupListener);
        sharePopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        sharePopup.setOnDismissListener(popupDismissListener);
        // Anchors the popup to the first child of the window's content view, at the top and
        // centered horizontally, then shows the shade until it is dismissed.
        View rootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        sharePopup.showAtLocation(rootView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
        shade_v.setVisibility(View.VISIBLE);
    }

    /**
     * Shares the moment as a web page whose URL carries the moment id as qzid. The notice text
     * gives both the title, cut to 32 characters, and the description, cut to 80: a 100-character
     * notice yields its first 32 and first 80 characters. The thumbnail is compressed with
     * FileUtils.compressToSize using 30.
     */
    private void shareToWeChat(Bitmap bitmap) {
        Logger.e("bitmap == " + bitmap.getByteCount());
        String title = moment.getNotice();

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ApiUrls.SHARE_COMMONWEAL_URL + "?qzid=" + moment.getId();

        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title.length() > 32 ? title.substring(0, 32) : title;
        msg.description = title.length() > 80 ? title.substring(0, 80) : title;
        msg.thumbData = FileUtils.compressToSize(bitmap, 30);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a tag made of "webpage" plus the current milliseconds.
        req.transaction = buildTransactionId("webpage");
        req.message = msg;
        req.scene = "0".equals(shareAlias) ? SendMessageToWX.Req.WXSceneSession : ("1".equals(shareAlias) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneFavorite);
        wxApi.sendReq(req);
    }

    //根据type不同，生成不同的transaction
    private String buildTransactionId(String type) {
        // With a null type the tag is just the millisecond time; otherwise the type is prefixed,
        // as in "webpage" followed by the digits.
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis());
    }
}
