/*
 * Gives every screen shared helpers. It builds a configured XianbangApi request, optionally behind
 * a progress dialog that blocks the user. It sets up the back button, title and right text of the
 * included title bar. It also shows short toasts, starts screens, hides the soft keyboard, and
 * checks or requests a single runtime permission. Subclasses pass a ResultCallback and a Gson Type
 * to getApiRetrofit and then call an endpoint method on the returned object.
 */
package com.alriren.xianbanghudong.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.net.XianbangApi;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.reflect.Type;

/**
 * Common helpers of every screen: the request wrapper, the included title bar, toasts and
 * permissions.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A new XianbangApi per call, because its callback, type and layout are instance state.
     */
    public XianbangApi getApiRetrofit(ResultCallback callback, Type type) {
        // Delegates with no refresh layout and no dialog, so the request runs without any loading
        // indicator.
        return getApiRetrofit(callback, type, null, false);
    }

    /**
     * With showDialog true a progress dialog stays up until the request finishes.
     */
    public XianbangApi getApiRetrofit(ResultCallback callback, Type type, SmartRefreshLayout refreshLayout, boolean showDialog) {
        XianbangApi api = new XianbangApi();
        api.setResultCallback(callback);
        api.setType(type);
        api.setRefreshLayout(refreshLayout);
        // The dialog is only created while the activity is not finishing. setCancelable(false)
        // keeps the user from dismissing it, so it goes away only through the finish listener
        // below.
        if (showDialog && !isFinishing()) {
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("加载中...");
            dialog.setCancelable(false);
            dialog.show();
            api.setFinishListener(new XianbangApi.RequestListener() {
                @Override
                public void requestFinished(String status) {
                    // The status string is ignored, so the dialog closes after success and failure
                    // alike. The isFinishing check skips dismissing once the activity is closing.
                    if (dialog.isShowing() && !isFinishing()) {
                        dialog.dismiss();
                    }
                }
            });
        }
        return api;
    }

    public UserInfo getUserInfo() {
        return UserCache.getUserInfo();
    }

    public void showToastShort(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void onCreateToolbar(String title) {
        onCreateToolbar(title, "");
    }

    /**
     * Each view is looked up optionally, so layouts without a back button, title or right text
     * still work. The right text only becomes visible for a non-empty rightText, which is why the
     * one-argument overload passes an empty string.
     */
    public void onCreateToolbar(String title, String rightText) {
        View back = findViewById(R.id.back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        TextView titleTv = (TextView) findViewById(R.id.title);
        if (titleTv != null) {
            titleTv.setText(title);
        }
        TextView rightTv = (TextView) findViewById(R.id.right_tv);
        if (rightTv != null && !TextUtils.isEmpty(rightText)) {
            rightTv.setText(rightText);
            rightTv.setVisibility(View.VISIBLE);
        }
    }

    public void setToolbarBgColorWhite() {
        View toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setBackgroundColor(Color.WHITE);
        }
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        // With no focused view, the decor view's window token is used instead, so the call still
        // targets this window.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Requests exactly one permission. The answer arrives in onRequestPermissionsResult with the
     * same requestCode.
     */
    public void getPermission(String permission, int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
    }
}
