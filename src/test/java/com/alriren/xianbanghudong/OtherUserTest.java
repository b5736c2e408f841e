/*
 * Exercises the newer UserNewActivity and older UserActivity pages for viewing another user, plus
 * the report, fans and follow-list screens. Each test logs in a fixed user and opens a page with
 * the target's id as the "id" extra. It then checks labels and the store's follows and blacklist
 * collections, whose entries read viewer:target, as in "1:2". One test takes the server out of
 * reach and back. It then sends message 1 to a page's private handler, found by reflection, to
 * make it load again.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.FansListActivity;
import com.alriren.xianbanghudong.activity.FollowListActivity;
import com.alriren.xianbanghudong.activity.ReportActivity;
import com.alriren.xianbanghudong.activity.UserActivity;
import com.alriren.xianbanghudong.activity.UserNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OtherUserTest extends JobHarness {

    private static <T extends Activity> T open(Class<T> c, String id) {
        return Robolectric.buildActivity(c, new Intent().putExtra("id", id)).setup().get();
    }

    /**
     * Presses the positive button of the most recent AlertDialog, then idles 100 ms so its result
     * can land.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
    }

    @Test
    public void userPageShowsTheCardAndFollowsBlocksAndReports() {
        login("13800000001", "123456");
        UserNewActivity page = open(UserNewActivity.class, "2");
        waitFor(() -> "李四".equals(text(page, R.id.user_username_tv)));
        assertEquals("已认证", text(page, R.id.user_status_tv));
        assertEquals("女", text(page, R.id.user_sex_tv));
        assertEquals("关注", text(page, R.id.user_follow_tv));
        // Counts come from user 2's stored data: no fans and one followed user.
        assertEquals("0", text(page, R.id.user_fans_count_tv));
        assertEquals("1", text(page, R.id.user_follow_count_tv));

        // Following toggles. The first click adds "1:2" and relabels the button, and the second
        // click removes the entry.
        clickAndAdvanceClock(page, R.id.user_follow_tv, 100);
        waitFor(() -> "已关注".equals(text(page, R.id.user_follow_tv)));
        assertTrue(server.store().follows.contains("1:2"));
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        clickAndAdvanceClock(page, R.id.user_follow_tv, 100);
        waitFor(() -> "关注".equals(text(page, R.id.user_follow_tv)));
        assertTrue(!server.store().follows.contains("1:2"));

        // right_iv opens the menu holding the blacklist and report entries.
        clickAndAdvanceClock(page, R.id.right_iv, 100);
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_menu_rl).getVisibility());
        // Blocking goes through a confirmation dialog. Unblocking on the reopened page has none:
        // the label switches straight back.
        clickAndAdvanceClock(page, R.id.add_blacklist_tv, 100);
        confirm();
        waitFor(() -> "移出黑名单".equals(text(page, R.id.add_blacklist_tv)));
        assertTrue(server.store().blacklist.contains("1:2"));
        // a reopened page knows the block
        UserNewActivity again = open(UserNewActivity.class, "2");
        waitFor(() -> "移出黑名单".equals(text(again, R.id.add_blacklist_tv)));
        clickAndAdvanceClock(again, R.id.add_blacklist_tv, 100);
        waitFor(() -> "拉黑".equals(text(again, R.id.add_blacklist_tv)));
        assertTrue(server.store().blacklist.isEmpty());

        // Reports from the first page, whose menu is still open.
        clickAndAdvanceClock(page, R.id.report_tv, 100);
        Intent report = shadowOf(page).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        ReportActivity rep = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        clickAndAdvanceClock(rep, R.id.submit_tv, 100);
        // Submitting with no type chosen files nothing.
        idleFor(300);
        assertTrue(server.store().reports.isEmpty());
        // The second type row is stored on the server as that type's text.
        list(rep, R.id.report_type_rv).getChildAt(1).findViewById(R.id.type_rb).performClick();
        ((EditText) rep.findViewById(R.id.content_et)).setText("骗了我的钱");
        clickAndAdvanceClock(rep, R.id.submit_tv, 100);
        waitFor(rep::isFinishing);
        assertEquals("2", server.store().reports.get(0).s("touserid"));
        assertEquals("存在欺诈骗钱行为", server.store().reports.get(0).s("type"));
        assertEquals("骗了我的钱", server.store().reports.get(0).s("notice"));
    }

    @Test
    public void userPageListsTheirPostsAndGoods() {
        login("13800000001", "123456");
        UserNewActivity page = open(UserNewActivity.class, "2");
        // The newer page first lists one item. Tab 4 also lists one and tab 3 lists none.
        waitFor(() -> list(page, R.id.data_rv).getAdapter().getItemCount() == 1);
        TabLayout tabs = page.findViewById(R.id.tab_layout);
        tabs.getTabAt(4).select();
        waitFor(() -> list(page, R.id.data_rv).getAdapter().getItemCount() == 1);
        tabs.getTabAt(3).select();
        waitFor(() -> list(page, R.id.data_rv).getAdapter().getItemCount() == 0);

        // the older page, opened from an order row
        login("13800000002", "123456");
        UserActivity old = open(UserActivity.class, "1");
        // The store starts with user 2 following user 1 as its only follow, so unfollowing leaves
        // follows empty.
        waitFor(() -> "已关注".equals(text(old, R.id.user_follow_tv)));
        assertEquals("张三", text(old, R.id.user_username_tv));
        waitFor(() -> list(old, R.id.content_rv).getAdapter().getItemCount() == 1);
        clickAndAdvanceClock(old, R.id.user_follow_tv, 100);
        waitFor(() -> "关注".equals(text(old, R.id.user_follow_tv)));
        assertTrue(server.store().follows.isEmpty());

        // user 2's page: 需求 lists listings only, 有料 that user's 段子 post
        login("13800000001", "123456");
        UserActivity other = open(UserActivity.class, "2");
        click(row(other, R.id.menu_rv, 3).findViewById(R.id.root_ll));
        // Menu rows are clicked through their root_ll. Row 3 finishes with no items, which shows
        // as the private canLoad flag turning false.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(other, "canLoad"));
        assertEquals(0, list(other, R.id.content_rv).getAdapter().getItemCount());
        click(row(other, R.id.menu_rv, 4).findViewById(R.id.root_ll));
        waitFor(() -> list(other, R.id.content_rv).getAdapter().getItemCount() == 1);
        assertEquals("周末去爬山，风景真不错！", text(row(other, R.id.content_rv, 0), R.id.article_content_tv));
    }

    /** Points the app at a closed port of this machine, so its requests fail as with no network. */
    @Test
    public void userPagesWithoutAnswersOpenNoListsAndAskAgainForAFailedPage() {
        login("13800000002", "123456");
        serverOutOfReach();
        UserActivity old = open(UserActivity.class, "1");
        click(old, R.id.follow_ll);
        // With no answers loaded, neither the follow row nor the fans row starts an activity.
        click(old, R.id.fans_ll);
        assertNull(shadowOf(old).getNextStartedActivity());
        // Lets 500 ms of wall time pass so the failing requests settle before the server comes
        // back.
        long settled = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > settled);
        serverBack();
        // Message 1 makes the older page load its posts again, and the list now fills.
        ReflectionHelpers.<Handler>getField(old, "handler").sendEmptyMessage(1);
        waitFor(() -> list(old, R.id.content_rv).getAdapter().getItemCount() == 1);

        // the newer page says so and asks again for a failed page of posts, then of skills
        login("13800000001", "123456");
        serverOutOfReach();
        UserNewActivity page = open(UserNewActivity.class, "2");
        waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        serverBack();
        // The same handler is reused later. After tab 4 fails, message 1 asks again for that tab's
        // page.
        Handler more = ReflectionHelpers.getField(page, "refreshHandler");
        more.sendEmptyMessage(1);
        waitFor(() -> list(page, R.id.data_rv).getAdapter().getItemCount() == 1);
        serverOutOfReach();
        // Counts toasts rather than matching text, so a repeated toast with the same text still
        // counts.
        int toasts = ShadowToast.shownToastCount();
        ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(4).select();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        serverBack();
        more.sendEmptyMessage(1);
        waitFor(() -> list(page, R.id.data_rv).getAdapter().getItemCount() == 1);
    }

    @Test
    public void fansAndFollowListsShowThePeople() {
        login("13800000003", "123456");
        UserNewActivity page = open(UserNewActivity.class, "1");
        waitFor(() -> "张三".equals(text(page, R.id.user_username_tv)));
        // User 3 follows user 1, which gives user 1 two fans, the new follower among them.
        clickAndAdvanceClock(page, R.id.user_follow_tv, 100);
        waitFor(() -> server.store().follows.contains("3:1"));
        clickAndAdvanceClock(page, R.id.fans_ll, 100);
        Intent fans = shadowOf(page).getNextStartedActivity();
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        FansListActivity fl = Robolectric.buildActivity(FansListActivity.class, fans).setup().get();
        waitFor(() -> list(fl, R.id.user_rv).getAdapter().getItemCount() == 2);
        assertEquals("王五", ((TextView) list(fl, R.id.user_rv).getChildAt(0).findViewById(R.id.user_list_name_tv)).getText().toString());

        // User 2 follows one user. User 1 follows nobody, so only the empty view shows.
        FollowListActivity gz = open(FollowListActivity.class, "2");
        waitFor(() -> list(gz, R.id.user_rv).getAdapter().getItemCount() == 1);
        assertEquals("张三", ((TextView) list(gz, R.id.user_rv).getChildAt(0).findViewById(R.id.user_list_name_tv)).getText().toString());
        FollowListActivity none = open(FollowListActivity.class, "1");
        waitFor(() -> none.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
    }
}
