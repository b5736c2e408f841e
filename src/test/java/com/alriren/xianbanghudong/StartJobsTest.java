/*
 * Robolectric jobs for app start: the splash screen's advert caching, countdown and skip, the main
 * screen's bottom tabs and double back press, and the city picker feeding the home tab. Tests lean
 * on the clock. idleFor advances time so delayed starts run, and nextStarted, shared with
 * GoodsBrowseTest, reads the next started intent so a second start of the main screen would show
 * as non-null.
 */
package com.alriren.xianbanghudong;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.CityActivity;
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.activity.SplashActivity;
import com.alriren.xianbanghudong.activity.WebViewActivity;
import com.alriren.xianbanghudong.prefs.UserCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends JobHarness {

    /**
     * Delegates to GoodsBrowseTest so both classes read started intents the same way.
     */
    private static Intent nextStarted() {
        return GoodsBrowseTest.nextStarted();
    }

    @Test
    public void splashCachesAdvertThenShowsItAndOpensItsPage() {
        // On a first launch the advert is only fetched and cached. After one second the main
        // screen opens and splash finishes, and six more seconds must start nothing else.
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(() -> UserCache.getSplashInfo() != null);
        assertEquals("https://www.marketplace.example/splash/1", UserCache.getSplashInfo().getUrl());
        idleFor(1000);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(first.isFinishing());
        idleFor(6000);
        assertNull("main opened twice", nextStarted());

        // With the advert cached, the second launch shows a countdown reading "3s跳过" two seconds
        // in. Tapping the advert opens main at once, and the countdown later opens nothing more.
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TextView countDown = second.findViewById(R.id.cut_down_tv);
        idleFor(2000);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertEquals("3s跳过", countDown.getText().toString());
        assertNull(nextStarted());
        second.findViewById(R.id.splash_iv).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        idleFor(6000);
        assertNull(nextStarted());

        // skipping the countdown opens the main screen once, the countdown does not open it again
        Robolectric.buildActivity(SplashActivity.class).setup().get().findViewById(R.id.cut_down_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleFor(6000);
        assertNull("main opened twice", nextStarted());

        // Main built from the advert tap's intent goes on to open the web page for the cached
        // advert url.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent web = nextStarted();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.marketplace.example/splash/1", web.getStringExtra("url"));
    }

    @Test
    public void skipTappedInTheFirstSecondOfAFirstLaunchOpensMainOnce() {
        // A skip before the first-launch second elapses opens main, and the timed start must not
        // open it again.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.cut_down_tv).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        idleFor(6000);
        assertNull("main opened twice", nextStarted());
    }

    @Test
    public void mainTabsAskForLoginAndBackTwiceLeaves() {
        // Without a login, tabs 2 and 3 open the login screen and tab 1 switches in place. One
        // back press shows the hint toast without finishing; a second finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.main_bottom_menu_rv);
        assertEquals(4, menu.getAdapter().getItemCount());
        tab(menu, 2).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab(menu, 3).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab(menu, 1).performClick();
        assertNull(nextStarted());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().getFragments().toString(), main.getSupportFragmentManager().getFragments().size() > 0);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        idleFor(2100);
    }

    @Test
    public void chosenCityReachesTheHomeTab() {
        // The cached city filters home to 5 goods. The picker starts with 4 provinces and 1 city,
        // and province 3 shows 3 cities. Choosing the third finishes the picker, reloads home to 1
        // row, and updates both the label and the cache.
        UserCache.saveCity("深圳市");
        com.alriren.xianbanghudong.fragment.HomeFragment home = GoodsBrowseTest.openHome();
        TextView city = home.getView().findViewById(R.id.city_tv);
        RecyclerView goods = home.getView().findViewById(R.id.home_rv);
        waitFor(() -> GoodsBrowseTest.rows(goods) == 5);
        city.performClick();
        Intent open = nextStarted();
        CityActivity activity = Robolectric.buildActivity(CityActivity.class, open).setup().get();
        RecyclerView provinces = activity.findViewById(R.id.city_provinces_rv);
        RecyclerView cities = activity.findViewById(R.id.city_city_rv);
        assertEquals(4, GoodsBrowseTest.rows(provinces));
        assertEquals(1, GoodsBrowseTest.rows(cities));
        rowAtAdapterPosition(provinces, 3).findViewById(R.id.provinces_tv).performClick();
        assertEquals(3, GoodsBrowseTest.rows(cities));
        rowAtAdapterPosition(cities, 2).findViewById(R.id.city_tv).performClick();
        assertTrue(activity.isFinishing());
        waitFor(() -> GoodsBrowseTest.rows(goods) == 1);
        assertEquals("咸阳市", city.getText().toString());
        assertEquals("咸阳市", UserCache.getCity());
    }

    static View tab(RecyclerView rv, int position) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the RecyclerView create its
        // holders; before a layout, findViewHolderForAdapterPosition finds none.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tab_home_ll);
    }
}
