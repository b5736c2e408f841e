package com.alriren.xianbanghudong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alriren.xianbanghudong.activity.UserInfoActivity;
import com.alriren.xianbanghudong.activity.WantGoodsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StandInsTest extends JobHarness {

    /** A finger drag on the layout from y0 to y1 in a few steps. */
    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
    }

    @Test
    public void pullsCallTheScreensRefreshAndLoadmoreAndTheHeaderHidesWhenTheyFinish() {
        login("13800000002", "123456");
        WantGoodsActivity a = Robolectric.buildActivity(WantGoodsActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.want_rv);
        SmartRefreshLayout srl = a.findViewById(R.id.refresh_srl);
        waitFor(() -> srl.getHeight() > 0);
        assertEquals(0, rv.getAdapter().getItemCount());
        synchronized (server.store()) {
            server.store().wants.add("2:1");
            server.store().wants.add("2:4");
        }

        drag(srl, 50, 450);
        assertTrue(rv.getTranslationY() > 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        idleFor(500);
        assertEquals(0f, rv.getTranslationY(), 0.01f);
        View header = srl.getChildAt(1);
        assertEquals(-header.getLayoutParams().height, header.getTranslationY(), 0.01f);

        // The two rows do not fill the list, so an upward pull at once asks for the next page.
        rv.scrollBy(0, 2000);
        drag(srl, 400, 50);
        assertTrue(rv.getTranslationY() < 0);
        waitFor(() -> rv.getTranslationY() == 0f);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void anImagePickedForTheAvatarIsUploaded() throws Exception {
        login("13800000001", "123456");
        String oldLogo = server.store().users.get("1").s("logo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        a.findViewById(R.id.user_avatar_rl).performClick();
        idleFor(100);
        ShadowActivity.IntentForResult toPicker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), toPicker.intent.getComponent().getClassName());

        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, toPicker.intent).setup().get();
        ShadowActivity.IntentForResult toSystem = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, toSystem.intent.getAction());
        shadowOf(picker).receiveResult(toSystem.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(png.getPath(), result.getStringArrayListExtra("select_result").get(0));

        shadowOf(a).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), result);
        waitFor(() -> !oldLogo.equals(server.store().users.get("1").s("logo")));
        assertFalse(server.store().users.get("1").s("logo").isEmpty());
        assertNotEquals(oldLogo, server.store().users.get("1").s("logo"));
    }
}
