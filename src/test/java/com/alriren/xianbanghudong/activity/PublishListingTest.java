/*
 * Robolectric tests for the listing forms: creating a sell or skill listing, picking pictures,
 * choosing a sub-category, entering a price, and editing or deleting a listing from its details
 * screen. The static helpers fill the form in the order the tests use: text fields, then pictures
 * through an activity result, then the category screen, then the price dialog. After publishing,
 * the tests check the stub server's goods records. New records are found by taking the last value
 * the goods map yields.
 */
package com.alriren.xianbanghudong.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alriren.xianbanghudong.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishListingTest extends ListingSteps {

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Two picked pictures come back from the picker as an activity result. */
    static void pickPictures(Activity a, int count) throws Exception {
        // Clicks the picture list's last row, which opens the picker, and checks that the started
        // intent is a GET_CONTENT request.
        clickAndAdvanceClock(row(a, R.id.picture_rv, count(a, R.id.picture_rv) - 1).findViewById(R.id.picture_iv), 10);
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Intent result = new Intent();
        ClipData clip = null;
        for (int i = 0; i < count; i++) {
            // Writes a real 400x400 PNG into the cache directory, named by index, so each call
            // overwrites the files of earlier calls.
            File f = new File(a.getCacheDir(), "pic" + i + ".png");
            Bitmap b = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first URI creates the ClipData with an empty label, and every later one is added
            // as an item, so count 1 gives a one-item clip.
            if (clip == null) clip = ClipData.newRawUri("", Uri.fromFile(f));
            else clip.addItem(new ClipData.Item(Uri.fromFile(f)));
        }
        result.setClipData(clip);
        // Delivers the clip to the form as a RESULT_OK answer to the picker intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, result);
    }

    /** Chooses the first sub-category on the screen the form opens. */
    static void chooseCategory(Activity a) {
        chooseCategory(a, 0);
    }

    /** Chooses the sub-category at index on the screen the form opens. */
    static void chooseCategory(Activity a, int index) {
        // Opens the category screen from the form and builds it from the intent the form started.
        clickAndAdvanceClock(a.findViewById(R.id.publish_category_rl), 10);
        Intent open = shadowOf(a).getNextStartedActivity();
        SelectCategoryActivity select = Robolectric.buildActivity(SelectCategoryActivity.class, open).setup().get();
        // Waits until the list holds a row at the given index.
        waitFor(() -> count(select, R.id.category_rv) > index);
        clickAndAdvanceClock(row(select, R.id.category_rv, index).findViewById(R.id.root_ll), 10);
        // Choosing a row must close the category screen.
        assertTrue(select.isFinishing());
    }

    static void enterPrice(Activity a, String price, String oldPrice) {
        clickAndAdvanceClock(a.findViewById(R.id.publish_price_rl), 10);
        // Takes the newest dialog, which is the price dialog the click just opened.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_price_et)).setText(price);
        ((EditText) d.findViewById(R.id.input_old_price_et)).setText(oldPrice);
        d.findViewById(R.id.confirm_tv).performClick();
        // Confirming must dismiss the dialog; an empty old price is accepted in the skill test.
        assertTrue(!d.isShowing());
    }

    /**
     * Returns null if there are no goods; otherwise the last value in the map's iteration order.
     */
    private Rec newest() {
        Rec last = null;
        for (Rec g : server.store().goods.values()) last = g;
        return last;
    }

    @Test
    public void sellListingIsCheckedThenUploadedWithPicturesThroughMain() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = server.store().goods.size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishSellActivity.class).putExtra("category_id", "1");
        PublishSellActivity a = Robolectric.buildActivity(PublishSellActivity.class, open).setup().get();

        // Opening the price dialog before a category is chosen is refused with a toast.
        clickAndAdvanceClock(a.findViewById(R.id.publish_price_rl), 10);
        assertEquals("请选择分类", ShadowToast.getTextOfLatestToast());
        type(a, R.id.publish_title_et, "八成新自行车");
        type(a, R.id.publish_details_et, "骑了两年，刹车灵敏");
        type(a, R.id.publish_notice_et, "自提");
        clickAndAdvanceClock(a.findViewById(R.id.publish_ll), 10);
        // Text alone is not enough, since pictures, category and price are still missing, so the
        // form stays open.
        assertEquals(a.getString(R.string.inputNotFillTips), ShadowToast.getTextOfLatestToast());
        assertTrue(!a.isFinishing());

        pickPictures(a, 2);
        chooseCategory(a);
        enterPrice(a, "120", "600");
        clickAndAdvanceClock(a.findViewById(R.id.publish_ll), 10);
        assertTrue(a.isFinishing());
        // The form finishes before the upload ends, so the test waits for the new record.
        waitFor(() -> server.store().goods.size() == before + 1);
        Rec g = newest();
        assertEquals("八成新自行车", g.s("title"));
        // dl comes from the "category_id" extra, and xl "101" is the first sub-category.
        assertEquals("1", g.s("dl"));
        assertEquals("101", g.s("xl"));
        assertEquals(120, g.d("xprice"), 0.001);
        assertEquals(2, g.list("images").size());
    }

    @Test
    public void sellUnitFollowsACategoryChosenAgain() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = server.store().goods.size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishSellActivity.class).putExtra("category_id", "1");
        PublishSellActivity a = Robolectric.buildActivity(PublishSellActivity.class, open).setup().get();
        type(a, R.id.publish_title_et, "考研英语真题");
        type(a, R.id.publish_details_et, "近十年真题，有笔记");
        type(a, R.id.publish_notice_et, "自提");
        pickPictures(a, 1);
        chooseCategory(a);
        enterPrice(a, "20", "80");
        // the third sub-category, with its own unit
        chooseCategory(a, 2);
        enterPrice(a, "20", "80");
        clickAndAdvanceClock(a.findViewById(R.id.publish_ll), 10);
        waitFor(() -> server.store().goods.size() == before + 1);
        assertEquals("103", newest().s("xl"));
        assertEquals("3", newest().s("units"));
    }

    @Test
    public void skillListingOffersOnlyTheCertifiedServicesWithTheirUnit() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = server.store().goods.size();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishSellActivity.class).putExtra("category_id", "3");
        PublishSellActivity a = Robolectric.buildActivity(PublishSellActivity.class, open).setup().get();
        type(a, R.id.publish_title_et, "上门维修空调");
        type(a, R.id.publish_details_et, "十年经验，当天上门");
        type(a, R.id.publish_notice_et, "南山区内");
        pickPictures(a, 1);
        chooseCategory(a);
        enterPrice(a, "80", "");
        clickAndAdvanceClock(a.findViewById(R.id.publish_ll), 10);
        waitFor(() -> server.store().goods.size() == before + 1);
        Rec g = newest();
        assertEquals("302", g.s("xl"));
        assertEquals("8", g.s("units"));
    }

    @Test
    public void ownerEditsFromDetailsInPlaceThenDeletes() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        int before = server.store().goods.size();
        Intent details = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods("1"));
        GoodsDetailsActivity d = Robolectric.buildActivity(GoodsDetailsActivity.class, details).setup().get();
        clickAndAdvanceClock(d.findViewById(R.id.edit_tv), 10);
        PublishSellActivity a = Robolectric.buildActivity(PublishSellActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("九成新手机", ((EditText) a.findViewById(R.id.publish_title_et)).getText().toString());
        // Waits for the existing pictures to load into three rows before adding a new one.
        waitClock(() -> count(a, R.id.picture_rv) == 3);
        pickPictures(a, 1);
        type(a, R.id.publish_title_et, "九成新手机，可小刀");
        clickAndAdvanceClock(a.findViewById(R.id.publish_ll), 10);
        waitFor(a::isFinishing);
        assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
        // The count is unchanged, so saving an edit updates record 1 rather than creating a new
        // one.
        assertEquals(before, server.store().goods.size());
        Rec g = server.store().goods.get("1");
        assertEquals("九成新手机，可小刀", g.s("title"));
        // One picture was added to the loaded ones, giving three stored images.
        assertEquals(3, g.list("images").size());

        // a rent listing opens its own form and is updated the same way
        details = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("data", goods("2"));
        d = Robolectric.buildActivity(GoodsDetailsActivity.class, details).setup().get();
        assertEquals("100", text(d, R.id.deposit_tv));
        clickAndAdvanceClock(d.findViewById(R.id.edit_tv), 10);
        Intent edit = shadowOf(d).getNextStartedActivity();
        // A rent listing's edit button opens PublishBorrowActivity, not the sell form.
        assertEquals(PublishBorrowActivity.class.getName(), edit.getComponent().getClassName());
        PublishBorrowActivity b = Robolectric.buildActivity(PublishBorrowActivity.class, edit).setup().get();
        waitClock(() -> count(b, R.id.picture_rv) > 1);
        type(b, R.id.publish_title_et, "冲击钻出租，按天计");
        clickAndAdvanceClock(b.findViewById(R.id.publish_ll), 10);
        waitFor(b::isFinishing);
        assertEquals(before, server.store().goods.size());
        assertEquals("冲击钻出租，按天计", server.store().goods.get("2").s("title"));

        // the owner cannot buy his listing, but deletes it
        clickAndAdvanceClock(d.findViewById(R.id.goods_details_buy_ll), 10);
        assertEquals("这是自己发布的哦", ShadowToast.getTextOfLatestToast());
        clickAndAdvanceClock(d.findViewById(R.id.delete_tv), 10);
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        waitFor(d::isFinishing);
        // Deleting marks the record with "Y" and leaves it in the map.
        assertEquals("Y", server.store().goods.get("2").s("deleted"));
    }
}
