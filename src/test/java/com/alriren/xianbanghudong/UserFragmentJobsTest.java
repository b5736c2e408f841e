/*
 * Robolectric tests for the user tab and the screens it opens, run against the stub server that
 * JobHarness provides. A small host activity places UserFragment in a container so the fragment's
 * views can be read and tapped. clickFor taps a view and returns the next activity the shadow
 * recorded, which lets each test check where a row leads. The tests cover a logged-in account
 * refreshed by broadcast, the about and contact screens with the call permission, a phone without
 * QQ, and a logged-out user whose account rows start nothing.
 */
package com.alriren.xianbanghudong;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;

import com.alriren.xianbanghudong.activity.AboutUsActivity;
import com.alriren.xianbanghudong.activity.AddressActivity;
import com.alriren.xianbanghudong.activity.BaseActivity;
import com.alriren.xianbanghudong.activity.ContactUsActivity;
import com.alriren.xianbanghudong.activity.DepositActivity;
import com.alriren.xianbanghudong.activity.FansListActivity;
import com.alriren.xianbanghudong.fragment.UserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserFragmentJobsTest extends JobHarness {

    /** The app never hosts UserFragment; this host shows it the way MainActivity shows its tabs. */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The view needs R.id.container before the transaction runs, because the fragment is
            // added into the view with that id; commitNow attaches it synchronously, so its views
            // exist as soon as setup() returns.
            FrameLayout box = new FrameLayout(this);
            box.setId(R.id.container);
            setContentView(box);
            getSupportFragmentManager().beginTransaction().add(R.id.container, new UserFragment()).commitNow();
        }
    }

    /**
     * Taps the view, idles for 100, then pops the next started intent from the shadow.
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * tap started, and it returns null when the tap started nothing.
     */
    private static Intent clickFor(Activity a, int id) {
        a.findViewById(id).performClick();
        idleFor(100);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void userTabShowsTheAccountAndOpensItsScreens() {
        // This phone number logs in as store user "1", the id later expected on the fans intent.
        login("13800000001", "123456");
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        assertEquals("张三", text(host, R.id.user_name_tv));
        assertEquals("身份已认证", text(host, R.id.user_status_tv));
        assertEquals("技能已认证", text(host, R.id.user_skill_tv));

        // a refresh reads the account again from the server
        server.store().addresses.put("9", new Store.Rec().set("id", "9").set("userid", "1").set("shr", "张三")
                .set("phone", "13800000001").set("address", "南山区九号").set("youbian", "518000").set("status", "1"));
        // The new address and a deposit of 100.00 are written to the store before the broadcast,
        // so the reread must carry both to the screen.
        server.store().users.get("1").set("deposit", "100.00");
        LocalBroadcastManager.getInstance(host).sendBroadcast(new Intent("refresh_user"));
        // The reread is asynchronous, so the test waits on the address text before checking the
        // deposit.
        waitFor(() -> "南山区九号".equals(text(host, R.id.user_address_tv)));
        assertEquals("100.00", text(host, R.id.user_deposit_tv));

        assertEquals(AddressActivity.class.getName(), clickFor(host, R.id.user_address_rl).getComponent().getClassName());
        assertEquals(DepositActivity.class.getName(), clickFor(host, R.id.user_deposit_rl).getComponent().getClassName());
        Intent fans = clickFor(host, R.id.user_fans_ll);
        assertEquals(FansListActivity.class.getName(), fans.getComponent().getClassName());
        // The fans screen gets the logged-in user's id as its "id" extra.
        assertEquals("1", fans.getStringExtra("id"));

        Intent about = clickFor(host, R.id.user_about_rl);
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("闲帮互动 2.0.1", text(aboutUs, R.id.version_tv));
        Intent contact = clickFor(aboutUs, R.id.contact_rl);
        assertEquals(ContactUsActivity.class.getName(), contact.getComponent().getClassName());

        ContactUsActivity us = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        us.findViewById(R.id.phone_rl).performClick();
        // without the permission a tap only asks for it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(us).getNextStartedActivity().getAction());
        // Once CALL_PHONE is granted, the same row starts ACTION_CALL directly, with the support
        // number as a tel: URI.
        shadowOf(us.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Intent call = clickFor(us, R.id.phone_rl);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
        Intent qq = clickFor(us, R.id.qq_rl);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000", qq.getDataString());
    }

    @Test
    public void chatRowWithoutQqAsksToInstallIt() {
        ContactUsActivity us = Robolectric.buildActivity(ContactUsActivity.class).setup().get();
        // With checkActivities(true), Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves. The QQ chat intent therefore fails as it would on a phone without
        // QQ, and the screen answers with a toast.
        shadowOf(us.getApplication()).checkActivities(true);
        click(us, R.id.qq_rl);
        assertEquals("请先安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountEntriesDoNothingWhenLoggedOut() {
        // There is no login here, so the fragment has no account.
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        for (int id : new int[]{R.id.user_fans_ll, R.id.user_follow_ll, R.id.user_page_rl, R.id.user_my_page_rl, R.id.user_deposit_rl}) {
            // Null means the tap started no activity; each of the five rows is checked on its own.
            assertNull(clickFor(host, id));
        }
    }
}
