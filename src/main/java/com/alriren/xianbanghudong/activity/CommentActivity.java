/*
 * Shows one root comment passed in the Intent, pages through its replies in a RecyclerView, and
 * lets the user reply to it, delete replies, and like or unlike. onCreate binds the views, fills
 * the header from the root comment, and then requests page 1. Pull-to-refresh and load-more both
 * go back through loadComments, which shares the page, hasMore and loading fields with
 * CommentHandler message 1; the load-more and handler paths skip the request while one is in
 * flight. Deleting a reply or posting one reloads the list from page 1 on success. If the server
 * rejects a reply with "fail", a verification-code dialog opens, and its resend label is driven by
 * a once-per-second countdown on the same handler.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.adapter.SimpleCommentAdapter;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.util.DateUtil;
import com.alriren.xianbanghudong.widget.roundImage.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.comment_avatar_iv)
    RoundedImageView comment_avatar_iv;
    @BindView(R.id.comment_username_tv)
    TextView comment_username_tv;
    @BindView(R.id.comment_time_tv)
    TextView comment_time_tv;
    @BindView(R.id.comment_content_tv)
    TextView comment_content_tv;
    @BindView(R.id.follow_count_tv)
    TextView follow_count_tv;
    @BindView(R.id.follow_iv)
    ImageView follow_iv;
    @BindView(R.id.comment_et)
    EditText comment_et;
    @BindView(R.id.sub_rv)
    RecyclerView sub_rv;
    @BindView(R.id.refresh_srl)
    SmartRefreshLayout refresh_srl;

    /**
     * Replies loaded so far across all pages. The adapter gets this same list instance, and
     * resetPaging clears it in place rather than replacing it.
     */
    private ArrayList<Comment> subComments;
    private SimpleCommentAdapter subAdapter;
    /**
     * Root comment read from the Intent extra "data". Its id and user id become the reply target
     * in postComment, and it is also given to the adapter.
     */
    private Comment comment;
    /**
     * countdown equals countdownSeconds (60) exactly when no resend countdown is running. The
     * get-code click relies on this to decide whether to send a new request.
     */
    private final int countdownSeconds = 60;
    private int countdown = countdownSeconds;
    /**
     * Views of the verification dialog, set each time showVerifyDialog builds it. updateCountdown
     * writes to getCodeTv, so it must only run after a dialog has been shown.
     */
    private TextView getCodeTv;
    private EditText verifyEt;
    /**
     * Next page to request, starting at 1. loadComments increments it when the request is built
     * and takes it back when the request fails.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty or null. Together with loading, it gates load-more and
     * handler message 1.
     */
    private boolean hasMore = true;
    private boolean loading = false;
    /**
     * Ids from the Intent extras "comment_id" and "moments_id". The first is the comment whose
     * replies getReplyList is asked for; the second is the moment a new reply is posted to.
     */
    private String commentId = "";
    private String momentsId = "";

    /**
     * Receives row actions from SimpleCommentAdapter and routes them on listenerType. "delete"
     * asks for confirmation first, while "praise" and "delPraise" go straight to the request; any
     * other type is ignored. The fully qualified name is needed because the net ResultCallback
     * imported above has the same simple name.
     */
    private com.alriren.xianbanghudong.callback.ResultCallback itemListener = new com.alriren.xianbanghudong.callback.ResultCallback() {
        @Override
        public void onResult(Object data, final int position, String listenerType) {
            // The cast runs before the type check, so every listener type must pass a Comment (or
            // null), or a ClassCastException is thrown.
            final Comment item = (Comment) data;
            if ("delete".equals(listenerType)) {
                new AlertDialog.Builder(CommentActivity.this).setTitle("确定删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel button only needs the dialog's default dismissal, so its handler
                    // is empty.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteComment(item);
                    }
                }).create().show();

            } else if ("praise".equals(listenerType)) {
                praiseComment(item, position);
            } else if ("delPraise".equals(listenerType)) {
                cancelPraise(item, position);
            }
        }
    };

    /**
     * Created once per activity and also handed to SimpleCommentAdapter in init.
     */
    private final CommentHandler handler = new CommentHandler(this);

    /**
     * Static and holding only a WeakReference, so queued messages such as the delayed countdown
     * ticks do not keep a finished activity reachable. Once the activity is collected,
     * handleMessage drops the message.
     */
    private static class CommentHandler extends Handler {
        private final WeakReference<CommentActivity> activityRef;

        public CommentHandler(CommentActivity activity) {
            activityRef = new WeakReference<CommentActivity>(activity);
        }

        // 1: load the next page, 10: countdown tick
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final CommentActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Same guard as onLoadmore, so a load request that arrives while one is in
                    // flight, or after the last page, is ignored.
                    if (activity.hasMore && !activity.loading) {
                        activity.loadComments();
                    }
                    break;
                case 10:
                    activity.updateCountdown();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * init must set up the header, the list and the adapter before loadComments runs, because
     * loadComments appends into subComments and calls subAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        init();
        loadComments();
    }


    private void init() {
        ButterKnife.bind(this);
        // The Intent must carry a Comment under "data", since its fields are read right below
        // without a null check.
        comment = (Comment) getIntent().getSerializableExtra("data");
        commentId = getIntent().getStringExtra("comment_id");
        momentsId = getIntent().getStringExtra("moments_id");
        // The toolbar title embeds the "count" extra as given; if the extra is missing, string
        // concatenation shows it as "null".
        onCreateToolbar("评论列表("+getIntent().getStringExtra("count")+"条)","");
        if (!TextUtils.isEmpty(comment.getUserlogo())) {
            Picasso.with(this).load(comment.getUserlogo()).into(comment_avatar_iv);
        } else {
            comment_avatar_iv.setImageResource(R.mipmap.ic_launcher);
        }
        comment_username_tv.setText(comment.getUsername());
        follow_count_tv.setText(comment.getPraise());
        // The creation time is turned into a millisecond string for the DateUtil checks, which run
        // in order. isToday shows the elapsed duration plus "前", and isYesterday shows "昨天". A
        // dayDiff from 1 to 3 shows, for example, "2天前" for 2. Anything else shows the yyyy-MM-dd
        // HH:mm form.
        String sendTime = String.valueOf(DateUtil.parseTimeMillis(comment.getCreatetime()));
        if (DateUtil.isToday(sendTime)) {
            comment_time_tv.setText(DateUtil.formatDuration(System.currentTimeMillis() - Long.parseLong(sendTime)) + "前");
        } else if (DateUtil.isYesterday(sendTime)) {
            comment_time_tv.setText("昨天");
        } else if (DateUtil.dayDiff(sendTime) < 4 && DateUtil.dayDiff(sendTime) > 0) {
            comment_time_tv.setText(DateUtil.dayDiff(sendTime) + "天前");
        } else {
            comment_time_tv.setText(DateUtil.formatRelative(comment.getCreatetime(), "yyyy-MM-dd HH:mm"));
        }
        // subComments is created before the adapter so that both share one list instance.
        sub_rv.setLayoutManager(new LinearLayoutManager(this));
        subComments = new ArrayList<>();
        subAdapter = new SimpleCommentAdapter(this, comment, handler, subComments, itemListener);
        sub_rv.setAdapter(subAdapter);
        comment_content_tv.setText(comment.getText());

        // Load-more runs only when more pages remain and none is loading; otherwise it just
        // finishes the footer so it stops spinning. Refresh always starts over from page 1, even
        // if a load is already in flight.
        refresh_srl.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (hasMore && !loading) {
                    loadComments();
                }else{
                    refresh_srl.finishLoadmore();
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                resetPaging();
                loadComments();
            }
        });

    }

    /**
     * Puts paging back in its first state and empties the shared list. Every caller follows it
     * with loadComments, so the adapter is refreshed once page 1 arrives.
     */
    private void resetPaging() {
        page = 1;
        hasMore = true;
        subComments.clear();
    }

    /**
     * The checks run in order: the account status must be "0", then rzstatus must be "4". Each
     * failed check shows a toast and returns, leaving the keyboard open. Empty input is silently
     * skipped, but the keyboard is still hidden.
     */
    @OnClick(R.id.confirm_tv)
    public void confirm() {
        String content = comment_et.getText().toString();
        if(!"0".equals(getUserInfo().getStatus())){
            showToastShort("当前用户已被禁用");
            return;
        }
        if(!"4".equals(getUserInfo().getRzstatus())){
            showToastShort("当前用户还未认证通过哦");
            return;
        }
        if (!TextUtils.isEmpty(content)) {
            postComment(content);
        }
        hideKeyboard();
    }

    /**
     * Requests the page number held in page and post-increments it, so the first call asks for "1"
     * and leaves page at 2. On failure, page-- gives the same number to the next attempt. Results
     * are appended, so a fresh list needs resetPaging first.
     */
    private void loadComments() {
        loading = true;
        // Set before the request so that onLoadmore and handler message 1 skip while it is
        // pending; both callbacks clear it. The TypeToken subclass below carries the full generic
        // type ApiResponse<ArrayList<Comment>>, which a class literal cannot express.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse<ArrayList<Comment>> body) {
                loading = false;
                // An empty or null page marks the end of the list.
                hasMore = body.getData() != null && body.getData().size() > 0;
                if (body.getData() != null) {
                    subComments.addAll(body.getData());
                }
                // setData is passed the whole accumulated list, not just the new page.
                subAdapter.setData(subComments);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                loading = false;
                page--;
            }
        }, new TypeToken<ApiResponse<ArrayList<Comment>>>() {}.getType(), refresh_srl, false).getReplyList(commentId, String.valueOf(page++));
    }

    /**
     * Deletes the reply by id and, on success, reloads everything from page 1 instead of removing
     * the row locally. A failure only shows the error text.
     */
    private void deleteComment(final Comment item) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                showToastShort(msg);
                resetPaging();
                loadComments();
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {}.getType()).deleteComment(item.getId());
    }

    /**
     * Each call is one tick, and it decrements first, so the first tick shows 59s. While the value
     * is at least 1, it schedules the next tick (message 10) one second later. When it reaches 0,
     * it resets to 60 and restores the get-code label, which also lets a new code be requested.
     * Starting from 60, that is 60 calls, 59 of them delayed, about 59 seconds in all.
     */
    private void updateCountdown() {
        --countdown;
        getCodeTv.setText("重新获取" + countdown + "s");
        getCodeTv.setTextColor(getResources().getColor(R.color.txt_color_normal));
        if (countdown < 1) {
            countdown = countdownSeconds;
            getCodeTv.setText("获取验证码");
            getCodeTv.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            handler.sendEmptyMessageDelayed(10, 1000);
        }
    }

    /**
     * Posts content as a reply to the root comment under momentsId; the reply ids fall back to
     * empty strings when comment is null. Success shows a toast and reloads from page 1. On
     * failure, a msg equal to "fail" also opens the verification dialog after the toast.
     */
    private void postComment(String content) {
        String replyId = comment == null ? "" : comment.getId();
        String replyUserId = comment == null ? "" : comment.getUserid();
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                showToastShort(msg);
                resetPaging();
                loadComments();
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
                if ("fail".equals(msg)) {
                    showVerifyDialog();
                }
            }
        }, new TypeToken<ApiResponse>() {}.getType()).addMomentComment(getUserInfo().getId(),momentsId,content,replyId,replyUserId);
    }

    /**
     * Builds a new dialog each time and repoints getCodeTv and verifyEt at its views. Confirm only
     * submits and dismisses when a code has been entered; an empty field leaves the dialog open.
     */
    private void showVerifyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(R.layout.view_verify_dialog, null);
        getCodeTv = view.findViewById(R.id.get_code_tv);
        verifyEt = view.findViewById(R.id.verify_et);
        view.findViewById(R.id.verify_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = verifyEt.getText().toString();
                if (!TextUtils.isEmpty(code)) {
                    submitVerifyCode(code);
                    dialog.dismiss();
                }
            }
        });
        getCodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no new request while a countdown is running
                if (countdown == countdownSeconds) {
                    sendVerifyCode();
                }
            }
        });
        dialog.setView(view);
        dialog.show();
    }

    /**
     * Asks for a code for the stored user's phone. The countdown starts only after the server
     * accepts, through one direct updateCountdown call that then reschedules itself.
     */
    private void sendVerifyCode() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                showToastShort(msg);
                updateCountdown();
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {}.getType()).sendVerifyCode(getUserInfo().getPhone());
    }

    /**
     * Sends the entered code together with the user's phone and id; the result is only shown as a
     * toast.
     */
    private void submitVerifyCode(String code) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                showToastShort(msg);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse>() {}.getType()).checkVerifyCode(getUserInfo().getPhone(), code,getUserInfo().getId());
    }

    @OnClick(R.id.follow_ll)
    public void praiseRoot() {
    }

    // position -1 refers to the root comment shown in the header
    private void praiseComment(final Comment item, final int position) {
        // For the root comment (-1), it sets the liked icon and shows the stored count plus one in
        // the header, without changing the root Comment itself. For a row, it marks the item liked
        // and increments its praise, reading an unparsable count as 0 (so "" becomes "1"), then
        // redraws just that row with the item as payload. Failures are ignored.
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                if (position == -1) {
                    follow_iv.setImageResource(R.mipmap.ic_niced);
                    follow_count_tv.setText(String.valueOf(Integer.parseInt(item.getPraise()) + 1));
                } else {
                    item.setIspraise(true);
                    int count = 0;
                    try {
                        count = Integer.parseInt(item.getPraise());
                    } catch (Exception e) {
                        //ignored
                    }
                    item.setPraise(String.valueOf(count + 1));
                    subAdapter.notifyItemChanged(position, item);
                }
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        }, new TypeToken<ApiResponse>() {}.getType()).praiseComment(getUserInfo().getId(),item.getId());
    }

    /**
     * Mirrors praiseComment. For the root, it restores the unliked icon and shows the item's
     * stored praise value. A row is marked not liked and its count is decremented, for example "3"
     * becomes "2", with an unparsable count read as 0. Failures are ignored.
     */
    private void cancelPraise(final Comment item, final int position) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                handleResult(msg, (ApiResponse) data);
            }

            public void handleResult(String msg, ApiResponse body) {
                if (position == -1) {
                    follow_iv.setImageResource(R.mipmap.ic_nice);
                    follow_count_tv.setText(item.getPraise());
                } else {
                    item.setIspraise(false);
                    int count = 0;
                    try {
                        count = Integer.parseInt(item.getPraise());
                    } catch (Exception e) {
                        //ignored
                    }
                    item.setPraise(String.valueOf(count - 1));
                    subAdapter.notifyItemChanged(position, item);
                }
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        }, new TypeToken<ApiResponse>() {}.getType()).cancelCommentPraise(getUserInfo().getId(),item.getId());
    }
}
