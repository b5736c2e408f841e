/*
 * Shared setup and lookups for the listing, buying and order tests. Before each test, locate()
 * grants location and storage permissions and stores a fixed position and city in UserCache, so
 * screens that read the user's place find one. count, waitClock and popup read list sizes, run the
 * clock and fetch the latest popup. goods() asks the stub server for the first page of the city's
 * listings through the app's own XianbangApi and picks one by id.
 */
package com.alriren.xianbanghudong.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.widget.PopupWindow;

import com.alriren.xianbanghudong.JobHarness;
import com.alriren.xianbanghudong.model.ApiResponse;
import com.alriren.xianbanghudong.model.Goods;
import com.alriren.xianbanghudong.net.ResultCallback;
import com.alriren.xianbanghudong.net.XianbangApi;
import com.alriren.xianbanghudong.prefs.UserCache;
import com.amap.api.location.AMapLocation;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Steps the listing, buying and order tests share: a located user, list rows, goods as the lists hand them on. */
public abstract class ListingSteps extends JobHarness {

    @Before
    public void locate() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The saved location has an empty provider name; only its coordinates and place names are
        // set, in the same city saved below.
        AMapLocation here = new AMapLocation("");
        here.setLatitude(22.54);
        here.setLongitude(113.93);
        here.setProvince("广东省");
        here.setCity("深圳市");
        here.setDistrict("南山区");
        here.setAddress("科技园");
        UserCache.saveLocation(here);
        UserCache.saveCity("深圳市");
    }

    static int count(Activity a, int rvId) {
        RecyclerView rv = a.findViewById(rvId);
        // A list with no adapter yet counts as zero rows, so waits on a list can start before the
        // screen has filled it.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /** Waits while the clock runs: Picasso's dispatcher delivers its batches after a delay. */
    static void waitClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll advances the clock by 100, so work posted with a delay, such as Picasso's
            // batches, can come due.
            idleFor(100);
            return condition.getAsBoolean();
        });
    }

    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A listing as the goods lists hand it to the details screen. */
    static Goods goods(String id) {
        // The results and the done flag live in a list and an array because the anonymous callback
        // can only reach effectively final locals.
        final ArrayList<Goods> all = new ArrayList<>();
        final boolean[] done = new boolean[1];
        XianbangApi api = new XianbangApi();
        api.setType(new TypeToken<ApiResponse<ArrayList<Goods>>>() {
        }.getType());
        api.setResultCallback(new ResultCallback<ApiResponse<ArrayList<Goods>>>() {
            @Override
            public void onSuccess(String msg, ApiResponse<ArrayList<Goods>> data) {
                all.addAll(data.getData());
                done[0] = true;
            }

            @Override
            public void onFailure(String code, Throwable e) {
                // A failed request ends the test at once instead of leaving the wait below to run
                // out.
                throw new AssertionError(code, e);
            }
        });
        // This asks for page "1" in the city saved by locate(); a listing that is not on that page
        // makes goods() throw.
        api.getGoodsList("深圳市", "", "", "1", "");
        waitFor(() -> done[0]);
        for (Goods g : all) {
            if (id.equals(g.getId())) return g;
        }
        throw new AssertionError("no goods " + id);
    }
}
