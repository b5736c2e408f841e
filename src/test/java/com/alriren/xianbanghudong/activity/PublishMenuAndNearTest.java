/*
 * Robolectric tests that drive the publish menu, the rent-listing form and the nearby-goods map
 * against the stub server exposed as server. The rent tests fill the form through
 * PublishListingTest's helpers and the local enterDeposit, tap publish, wait until the store's
 * goods map has grown by exactly one, and then read the record stored under "1001". The map tests
 * clear Picasso's singleton, build NearMapActivity and read the AMap's private markers list by
 * reflection, polling until the expected markers are there. Each test logs in before it builds any
 * screen.
 */
package com.alriren.xianbanghudong.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.alriren.xianbanghudong.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.squareup.picasso.Picasso;
import com.amap.api.maps.model.Marker;
import com.alriren.xianbanghudong.model.Goods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.TreeSet;

import stubserver.Store.Rec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishMenuAndNearTest extends ListingSteps {

    /**
     * Taps the deposit row, fills the dialog's price field and confirms. It reads ShadowDialog's
     * latest dialog, so it has to run straight after the click, before any other dialog can open.
     */
    private static void enterDeposit(PublishBorrowActivity b, String deposit) {
        clickAndAdvanceClock(b.findViewById(R.id.publish_deposit_rl), 10);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.input_price_et)).setText(deposit);
        d.findViewById(R.id.confirm_tv).performClick();
    }

    @Test
    public void menuOpensTheFormsAndARentListingIsUploadedWithItsDeposit() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        PublishActivity menu = Robolectric.buildActivity(PublishActivity.class).setup().get();
        clickAndAdvanceClock(menu.findViewById(R.id.publish_skill_ll), 10);
        // The skill entry is checked only through the toast it shows.
        assertEquals("功能正在开发中", ShadowToast.getTextOfLatestToast());
        clickAndAdvanceClock(menu.findViewById(R.id.publish_needs_ll), 10);
        // The needs entry starts a screen with category_id "4".
        assertEquals("4", shadowOf(menu).getNextStartedActivity().getStringExtra("category_id"));
        clickAndAdvanceClock(menu.findViewById(R.id.publish_goods_borrow_ll), 10);
        // This intent from the borrow entry is the one used to build the form below, so any extras
        // the menu put on it reach PublishBorrowActivity.
        Intent open = shadowOf(menu).getNextStartedActivity();
        assertEquals(PublishBorrowActivity.class.getName(), open.getComponent().getClassName());

        PublishBorrowActivity b = Robolectric.buildActivity(PublishBorrowActivity.class, open).setup().get();
        PublishListingTest.type(b, R.id.publish_title_et, "帐篷出租两天");
        PublishListingTest.type(b, R.id.publish_details_et, "四人帐篷，带防潮垫");
        PublishListingTest.type(b, R.id.publish_notice_et, "自提");
        PublishListingTest.pickPictures(b, 1);
        PublishListingTest.chooseCategory(b);
        PublishListingTest.enterPrice(b, "30", "300");
        enterDeposit(b, "200");
        // The count is taken before publishing because the upload finishes asynchronously; the
        // wait below compares against it instead of checking straight away.
        int before = server.store().goods.size();
        clickAndAdvanceClock(b.findViewById(R.id.publish_ll), 10);
        // The form is expected to be finishing right after the tap, before the upload is seen in
        // the store.
        assertTrue(b.isFinishing());
        waitFor(() -> server.store().goods.size() == before + 1);
        // The new listing is expected under key 1001.
        Rec g = server.store().goods.get("1001");
        assertEquals("2", g.s("dl"));
        // yajin is read as a double, so it is compared with a 0.001 tolerance against the 200
        // typed into the deposit dialog.
        assertEquals(200, g.d("yajin"), 0.001);

        // an unverified user is sent to identity verification instead
        login("13800000003", "123456");
        // After the second login a fresh menu is built for the other user.
        PublishActivity other = Robolectric.buildActivity(PublishActivity.class).setup().get();
        clickAndAdvanceClock(other.findViewById(R.id.publish_goods_sell_ll), 10);
        // The sell entry leads this user to IdentityAuthActivity, and the menu closes itself.
        assertEquals(IdentityAuthActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertTrue(other.isFinishing());
    }

    @Test
    public void rentUnitFollowsACategoryChosenAgain() throws Exception {
        login("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The form is opened directly with category_id "2" rather than through the menu.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PublishBorrowActivity.class).putExtra("category_id", "2");
        PublishBorrowActivity b = Robolectric.buildActivity(PublishBorrowActivity.class, open).setup().get();
        PublishListingTest.type(b, R.id.publish_title_et, "小区车位出租");
        PublishListingTest.type(b, R.id.publish_details_et, "地下车位，带充电桩");
        PublishListingTest.type(b, R.id.publish_notice_et, "月付");
        PublishListingTest.pickPictures(b, 1);
        PublishListingTest.chooseCategory(b);
        PublishListingTest.enterPrice(b, "30", "300");
        // the second sub-category, with its own unit
        PublishListingTest.chooseCategory(b, 1);
        // The price is entered again after the second category choice, so the uploaded record
        // carries that choice's values.
        PublishListingTest.enterPrice(b, "500", "600");
        enterDeposit(b, "200");
        int before = server.store().goods.size();
        clickAndAdvanceClock(b.findViewById(R.id.publish_ll), 10);
        waitFor(() -> server.store().goods.size() == before + 1);
        Rec g = server.store().goods.get("1001");
        // xl "202" and units "6" come from the sub-category chosen second, which shows that the
        // first choice did not stick.
        assertEquals("202", g.s("xl"));
        assertEquals("6", g.s("units"));
    }

    @Test
    public void mapMovedAgainShowsEachGoodsOnce() {
        login("13800000002", "123456");
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        NearMapActivity a = Robolectric.buildActivity(NearMapActivity.class).setup().get();
        // aMap and markers are private, so they are read by reflection. The list is live, so the
        // polls below see markers arrive.
        AMap map = ReflectionHelpers.getField(a, "aMap");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        waitClock(() -> {
            System.gc();
            return markers.size() == 3;
        });
        // The copy freezes the first set of markers, so the disjoint check below still has them
        // after the live list changes.
        List<Marker> first = new java.util.ArrayList<>(markers);
        // Moving the camera starts a new load. The wait ends only when none of the old markers
        // remain, and the exact count of 3 then shows that the reload replaced the markers rather
        // than adding to them.
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        waitClock(() -> {
            System.gc();
            return markers.size() >= 3 && java.util.Collections.disjoint(markers, first);
        });
        assertEquals(3, markers.size());
    }

    @Test
    public void mapShowsTheGoodsNearTheCamera() {
        login("13800000002", "123456");
        // a fresh Picasso for this test's application (the singleton outlives earlier tests)
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        NearMapActivity a = Robolectric.buildActivity(NearMapActivity.class).setup().get();
        List<Marker> markers = ReflectionHelpers.getField(ReflectionHelpers.<AMap>getField(a, "aMap"), "markers");
        waitClock(() -> {
            System.gc(); // Picasso keeps its targets only weakly
            return markers.size() == 3;
        });
        // A TreeSet sorts the ids, so the check does not depend on the order the markers were
        // added. Goods 3 is expected to be absent.
        TreeSet<String> ids = new TreeSet<>();
        for (Marker m : markers) ids.add(((Goods) m.getObject()).getId());
        assertEquals("[1, 2, 4]", ids.toString());
    }
}
