/*
 * Collects a comment for a goods item, optionally as a reply to a comment passed in the intent,
 * and posts it. The confirm button refuses disabled or unverified users, then submitComment sends
 * the text. A failure coded "fail" opens a verification dialog where the user can request a code
 * to their phone and submit it. CountdownHandler and updateCountdown relabel the dialog's get-code
 * button once per second through getCodeView, which the dialog sets. Tapping the root layout hides
 * the keyboard and closes the screen.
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

public class InputCommentActivity extends BaseActivity {

    private String goodsId;
    /**
     * Reply target read from the "data" extra; when it is null, the comment is posted as a
     * top-level one.
     */
    private Comment comment;
    private EditText content_et;
    private TextView getCodeView;
    private EditText verifyEditText;
    private final int maxCountdown = 60;
    /**
     * Seconds left on the get-code countdown. It starts at maxCountdown and is reset to it each
     * time the countdown ends.
     */
    private int countdownSeconds = 0;
    /**
     * Held in a final field so the same handler receives every delayed message that
     * updateCountdown schedules.
     */
    private final CountdownHandler countdownHandler = new CountdownHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input);
        goodsId = getIntent().getStringExtra("goods_id");
        comment = (Comment) getIntent().getSerializableExtra("data");
        content_et = (EditText)findViewById(R.id.comment_et);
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
                // Status must be exactly "0" and verification status exactly "4". Any other value,
                // including null, stops the submit with a toast.
                if (!"0".equals(getUserInfo().getStatus())) {
                    showToastShort("当前用户已被禁用");
                    return;
                }
                if (!"4".equals(getUserInfo().getRzstatus())) {
                    showToastShort("当前用户还未认证通过哦");
                    return;
                }
                // An empty comment is silently ignored, but the keyboard is hidden either way.
                if (!TextUtils.isEmpty(comment)) {
                    submitComment(comment);
                }
                hideKeyboard();
            }
        });
    }

    private static class CountdownHandler extends Handler {

        /**
         * Only a weak reference is held, so a delayed message still in the queue does not keep a
         * finished activity alive. Messages arriving after the activity is collected are dropped.
         */
        private final WeakReference<InputCommentActivity> activityRef;

        public CountdownHandler(InputCommentActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            InputCommentActivity activity = activityRef.get();
            // Message what 1 is the only tick; other codes are ignored.
            if (msg.what == 1 && activity != null) {
                activity.updateCountdown();
            }
        }
    }

    /**
     * Each tick decrements the count, relabels getCodeView and schedules the next tick 1000 ms
     * later. Starting from 60, the label counts 59s down to 1s; at 0 the count resets to 60, the
     * original label and colour return, and no further tick is scheduled. It relies on
     * showVerifyDialog having set getCodeView.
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
        // The reply id and the replied-to user id come from the passed comment, or are empty for a
        // new thread.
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
                // Only the failure code "fail" opens the verification dialog; other failures just
                // show the error message.
                if("fail".equals(code)){
                    showVerifyDialog();
                }
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).addGoodsComment(getUserInfo().getId(), goodsId, comment, replyId, replyUserId);
    }

    private void showVerifyDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View dialog_v = LayoutInflater.from(this).inflate(R.layout.view_verify_dialog, null);
        // getCodeView and verifyEditText are reassigned each time the dialog opens, so they always
        // point at the latest dialog's views.
        getCodeView = (TextView) dialog_v.findViewById(R.id.get_code_tv);
        verifyEditText = (EditText) dialog_v.findViewById(R.id.verify_et);
        dialog_v.findViewById(R.id.verify_confirm_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String authcode = verifyEditText.getText().toString();
                // The dialog stays open while the code box is empty. Otherwise the code is sent
                // and the dialog closes without waiting for the result.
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

    /**
     * Requests a code for the cached user's phone; the outcome is reported by toast, and the
     * countdown starts once the server accepts the request.
     */
    private void requestVerifyCode() {
        getApiRetrofit(new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse result) {
                showToastShort(msg);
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
     * Checks the entered code against the cached phone and user id. Success only shows a message
     * and does not resubmit the comment.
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
