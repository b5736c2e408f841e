/*
 * Robolectric jobs for the profile area, each run against the stub server that JobHarness holds.
 * Each test logs in, builds activities or the me tab, and drives them through views, dialogs and
 * picked results. It then checks both the screen and the server's Store records. Shared helpers,
 * also used by other test classes, make gallery pictures, answer a picker started for result, open
 * the me tab from the bottom menu, and tap a RecyclerView row by binding a fresh holder. Checks go
 * through waitFor because answers come back asynchronously.
 */
package com.alriren.xianbanghudong;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.IdentityAuthActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.activity.SelectMultiCategoryActivity;
import com.alriren.xianbanghudong.activity.SkillAuthActivity;
import com.alriren.xianbanghudong.activity.UserInfoActivity;
import com.alriren.xianbanghudong.fragment.UserNewFragment;
import com.alriren.xianbanghudong.prefs.UserCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import stubserver.Store;

import static com.alriren.xianbanghudong.LoginJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 my profile and editing it; J19 real-name verification; J20 skill certification. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest extends JobHarness {

    /**
     * Runs before every test, so code that checks WRITE_EXTERNAL_STORAGE while picking or
     * uploading pictures finds it held.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture as the gallery would hold it. */
    static File picture(String name, int color) throws Exception {
        // Each pixel is the base color plus its column: color 0x102030 gives 0x102030 at x = 0 and
        // 0x102035 at x = 5, so different base colors give different files.
        BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) for (int y = 0; y < 400; y++) img.setRGB(x, y, color + x);
        // The image is written to a temp file named from the given prefix and deleted when the JVM
        // exits.
        File f = File.createTempFile(name, ".png");
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** What Matisse's picker hands back: the picked image's uri. */
    static void pick(Activity a, File f) {
        // Needs a click that has just started an activity for result; with none pending, the
        // shadow returns null and this line throws.
        Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    static UserNewFragment meTab(MainActivity main) {
        RecyclerView bar = main.findViewById(R.id.main_bottom_menu_rv);
        // Position 3 of the bottom menu opens the me tab. The main looper is idled so the fragment
        // transaction queued by the click has run before the fragment list is searched.
        bar.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tab_home_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserNewFragment) return (UserNewFragment) f;
        }
        // Null when no UserNewFragment was added, so callers fail on their first use of it.
        return null;
    }

    /** A tap on a row as the adapter binds it. */
    static void tapRow(RecyclerView rv, int position) {
        // A new holder is created and bound instead of a laid-out one being looked up. Rows never
        // laid out can still be tapped, as long as the adapter sets the click listener while
        // binding.
        RecyclerView.Adapter adapter = rv.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        holder.itemView.performClick();
    }

    @Test
    public void myProfileTabAndEditing() throws Exception {
        login("13800000001", "123456");
        // A follows entry is added before the me tab loads its profile; the counts are read only
        // once that answer has come back.
        server.store().follows.add("3:1");
        UserNewFragment meTab = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        View me = meTab.getView();
        waitFor(() -> "2".equals(text(me, R.id.fans_tv)));
        assertEquals("张三", text(me, R.id.username_tv));
        assertEquals("男", text(me, R.id.user_sex_tv));
        assertEquals("0", text(me, R.id.follow_tv));
        assertEquals("身份已认证", text(me, R.id.user_status_tv));
        assertEquals("技能已认证", text(me, R.id.user_skill_tv));
        waitFor(() -> "2".equals(text(me, R.id.message_num_tv)));
        RecyclerView list = me.findViewById(R.id.data_rv);
        TabLayout tabs = me.findViewById(R.id.tab_layout);
        // Tab 1 shows one item, tab 3 the user's single listing and tab 0 nothing, each selection
        // replacing the list's content.
        tabs.getTabAt(1).select();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        tabs.getTabAt(3).select();
        // binding the listing asks for page 2, whose empty answer ends paging and keeps the listing
        waitFor(() -> rowAtAdapterPosition(list, 0) != null && !(Boolean) ReflectionHelpers.getField(meTab, "hasMore"));
        assertEquals(1, list.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getItemCount() == 0);

        UserInfoActivity edit = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        assertEquals("工程师", text(edit.getWindow().getDecorView(), R.id.user_job_tv));
        // Confirming while the name field is empty leaves the dialog open. Only a non-empty name
        // reaches the server and the me tab, which updates while still alive.
        click(edit, R.id.user_name_rl);
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        nameDialog.findViewById(R.id.input_confirm_tv).performClick();
        assertTrue(nameDialog.isShowing());
        ((TextView) nameDialog.findViewById(R.id.input_content_et)).setText("张小三");
        nameDialog.findViewById(R.id.input_confirm_tv).performClick();
        // user is the live Store record, so the waits below see each write the server makes.
        Store.Rec user = server.store().users.get("1");
        waitFor(() -> "张小三".equals(user.s("name")));
        waitFor(() -> "张小三".equals(text(me, R.id.username_tv)));

        click(edit, R.id.user_sex_rl);
        AlertDialog sex = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the list shows the second sex label and is stored as "2".
        sex.getListView().performItemClick(null, 1, 1);
        sex.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "女".equals(text(edit.getWindow().getDecorView(), R.id.user_sex_tv)));
        assertEquals("2", user.s("sex"));

        click(edit, R.id.user_age_rl);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 2 is the third month. The stored birthday is
        // 1992-3-3: the month is shifted by one, and neither part is zero-padded.
        date.updateDate(1992, 2, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1992-3-3".equals(user.s("birthday")));

        click(edit, R.id.user_job_rl);
        Dialog job = ShadowDialog.getLatestDialog();
        ((TextView) job.findViewById(R.id.input_content_et)).setText("教师");
        job.findViewById(R.id.input_confirm_tv).performClick();
        waitFor(() -> "教师".equals(user.s("job")));
        waitFor(() -> "教师".equals(text(edit.getWindow().getDecorView(), R.id.user_job_tv)));

        String oldLogo = user.s("logo");
        click(edit, R.id.user_avatar_rl);
        // The avatar picker answers with a string list under select_result, unlike pick, which
        // sets a uri. After the upload the logo changes, its stored bytes are non-empty, and the
        // cached UserCache copy matches the server.
        Intent started = shadowOf(edit).getNextStartedActivityForResult().intent;
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("avatar", 0x336699).getPath());
        shadowOf(edit).receiveResult(started, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        waitFor(() -> !oldLogo.equals(user.s("logo")));
        assertTrue(server.store().uploadOf(user.s("logo")).length > 0);
        assertEquals(UserCache.getUserInfo().getLogo(), user.s("logo"));
    }

    @Test
    public void identityVerificationWithBothPictures() throws Exception {
        // User 3 starts unverified. Tapping the status only checks that the click goes through;
        // the form itself is built directly.
        login("13800000003", "123456");
        View me = meTab(Robolectric.buildActivity(MainActivity.class).setup().get()).getView();
        waitFor(() -> "身份未认证".equals(text(me, R.id.user_status_tv)));
        me.findViewById(R.id.user_status_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        IdentityAuthActivity auth = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        // Confirm with only the front picture is refused with a toast; once the back picture is
        // also picked, confirm submits and finishes.
        click(auth, R.id.obverse_rl);
        pick(auth, picture("front", 0x102030));
        click(auth, R.id.confirm_tv);
        assertEquals("请重新选择身份证照片", ShadowToast.getTextOfLatestToast());
        click(auth, R.id.reverse_rl);
        pick(auth, picture("back", 0x405060));
        click(auth, R.id.confirm_tv);
        waitFor(auth::isFinishing);
        Store.Rec user = server.store().users.get("3");
        // The submission sets rzstatus to "2" and stores two distinct images, and the still-open
        // me tab switches to the pending status text.
        assertEquals("2", user.s("rzstatus"));
        assertFalse(user.s("idcard_img_z").isEmpty());
        assertNotEquals(user.s("idcard_img_z"), user.s("idcard_img_f"));
        waitFor(() -> "身份认证中".equals(text(me, R.id.user_status_tv)));

        // A fresh form opened while review is pending shows the status and hides the confirm
        // button.
        IdentityAuthActivity again = Robolectric.buildActivity(IdentityAuthActivity.class).setup().get();
        assertEquals("认证中", text(again.getWindow().getDecorView(), R.id.status_tv));
        assertEquals(View.GONE, again.findViewById(R.id.confirm_tv).getVisibility());
    }

    @Test
    public void closedSkillCertificationTakesNoLaterChoice() {
        // The first form is destroyed before the second starts the picker. The later choice must
        // show on the live form only, and the closed form keeps the text first read from it.
        login("13800000002", "123456");
        ActivityController<SkillAuthActivity> closed = Robolectric.buildActivity(SkillAuthActivity.class).setup();
        View closedView = closed.get().getWindow().getDecorView();
        String before = text(closedView, R.id.skill_auth_project_tv);
        closed.pause().stop().destroy();
        SkillAuthActivity skill = Robolectric.buildActivity(SkillAuthActivity.class).setup().get();
        click(skill, R.id.project_ll);
        // The picker is started without a result request, so the next plain started intent is used
        // to build it.
        SelectMultiCategoryActivity picker = Robolectric.buildActivity(SelectMultiCategoryActivity.class, shadowOf(skill).getNextStartedActivity()).setup().get();
        RecyclerView rv = picker.findViewById(R.id.category_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        tapRow(rv, 0);
        click(picker, R.id.right_tv);
        assertEquals("家政保洁", text(skill.getWindow().getDecorView(), R.id.skill_auth_project_tv));
        assertEquals(before, text(closedView, R.id.skill_auth_project_tv));
    }

    @Test
    public void skillCertificationWithCategoriesAndPictures() throws Exception {
        login("13800000002", "123456");
        SkillAuthActivity skill = Robolectric.buildActivity(SkillAuthActivity.class).setup().get();
        click(skill, R.id.project_ll);
        Intent toPicker = shadowOf(skill).getNextStartedActivity();
        SelectMultiCategoryActivity picker = Robolectric.buildActivity(SelectMultiCategoryActivity.class, toPicker).setup().get();
        RecyclerView rv = picker.findViewById(R.id.category_rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // Confirm with nothing chosen is refused with a toast.
        click(picker, R.id.right_tv);
        assertEquals("请至少选择一个分类", ShadowToast.getTextOfLatestToast());
        // Taps toggle rows: 2, 0, 1 and then 1 again leave rows 0 and 2 chosen. The form text and
        // the stored serviceItems "301,303" follow row order, not tap order.
        tapRow(rv, 2);
        tapRow(rv, 0);
        tapRow(rv, 1);
        tapRow(rv, 1);
        click(picker, R.id.right_tv);
        assertTrue(picker.isFinishing());
        assertEquals("家政保洁,教育培训", text(skill.getWindow().getDecorView(), R.id.skill_auth_project_tv));

        type(skill, R.id.skill_auth_realname_et, "李四");
        type(skill, R.id.skill_auth_id_et, "440300199508160022");
        type(skill, R.id.skill_auth_industry_et, "家政");
        type(skill, R.id.skill_auth_title_et, "高级家政师");
        // The pictures are checked before the certificate, so the missing-pictures toast comes
        // first even though the certificate is still empty.
        click(skill, R.id.confirm_tv);
        assertEquals("请重新选择证件照片", ShadowToast.getTextOfLatestToast());
        click(skill, R.id.skill_auth_obverse_ll);
        pick(skill, picture("cert1", 0x708090));
        click(skill, R.id.skill_auth_reverse_ll);
        pick(skill, picture("cert2", 0x8090a0));
        click(skill, R.id.confirm_tv);
        assertEquals("请输入职业技能证书", ShadowToast.getTextOfLatestToast());
        type(skill, R.id.skill_auth_certificate_et, "家政服务员证");
        click(skill, R.id.confirm_tv);
        waitFor(skill::isFinishing);
        // The skills record for user 2 holds both chosen item ids and two images, and the user
        // moves to skillstatus "2".
        Store.Rec saved = server.store().skills.get("2");
        assertEquals("301,303", saved.s("serviceItems"));
        assertEquals(2, saved.list("images").size());
        assertEquals("2", server.store().users.get("2").s("skillstatus"));

        // refused: the form comes back filled from the server
        server.store().setReview("2", "skillstatus", "3");
        // After the review is set to "3", logging in again gives a form that reloads the earlier
        // submission: projects, ID number and the picture preview.
        login("13800000002", "123456");
        SkillAuthActivity retry = Robolectric.buildActivity(SkillAuthActivity.class).setup().get();
        waitFor(() -> "家政保洁,教育培训".equals(text(retry.getWindow().getDecorView(), R.id.skill_auth_project_tv)));
        assertEquals("440300199508160022", text(retry.getWindow().getDecorView(), R.id.skill_auth_id_et));
        assertEquals(View.VISIBLE, retry.findViewById(R.id.reverse_iv).getVisibility());
    }

    @Test
    public void meTabListsTheLastChosenTabAndOneListingPageAtATime() {
        login("13800000001", "123456");
        Store st = server.store();
        // Two moments and 29 goods are added for user 1. Together with the one listing the first
        // test sees on tab 3, that makes 30 listings, three pages of ten.
        for (int i = 0; i < 2; i++) {
            String id = st.nextId();
            st.moments.put(id, new Store.Rec().set("id", id).set("userid", "1").set("notice", "故事" + i).set("status", "1")
                    .set("images", new ArrayList<>()).set("createtime", Store.now()));
        }
        for (int i = 0; i < 29; i++) {
            String id = st.nextId();
            st.goods.put(id, new Store.Rec().set("id", id).set("userid", "1").set("title", "闲置" + i).set("xprice", "5")
                    .set("dl", "1").set("xl", "102").set("city", "深圳市").set("images", new ArrayList<>()).set("insertdate", Store.now()));
        }
        UserNewFragment meTab = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        RecyclerView list = meTab.getView().findViewById(R.id.data_rv);
        TabLayout tabs = meTab.getView().findViewById(R.id.tab_layout);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // back to 故事 before 行侠仗义's answer has come
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getItemCount() >= 2);
        assertEquals(2, list.getAdapter().getItemCount());

        // the listing asks twice for its next page before it has come back: one page is loaded
        tabs.getTabAt(3).select();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Message 1 asks for the next page. Two sent together must load only one page, so the
        // count stops at 20, not 30.
        Handler pages = ReflectionHelpers.getField(meTab, "messageHandler");
        pages.sendEmptyMessage(1);
        pages.sendEmptyMessage(1);
        waitFor(() -> list.getAdapter().getItemCount() >= 20);
        assertEquals(20, list.getAdapter().getItemCount());
        // a page that fails to come is asked for again
        askAgainAfterAFailure(() -> pages.sendEmptyMessage(1), () -> !(boolean) ReflectionHelpers.getField(meTab, "isLoading"));
        waitFor(() -> list.getAdapter().getItemCount() == 30);
    }

    @Test
    public void listingTabsOfTheMeTabStayEmptyAfterLogout() {
        login("13800000001", "123456");
        UserNewFragment meTab = meTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        waitFor(() -> "张三".equals(text(meTab.getView(), R.id.username_tv)));
        // Clearing the cached user and sending update_user_view acts as a logout. Listing tabs
        // picked afterwards must load nothing, checked after half a second of idling.
        UserCache.saveUserInfo(null);
        LocalBroadcastManager.getInstance(meTab.getActivity()).sendBroadcast(new Intent("update_user_view"));
        TabLayout tabs = meTab.getView().findViewById(R.id.tab_layout);
        tabs.getTabAt(3).select();
        tabs.getTabAt(1).select();
        idleFor(500);
        assertEquals(0, ((RecyclerView) meTab.getView().findViewById(R.id.data_rv)).getAdapter().getItemCount());
    }
}
