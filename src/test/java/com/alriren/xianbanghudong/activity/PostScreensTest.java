/*
 * Robolectric tests that drive the post screens against the stub server's store, covering the
 * user's posts, search, post details, collected posts and the post list fragment. Each test logs
 * in, builds a screen, clicks tabs or the search button and then checks the RecyclerView's adapter
 * count and row texts once a polled condition holds. Several tests read the private "loading"
 * field by reflection to tell when a request has ended. They also hold the store's monitor across
 * two clicks so that both happen before an answer can come back. Search history is checked on
 * fresh activity instances to show that it outlives the screen.
 */
package com.alriren.xianbanghudong.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.fragment.MomentFragment;
import com.alriren.xianbanghudong.model.Moment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import stubserver.Store;

import static com.alriren.xianbanghudong.activity.PostDetailsTest.feedMoment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Searching posts with history (J8), and the post screens the app declares but never opens. */
@RunWith(RobolectricTestRunner.class)
public class PostScreensTest extends JobHarness {

    /**
     * Reads the adapter's item count rather than the laid-out children, so rows that are off
     * screen still count; throws NullPointerException if no adapter is attached yet.
     */
    private static int count(RecyclerView rv) {
        return rv.getAdapter().getItemCount();
    }

    /**
     * Only sets the keyword and clicks the search button; the caller must wait for the answer
     * itself.
     */
    private static void search(SearchMomentsActivity s, String keyword) {
        ((EditText) s.findViewById(R.id.search_et)).setText(keyword);
        click(s.findViewById(R.id.search_tv));
    }

