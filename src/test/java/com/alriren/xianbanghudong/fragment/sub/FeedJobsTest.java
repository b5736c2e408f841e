/*
 * Tests for the three post feeds paged inside the home tab's ViewPager: NewsFragment at 0,
 * FriendFragment at 1 and GoodFragment at 2. Tests seed the stub Store's moments map directly, log
 * in, build MainActivity, and find feeds with find, polling because pages are created
 * asynchronously. More pages are asked for by calling SmartRefreshLayout's private
 * loadmoreListener, read by reflection. Praise and collection entries in the store are keyed
 * "userid:postid".
 */
package com.alriren.xianbanghudong.fragment.sub;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.DetailsActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.fragment.HomeNewFragment;
import com.alriren.xianbanghudong.model.Moment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The three post feeds of the home tab (J5). */
@RunWith(RobolectricTestRunner.class)
public class FeedJobsTest extends JobHarness {

    /**
     * Searches the top-level fragments and one level of their child fragments, and skips any
     * fragment whose view is not made yet. It returns null when nothing matches.
     */
    private static <T extends Fragment> T find(MainActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f) && f.getView() != null) return c.cast(f);
            // the feeds are pages of the home tab's pager, held by the tab's own fragment manager
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (c.isInstance(page) && page.getView() != null) return c.cast(page);
            }
        }
        return null;
    }

    private static void post(Store st, String userid, String status) {
        // Each post gets the store's next id, so its notice reads "帖子" followed by that id, and it
        // has an empty image list.
        String id = st.nextId();
        st.moments.put(id, new Store.Rec().set("id", id).set("userid", userid).set("notice", "帖子" + id).set("status", status)
                .set("images", new ArrayList<>()).set("createtime", Store.now()));
    }

    private static int count(Fragment f) {
        // The fragment's view must already exist.
        return ((RecyclerView) f.getView().findViewById(R.id.rv)).getAdapter().getItemCount();
    }

    /** Pulls the feed to refresh while its next page is still on its way: the first page shows alone. */
    private static void refreshWhileLoadingMore(Fragment f) {
        SmartRefreshLayout srl = f.getView().findViewById(R.id.refresh_srl);
        ((OnLoadmoreListener) ReflectionHelpers.getField(srl, "loadmoreListener")).onLoadmore(srl);
        srl.autoRefresh();
        // The wait accepts 10 or more, and the exact check then fails if the late second page was
        // appended on top of the refreshed first page.
        waitFor(() -> count(f) >= 10);
        assertEquals(10, count(f));
    }

    /** Asks the feed for its next page while the server is out of reach, then once it is back. */
    private void loadMoreFailingOnce(Fragment f) {
        SmartRefreshLayout srl = f.getView().findViewById(R.id.refresh_srl);
        OnLoadmoreListener more = ReflectionHelpers.getField(srl, "loadmoreListener");
        // The wait ends when the fragment's private loading flag is back to false.
        askAgainAfterAFailure(() -> more.onLoadmore(srl), () -> !(boolean) ReflectionHelpers.getField(f, "loading"));
    }

    /** Turns the home tab to the feed at page, once its first 10 posts show, and runs both checks on it. */
    private <T extends Fragment> void feedDropsALateFirstPageAndAsksAgainForAFailedOne(MainActivity main, int page, Class<T> type) {
        ((ViewPager) main.findViewById(R.id.home_vp)).setCurrentItem(page);
        // Both conditions are checked on every poll because the page may not exist yet when the
        // pager is turned.
        waitFor(() -> find(main, type) != null && count(find(main, type)) == 10);
        T feed = find(main, type);
        refreshWhileLoadingMore(feed);
        loadMoreFailingOnce(feed);
        // The 10 rows of the first page plus the one post on the page fetched again make 11.
        waitFor(() -> count(feed) == 11);
    }

    private static View firstRow(Fragment f) {
        return row(f.getView().findViewById(R.id.rv), 0);
    }

    @Test
    public void newsFeedPagesAndLikeAndCollectChangeWhatTheServerReturnsNext() {
        Store st = server.store();
        // id ends up as the last seeded id, which belongs to the newest post, "段子10".
        String id = "";
        for (int i = 0; i < 11; i++) {
            id = st.nextId();
            st.moments.put(id, new Store.Rec().set("id", id).set("userid", "2").set("notice", "段子" + i).set("status", "1")
                    .set("images", new ArrayList<>()).set("createtime", Store.now()));
        }
        login("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main, NewsFragment.class) != null);
        NewsFragment news = find(main, NewsFragment.class);
        RecyclerView rv = news.getView().findViewById(R.id.rv);
        // Of the 11 posts, the first page shows 10.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);

        // next pages: 3 more, then an empty page ends paging
        SmartRefreshLayout srl = news.getView().findViewById(R.id.refresh_srl);
        OnLoadmoreListener more = ReflectionHelpers.getField(srl, "loadmoreListener");
        more.onLoadmore(srl);
        // Per the comment above, the next page brings 3 more, so 13 rows show and the empty view
        // stays hidden.
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        assertFalse(news.getView().findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);

        // like, unlike and collect the newest post
        String key = "1:" + id;
        View card = firstRow(news);
        assertEquals("段子10", textView(card, R.id.moments_card_content_tv).getText().toString());
        click(card.findViewById(R.id.moments_card_follow_ll));
        // The wait reads the first row again each time, because the card's views are rebound after
        // the answer.
        waitFor(() -> "1".equals(textView(firstRow(news), R.id.moments_card_follow_tv).getText().toString()));
        assertTrue(st.praises.contains(key));
        click(firstRow(news).findViewById(R.id.moments_card_follow_ll));
        waitFor(() -> !st.praises.contains(key));
        click(firstRow(news).findViewById(R.id.moments_card_collect_ll));
        waitFor(() -> st.collections.contains(key));
        // Praising again leaves both praise and collection set before the refresh reads them back.
        click(firstRow(news).findViewById(R.id.moments_card_follow_ll));
        waitFor(() -> st.praises.contains(key));

        // a refresh reads the new state back from the server
        srl.autoRefresh();
        // A refresh goes back to one page of 10.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        View fresh = firstRow(news);
        assertEquals("1", textView(fresh, R.id.moments_card_collect_tv).getText().toString());
        assertEquals("1", textView(fresh, R.id.moments_card_follow_tv).getText().toString());
        click(fresh.findViewById(R.id.moments_card_collect_ll));
        waitFor(() -> !st.collections.contains(key));
        // Uncollecting leaves the collect counter blank rather than showing "0".
        assertEquals("", textView(firstRow(news), R.id.moments_card_collect_tv).getText().toString());
    }

    @Test
    public void friendFeedShowsFollowedAuthorsAndGoodFeedOpensDetails() {
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> find(main, FriendFragment.class) != null);
        FriendFragment friend = find(main, FriendFragment.class);
        // user 2 follows user 1, whose only post is post 1
        waitFor(() -> ((RecyclerView) friend.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        View row = firstRow(friend);
        assertEquals(server.store().moments.get("1").s("notice"), textView(row, R.id.moments_content_tv).getText().toString());
        // the next tap toggles from the row's flag, which changes when the answer arrives
        Moment shown = ((ArrayList<Moment>) ReflectionHelpers.getField(friend, "dataList")).get(0);
        click(row.findViewById(R.id.moments_follow_ll));
        // The key "2:1" is user 2 on post 1. Each wait checks both the row's Moment and the store.
        waitFor(() -> shown.isIspraise() && server.store().praises.contains("2:1"));
        click(firstRow(friend).findViewById(R.id.moments_follow_ll));
        waitFor(() -> !shown.isIspraise() && !server.store().praises.contains("2:1"));
        click(firstRow(friend).findViewById(R.id.moments_follow_ll));
        waitFor(() -> shown.isIspraise() && server.store().praises.contains("2:1"));

        ((ViewPager) main.findViewById(R.id.home_vp)).setCurrentItem(2);
        waitFor(() -> find(main, GoodFragment.class) != null);
        GoodFragment good = find(main, GoodFragment.class);
        waitFor(() -> ((RecyclerView) good.getView().findViewById(R.id.rv)).getAdapter().getItemCount() == 1);
        View card = firstRow(good);
        assertEquals("1", textView(card, R.id.moments_card_follow_tv).getText().toString());
        click(card.findViewById(R.id.root_ll));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen receives the Moment itself as the serializable extra "data".
        assertEquals("1", ((Moment) next.getSerializableExtra("data")).getId());
    }

    @Test
    public void feedsDropALateFirstPageAndAskForAFailedPageAgain() {
        Store st = server.store();
        // 11 posts in each feed: 行侠仗义 (status 2), 小酒馆 (status 1) and, for user 2, 知己 (by user 1, whom user 2 follows)
        for (int i = 0; i < 10; i++) post(st, "1", "2");
        for (int i = 0; i < 9; i++) post(st, "3", "1");
        login("13800000002", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Pages 0, 1 and 2 are checked in turn in the same activity.
        feedDropsALateFirstPageAndAsksAgainForAFailedOne(main, 0, NewsFragment.class);
        feedDropsALateFirstPageAndAsksAgainForAFailedOne(main, 1, FriendFragment.class);
        feedDropsALateFirstPageAndAsksAgainForAFailedOne(main, 2, GoodFragment.class);
    }

    @Test
    public void homeTabPagesFollowItsViewAndItsReceiverEndsWithIt() {
        login("13800000002", "123456");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor(() -> find(main, NewsFragment.class) != null);
        // the home tab's view is made again: the feed page shows in its new pager
        Fragment home = find(main, HomeNewFragment.class);
        // Detaching and then attaching the home tab makes its view again, including a new pager.
        main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
        waitFor(() -> find(main, NewsFragment.class) != null);
        // The feed's view must hang under the new pager, not under the pager from before the
        // detach.
        assertSame(home.getView().findViewById(R.id.home_vp), find(main, NewsFragment.class).getView().getParent());

        // once the screen is gone, a refresh of the home tab reaches nothing of it
        controller.pause().stop().destroy();
        // The broadcast is sent after destroy, and idling runs whatever it posts. The test passes
        // as long as nothing throws.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("home_refresh"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
