/*
 * Tests for the list adapters and the pay popup that need no server. Rows are built from JSON with
 * Gson, and bind creates and binds a holder by hand, then idles the main looper so any work posted
 * during binding runs. handler keeps a copy of every Message it receives, which the paging and
 * payment checks then inspect.
 */
package com.alriren.xianbanghudong.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.activity.LoginActivity;
import com.alriren.xianbanghudong.callback.ResultCallback;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.model.OrderAction;
import com.alriren.xianbanghudong.model.UserEntry;
import com.alriren.xianbanghudong.ui.PayPopupWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    private final List<Message> messages = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the original Message once handleMessage
            // returns.
            messages.add(Message.obtain(msg));
        }
    };
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and message
     * list.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    private static <T> ArrayList<T> rows(String json, TypeToken<ArrayList<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static ArrayList<UserEntry> users(int n) {
        StringBuilder json = new StringBuilder("[");
        // Builds ids "0".."n-1" with names u0..; n=2 gives
        // [{"id":"0","name":"u0"},{"id":"1","name":"u1"}].
        for (int i = 0; i < n; i++) json.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"name\":\"u").append(i).append("\"}");
        return rows(json + "]", new TypeToken<ArrayList<UserEntry>>() {
        });
    }

    private RecyclerView.ViewHolder bind(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter, int position) {
        // View type 0 is always used, and the parent is a FrameLayout that is never attached.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        // Idling delivers any handler messages posted during binding before the caller makes its
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        return holder;
    }

    @Test
    public void listAdapterAsksForTheNextPageOnceNearTheEnd() {
        UserListAdapter adapter = new UserListAdapter(activity, users(12), handler);
        bind(adapter, 0);
        bind(adapter, 2);
        // With 12 rows, binding positions 0 and 2 sends nothing.
        assertEquals(0, messages.size());
        bind(adapter, 3);
        bind(adapter, 11);
        // Binding positions 3 and 11 together produce exactly one request, with what 1, for the
        // next page.
        assertEquals(1, messages.size());
        assertEquals(1, messages.get(0).what);
        // A new page resets it.
        adapter.setData(users(24));
        // After setData with 24 rows, binding position 20 sends a second request.
        bind(adapter, 20);
        assertEquals(2, messages.size());
    }

    @Test
    public void momentCardClicksHandTheRowsMomentWithTheirTag() {
        final List<String> got = new ArrayList<>();
        ArrayList<Moment> moments = rows("[{\"id\":\"5\",\"username\":\"a\"},{\"id\":\"6\",\"username\":\"b\"}]",
                new TypeToken<ArrayList<Moment>>() {
                });
        MomentsAdapter adapter = new MomentsAdapter(activity, moments, new ResultCallback() {
            @Override
            public void onResult(Object data, int position, String tag) {
                got.add(((Moment) data).getId() + "@" + position + ":" + tag);
            }
        });
        // Position 1 holds the moment with id 6.
        RecyclerView.ViewHolder h = bind(adapter, 1);
        h.itemView.findViewById(R.id.moments_card_collect_ll).performClick();
        h.itemView.findViewById(R.id.moments_card_follow_ll).performClick();
        h.itemView.findViewById(R.id.root_ll).performClick();
        // A tap on the card root reports an empty tag.
        assertEquals("[6@1:collect, 6@1:follow, 6@1:]", got.toString());
    }

    private static ArrayList<Comment> comments() {
        return rows("[{\"id\":\"1\",\"userid\":\"2\",\"username\":\"a\",\"text\":\"x\",\"createtime\":\"2024-03-05 09:00:00\"},"
                + "{\"id\":\"2\",\"userid\":\"3\",\"username\":\"b\",\"text\":\"y\",\"createtime\":\"2024-03-05 10:00:00\"}]",
                new TypeToken<ArrayList<Comment>>() {
                });
    }

    @Test
    public void commentRowsWithNoUserCachedAskForLoginOnlyWhenTapped() {
        final List<String> got = new ArrayList<>();
        // The second argument is null here. Binding starts nothing, and a tap starts LoginActivity
        // without calling the callback.
        CommentAdapter adapter = new CommentAdapter(activity, null, comments(), new ResultCallback() {
            @Override
            public void onResult(Object data, int position, String tag) {
                got.add(tag);
            }
        });
        RecyclerView.ViewHolder h = bind(adapter, 0);
        bind(adapter, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        h.itemView.findViewById(R.id.root_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, got.size());
    }

    @Test
    public void replyListWithoutTheMoreRowShowsJustItsReplies() {
        SubCommentAdapter adapter = new SubCommentAdapter(activity, null, null, comments(), null, false);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            shown.add(((TextView) bind(adapter, i).itemView.findViewById(R.id.content_tv)).getText().toString());
        }
        // Each row shows the username and the text joined by a full-width colon, and the false
        // flag adds no extra row.
        assertEquals("[a：x, b：y]", shown.toString());
    }

    @Test
    public void payPopupHandsBackTheChosenPayType() {
        PayPopupWindow popup = new PayPopupWindow(activity, handler, "￥899");
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        RecyclerView types = popup.getContentView().findViewById(R.id.pay_popup_type_rv);
        // The list is measured and laid out by hand so the RecyclerView creates its rows. Two
        // payment types are expected.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 600);
        assertEquals(2, types.getChildCount());
        // Choosing the second type and confirming sends what 1 with an OrderAction whose id is
        // "2".
        types.getChildAt(1).findViewById(R.id.payment_type_root_rl).performClick();
        popup.getContentView().findViewById(R.id.pay_popup_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.get(0).what);
        assertEquals("2", ((OrderAction) messages.get(0).obj).getId());

        // Confirming without a choice hands back the first type.
        PayPopupWindow again = new PayPopupWindow(activity, handler, "￥899");
        again.getContentView().findViewById(R.id.pay_popup_confirm_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", ((OrderAction) messages.get(1).obj).getId());
    }
}
