/*
 * Shows a launch screen that, after one second, either displays a cached ad image with a skip
 * countdown or goes straight to MainActivity. onCreate reads the cached Banner once, starts a
 * request that refreshes that cache, and posts a one-second check. The check then starts the
 * WeakHandler countdown, whose ticks call tick until skipToMain runs. Tapping the countdown text
 * leaves at once, and tapping the ad opens MainActivity carrying the Banner. onDestroy clears any
 * pending countdown messages.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.google.gson.reflect.TypeToken;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.model.Banner;
import com.alriren.xianbanghudong.model.ApiResponse;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class SplashActivity extends BaseActivity {

    /**
     * Delivers the countdown ticks. Because it is a static class holding only a weak reference, a
     * pending delayed message does not keep the activity reachable.
     */
    private final WeakHandler timerHandler = new WeakHandler(this);
    /**
     * Seconds shown on the skip label. tick lowers it by one each second and leaves once it is
     * below 2.
     */
    private int countDown = 4;

    private static class WeakHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public WeakHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            // Messages arriving after the activity is collected or finishing are dropped.
            if (msg.what == 1 && activity != null && !activity.isFinishing()) {
                activity.tick();
            }
        }
    }

    private ImageView splashImage;
    private ImageView logoImage;
    private TextView countDownView;

    /**
     * Runs once for each what==1 message. Starting from 4, the first tick shows 3, the next 2,
     * then 1. The tick after that sees 1 < 2 and leaves, so the label reads 3, 2, 1 over three
     * seconds before the jump.
     */
    private void tick() {
        if (countDown < 2) {
            // 跳到主页面
            skipToMain();
        } else {
            countDown--;
            countDownView.setText(countDown + "s跳过");
            // Only the branch that stays schedules another tick; the branch that leaves sends
            // nothing further.
            timerHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashImage = (ImageView) findViewById(R.id.splash_iv);
        logoImage = (ImageView) findViewById(R.id.logo_iv);
        countDownView = (TextView) findViewById(R.id.cut_down_tv);
        countDownView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipToMain();
            }
        });

        // Read once, before requestAd runs, so the result that requestAd saves does not change
        // what this screen shows.
        final Banner splashInfo = UserCache.getSplashInfo();
        splashImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no ad was cached, taps on the image do nothing.
                if (splashInfo != null) {
                    // Drops queued ticks so the countdown cannot call skipToMain after this tap
                    // has already started MainActivity.
                    timerHandler.removeCallbacksAndMessages(null);
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("content", splashInfo);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        });

        // 请求广告
        requestAd();
        // One-second delay before choosing between showing the ad and leaving. When there is no
        // ad, skipToMain runs here; the countdown is still scheduled but its ticks are dropped
        // once the activity is finishing. A tap that already left does nothing more here.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isFinishing()) {
                    return;
                }
                if (splashInfo != null) {
                    countDownView.setVisibility(View.VISIBLE);
                    Picasso.with(SplashActivity.this).load(splashInfo.getImage_url()).into(splashImage);
                } else {
                    countDownView.setVisibility(View.GONE);
                    skipToMain();
                }
                // Starts the countdown one second after this check, so the first tick lands about
                // two seconds after onCreate.
                timerHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }.sendEmptyMessageDelayed(1, 1000);
    }

    private void skipToMain() {
        openActivity(MainActivity.class);
        // finish keeps the splash screen off the back stack, and isFinishing then turns later
        // timer messages into no-ops.
        finish();
    }

    private void requestAd() {
        String city = UserCache.getCity();
        ResultCallback<ApiResponse<ArrayList<Banner>>> callback = new ResultCallback<ApiResponse<ArrayList<Banner>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Banner>> response) {
                // An empty or missing list clears the cached ad.
                if (response != null && response.getData() != null && !response.getData().isEmpty()) {
                    // Only the first banner of the list is kept.
                    UserCache.saveSplashInfo(response.getData().get(0));
                } else {
                    UserCache.saveSplashInfo(null);
                }
            }

            @Override
            public void onFailure(String msg, Throwable t) {

            }
        };
        Type type = new TypeToken<ApiResponse<ArrayList<Banner>>>(){}.getType();
        // "3" is passed unchanged as the second argument of getBannerList.
        getApiRetrofit(callback, type, null, false).getBannerList(city, "3");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears queued ticks so none is delivered after the activity is gone.
        timerHandler.removeCallbacksAndMessages(null);
    }

}
