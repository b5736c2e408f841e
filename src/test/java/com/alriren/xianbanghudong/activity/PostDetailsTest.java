/*
 * Tests of a post's details screen, its reply screen and sharing, run against the stub server.
 * fetch() turns one XianbangApi request into a list, and feedMoment uses it to get a post as the
 * feed delivers it, so DetailsActivity receives the same Moment a real tap would hand it. Toggles
 * are checked in the store's sets keyed "user:item". Paging is driven through the
 * SmartRefreshLayout listener and through fields read by reflection. Sharing is counted through
 * the WeChat SDK's log lines, since no WeChat app is present. Two tests cover the phone check,
 * where the server refuses a comment, a dialog asks for an SMS code, and the code from the store
 * completes it.
 */
package com.alriren.xianbanghudong.activity;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.R;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Comment;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.model.Moment;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.net.XianbangApi;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.function.Consumer;

import stubserver.Store;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's details, its pictures, comments and replies, and sharing it (J6, J7). */
@RunWith(RobolectricTestRunner.class)
public class PostDetailsTest extends JobHarness {

    /** A list as the app's own request returns it. */
    static <T> ArrayList<T> fetch(Type type, Consumer<XianbangApi> request) {
        // The caller's request chooses the endpoint, and the type set first tells the api how to
        // parse the reply into an ApiResponse holding a list of T.
        final ArrayList<T> got = new ArrayList<>();
        // done is a one-element array so the anonymous callback can set it; the wait below returns
        // once it is set.
        final boolean[] done = new boolean[1];
        XianbangApi api = new XianbangApi();
        api.setType(type);
        api.setResultCallback(new ResultCallback<ApiResponse<ArrayList<T>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<T>> data) {
                got.addAll(data.getData());
                done[0] = true;
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // A failed request fails the test with its error code instead of letting the wait
                // run out.
                throw new AssertionError(code, e);
            }
        });
        request.accept(api);
        waitFor(() -> done[0]);
        return got;
    }

    /** The post as the feed hands it to DetailsActivity. */
    static Moment feedMoment(String viewer, String status, String id) {
        ArrayList<Moment> feed = fetch(new TypeToken<ApiResponse<ArrayList<Moment>>>() {
        }.getType(), api -> api.getMomentList(viewer, status, "1"));
        // Only page "1" of the feed is searched, and a post that is not on it ends the test with
        // an AssertionError.
        for (Moment m : feed) if (id.equals(m.getId())) return m;
        throw new AssertionError("no post " + id);
    }

    /**
     * Starts DetailsActivity with the Moment as its "data" extra and runs it through create, start
     * and resume.
     */
    private DetailsActivity open(Moment m) {
        return Robolectric.buildActivity(DetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class).putExtra("data", m)).setup().get();
    }

    @Test
    public void readerLikesCollectsPraisesACommentPreviewsPicturesAndShares() {
        login("13800000002", "123456");
        // Reader "2" opens post "1", found in the feed asked for with viewer "2" and status "2".
        DetailsActivity a = open(feedMoment("2", "2", "1"));
        Store st = server.store();
        RecyclerView comments = a.findViewById(R.id.moments_comment_rv);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        // The decor view is searched so the post text is read from the header, and it must match
        // the store's notice field.
        assertEquals(st.moments.get("1").s("notice"), text(a.getWindow().getDecorView(), R.id.moments_content_tv));
        assertEquals("好人一生平安！", text(row(comments, 0), R.id.comment_content_tv));
        // The delete entry stays hidden for a reader who is not the author.
        assertEquals(View.GONE, a.findViewById(R.id.right_tv).getVisibility());

        // the bar's views, not the comment rows' views of the same ids
        View like = ReflectionHelpers.<View>getField(a, "follow_iv");
        TextView likes = ReflectionHelpers.getField(a, "follow_count_tv");
        // The like view's parent is the tapped area; after the tap the count reads 1 and "2:1" is
        // in the praises.
        click((View) like.getParent());
        waitFor(() -> "1".equals(likes.getText().toString()));
        assertTrue(st.praises.contains("2:1"));
        TextView collects = ReflectionHelpers.getField(a, "collect_count_tv");
        // Collecting toggles: the first tap adds "2:1" and shows 1, and the second removes it and
        // shows 0.
        click(a.findViewById(R.id.collect_ll));
        waitFor(() -> "1".equals(collects.getText().toString()));
        assertTrue(st.collections.contains("2:1"));
        click(a.findViewById(R.id.collect_ll));
        waitFor(() -> "0".equals(collects.getText().toString()));
        assertFalse(st.collections.contains("2:1"));

        // praising a comment and taking it back
        click(row(comments, 0).findViewById(R.id.follow_ll));
        // Key "2:3" is user 2 with comment 3, the seeded comment on post 1.
        waitFor(() -> st.commentPraises.contains("2:3"));
        waitFor(() -> "1".equals(text(row(comments, 0), R.id.follow_count_tv)));
        click(row(comments, 0).findViewById(R.id.follow_ll));
        waitFor(() -> !st.commentPraises.contains("2:3"));

        // the advert opens its page
        waitFor(() -> a.findViewById(R.id.details_banner_iv).hasOnClickListeners());
        // The banner has no click listener until the adverts have loaded, hence the wait above.
        // The page it opens carries the first advert's url.
        click(a.findViewById(R.id.details_banner_iv));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(st.adverts.get(0).s("url"), web.getStringExtra("url"));

        // picture preview: counter, and delete closes it
        click(row(a.findViewById(R.id.moments_picture_rv), 0));
        // Tapping the first picture opens the preview; with one picture the counter reads 1 of 1.
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        ImagePreviewActivity p = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        assertEquals("1", text(p.getWindow().getDecorView(), R.id.count_tv));
        assertEquals("1", text(p.getWindow().getDecorView(), R.id.total_count_tv));
        // The preview's delete finishes it at once.
        click(p.findViewById(R.id.delete_tv));
        assertTrue(p.isFinishing());

        // deleting one's own comment
        click(row(comments, 0).findViewById(R.id.root_rl));
        // The row of one's own comment asks for confirmation in an AlertDialog. The positive
        // button deletes comment "3", and the list empties.
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !st.comments.containsKey("3"));
        waitFor(() -> comments.getAdapter().getItemCount() == 0);
    }

    @Test
    public void aCommentPageLostToTheNetworkIsAskedForAgain() {
        login("13800000002", "123456");
        Moment m = feedMoment("2", "2", "1");
        // the server is out of reach while the first page is asked for, then back
        int port = java.net.URI.create(server.baseUrl()).getPort();
        server.stop();
        DetailsActivity a = open(m);
        // loading turns false once the failed first request has finished, so the restart comes
        // after the failure.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(a, "loading"));
        server = StubServer.start(port);
        android.os.Handler more = ReflectionHelpers.getField(a, "refreshHandler");
        // The test sends message 1 to the screen's refreshHandler to ask for the page again, and
        // the single comment then arrives.
        more.sendEmptyMessage(1);
        RecyclerView comments = a.findViewById(R.id.moments_comment_rv);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
    }

    @Test
    public void repliesPageUntilAnEmptyPageRefreshEndsAndTheCodeCountdownRunsOnce() {
        login("13800000001", "123456");
        Store st = server.store();
        // Twelve replies to comment "3" on post "1" fill two pages: 10 rows first, then 2.
        for (int i = 0; i < 12; i++) {
            String id = st.nextId();
            st.comments.put(id, new Store.Rec().set("id", id).set("qzid", "1").set("userid", "3").set("text", "回" + i)
                    .set("createtime", "2024-03-06 10:00:00").set("parent", "3").set("touserid", "2"));
        }
        // The root comment is passed as it comes from the app's own request for post 1's comments.
        ArrayList<Comment> roots = fetch(new TypeToken<ApiResponse<ArrayList<Comment>>>() {
        }.getType(), api -> api.getMomentComments("1", "1"));
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("comment_id", "3").putExtra("moments_id", "1").putExtra("count", "1").putExtra("data", roots.get(0))).setup().get();
        RecyclerView sub = c.findViewById(R.id.sub_rv);
        // CommentActivity gets the comment id, the post id, a count and the root comment as
        // extras, and its first page holds 10 replies.
        waitFor(() -> sub.getAdapter().getItemCount() == 10);

        // two pulls up while the next page loads ask for it once; an empty page (3) ends the paging
        SmartRefreshLayout srl = c.findViewById(R.id.refresh_srl);
        OnLoadmoreListener more = ReflectionHelpers.getField(srl, "loadmoreListener");
        // Both calls fall while the second page is loading. The test expects one request only, so
        // the list reaches 12 and page is 3, not 4.
        more.onLoadmore(srl);
        more.onLoadmore(srl);
        waitFor(() -> sub.getAdapter().getItemCount() == 12);
        assertEquals(3, (int) ReflectionHelpers.<Integer>getField(c, "page"));
        more.onLoadmore(srl);
        // The third call gets page 3, which is empty and clears hasMore.
        waitFor(() -> !(Boolean) ReflectionHelpers.getField(c, "hasMore"));
        more.onLoadmore(srl);
        // With hasMore false, a further pull asks for nothing, so page stays at 4.
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(c, "page"));

        // a pull to refresh reloads the first page and its spinner ends, so the next pull starts
        assertTrue(srl.autoRefresh());
        // autoRefresh returns true only when a refresh starts; this one reloads the first page of
        // 10 rows.
        waitFor(() -> sub.getAdapter().getItemCount() == 10);
        // binding the last rows asks for the next page as well
        waitFor(() -> rowAtAdapterPosition(sub, 0) != null && sub.getAdapter().getItemCount() == 12);
        assertTrue(srl.autoRefresh());

        // the server wants the phone checked first; a second tap on the code button while it counts down changes nothing
        st.users.get("1").set("phone", "");
        ((EditText) c.findViewById(R.id.comment_et)).setText("谢谢");
        click(c.findViewById(R.id.confirm_tv));
        waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
        // The verify dialog's code button starts a countdown that first shows 59 s.
        TextView code = ShadowAlertDialog.getLatestDialog().findViewById(R.id.get_code_tv);
        click(code);
        waitFor(() -> "重新获取59s".equals(code.getText().toString()));
        click(code);
        waitFor(() -> true);
        // One more second on the clock must show exactly 58 s, one tick, which is what a single
        // countdown gives.
        idleFor(1000);
        assertEquals("重新获取58s", code.getText().toString());
    }

    /** WeChat is absent, so the SDK refuses each request it is handed, and says so in its log. */
    private static int requestsHandedToWeChat() {
        int n = 0;
        // Counts log lines under the SDK's tag that begin with sendReq, one line per request
        // handed over.
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10")) if (l.msg.startsWith("sendReq")) n++;
        return n;
    }

    private void shareToEachTarget(android.app.Activity a, int shareButton) {
        // Targets 0 to 2 are the three share rows, and each is checked by its label below.
        for (int target = 0; target < 3; target++) {
            // The count before the tap is the baseline, so each target must add exactly one
            // request.
            int sent = requestsHandedToWeChat();
            click(a.findViewById(shareButton));
            // The popup is read from the screen's sharePopup field.
            PopupWindow popup = ReflectionHelpers.getField(a, "sharePopup");
            assertTrue(popup.isShowing());
            RecyclerView targets = popup.getContentView().findViewById(R.id.share_popup_rv);
            assertEquals(3, targets.getAdapter().getItemCount());
            assertEquals(new String[]{"微信好友", "朋友圈", "微信收藏"}[target], text(row(targets, target), R.id.share_platform_tv));
            click(row(targets, target));
            // Choosing a target dismisses the popup before the request is counted.
            assertFalse(popup.isShowing());
            // Picasso batches a loaded picture for 200 ms (on the clock the main looper advances)
            waitFor(() -> {
                idleFor(100);
                return requestsHandedToWeChat() == sent + 1;
            });
        }
    }

    @Test
    public void sharingAPostOrAListingHandsARequestToWeChatForEachTarget() {
        login("13800000002", "123456");
        // a post without pictures (the app icon is the thumbnail) and one with a picture
        for (String id : new String[]{"2", "1"}) {
            // Post "2" is fetched with status "1" and post "1" with status "2".
            DetailsActivity a = open(feedMoment("2", "1".equals(id) ? "2" : "1", id));
            shareToEachTarget(a, R.id.share_iv);
            // After sharing, the shade view is hidden again.
            assertEquals(View.GONE, a.findViewById(R.id.shade_v).getVisibility());
        }

        // This is an unfiltered first page of listings; its first entry is shared the same way
        // from the listing screen.
        ArrayList<Goods> goods = fetch(new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType(), api -> api.getGoodsList("", "", "", "1", ""));
        GoodsDetailsActivity g = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods.get(0))).setup().get();
        shareToEachTarget(g, R.id.goods_share_ll);
    }

    @Test
    public void authorCommentsAfterThePhoneCheckRepliesAndDeletesThePost() {
        login("13800000001", "123456");
        Store st = server.store();
        // Author "1" opens their own post.
        DetailsActivity a = open(feedMoment("1", "2", "1"));
        RecyclerView comments = a.findViewById(R.id.moments_comment_rv);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);

        click(a.findViewById(R.id.comment_click_ll));
        Intent input = shadowOf(a).getNextStartedActivity();
        assertEquals("1", input.getStringExtra("moments_id"));
        InputMomentsCommentActivity in = Robolectric.buildActivity(InputMomentsCommentActivity.class, input).setup().get();
        int before = st.comments.size();
        // An empty comment is not sent: after 500 of idle time the store's count is unchanged.
        click(in.findViewById(R.id.confirm_tv));
        idleFor(500);
        assertEquals(before, st.comments.size());

        // the server refuses a comment until the account's phone is verified
        st.users.get("1").set("phone", "");
        ((EditText) in.findViewById(R.id.comment_et)).setText("说得好");
        click(in.findViewById(R.id.confirm_tv));
        waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
        AlertDialog verify = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(verify.isShowing());
        click(verify.findViewById(R.id.get_code_tv));
        // The code generated for the phone is read from the store's smsCodes and typed into the
        // dialog.
        waitFor(() -> st.smsCodes.containsKey("13800000001"));
        ((EditText) verify.findViewById(R.id.verify_et)).setText(st.smsCodes.get("13800000001"));
        click(verify.findViewById(R.id.verify_confirm_tv));
        // Verifying restores the phone on user "1". The same comment is then sent again, and this
        // time the input screen finishes.
        waitFor(() -> "13800000001".equals(st.users.get("1").s("phone")));
        click(in.findViewById(R.id.confirm_tv));
        waitFor(in::isFinishing);
        assertEquals(before + 1, st.comments.size());

        // back on the details the new comment shows; another's comment opens its replies
        DetailsActivity b = open(feedMoment("1", "2", "1"));
        RecyclerView list = b.findViewById(R.id.moments_comment_rv);
        // A fresh details screen lists both comments, with the new one first.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("说得好", text(row(list, 0), R.id.comment_content_tv));
        // Row 1 is the seeded comment, and tapping it opens its replies screen.
        click(row(list, 1).findViewById(R.id.root_rl));
        Intent replies = shadowOf(b).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), replies.getComponent().getClassName());
        CommentActivity c = Robolectric.buildActivity(CommentActivity.class, replies).setup().get();
        ((EditText) c.findViewById(R.id.comment_et)).setText("谢谢");
        click(c.findViewById(R.id.confirm_tv));
        RecyclerView sub = c.findViewById(R.id.sub_rv);
        waitFor(() -> sub.getAdapter().getItemCount() == 1);
        Store.Rec reply = null;
        for (Store.Rec r : st.comments.values()) if ("谢谢".equals(r.s("text"))) reply = r;
        assertNotNull(reply);
        // The reply's parent is comment "3".
        assertEquals("3", reply.s("parent"));
        // the reply is praised, then the praise is taken back
        String praise = "1:" + reply.s("id");
        click(row(sub, 0).findViewById(R.id.follow_ll));
        waitFor(() -> st.commentPraises.contains(praise));
        click(row(sub, 0).findViewById(R.id.follow_ll));
        waitFor(() -> !st.commentPraises.contains(praise));

        // the author deletes the post
        assertEquals("删除", text(b.getWindow().getDecorView(), R.id.right_tv));
        // Only the author sees the delete entry; confirming it finishes the screen and removes
        // post "1" from the store.
        click(b.findViewById(R.id.right_tv));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(b::isFinishing);
        assertFalse(st.moments.containsKey("1"));
    }
}