    /**
     * The commonweal tab's first page fails while the server is out of reach, a load-more call
     * then brings in its one post, and a refresh must replace that row rather than add a second.
     */
    @Test
    public void userPostsAskAgainForAFailedPageRefreshInPlaceAndDropALateTabsPosts() {
        login("13800000001", "123456");
        UserMomentsActivity um = Robolectric.buildActivity(UserMomentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMomentsActivity.class).putExtra("id", "1")).setup().get();
        RecyclerView mine = um.findViewById(R.id.moment_rv);
        SmartRefreshLayout srl = um.findViewById(R.id.refresh_srl);
        // Waits for the first tab's own load to end so that the failure below belongs to the tab
        // click alone.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(um, "loading"));
        serverOutOfReach();
        click(um.findViewById(R.id.commonweal_rl));
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(um, "loading"));
        serverBack();
        // Calls the listener held in the layout's private field directly, which stands in for a
        // swipe past the end of the list.
        ReflectionHelpers.<OnLoadmoreListener>getField(srl, "loadmoreListener").onLoadmore(srl);
        waitFor(() -> count(mine) == 1);
        srl.autoRefresh();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(um, "loading"));
        // A count of 2 here would mean the refreshed page was appended to the old one.
        assertEquals(1, count(mine));

        // a tab switch while the last tab's posts are on their way shows the new tab's alone
        synchronized (server.store()) {
            // Both clicks run while this thread holds the store's monitor, so a server handler
            // that locks the store cannot answer the commonweal request between them.
            click(um.findViewById(R.id.commonweal_rl));
            click(um.findViewById(R.id.connotation_rl));
        }
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(um, "loading"));
        // User 1 has no connotation posts, so any row here would be the commonweal tab's late
        // answer.
        assertEquals(0, count(mine));
    }

    @Test
    public void searchFindsPostsByKeywordAndTypeAndKeepsItsHistory() {
        login("13800000001", "123456");
        SearchMomentsActivity s = Robolectric.buildActivity(SearchMomentsActivity.class).setup().get();
        RecyclerView results = s.findViewById(R.id.moments_rv);
        ViewGroup history = s.findViewById(R.id.search_history_fl);
        assertEquals(0, history.getChildCount());

        // An empty keyword must add no history tag, and the pause gives any background work time
        // to add one before the check.
        search(s, "");
        idleFor(500);
        assertEquals(0, history.getChildCount());

        search(s, "爬山");
        waitFor(() -> count(results) == 1);
        assertEquals("周末去爬山，风景真不错！", text(row(results, 0), R.id.moments_card_content_tv));
        // The keyword stays and only the type changes, so the hiking post disappears, which shows
        // that search filters by type as well.
        click(s.findViewById(R.id.commonweal_rl));
        waitFor(() -> s.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        assertEquals(0, count(results));
        search(s, "钥匙");
        waitFor(() -> count(results) == 1);
        // Tapping a result starts the details screen with the Moment serialized under "data".
        click(row(results, 0).findViewById(R.id.root_ll));
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals("1", ((Moment) details.getSerializableExtra("data")).getId());

        // history: newest first, kept for the next visit, a tag searches again, and it can be cleared
        assertEquals("钥匙", ((TextView) history.getChildAt(0)).getText().toString());
        // The newer keyword sits at index 0 and the older one at index 1.
        assertEquals("爬山", ((TextView) history.getChildAt(1)).getText().toString());
        // A new instance shows the same tags, so the history is stored beyond the activity.
        SearchMomentsActivity again = Robolectric.buildActivity(SearchMomentsActivity.class).setup().get();
        ViewGroup kept = again.findViewById(R.id.search_history_fl);
        // Tapping the older tag searches again and also moves it to the front, as the check two
        // lines down shows.
        click(kept.getChildAt(1));
        waitFor(() -> count(again.findViewById(R.id.moments_rv)) == 1);
        assertEquals("爬山", ((TextView) kept.getChildAt(0)).getText().toString());
        click(again.findViewById(R.id.search_history_clear_iv));
        // A third instance starts with no tags, so clearing removes the stored history as well as
        // the views.
        assertEquals(0, Robolectric.buildActivity(SearchMomentsActivity.class).setup().get()
                .<ViewGroup>findViewById(R.id.search_history_fl).getChildCount());
    }

    @Test
    public void searchPagesOnAtTheEndAndDropsTheAnswerToAnEarlierSearch() {
        login("13800000001", "123456");
        Store st = server.store();
        // Twelve matching posts with status "1" appear in the search screen's first tab, and the
        // test only passes once pages past the first have loaded.
        for (int i = 0; i < 12; i++) {
            String id = st.nextId();
            st.moments.put(id, new Store.Rec().set("id", id).set("userid", "3").set("notice", "晨跑第" + i + "天").set("status", "1")
                    .set("images", new java.util.ArrayList<>()).set("createtime", "2024-03-06 10:00:00"));
        }
        SearchMomentsActivity s = Robolectric.buildActivity(SearchMomentsActivity.class).setup().get();
        RecyclerView results = s.findViewById(R.id.moments_rv);
        // the end of the first page shows, so the second one follows
        search(s, "晨跑");
        waitFor(() -> {
            row(results, 0);
            return count(results) == 12;
        });

        // a search and a tab switch at once: only the tab's answer shows
        EditText box = s.findViewById(R.id.search_et);
        box.setText("爬山");
        // Sends the keyboard's search action instead of the button, and clicks the tab right after
        // without waiting, so two requests are in flight at once.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        s.findViewById(R.id.commonweal_rl).performClick();
        waitFor(() -> s.findViewById(R.id.empty_ll).getVisibility() == View.VISIBLE);
        // No commonweal post matches "爬山", so an empty list means the earlier search's answer was
        // dropped.
        assertEquals(0, count(results));
    }

    @Test
    public void unreachedPostScreensListAndActWhenStartedByIntent() {
        login("13800000002", "123456");
        Store st = server.store();
        // Entries pair a user id with a post id, as the later check for "2:1" shows; logged-in
        // user 2 starts with posts 1 and 3 collected.
        st.collections.add("2:1");
        st.collections.add("2:3");

        // MomentsDetailsActivity: the same post details as DetailsActivity
        MomentsDetailsActivity md = Robolectric.buildActivity(MomentsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MomentsDetailsActivity.class).putExtra("data", feedMoment("2", "2", "1"))).setup().get();
        RecyclerView comments = md.findViewById(R.id.moments_comment_rv);
        waitFor(() -> count(comments) == 1);
        assertEquals(st.moments.get("1").s("notice"), text(md.getWindow().getDecorView(), R.id.moments_content_tv));
        ImageView collect = md.findViewById(R.id.collect_iv);
        // The icon starts as collected because "2:1" is in the store.
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.ic_moments_collected);
        click(collect);
        waitFor(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.mipmap.ic_moments_collect);
        // Clicking the icon removes the entry from the server's store, not just the icon.
        assertTrue(!st.collections.contains("2:1"));
        // deleting one's own comment takes it off the list
        click(row(comments, 0).findViewById(R.id.root_rl));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping one's own comment opens a confirm dialog, and its positive button deletes the
        // comment.
        waitFor(() -> count(comments) == 0);

        // UserMomentsActivity: one user's posts by type
        UserMomentsActivity um = Robolectric.buildActivity(UserMomentsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserMomentsActivity.class).putExtra("id", "1")).setup().get();
        RecyclerView mine = um.findViewById(R.id.moment_rv);
        idleFor(300);
        // The first tab of user 1's posts is empty, and the pause lets a wrong row arrive before
        // the check.
        waitFor(() -> count(mine) == 0);
        click(um.findViewById(R.id.commonweal_rl));
        waitFor(() -> count(mine) == 1);
        assertEquals(st.moments.get("1").s("notice"), text(row(mine, 0), R.id.moments_content_tv));
        click(um.findViewById(R.id.connotation_rl));
        waitFor(() -> count(mine) == 0);

        // CollectMomentsActivity: my collected posts by type
        CollectMomentsActivity cm = Robolectric.buildActivity(CollectMomentsActivity.class).setup().get();
        RecyclerView collected = cm.findViewById(R.id.moment_rv);
        // Only post 3 remains collected, since "2:1" was removed above.
        waitFor(() -> count(collected) == 1);
        assertEquals(st.moments.get("3").s("notice"), text(row(collected, 0), R.id.moments_content_tv));
        // Re-collects post 1 so that the commonweal tab has a row to show.
        st.collections.add("2:1");
        click(cm.findViewById(R.id.commonweal_rl));
        waitFor(() -> count(collected) == 1 && text(row(collected, 0), R.id.moments_content_tv).equals(st.moments.get("1").s("notice")));
        // two tab switches before an answer: only the last tab's posts show
        cm.connotation();
        cm.commonweal();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(cm, "loading"));
        assertEquals(1, count(collected));
        assertEquals(st.moments.get("1").s("notice"), text(row(collected, 0), R.id.moments_content_tv));
        // a pull to refresh shows the first page in place of the old rows
        ((SmartRefreshLayout) cm.findViewById(R.id.refresh_srl)).autoRefresh();
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(cm, "loading"));
        // Refreshing keeps one row rather than two, because the first page replaces the old rows.
        assertEquals(1, count(collected));

        // MomentFragment: all posts of a type
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MomentFragment f = new MomentFragment();
        // Adds the fragment to MainActivity's content view and commits synchronously, so its view
        // exists before the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView all = f.getView().findViewById(R.id.moment_rv);
        waitFor(() -> count(all) == 2);
        click(f.getView().findViewById(R.id.commonweal_rl));
        waitFor(() -> count(all) == 1);
    }

    /**
     * Ten more posts with status "2" join the one already in the commonweal tab, giving 11 in all.
     */
    @Test
    public void momentListDropsTheOldCategorysLatePageAndAsksForAFailedPageAgain() {
        Store st = server.store();
        for (int i = 0; i < 10; i++) {
            String id = st.nextId();
            st.moments.put(id, new Store.Rec().set("id", id).set("userid", "3").set("notice", "公益" + i).set("status", "2")
                    .set("images", new ArrayList<>()).set("createtime", Store.now()));
        }
        login("13800000002", "123456");
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        MomentFragment f = new MomentFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        RecyclerView all = f.getView().findViewById(R.id.moment_rv);
        // switched before the first category's page has come back
        f.getView().findViewById(R.id.commonweal_rl).performClick();
        waitFor(() -> count(all) >= 10);
        // Waiting for at least 10 and then asserting exactly 10 catches any late rows from the old
        // category being added on top.
        assertEquals(10, count(all));

        SmartRefreshLayout srl = f.getView().findViewById(R.id.refresh_srl);
        OnLoadmoreListener more = ReflectionHelpers.getField(srl, "loadmoreListener");
        // Passes the load-more action and the condition that loading has ended; the helper is
        // expected to make a failure first and then ask again.
        askAgainAfterAFailure(() -> more.onLoadmore(srl), () -> !(boolean) ReflectionHelpers.getField(f, "loading"));
        // Ten rows from the first page plus the eleventh from the next page.
        waitFor(() -> count(all) == 11);
    }
}
