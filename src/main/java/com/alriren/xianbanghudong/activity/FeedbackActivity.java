/*
 * Lets the signed-in user send feedback text. The submit button reads the edit field, and a
 * non-empty entry is sent through addFeedback together with the user's id. On success, the
 * server's message is shown as a toast and the screen closes. On failure, the error's message is
 * shown and the text stays in the field for another try.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;

public class FeedbackActivity extends BaseActivity {

    @BindView(R.id.content_et)
    EditText content_et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar("意见反馈");
    }

    @OnClick(R.id.submit_tv)
    public void submit() {
        String content = content_et.getText().toString();
        // Empty input sends nothing. Otherwise, leading and trailing whitespace is trimmed before
        // sending.
        if (!TextUtils.isEmpty(content)) {
            submitFeedback(content.trim());
        }
    }

    private void submitFeedback(String content) {

        getApiRetrofit(new ResultCallback() {

            @Override
            public void onSuccess(String message, Object result) {
                onResult(message, (ApiResponse) result);
            }

            public void onResult(String message, ApiResponse response) {
                // A toast stays visible after the activity finishes, so showing it just before
                // finish still lets the user see the result.
                showToastShort(message);
                finish();
            }

            @Override
            public void onFailure(String message, Throwable throwable) {
                showToastShort(throwable.getMessage());
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).addFeedback(getUserInfo().getId(), content);
    }
}
