/*
 * Posts a comment on a moment. Tapping the root layout closes the screen. The confirm button
 * checks the cached user's status and rzstatus, then calls addMomentComment with the reply target
 * taken from the optional parent comment. When the server answers "fail", a dialog asks for a
 * code. Requesting one starts a countdown driven by CountdownHandler, which calls updateCountdown
 * once a second through delayed messages, and the entered code goes to checkVerifyCode.
 * countdownSeconds is shared by the dialog's click guard and the countdown, and equals
 * maxCountdown only while no countdown runs.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Comment;

import java.lang.ref.WeakReference;

/**
 * The moment twin of InputCommentActivity: collects a comment on the moment "moments_id",
 * optionally as a reply to the "data" comment, and posts it. A failure coded "fail" opens the
 * SMS verification dialog.
 */
public class InputMomentsCommentActivity extends BaseActivity {

    private String momentsId;
    /**
     * Parent comment from the "data" extra. It is null when commenting on the moment itself, in
     * which case the reply ids sent are empty strings.
     */
    private Comment comment;
    private EditText content_et;
    /**
     * getCodeView and verifyEditText are only assigned when the verify dialog is inflated, so
     * updateCountdown relies on showVerifyDialog having run first.
     */
    private TextView getCodeView;
    private EditText verifyEditText;
    private final int maxCountdown = 60;
    /**
     * Starts at 0, but onCreate sets it to maxCountdown, the idle value the get-code guard
     * compares against.
     */
    private int countdownSeconds = 0;
    private final CountdownHandler countdownHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_moments_comment);
        momentsId = getIntent().getStringExtra("moments_id");
        comment = (Comment) getIntent().getSerializableExtra("data");
        content_et = (EditText) findViewById(R.id.comment_et);
        countdownSeconds = maxCountdown;
        findViewById(R.id.root_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                finish();
            }
        });
        findViewById(R.id.confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String comment = content_et.getText().toString();
                // Both checks must pass before anything is sent. Either failing shows a toast and
                // stops, and the keyboard is not hidden in that case.
                if (!"0".equals(getUserInfo().getStatus())) {
                    showToastShort("当前用户已被禁用");
                    return;
                }
                if (!"4".equals(getUserInfo().getRzstatus())) {
                    showToastShort("当前用户还未认证通过哦");
                    return;
                }
                // An empty comment is ignored without a message, but the keyboard is hidden either
                // way.
                if (!TextUtils.isEmpty(comment)) {
                    submitComment(comment);
                }
                hideKeyboard();
            }
        });
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep a closed screen alive.
     * A message with what 1 ticks the countdown and is dropped once the activity has been
     * collected.
     */
    private static class CountdownHandler extends Handler {

        private final WeakReference<InputMomentsCommentActivity> activityRef;

        public CountdownHandler(InputMomentsCommentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputMomentsCommentActivity activity = activityRef.get();
            if (msg.what == 1 && activity != null) {
                activity.updateCountdown();
            }
        }
    }

    /**
     * Each tick decrements first and then shows the remaining seconds. Starting from 60, the first
     * call shows 59. The call that reaches 0 resets the counter to 60 and restores the idle label
     * and colour instead of scheduling another tick, so a full run lasts about 59 seconds.
     */
    private void updateCountdown() {
        countdownSeconds--;
        getCodeView.setText("重新获取" + countdownSeconds + "s");
        getCodeView.setTextColor(getResources().getColor(R.color.txt_color_normal));
        if (countdownSeconds < 1) {
            countdownSeconds = maxCountdown;
            getCodeView.setText("获取验证码");
            getCodeView.setTextColor(getResources().getColor(R.color.wholeColor));
        } else {
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    private void submitComment(String comment) {
        // Both ids come from the same parent comment, so a reply carries the parent's id and its
        // author together.
        String replyId = this.comment == null ? "" : this.comment.getId();
        String replyUserId = this.comment == null ? "" : this.comment.getUserid();

        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse result) {
                finish();
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
                // Only the "fail" code leads to verification; any other failure just shows the
                // error message.
                if ("fail".equals(code)) {
                    showVerifyDialog();
                }
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).addMomentComment(getUserInfo().getId(), momentsId, comment, replyId, replyUserId);
    }

    private void showVerifyDialog() {
        // A new dialog and view are built on each call, so getCodeView and verifyEditText always
        // point at the latest dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialog_v = LayoutInflater.from(this).inflate(R.layout.view_verify_dialog, null);
        getCodeView = (TextView) dialog_v.findViewById(R.id.get_code_tv);
        verifyEditText = (EditText) dialog_v.findViewById(R.id.verify_et);
        dialog_v.findViewById(R.id.verify_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authcode = verifyEditText.getText().toString();
                // The dialog only closes after a non-empty code is submitted. The result of the
                // check arrives later as a toast.
                if (!TextUtils.isEmpty(authcode)) {
                    submitVerifyCode(authcode);
                    dialog.dismiss();
                }
            }
        });
        getCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no new request while a countdown is running
                if (countdownSeconds == maxCountdown) {
                    requestVerifyCode();
                }
            }
        });
        dialog.setView(dialog_v);
        dialog.show();
    }

    private void requestVerifyCode() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse result) {
                showToastShort(msg);
                // as in CommentActivity, the countdown starts once the server accepts the request
                updateCountdown();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).sendVerifyCode(getUserInfo().getPhone());
    }

    /**
     * The check result is only reported by toast. The comment is not resent after a successful
     * check, so the user confirms again.
     */
    private void submitVerifyCode(String authcode) {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse result) {
                showToastShort(msg);
            }

            @Override
            public void onFailure(String code, Throwable e) {
                showToastShort(e.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).checkVerifyCode(getUserInfo().getPhone(), authcode, getUserInfo().getId());
    }
}
