/*
 * Exercises the goods browsing screens against the per-test stub server: the home tab, one
 * category's goods list, goods search and the web view. Goods are seeded into the server's store
 * with addGoods, and screens are built through Robolectric. Rows are bound by laying lists out
 * tall through rowAtAdapterPosition, which is also what makes a screen ask for its next page.
 * nextStarted and assertStarted read the activities a tap starts. The paging tests hold the
 * server's store lock so that requests wait, which lets a reply arrive late or be lost, and then
 * check that the screen shows only the latest request's answer.
 */
package com.alriren.xianbanghudong;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.activity.GoodsActivity;
import com.alriren.xianbanghudong.activity.GoodsDetailsActivity;
import com.alriren.xianbanghudong.activity.MainActivity;
import com.alriren.xianbanghudong.activity.PublishSellActivity;
import com.alriren.xianbanghudong.activity.SearchGoodsActivity;
import com.alriren.xianbanghudong.activity.SkillAuthActivity;
import com.alriren.xianbanghudong.activity.WebViewActivity;
import com.alriren.xianbanghudong.fragment.HomeFragment;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.Store.Rec;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest extends JobHarness {

    /**
     * Returns the next activity intent the application started, skipping any intent without a
     * component, or null once none is left; each call consumes the intent it returns.
     */
    static Intent nextStarted() {
        Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // the location permission request MainActivity makes is not a screen of the app
        return next != null && next.getComponent() == null ? nextStarted() : next;
    }

    static void assertStarted(Class<?> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
    }

    /**
     * Depth-first search for the first RecyclerView under a view, or null when there is none; it
     * reaches the list inside a dialog's window.
     */
    static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Binds every row first, since binding the last rows is what asks a screen for its next page,
     * then returns the adapter's count, or 0 while no adapter is set.
     */
    static int rows(RecyclerView rv) {
        rowAtAdapterPosition(rv, 0);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Builds the main screen, taps the second bottom menu item to show the home tab, runs the
     * looper and returns the HomeFragment that the tap added.
     */
    static HomeFragment openHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView menu = main.findViewById(R.id.main_bottom_menu_rv);
        rowAtAdapterPosition(menu, 1).findViewById(R.id.tab_home_ll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) return (HomeFragment) f;
        }
        throw new AssertionError("no home fragment");
    }

    /**
     * Adds n goods owned by user 2 in category 1, sub-category 102, in the city the tests save,
     * titled title0 up to title(n-1), with ids taken from the store's counter.
     */
    private void addGoods(String title, int n) {
        for (int i = 0; i < n; i++) {
            String id = server.store().nextId();
            server.store().goods.put(id, new Rec().set("id", id).set("userid", "2").set("title", title + i).set("xprice", "5")
                    .set("dl", "1").set("xl", "102").set("city", "深圳市").set("images", new ArrayList<>()).set("insertdate", "2024-03-05 10:00:00"));
        }
    }

    @Test
    public void homeShowsIndexDataPagesGoodsAndOpensScreens() {
        UserCache.saveCity("深圳市");
        addGoods("闲置", 12);
        HomeFragment home = openHome();
        RecyclerView list = home.getView().findViewById(R.id.home_rv);
        TextView city = home.getView().findViewById(R.id.city_tv);
        assertEquals("深圳市", city.getText().toString());
        // One header row plus sixteen goods rows: the twelve added and four the server already
        // holds, arriving as a first page of ten and then a second page of six, which binding the
        // first page asks for.
        waitFor(() -> rows(list) == 17);
        View header = rowAtAdapterPosition(list, 0);
        RecyclerView categories = header.findViewById(R.id.home_category_rv);
        RecyclerView recommend = header.findViewById(R.id.home_recommend_rv);
        RecyclerView users = header.findViewById(R.id.home_recommend_user_rv);
        waitFor(() -> rows(categories) == 8 && rows(recommend) == 10 && rows(users) == 2);
        ViewPager banners = (ViewPager) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        // Each banner page, the single banner and the menu tiles start a screen, and each tap is
        // checked through the extras of the next started intent.
        banners.getChildAt(0).performClick();
        assertEquals("https://www.marketplace.example/activity/1", nextStarted().getStringExtra("url"));
        header.findViewById(R.id.home_single_banner_iv).performClick();
        assertEquals("https://www.marketplace.example/advert/1", nextStarted().getStringExtra("url"));
        header.findViewById(R.id.home_active2_rl).performClick();
        Intent category = nextStarted();
        assertStarted(GoodsActivity.class, category);
        assertEquals("1", category.getStringExtra("cate_id"));
        assertEquals("101", category.getStringExtra("subId"));
        rowAtAdapterPosition(header.findViewById(R.id.home_menu_rv), 1).performClick();
        assertEquals("3", nextStarted().getStringExtra("cate_id"));
        // Position 16 is the last row, a goods item the server held before the test with id 1;
        // tapping it opens details with that goods passed as "data".
        assertEquals("九成新手机", ((TextView) rowAtAdapterPosition(list, 16).findViewById(R.id.home_goods_title_tv)).getText().toString());
        rowAtAdapterPosition(list, 16).findViewById(R.id.root_ll).performClick();
        Intent details = nextStarted();
        assertStarted(GoodsDetailsActivity.class, details);
        assertEquals("1", ((Goods) details.getSerializableExtra("data")).getId());

        // With goods 1 gone from the store, a refresh replaces the list rather than appending to
        // it: 17 rows become 16.
        server.store().goods.remove("1");
        ((SmartRefreshLayout) home.getView().findViewById(R.id.refresh_srl)).autoRefresh();
        waitFor(() -> rows(list) == 16);

        // The title bar's right button opens a dialog whose list is found through its window;
        // entry 0 starts publishing with category 1.
        home.getView().findViewById(R.id.home_title_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView sheet = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        rowAtAdapterPosition(sheet, 0).performClick();
        Intent publish = nextStarted();
        assertStarted(PublishSellActivity.class, publish);
        assertEquals("1", publish.getStringExtra("category_id"));
        // nobody logged in: the skill entry leads to certification instead of failing
        home.getView().findViewById(R.id.home_title_right_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rowAtAdapterPosition(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()), 1).performClick();
        assertStarted(SkillAuthActivity.class, nextStarted());
    }

    /** The goods screen of the 二手物品 category. */
    private static GoodsActivity openSecondHandGoods() {
        // The category id and the title shown are passed as extras; the title is checked against
        // the toolbar text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class)
                .putExtra("cate_id", "1").putExtra("cate_name", "二手物品");
        return Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
    }

    @Test
    public void goodsByCategoryFiltersBySubCategoryChip() {
        UserCache.saveCity("深圳市");
        addGoods("闲置", 2);
        GoodsActivity activity = openSecondHandGoods();
        RecyclerView chips = activity.findViewById(R.id.category_rv);
        RecyclerView goods = activity.findViewById(R.id.goods_rv);
        // Four chips and four goods: the two added and two the server already holds in category 1.
        waitFor(() -> rows(chips) == 4 && rows(goods) == 4);
        assertEquals("二手物品", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        // The added goods all sit in sub-category 102, so the chip at position 1 leaves only goods
        // 1.
        rowAtAdapterPosition(chips, 1).findViewById(R.id.cate_tv).performClick();
        waitFor(() -> rows(goods) == 1);
        assertEquals("九成新手机", ((TextView) rowAtAdapterPosition(goods, 0).findViewById(R.id.goods_content_tv)).getText().toString());
        rowAtAdapterPosition(goods, 0).findViewById(R.id.root_ll).performClick();
        assertEquals("1", ((Goods) nextStarted().getSerializableExtra("data")).getId());
    }

    /**
     * Lets the page on its way be answered and shown, loses the next page's request to a stopped server, as a lost
     * network would, then starts the server again on the same address with the goods added anew.
     */
    private void loseTheNextPage(Activity activity, RecyclerView list, String title, int n) throws InterruptedException {
        // Gives the server real time to answer the page already requested, since it answers
        // nothing once its store is held below.
        Thread.sleep(500);
        // Keeps the port so that the restarted server answers at the address the app was given.
        int port = java.net.URI.create(server.baseUrl()).getPort();
        // the server answers nothing while its store is held: the rows' binding asks for the next page, which waits
        synchronized (server.store()) {
            // While holding the lock, waits until the first ten rows show and the activity is
            // marked as loading the next page, whose request now blocks; stopping the server then
            // makes that request fail.
            waitFor(() -> rows(list) == 10 && (Boolean) ReflectionHelpers.getField(activity, "loading"));
            server.stop();
        }
        // A cleared loading flag means the failure came back and was handled.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(activity, "loading"));
        // Assigning the field makes the harness stop this server after the test; the goods are
        // added again for it to serve.
        server = StubServer.start(port);
        addGoods(title, n);
    }

    @Test
    public void goodsByCategoryRetriesAFailedPageAndDropsAReplyFromBeforeATap() throws Exception {
        UserCache.saveCity("深圳市");
        addGoods("闲置", 12);
        GoodsActivity activity = openSecondHandGoods();
        RecyclerView chips = activity.findViewById(R.id.category_rv);
        RecyclerView goods = activity.findViewById(R.id.goods_rv);
        SmartRefreshLayout srl = activity.findViewById(R.id.refresh_srl);
        waitFor(() -> rows(chips) == 4);

        // a next page lost to the network comes on the next load-more
        rowAtAdapterPosition(chips, 0).findViewById(R.id.cate_tv).performClick();
        // The first chip shows the whole category: the twelve added plus two already held,
        // arriving as a page of ten and then four.
        loseTheNextPage(activity, goods, "闲置", 12);
        // Calls the refresh layout's own load-more listener, as a pull-up would.
        ReflectionHelpers.<OnLoadmoreListener>getField(srl, "loadmoreListener").onLoadmore(srl);
        waitFor(() -> rows(goods) == 14);

        // a sub-category tapped while a refresh is on its way shows that sub-category alone
        synchronized (server.store()) {
            // Both requests are sent while the store is held, so the refresh's reply and the
            // chip's reply can both arrive afterwards; the list must end on the chip's single
            // goods.
            srl.autoRefresh();
            rowAtAdapterPosition(chips, 1).findViewById(R.id.cate_tv).performClick();
        }
        waitFor(() -> rows(goods) == 1);
        // Checked again after waitFor's extra looper rounds, so a reply arriving later has not
        // changed the list.
        assertEquals(1, rows(goods));
    }

    @Test
    public void searchGoodsKeepsHistoryAndIgnoresEmptyInput() {
        UserCache.saveCity("深圳市");
        SearchGoodsActivity activity = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        RecyclerView results = activity.findViewById(R.id.moments_rv);
        ViewGroup history = activity.findViewById(R.id.search_history_fl);
        // A search with empty input leaves the history empty.
        activity.findViewById(R.id.search_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, history.getChildCount());

        input.setText("手机");
        // The keyboard's search action and the search button both start a search.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> rows(results) == 1);
        input.setText("资料");
        activity.findViewById(R.id.search_tv).performClick();
        waitFor(() -> rows(results) == 1 && "考研英语资料".equals(((TextView) rowAtAdapterPosition(results, 0).findViewById(R.id.goods_content_tv)).getText().toString()));
        // The history holds two entries, newest first; tapping the older one searches it again and
        // moves it to the front.
        assertEquals(2, history.getChildCount());
        assertEquals("资料", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(1).performClick();
        waitFor(() -> rows(results) == 1 && "九成新手机".equals(((TextView) rowAtAdapterPosition(results, 0).findViewById(R.id.goods_content_tv)).getText().toString()));
        assertEquals("手机", ((TextView) history.getChildAt(0)).getText().toString());
        rowAtAdapterPosition(results, 0).findViewById(R.id.root_ll).performClick();
        assertStarted(GoodsDetailsActivity.class, nextStarted());

        // the last rows' binding asks for the next page, until an empty one (page 3) ends it
        addGoods("深圳好物", 14);
        input.setText("深圳好物");
        activity.findViewById(R.id.search_tv).performClick();
        // pageNo ends one past the empty page, at 4, and hasMore is cleared, so no further page is
        // asked for.
        waitFor(() -> rows(results) == 14 && !(Boolean) ReflectionHelpers.getField(activity, "hasMore"));
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(activity, "pageNo"));
    }

    @Test
    public void searchGoodsRetriesAFailedPageAndDropsTheLastSearchsReply() throws Exception {
        UserCache.saveCity("深圳市");
        addGoods("深圳好物", 14);
        SearchGoodsActivity activity = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_et);
        RecyclerView results = activity.findViewById(R.id.moments_rv);

        // a next page lost to the network comes when the last rows ask again
        input.setText("深圳好物");
        activity.findViewById(R.id.search_tv).performClick();
        loseTheNextPage(activity, results, "深圳好物", 14);
        // Hands the handler message 1, the one the last rows' binding sends, to ask for the next
        // page again.
        android.os.Handler handler = ReflectionHelpers.getField(activity, "handler");
        handler.handleMessage(android.os.Message.obtain(handler, 1));
        waitFor(() -> rows(results) == 14);

        // a new search while the last one is on its way shows only its own results
        synchronized (server.store()) {
            // Repeats the same search and then runs a new one, both while the store is held; the
            // list must end on the new search's single result, not on the fourteen from the search
            // before.
            click(activity, R.id.search_tv);
            input.setText("手机");
            click(activity, R.id.search_tv);
        }
        waitFor(() -> rows(results) == 1);
        assertEquals(1, rows(results));
        assertEquals("九成新手机", ((TextView) rowAtAdapterPosition(results, 0).findViewById(R.id.goods_content_tv)).getText().toString());
    }

    @Test
    public void webViewLoadsTheUrlItIsHanded() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://www.marketplace.example/activity/1");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.web_view);
        // The activity loads exactly the url extra it was started with.
        assertEquals("https://www.marketplace.example/activity/1", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void homeLoadsOneGoodsPageAtATimeAndStopsListeningOnceClosed() {
        UserCache.saveCity("深圳市");
        addGoods("闲置", 36);
        HomeFragment home = openHome();
        RecyclerView list = home.getView().findViewById(R.id.home_rv);
        // the header and two pages: laying the first page out asks for the second
        waitFor(() -> list.getAdapter().getItemCount() == 21);
        // the adapter asks twice for the next page before it has come back: one page is loaded
        Handler pages = ReflectionHelpers.getField(home, "refreshHandler");
        // Two requests for the next page, sent before either is answered, add only one page: 21
        // rows become 31, not 41.
        pages.sendEmptyMessage(1);
        pages.sendEmptyMessage(1);
        waitFor(() -> list.getAdapter().getItemCount() >= 31);
        assertEquals(31, list.getAdapter().getItemCount());
        // a page that fails to come is asked for again
        askAgainAfterAFailure(() -> pages.sendEmptyMessage(1), () -> !(boolean) ReflectionHelpers.getField(home, "loading"));
        waitFor(() -> list.getAdapter().getItemCount() == 41);

        // After removal the fragment ignores the edit broadcast, which is delivered synchronously
        // here, so the count stays at 41.
        home.getFragmentManager().beginTransaction().remove(home).commitNow();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcastSync(new Intent("edit_goods"));
        assertEquals(41, list.getAdapter().getItemCount());
    }
}
