/*
 * Robolectric jobs for the settings screens, run against the harness's stub server. Each test
 * seeds the Store's wants, blacklist or feedback collections, builds and drives an activity, and
 * checks both the list shown and what the server kept. Several tests reach private fields and the
 * refresh layout's listener by reflection. This lets them fire page loads directly and watch the
 * loading, page, pageIndex and hasMore state. Entries in wants and blacklist are two ids joined by
 * a colon.
 */
package com.alriren.xianbanghudong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.BlacklistActivity;
import com.alriren.xianbanghudong.activity.FeedbackActivity;
import com.alriren.xianbanghudong.activity.SettingActivity;
import com.alriren.xianbanghudong.activity.UpdatePwActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;
import com.alriren.xianbanghudong.activity.WantGoodsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.alriren.xianbanghudong.LoginJobsTest.type;
import static com.alriren.xianbanghudong.ProfileJobsTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24: wanted goods, change password, blacklist, feedback, clear cache (logout is in LoginJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest extends JobHarness {

    @Test
    public void wantedGoodsList() {
        login("13800000002", "123456");
        // Only the two entries starting with 2 belong to the logged-in user; the entry for user 3
        // must not show.
        server.store().wants.add("2:1");
        server.store().wants.add("2:4");
        server.store().wants.add("3:2");
        WantGoodsActivity want = Robolectric.buildActivity(WantGoodsActivity.class).setup().get();
        RecyclerView rv = want.findViewById(R.id.want_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
    }

    @Test
    public void wantedGoodsAskAgainForAFailedPageAndForOnePageAtATime() {
        login("13800000002", "123456");
        // the first page is lost to a stopped server, as to a lost network, and comes on the next pull up
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        WantGoodsActivity want = Robolectric.buildActivity(WantGoodsActivity.class).setup().get();
        RecyclerView rv = want.findViewById(R.id.want_rv);
        SmartRefreshLayout srl = want.findViewById(R.id.refresh_srl);
        // The listener is read from the layout by reflection, so a pull up can be fired without a
        // gesture.
        OnRefreshLoadmoreListener pull = ReflectionHelpers.getField(srl, "loadmoreListener");
        // Waiting for loading to clear ensures the failed first page has settled before the server
        // comes back.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(want, "loading"));
        server = stubserver.StubServer.start(port);
        server.store().wants.add("2:1");
        server.store().wants.add("2:4");
        pull.onLoadmore(srl);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        // the server answers nothing while its store is held: a pull up while a page is on its way asks for no
        // other, and a refresh drops the page on its way
        synchronized (server.store()) {
            pull.onRefresh(srl);
            pull.onLoadmore(srl);
            // page still reads 2 after the pull up made while the refresh was waiting.
            assertEquals(2, (int) ReflectionHelpers.<Integer>getField(want, "page"));
            pull.onRefresh(srl);
        }
        // Once the store is released, the list must hold the same two rows, with no page added
        // twice.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals(2, rv.getAdapter().getItemCount());
    }

    @Test
    public void changePassword() {
        login("13800000001", "123456");
        UpdatePwActivity pw = Robolectric.buildActivity(UpdatePwActivity.class).setup().get();
        // Mismatched new passwords are stopped locally with a toast. A wrong old password is then
        // sent, and only the right one brings the success toast. Logging in with the new password
        // exercises the change on the server.
        type(pw, R.id.old_pw_et, "123456");
        type(pw, R.id.pw_et, "abcdef");
        type(pw, R.id.re_pw_et, "abcdeg");
        click(pw, R.id.update_tv);
        assertEquals(pw.getString(R.string.pwNotEquals), ShadowToast.getTextOfLatestToast());
        type(pw, R.id.old_pw_et, "111111");
        type(pw, R.id.re_pw_et, "abcdef");
        click(pw, R.id.update_tv);
        type(pw, R.id.old_pw_et, "123456");
        click(pw, R.id.update_tv);
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        login("13800000001", "abcdef");
    }

    @Test
    public void blacklistAndUnblocking() {
        login("13800000001", "123456");
        // Two users are blocked by user 1, which fills exactly one page.
        server.store().blacklist.add("1:2");
        server.store().blacklist.add("1:3");
        ActivityController<BlacklistActivity> c = Robolectric.buildActivity(BlacklistActivity.class).setup();
        RecyclerView rv = c.get().findViewById(R.id.user_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // one request a page: the empty second page ends the paging
        row(rv, 1);
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(c.get(), "hasMore"));
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(c.get(), "pageIndex"));
        tapRow(rv, 0);
        // Tapping a row opens that user's page, with the blocked id as the id extra.
        Intent open = shadowOf(c.get()).getNextStartedActivity();
        String blocked = open.getStringExtra("id");
        assertTrue(server.store().blacklist.contains("1:" + blocked));

        UserNewActivity user = Robolectric.buildActivity(UserNewActivity.class, open).setup().get();
        TextView block = user.findViewById(R.id.add_blacklist_tv);
        waitFor(() -> "移出黑名单".equals(block.getText().toString()));
        click(user, R.id.add_blacklist_tv);
        waitFor(() -> "拉黑".equals(block.getText().toString()));
        assertFalse(server.store().blacklist.contains("1:" + blocked));

        // Pausing and resuming reloads the list, which drops the unblocked user.
        c.pause().resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void blacklistAsksAgainForAFailedPage() {
        login("13800000001", "123456");
        server.store().blacklist.add("1:2");
        // The first page fails while the server is out of reach; a later pull up must ask for it
        // again and bring the row.
        serverOutOfReach();
        BlacklistActivity b = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(b, "loading"));
        serverBack();
        SmartRefreshLayout srl = b.findViewById(R.id.refresh_srl);
        ReflectionHelpers.<OnLoadmoreListener>getField(srl, "loadmoreListener").onLoadmore(srl);
        RecyclerView rv = b.findViewById(R.id.user_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void feedback() {
        login("13800000003", "123456");
        FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // Content made only of spaces is refused like empty content, and the screen stays open.
        type(fb, R.id.content_et, "   ");
        click(fb, R.id.submit_tv);
        waitFor(() -> "请输入反馈内容".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(fb.isFinishing());
        type(fb, R.id.content_et, "希望增加夜间模式");
        click(fb, R.id.submit_tv);
        waitFor(fb::isFinishing);
        assertEquals("希望增加夜间模式", server.store().feedback.get(0).s("text"));
        assertEquals("3", server.store().feedback.get(0).s("userid"));
    }

    @Test
    public void clearCacheShowsItsSize() throws Exception {
        login("13800000001", "123456");
        // Built without setup only to find the cache directory; 3 KB is written there before the
        // real screen measures its cache.
        SettingActivity probe = Robolectric.buildActivity(SettingActivity.class).get();
        File junk = new File(probe.getCacheDir(), "pics/junk.bin");
        junk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.set_cache_tv);
        // 3072 bytes shows as a figure starting "3."; clearing deletes the file and shows 0KB.
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3."));
        click(setting, R.id.set_clear_cache_rl);
        assertEquals("0KB", size.getText().toString());
        assertFalse(junk.exists());
    }

    @Test
    public void withoutAUserSettingsOpenAndAccountRowsStayPut() {
        // No one is logged in, so the verify, skill and deposit rows must start nothing.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(setting, R.id.user_verify_rl);
        click(setting, R.id.user_skill_rl);
        click(setting, R.id.user_deposit_rl);
        assertNull(shadowOf(setting).getNextStartedActivity());
    }
}
