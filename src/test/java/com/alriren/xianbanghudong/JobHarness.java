package com.alriren.xianbanghudong;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.UserInfo;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.net.XianbangApi;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the job tests share: a fresh replacement server per test, waiting for answers, and a logged-in user. */
public abstract class JobHarness {

    protected StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("xbhd.server", server.baseUrl());
        System.setProperty("xbhd.wechat", server.wechatUrl());
    }

    @After
    public void stopServer() {
        server.stop();
        // The support library's LocalBroadcastManager is a process-wide singleton that outlives Robolectric's
        // per-test application: drop it, so receivers of screens from earlier tests hear nothing.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /**
     * Runs the main looper (network answers arrive through it) until the condition holds, for at most 10 s, then a
     * little longer: a condition on the server's state holds before its answer has reached the app.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                break;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            sleep(20);
        }
        for (int i = 0; i < 10; i++) {
            sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Lets delayed messages (countdowns, posts) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Logs a seeded or registered user in through the app's own request and cache, as LoginActivity does. */
    protected UserInfo login(String phone, String password) {
        final UserInfo[] user = new UserInfo[1];
        XianbangApi api = new XianbangApi();
        api.setType(new TypeToken<ApiResponse<UserInfo>>() {
        }.getType());
        api.setResultCallback(new ResultCallback<ApiResponse<UserInfo>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<UserInfo> data) {
                user[0] = data.getData();
            }

            @Override
            public void onFailure(String code, Throwable e) {
                throw new AssertionError("login failed: " + code, e);
            }
        });
        api.login(phone, password, null, "");
        waitFor(() -> user[0] != null);
        UserCache.saveUserInfo(user[0]);
        return user[0];
    }
}
