/*
 * Lets the signed-in user change their password. ButterKnife binds the three input fields and
 * routes taps on the update label to updatePw. updatePw validates the input and, only when every
 * check passes, sends the current user's id and phone with the old and new passwords to the
 * server.
 */
package com.alriren.xianbanghudong.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.ApiResponse;

import java.lang.reflect.Type;

public class UpdatePwActivity extends BaseActivity {

    @BindView(R.id.old_pw_et)
    EditText old_pw_et;
    @BindView(R.id.pw_et)
    EditText pw_et;
    @BindView(R.id.re_pw_et)
    EditText re_pw_et;
    @BindView(R.id.update_tv)
    TextView update_tv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pw);
        init();
    }

    private void init() {
        ButterKnife.bind(this);

        onCreateToolbar(getString(R.string.updatePw));
    }

    @OnClick(R.id.update_tv)
    public void updatePw() {
        String oldPw = old_pw_et.getText().toString();
        String newPw = pw_et.getText().toString();
        String rePw = re_pw_et.getText().toString();

        // Checks run in order and only the first failing one shows its toast. For example, an
        // empty old password is reported even when the two new passwords also differ.
        if (TextUtils.isEmpty(oldPw)) {
            showToastShort(getString(R.string.oldPwErrorTips));
        } else if (TextUtils.isEmpty(newPw)) {
            showToastShort(getString(R.string.pwErrorTips));
        } else if (TextUtils.isEmpty(rePw)) {
            showToastShort(getString(R.string.rePwErrorTips));
        } else if (!newPw.equals(rePw)) {
            showToastShort(getString(R.string.pwNotEquals));
        } else {
            requestUpdatePw(getUserInfo().getId(), getUserInfo().getPhone(), oldPw, newPw);
        }
    }

    private void requestUpdatePw(String userId, String phone, String oldPw, String newPw) {
        ResultCallback<ApiResponse> callback = new ResultCallback<ApiResponse>() {
            @Override
            public void onSuccess(String msg, ApiResponse response) {
                // Shows the server's message unchanged, so the outcome the user sees depends
                // entirely on the server's text.
                showToastShort(msg);
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        };
        Type type = new TypeToken<ApiResponse>(){}.getType();
        getApiRetrofit(callback, type).updatePassword(userId, phone, oldPw, newPw);
    }
}
