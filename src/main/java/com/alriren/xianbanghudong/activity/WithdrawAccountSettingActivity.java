/*
 * Lets the user set the withdrawal account: on open it fills the type label, real name and account
 * number from the cached user info and asks the server for the account's status, which appears in
 * account_status_tv. Tapping the type label opens a single-choice dialog whose pick is stored in
 * selectedTypeIndex and accountType. confirm checks that a type was picked in this screen and that
 * both text fields are filled, then submits them with the user id and caches the UserInfo the
 * server returns.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.prefs.UserCache;

public class WithdrawAccountSettingActivity extends BaseActivity {
    @BindView(R.id.withdraw_name_et)
    EditText withdraw_name_et;
    @BindView(R.id.withdraw_account_et)
    EditText withdraw_account_et;
    @BindView(R.id.withdraw_type_tv)
    TextView withdraw_type_tv;
    @BindView(R.id.account_status_tv)
    TextView account_status_tv;
    /**
     * -1 means no type has been chosen in this screen yet. It stays -1 even when init shows a
     * saved type, so confirm asks for a pick on every visit.
     */
    private int selectedTypeIndex = -1;
    private String accountType;
    /**
     * Created on the first tap and reused; its items and listener are set again on each tap.
     */
    private AlertDialog.Builder typeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        init();
    }

    private void init() {
        ButterKnife.bind(this);
        onCreateToolbar(getString(R.string.withdrawAccountSetting));
        UserInfo userInfo = getUserInfo();
        withdraw_type_tv.setText(userInfo.getTxtype());
        withdraw_name_et.setText(userInfo.getTxname());
        withdraw_account_et.setText(userInfo.getTxcode());
        loadAccountStatus();
    }

    @OnClick(R.id.withdraw_type_tv)
    public void selectType() {
        if (typeDialog == null) {
            typeDialog = new AlertDialog.Builder(this);
            typeDialog.setTitle(getString(R.string.selectAccountTypeTips));
        }
        // The chosen label itself, not its index, becomes accountType and is what gets sent to the
        // server.
        String[] accountTypes = {"支付宝", "微信"};
        typeDialog.setSingleChoiceItems(accountTypes,
                selectedTypeIndex == -1 ? 0 : selectedTypeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedTypeIndex = which;
                        dialog.dismiss();
                        accountType = accountTypes[which];
                        withdraw_type_tv.setText(accountType);
                    }
                });
        // Back and outside taps can't dismiss the dialog, so it closes only through a pick, and
        // every pick sets a type.
        typeDialog.setCancelable(false);
        typeDialog.create().show();
    }

    @OnClick(R.id.withdraw_confirm_tv)
    public void confirm() {
        String name = withdraw_name_et.getText().toString();
        String account = withdraw_account_et.getText().toString();
        // The checks run in this order and only the first failing one shows a toast; nothing is
        // sent until all three pass.
        if (selectedTypeIndex == -1) {
            showToastShort(getString(R.string.selectAccountTips));
        } else if (TextUtils.isEmpty(name)) {
            showToastShort(getString(R.string.inputRealNameTips));
        } else if (TextUtils.isEmpty(account)) {
            showToastShort(getString(R.string.inputAccountTips));
        } else {
            submitAccount(name, account, accountType);
        }
    }

    /**
     * Sends the user id, name, account and type label. On success the UserInfo in the response is
     * saved through UserCache and the server's message is toasted; on failure the exception's
     * message is shown.
     */
    private void submitAccount(String name, String account, String type) {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                // The cast matches the TypeToken passed below, which names ApiResponse<UserInfo>
                // as the result type.
                ApiResponse<UserInfo> apiResponse = (ApiResponse<UserInfo>) data;
                UserCache.saveUserInfo(apiResponse.getData());
                showToastShort(msg);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                showToastShort(t.getMessage());
            }
        }, new TypeToken<ApiResponse<UserInfo>>() {
        }.getType()).setWithdrawAccount(getUserInfo().getId(), name, account, type);
    }

    /**
     * Fetches the status for the current user id and turns the response data into text with
     * toString. Empty text shows a prompt to set an account, any other text is shown after a
     * status label, and a failed request shows a load-failure message.
     */
    private void loadAccountStatus() {
        getApiRetrofit(new ResultCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                ApiResponse apiResponse = (ApiResponse) data;
                String status = apiResponse.getData().toString();
                if (TextUtils.isEmpty(status))
                    account_status_tv.setText("请设置提现账户");
                else account_status_tv.setText("提现账户的状态：" + status);
            }

            @Override
            public void onFailure(String msg, Throwable t) {
                account_status_tv.setText("获取状态失败");
            }
        }, new TypeToken<ApiResponse>() {
        }.getType()).getWithdrawAccountStatus(getUserInfo().getId());
    }

}
