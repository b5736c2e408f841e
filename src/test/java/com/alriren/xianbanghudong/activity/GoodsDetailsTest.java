/*
 * Tests of the listing details screen against the stub server: reading a listing, marking it
 * wanted, commenting, praising and deleting comments, the phone check that can block a comment,
 * and comment paging. open() starts the screen with a Goods fetched as the lists hand it on, and
 * confirm() presses the positive button of the latest dialog. Store sets keyed as "user:item",
 * such as "2:1", let the tests see each toggle reach the server.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alriren.xianbanghudong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailsTest extends ListingSteps {

    private GoodsDetailsActivity open(String goodsId) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods(goodsId));
        return Robolectric.buildActivity(GoodsDetailsActivity.class, i).setup().get();
    }

    private static void confirm() {
        // android.R.id.button1 is the positive button of an AlertDialog; idling afterwards lets
        // the confirmed action start.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idleFor(10);
    }

    @Test
    public void buyerSeesListingWantsCommentsPraisesAndDeletesOwnComment() {
        login("13800000002", "123456");
        GoodsDetailsActivity a = open("1");
        assertEquals("九成新手机", text(a, R.id.goods_title_tv));
        assertEquals("899", text(a, R.id.goods_price_tv));
        assertEquals("张三", text(a, R.id.goods_username_tv));
        // The deposit row and the top-right icon are hidden because buyer "2" is not the seller of
        // listing "1".
        assertEquals(View.GONE, a.findViewById(R.id.deposit_ll).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.right_iv).getVisibility());
        // Comments and similar listings load after the screen opens, so the test waits for both
        // before any row is tapped.
        waitFor(() -> count(a, R.id.goods_comment_rv) == 1 && count(a, R.id.similar_goods_rv) > 0);

        // The want row toggles: the first tap adds "2:1" to the store's wants and the second
        // removes it, each confirmed by its own toast.
        clickAndAdvanceClock(a.findViewById(R.id.goods_want_ll), 10);
        waitFor(() -> "已想要".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().wants.contains("2:1"));
        clickAndAdvanceClock(a.findViewById(R.id.goods_want_ll), 10);
        waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().wants.contains("2:1"));

        int comments = server.store().comments.size();
        clickAndAdvanceClock(a.findViewById(R.id.goods_comment_ll), 10);
        InputCommentActivity input = Robolectric.buildActivity(InputCommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        // An empty comment is not sent, so the input screen stays open. With text, the comment is
        // sent, the screen finishes and the store holds one more comment.
        clickAndAdvanceClock(input.findViewById(R.id.confirm_tv), 10);
        assertFalse(input.isFinishing());
        ((EditText) input.findViewById(R.id.comment_et)).setText("周末可以看货吗");
        clickAndAdvanceClock(input.findViewById(R.id.confirm_tv), 10);
        waitFor(input::isFinishing);
        assertEquals(comments + 1, server.store().comments.size());

        // the seeded comment is the buyer's own: praise it, take the praise back, then delete it
        clickAndAdvanceClock(row(a, R.id.goods_comment_rv, 0).findViewById(R.id.follow_ll), 10);
        // The praise key joins the user id and the comment id, here user 2 and comment 1.
        waitFor(() -> server.store().commentPraises.contains("2:1"));
        clickAndAdvanceClock(row(a, R.id.goods_comment_rv, 0).findViewById(R.id.follow_ll), 10);
        waitFor(() -> !server.store().commentPraises.contains("2:1"));
        // Tapping the row of one's own comment asks whether to delete it, and confirm() accepts.
        clickAndAdvanceClock(row(a, R.id.goods_comment_rv, 0).findViewById(R.id.root_rl), 10);
        confirm();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().comments.containsKey("1"));
        // the list reloads without it
        waitFor(() -> "周末可以看货吗".equals(text(row(a, R.id.goods_comment_rv, 0), R.id.comment_content_tv)));
    }

    @Test
    public void aCommentRefusedForThePhoneCheckCountsTheCodeButtonDown() {
        login("13800000002", "123456");
        // An empty phone on user "2" makes the server refuse the comment and ask for the phone
        // check.
        server.store().users.get("2").set("phone", "");
        GoodsDetailsActivity a = open("1");
        clickAndAdvanceClock(a.findViewById(R.id.goods_comment_ll), 10);
        InputCommentActivity input = Robolectric.buildActivity(InputCommentActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.comment_et)).setText("周末可以看货吗");
        clickAndAdvanceClock(input.findViewById(R.id.confirm_tv), 10);
        waitFor(() -> "请先验证手机号".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal opens a dialog whose code button starts a countdown when tapped; 59 s is its
        // first value shown.
        TextView code = ShadowDialog.getLatestDialog().findViewById(R.id.get_code_tv);
        click(code);
        waitFor(() -> "重新获取59s".equals(code.getText().toString()));
    }

    @Test
    public void commentsPageUntilAnEmptyPage() {
        login("13800000002", "123456");
        // Fourteen extra comments on listing "1", plus the seeded one, make 15 in all.
        for (int i = 0; i < 14; i++) {
            String id = server.store().nextId();
            server.store().comments.put(id, new Rec().set("id", id).set("spid", "1").set("userid", "3").set("text", "问" + i)
                    .set("createtime", "2024-03-06 10:00:00").set("parent", "").set("touserid", ""));
        }
        GoodsDetailsActivity a = open("1");
        RecyclerView list = a.findViewById(R.id.goods_comment_rv);
        // binding the last rows asks for the next page, until an empty one (page 3) ends it
        waitFor(() -> {
            rowAtAdapterPosition(list, 0);
            // The 15 rows arrive on pages 1 and 2, and page 3 returns empty and clears hasMore.
            // The page counter is then expected at 4, one past the empty page.
            return count(a, R.id.goods_comment_rv) == 15 && !(Boolean) ReflectionHelpers.getField(a, "hasMore");
        });
        assertEquals(4, (int) ReflectionHelpers.<Integer>getField(a, "page"));
    }
}
