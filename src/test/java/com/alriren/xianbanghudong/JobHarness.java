package com.alriren.xianbanghudong;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

    /** Points the app at a closed port of this machine, so its requests fail as they would with no network. */
    protected static void serverOutOfReach() {
        System.setProperty("xbhd.server", "http://127.0.0.1:1/");
    }

    /** Points the app at this test's server again. */
    protected void serverBack() {
        System.setProperty("xbhd.server", server.baseUrl());
    }

    /** Runs ask with the server out of reach and waits until failed holds, then runs ask again with the server back. */
    protected void askAgainAfterAFailure(Runnable ask, BooleanSupplier failed) {
        serverOutOfReach();
        ask.run();
        waitFor(failed);
        serverBack();
        ask.run();
    }

    /** Lets delayed messages (countdowns, posts) run. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The text the TextView with this id under root shows. */
    protected static String text(View root, int id) {
        return textView(root, id).getText().toString();
    }

    /** The text the TextView with this id on the screen shows. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The TextView with this id under root. */
    protected static TextView textView(View root, int id) {
        return root.findViewById(id);
    }

    /** Clicks the view, then runs what is due on the main looper without moving the clock. */
    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with this id on the screen, then runs what is due on the main looper. */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Clicks the view, then moves the clock on by millis, running what falls due (delayed posts). */
    protected static void clickAndAdvanceClock(View view, long millis) {
        view.performClick();
        idleFor(millis);
    }

    /** Clicks the view with this id on the screen, then moves the clock on by millis. */
    protected static void clickAndAdvanceClock(Activity activity, int id, long millis) {
        clickAndAdvanceClock(activity.findViewById(id), millis);
    }

    /** Lays the list out 1080 wide in a frame 5000 tall, then returns its index-th child view. */
    protected static View row(RecyclerView list, int index) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 5000);
        return list.getChildAt(index);
    }

    /** Lays the screen's list out 1080 wide and at its measured height (at most 4000), then returns its index-th child view. */
    protected static View row(Activity activity, int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.getChildAt(index);
    }

    /** Lays the list out tall enough (60000) to bind every row, then returns the view of the row at this adapter position. */
    public static View rowAtAdapterPosition(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The screen's list with this id, laid out 1080 x 1920 so its rows are bound. */
    protected static RecyclerView list(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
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
